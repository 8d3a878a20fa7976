package com.example.instagrammediadownloader;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store through its market:// links, started from MainActivity.m.
 */
public class OpenFromStore
{
    /**
     * The store's page of the app with the given package name.
     */
    public static void ShowAppFromStore(String packageName)
    {
        MainActivity.m.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * The store's list of the given developer's apps.
     */
    public static void ShowMoreGames(String developer)
    {
        MainActivity.m.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developer)));
    }
}
