/*
 * Drives whole posts through the app against a local HTTPS server. setUp writes three posts into a
 * temporary folder: an 8×8 PNG, a text file with the author and caption, and an mp4 for the two
 * video posts. It then starts the server over that folder and launches MainActivity. Each test
 * copies a link with Host.copy and waits for the new row in InstaImage.list. It then clicks the
 * row's buttons or menu items and checks files in the app's folder on external storage, toasts,
 * the clipboard and started intents. The server is stopped after each test, so the next test's
 * server can bind its port again.
 */
package com.example.instagrammediadownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Config.Config_2;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnorel.isavefree.R;

import instagram.InstagramStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Copied post links through the app as it joins them, against the Instagram stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest
{
    /**
     * Both links have the /p/NAME/ form that the server answers with a post page, so CAT maps to
     * cat.txt and cat.png.
     */
    static final String CAT = "https://instagram.com/p/cat/";
    static final String CLIP = "https://instagram.com/p/clip/";

    @Rule
    public TemporaryFolder media = new TemporaryFolder();
    InstagramStandIn instagram;
    ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception
    {
        // With false no mp4 is written, so the page has no og:video tag and the row is a picture.
        post("cat", "alice\nA cat on a mat", false);
        post("clip", "bob\nRunning", true);
        post("clip2", "carol\nJumping", true);
        // After Robolectric's setup, as its Conscrypt provider would break an earlier server.
        instagram = new InstagramStandIn(media.getRoot());
        main = Host.launch();
    }

    @After
    public void tearDown()
    {
        instagram.stop();
    }

    void post(String name, String text, boolean video) throws Exception
    {
        // A blank 8×8 picture is enough: the tests check only its width and the PNG signature of
        // the saved copy.
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(picture, "png", media.newFile(name + ".png"));
        // The server splits this text at the first newline: the first line becomes the author, the
        // rest the caption.
        Files.write(media.newFile(name + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        if (video)
            Files.write(media.newFile(name + ".mp4").toPath(), ("video of " + name).getBytes());
    }

    InstaImage load(String link)
    {
        // Counting the rows first lets load wait for a second or third post as well as the first.
        int rows = InstaImage.list.size();
        Host.copy(main, link);
        // The test takes index 0 as the newly loaded row, and waits for both its view and its
        // bitmap, because the picture loads after the post.
        Host.waitFor(() -> InstaImage.list.size() > rows && InstaImage.list.get(0).view != null
                && InstaImage.list.get(0).bmp != null);
        return InstaImage.list.get(0);
    }

    File saved(String name)
    {
        // This is the folder DownloadTask writes into: FolderName under external storage.
        return new File(Environment.getExternalStorageDirectory(), Config_2.FolderName + "/" + name);
    }

    @Test
    public void copiedPostLinkBecomesARowInPlaceOfTheIntro()
    {
        InstaImage cat = load(CAT);
        assertEquals("alice", cat.PublicherName);
        assertEquals("A cat on a mat", cat.Description);
        assertEquals("A cat on a mat", ((TextView) cat.view.findViewById(R.id.description)).getText().toString());
        assertEquals(8, cat.bmp.getWidth());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ly2).getVisibility());
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.ly1).getVisibility());
    }

    @Test
    public void eachPostLoadsOnceAndOtherTextOrUnknownPostsAddNoRow()
    {
        // The folder has no nothing.txt, so the server answers 404 and no row may appear.
        Host.copy(main, "https://instagram.com/p/nothing/");
        // A page of the site that holds no post: no picture tag.
        Host.copy(main, "https://instagram.com/accounts/login/");
        // settle lets both loads run to their end, so the zero below is not read too early.
        Host.settle();
        assertEquals(0, InstaImage.list.size());
        Host.copy(main, "hello https://instagram.com/p/cat/");
        load(CAT);
        // An equal but distinct string, so the identity check in Host.copy waits for the watcher
        // to read this copy, not the CAT object it already holds. The final count of two shows
        // that the prefixed copy, the load and this repeat give the cat post a single row.
        Host.copy(main, new String(CAT));
        load(CLIP);
        assertEquals(2, InstaImage.list.size());
    }

    @Test
    public void downloadButtonSavesThePictureAsPng() throws Exception
    {
        load(CAT).view.findViewById(R.id.dpwnloadButton).performClick();
        byte[] png = Files.readAllBytes(saved("cat.png").toPath());
        // A PNG file starts with 0x89 and then the letters P, N, G.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertEquals("/cat.png saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textButtonCopiesTheCaption()
    {
        load(CAT).view.findViewById(R.id.txtButton).performClick();
        assertEquals("A cat on a mat", main.get().clipboard.getText().toString());
        assertEquals("Caption copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoRowDownloadsTheVideo() throws Exception
    {
        InstaImage clip = load(CLIP);
        assertTrue(clip.isVideo);
        // The row keeps the og:video address from the page, under /media/, not the post link.
        assertEquals("https://instagram.com/media/clip.mp4", clip.VideoUrl);
        assertNotNull(clip.view.findViewById(R.id.playbtn));
        clip.view.findViewById(R.id.dpwnloadButton).performClick();
        // DownloadTask marks the row only in onPostExecute, which runs once waitFor idles the main
        // looper.
        Host.waitFor(() -> clip.isDownloaded);
        assertEquals(saved("clip.mp4").getPath(), clip.downloadedPath);
        assertEquals("video of clip", new String(Files.readAllBytes(saved("clip.mp4").toPath())));
        // Loading another post lays the rows out again: the downloaded row keeps its picture.
        load(CAT);
        assertNotNull(((ImageView) clip.view.findViewById(R.id.InstaImg)).getDrawable());
    }

    @Test
    public void playDownloadsFirstThenOpensTheViewer()
    {
        InstaImage clip = load(CLIP);
        clip.view.findViewById(R.id.playbtn).performClick();
        Host.answer(true);
        Host.waitFor(() -> clip.isDownloaded);
        Intent viewer = Host.started();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());
        assertEquals(saved("clip.mp4").getPath(), viewer.getData().getPath());
    }

    @Test
    public void saveAllSavesPicturesAndDownloadsVideosOneAfterAnother()
    {
        InstaImage cat = load(CAT);
        InstaImage clip = load(CLIP);
        InstaImage clip2 = load("https://instagram.com/p/clip2/");
        shadowOf(main.get()).clickMenuItem(R.id.save);
        Host.answer(true);
        // The picture is already saved when Yes returns, with no wait, while the videos go through
        // DownloadTask's queue.
        assertTrue(saved("cat.png").isFile());
        Host.waitFor(() -> clip.isDownloaded && clip2.isDownloaded);
        assertTrue(saved("clip.mp4").isFile() && saved("clip2.mp4").isFile());
        // Each finished task adds one to indice: two queued videos leave it at 2, equal to the
        // list size, so no third task starts.
        assertEquals(2, DownloadTask.indice);
    }

    @Test
    public void clearEmptiesTheListAfterYesOnly()
    {
        load(CAT);
        shadowOf(main.get()).clickMenuItem(R.id.clear);
        // No keeps the row.
        Host.answer(false);
        assertEquals(1, InstaImage.list.size());

        shadowOf(main.get()).clickMenuItem(R.id.clear);
        Host.answer(true);
        // Yes empties the list, the list view and the clipboard, and shows the intro panel again.
        assertEquals(0, InstaImage.list.size());
        assertEquals(0, ((ListView) main.get().findViewById(R.id.listView1)).getCount());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ly1).getVisibility());
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.ly2).getVisibility());
        assertEquals("", main.get().clipboard.getText().toString());
    }

    @Test
    public void failedVideoDownloadLeavesTheRowNotDownloaded()
    {
        InstaImage clip = load(CLIP);
        // The folder has no gone.mp4, so the server answers 404, getInputStream throws and
        // doInBackground returns null.
        clip.VideoUrl = "https://instagram.com/media/gone.mp4";
        clip.view.findViewById(R.id.dpwnloadButton).performClick();
        Host.waitFor(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(clip.isDownloaded);
        // The output file is opened only after getInputStream succeeds, so a failed download
        // leaves nothing on disk.
        assertFalse(saved("gone.mp4").exists());
    }
}
