/*
 * Fetches one image in the background and hands it to the InstaImage given at construction.
 * doInBackground opens the URL, decodes the stream to a Bitmap and records the last path segment
 * as a name. onPostExecute then stores both in the item, refreshes the list adapter of
 * MainActivity.m and shows a toast.
 */
package com.example.instagrammediadownloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evnorel.isavefree.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
{

    /**
     * The constructor appends each task here.
     */
    public static List<DownloadImageTask> list = new ArrayList<DownloadImageTask>();
    InstaImage Image;
    boolean isDone = false;
    String name = "";
    int i = 0;
    public DownloadImageTask(InstaImage Image)
    {
        this.Image = Image;

        list.add(this);

    }


    protected Bitmap doInBackground(String... urls)
    {
        String urldisplay = urls[0];
        // The name keeps the leading slash: for a URL ending in /p/abc.jpg it is /abc.jpg.
        name = urldisplay.substring(urldisplay.lastIndexOf("/"), urldisplay.length());
        Bitmap bitmap = null;
        try
        {
            InputStream in = new URL(urldisplay).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e)
        {
            Log.e(Functions.getS(R.string.Error_s), e.getMessage());
            e.printStackTrace();
        }
        // Stays null when the fetch or decode fails; SetImg then keeps any bitmap the item already
        // holds.
        return bitmap;
    }

    protected void onPostExecute(Bitmap result)
    {
        if (!isDone)
        {
            i++;
            isDone = true;
            Image.SetImg(result);
            Image.setName(name);

            MainActivity.m.adapter.notifyDataSetChanged();
            MainActivity.showToast(Functions.getS(R.string.Image_loaded), Toast.LENGTH_LONG);
            Log.println(1, "post excute", "post excute response");

        }

    }


}
