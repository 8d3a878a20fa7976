/*
 * Keeps one interstitial and one banner ad in static fields shared by the whole app. inicial
 * creates both and starts loading them once, guarded by Inicialed. ShowBanner runs inicial and
 * puts the banner into the banner layout of MainActivity.m, and showInterstecial displays the
 * interstitial only after it has loaded. clear detaches the banner and resets the flag, so the
 * next inicial builds new ads. All of it needs MainActivity.m to be set first.
 */
package admob;

import Config.Config_2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.widget.RelativeLayout;

import com.example.instagrammediadownloader.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnorel.isavefree.R;

public class AdmobManager
{

    public static InterstitialAd interAd;
    public static AdView adView;
    public static boolean Inicialed = false;
    public static boolean posisioned = false;
    public static AdRequest adRequest;
    public static AdRequest adRequest2;

    /**
     * Returns true on every call; after the first call it does nothing until clear sets Inicialed
     * back to false.
     */
    public static boolean inicial()
    {
        if (!Inicialed)
        {
            adRequest = new AdRequest.Builder().build();
            interAd = new InterstitialAd(MainActivity.m);
            interAd.setAdUnitId(Config_2.AdmobInterstetialId);
            interAd.loadAd(adRequest);

            adRequest2 = new AdRequest.Builder().build();
            adView = new AdView(MainActivity.m);
            adView.setAdUnitId(Config_2.AdmobBannerId);
            // Pick the banner size at random
            if ((Math.random() * 100) >= 50)
            {
                adView.setAdSize(AdSize.SMART_BANNER);
            } else
            {
                adView.setAdSize(AdSize.BANNER);
            }

            adView.loadAd(adRequest2);
            Inicialed = true;
        }
        return true;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void ShowBanner()
    {
        if (!Config_2.AdmobIsActive)
            return;
        inicial();

        RelativeLayout RL = (RelativeLayout) MainActivity.m.findViewById(R.id.banner);
        // Emptying the container first keeps repeated ShowBanner calls from stacking banners in
        // it.
        RL.removeAllViews();
        RL.addView(adView);


    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)

    public static void showInterstecial()
    {
        // If inicial has not run, interAd is null and the catch swallows the failure, so nothing
        // is shown.
        try
        {
            if (!Config_2.AdmobIsActive)
                return;

            if (interAd.isLoaded())
            {

                interAd.show();

            }
        } catch (Exception e)
        {
        }
    }


    /**
     * The banner must sit in a RelativeLayout, because its parent is cast to one before it is
     * removed.
     */
    public static void clear()
    {

        ((RelativeLayout) AdmobManager.adView.getParent()).removeView(AdmobManager.adView);
        AdmobManager.adRequest = null;
        AdmobManager.adRequest2 = null;

        AdmobManager.Inicialed = false;

    }


}
