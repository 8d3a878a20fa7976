package com.example.instagrammediadownloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import instagram.InstagramStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric, its host here. It serves the media folder that
 * -Dmedia names with the Instagram stand-in, starts MainActivity as the launcher does, copies each
 * link of -Dlinks (separated by spaces) to the clipboard as a user would, lets the app's work
 * finish, then prints the rows of the list and saves a picture of the screen to target/screen.png.
 * mvn test -Dtest=Start -Dmedia=examples/posts -Dlinks="https://instagram.com/p/sunset/"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start
{
    @Test
    public void run() throws Exception
    {
        InstagramStandIn instagram = new InstagramStandIn(new File(System.getProperty("media")));
        ActivityController<MainActivity> main = Host.launch();
        for (String link : System.getProperty("links", "").split("\\s+"))
            if (!link.isEmpty())
                Host.copy(main, link);
        Host.settle();
        instagram.stop();

        for (InstaImage row : InstaImage.list)
            System.out.println("row: " + row.PublicherName + " | " + row.Description + " | " + row.Url
                    + (row.isVideo ? " | video " + row.VideoUrl : "") + (row.bmp == null ? " | no picture" : ""));
        View screen = main.get().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
