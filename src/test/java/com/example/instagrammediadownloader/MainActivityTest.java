/*
 * Checks the main screen's own controls under Robolectric. Each test starts from Host.launch,
 * which clears the app's static lists, clipboard text and ad flag before setup. It then clicks a
 * view or menu item and reads back what the app showed (its panels, a dialog, a toast) or the next
 * activity it asked to start, through Host.started. No network is involved, so no test here needs
 * Host.settle.
 */
package com.example.instagrammediadownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import admob.AdmobManager;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evnorel.isavefree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
    MainActivity main;

    @Before
    public void setUp()
    {
        main = Host.launch().get();
    }

    @Test
    public void startsWithTheIntroPanelAndTheBanner()
    {
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly1).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ly2).getVisibility());
        // The banner container must be the parent of the shared ad view, so the ad was attached
        // during setup.
        assertSame(main.findViewById(R.id.banner), AdmobManager.adView.getParent());
    }

    @Test
    public void howToUseShowsItsDialogWhoseDemoButtonOpensTheVideo()
    {
        shadowOf(main).clickMenuItem(R.id.how_use_item);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.how_to_use).performClick();
        Dialog howToUse = ShadowDialog.getLatestDialog();
        howToUse.findViewById(R.id.wtch_dmo).performClick();
        // The demo button closes its own dialog as well as starting the viewer intent.
        assertFalse(howToUse.isShowing());
        Intent demo = Host.started();
        assertEquals(Intent.ACTION_VIEW, demo.getAction());
        assertEquals("https://www.youtube.com/watch?v=Ov65QOU6AGY", demo.getDataString());
    }

    @Test
    public void openInstagramToastsWithoutTheAppAndLaunchesIt()
    {
        main.findViewById(R.id.b1).performClick();
        // Before installInstagram the package manager has no launcher activity for that package,
        // so the app only toasts and starts nothing.
        assertEquals("You need to instal instagram first !", ShadowToast.getTextOfLatestToast());

        Host.installInstagram();
        shadowOf(main).clickMenuItem(R.id.openInsta);
        // The same launch is reached from the options menu once installInstagram has registered
        // the launcher activity and its MAIN/LAUNCHER filter.
        assertEquals("com.instagram.android", Host.started().getComponent().getPackageName());
    }

    @Test
    public void rateAndMoreAppsOpenTheStore()
    {
        main.findViewById(R.id.b2).performClick();
        assertEquals("market://details?id=com.evnorel.isavefree", Host.started().getDataString());
        shadowOf(main).clickMenuItem(R.id.moreApps);
        // Host.started pops one intent at a time, so each assertion reads the intent of the click
        // just before it.
        assertEquals("market://search?q=pub:example_dev", Host.started().getDataString());
    }

    @Test
    public void aboutStartsTheAboutIntent()
    {
        shadowOf(main).clickMenuItem(R.id.about);
        assertEquals("android.intent.action.ABOUT", Host.started().getAction());
    }
}
