/*
 * Tests the saved-files grid with two real files. setUp writes an 8×8 PNG and a small mp4 into the
 * app's folder on external storage, and registers a frame for the mp4 with Robolectric's metadata
 * retriever. It opens the folder from the main menu and builds SavedItems from the intent
 * MainActivity started. It then sorts savedItem.list into the picture item and the video item by
 * isVide. Tests tap, long-press or use the top buttons, then read back selection flags, started
 * intents, the static list and the files on disk.
 */
package com.example.instagrammediadownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Config.Config_2;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.evnorel.isavefree.R;
import com.evnorel.isavefree.SavedItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The saved-files screen, opened from the main screen's Open folder as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedItemsTest
{
    MainActivity main;
    SavedItems saved;
    File picture;
    File video;
    savedItem pictureItem;
    savedItem videoItem;

    @Before
    public void setUp() throws Exception
    {
        main = Host.launch().get();
        File folder = new File(Environment.getExternalStorageDirectory(), Config_2.FolderName);
        // The folder must exist before the files are written into it.
        folder.mkdirs();
        picture = new File(folder, "cat.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        video = new File(folder, "clip.mp4");
        Files.write(video.toPath(), "video".getBytes());
        // The host's part: Robolectric's retriever gives the frames that it is handed.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        saved = openFolder();
        for (savedItem item : savedItem.list)
        {
            if (item.isVide)
                videoItem = item;
            else
                pictureItem = item;
        }
        // tile() finds views by child position, so both tiles must be laid out first.
        Host.waitFor(() -> grid().getChildCount() == 2);
    }

    GridView grid()
    {
        return (GridView) saved.findViewById(R.id.gridView1);
    }

    /**
     * The item's tile as the grid shows it.
     */
    View tile(savedItem item)
    {
        // Assumes the grid shows its children in the order of savedItem.list, with both tiles on
        // screen at once.
        return grid().getChildAt(savedItem.list.indexOf(item));
    }

    SavedItems openFolder()
    {
        shadowOf(main).clickMenuItem(R.id.openfolder);
        // peek leaves the started intent in the queue, so Host.started below can still take it to
        // build SavedItems.
        Host.waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        // The loading dialog must already be closed when the saved-files screen opens.
        assertFalse(MainActivity.loadingDialog.isShowing());
        return Robolectric.buildActivity(SavedItems.class, Host.started()).setup().get();
    }

    @Test
    public void openFolderListsEachSavedFileOnce()
    {
        assertEquals(2, savedItem.list.size());
        assertEquals(video.getPath(), videoItem.path);
        assertEquals(picture.getPath(), pictureItem.path);
        openFolder();
        // Opening the folder again finds the same two files without adding them twice.
        assertEquals(2, savedItem.list.size());
    }

    @Test
    public void tapOpensTheFileInAViewer()
    {
        tile(pictureItem).performClick();
        Intent viewer = Host.started();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        // The data is a file Uri whose path is the picture's path.
        assertEquals(picture.getPath(), viewer.getData().getPath());
        tile(videoItem).performClick();
        assertEquals("video/*", Host.started().getType());
    }

    @Test
    public void longPressEntersSelectModeThenTapsToggle()
    {
        // Consumed, so that letting go is no tap that toggles the selection straight back.
        assertTrue(tile(pictureItem).performLongClick());
        // SelectMode is a static flag on savedItem, shared by every tile.
        assertTrue(savedItem.SelectMode);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.top_btns).getVisibility());
        assertTrue(pictureItem.selected);
        tile(pictureItem).performClick();
        assertFalse(pictureItem.selected);
        tile(videoItem).performClick();
        assertTrue(videoItem.selected);
        // In select mode, taps only toggle the selection and start no viewer.
        assertNull(Host.started());
    }

    @Test
    public void shareSendsTheSelectedFilesOnly()
    {
        saved.findViewById(R.id.share_files).performClick();
        // With nothing selected, share starts nothing.
        assertNull(Host.started());
        tile(videoItem).performLongClick();
        saved.findViewById(R.id.share_files).performClick();
        Intent share = Host.started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // EXTRA_STREAM holds one Uri per selected file, and only the long-pressed video was
        // selected.
        List<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertEquals(video.getPath(), files.get(0).getPath());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAfterYes() throws Exception
    {
        tile(pictureItem).performLongClick();
        saved.findViewById(R.id.deletefiles).performClick();
        // No leaves the file in place.
        Host.answer(false);
        assertTrue(picture.exists());

        saved.findViewById(R.id.deletefiles).performClick();
        // Runs the pending main-looper work, so the dialog from this click is the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks Yes directly rather than through Host.answer, which would idle the whole looper
        // and let the list update too early.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the Yes handler alone: the files go on a worker thread, while the grid's list
        // changes only when the UI thread runs again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Waits up to 500 × 20 ms = 10 s for the worker to delete the file, without idling the
        // main looper.
        for (int i = 0; i < 500 && picture.exists(); i++)
            Thread.sleep(20);
        // Extra time after the delete, so the unchanged count below shows that the list waits for
        // the main thread, not for the worker.
        Thread.sleep(100);
        assertEquals(2, savedItem.list.size());
        // waitFor idles the main looper, which runs the list update posted after the deletion.
        Host.waitFor(() -> !picture.exists() && savedItem.list.size() == 1);
        assertTrue(video.exists());
        // The grid's adapter also shows the shorter list.
        assertEquals(1, grid().getCount());
    }

    @Test
    public void copiefilesOpensInstagram()
    {
        Host.installInstagram();
        // The copiefiles button starts the Instagram launcher activity registered just before.
        saved.findViewById(R.id.copiefiles).performClick();
        assertEquals("com.instagram.android", Host.started().getComponent().getPackageName());
    }
}
