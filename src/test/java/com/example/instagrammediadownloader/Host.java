package com.example.instagrammediadownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import admob.AdmobManager;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * The host's part around the app under Robolectric, for the tests and the start: a new process
 * (the app's statics start fresh, as its onDestroy ends the process), the launcher, the user's
 * clipboard and the passing of time.
 */
public class Host
{
    /**
     * Starts MainActivity as the launcher does, in a fresh process. It is never destroyed, as its
     * onDestroy ends the process.
     */
    public static ActivityController<MainActivity> launch()
    {
        if (MainActivity.watcher != null)
            MainActivity.watcher.destroy();
        MainActivity.watcher = null;
        PressPapierWatcher.Copiedtext = "";
        InstaImage.list.clear();
        savedItem.list.clear();
        AdmobManager.Inicialed = false;
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Copies text to the clipboard as a user would in another app, while MainActivity is paused,
     * waits until the watcher has checked it and sleeps again, then comes back to MainActivity.
     */
    public static void copy(ActivityController<MainActivity> main, String text)
    {
        main.pause();
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        waitFor(() -> PressPapierWatcher.Copiedtext == text
                && MainActivity.watcher.t.getState() == Thread.State.TIMED_WAITING);
        main.resume();
    }

    /**
     * Puts the Instagram app, with its launcher activity, in the package manager.
     */
    public static void installInstagram()
    {
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(instagram, launcher);
    }

    /**
     * The next activity that the app started, or null.
     */
    public static Intent started()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Answers the latest Yes / No dialog as the user would.
     */
    public static void answer(boolean yes)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's background work (its AsyncTasks, run one after another) and what it hands
     * back to the main looper finish, twice, as loading a post starts loading its picture.
     */
    public static void settle()
    {
        for (int round = 0; round < 2; round++)
        {
            FutureTask<Void> marker = new FutureTask<Void>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            waitFor(marker::isDone);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Lets the main looper run and time pass until done holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier done)
    {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try
            {
                Thread.sleep(20);
            } catch (InterruptedException e)
            {
            }
        }
        assertTrue("waited ten seconds", done.getAsBoolean());
    }
}
