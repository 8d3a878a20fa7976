package com.example.instagrammediadownloader;

import Config.Config_2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.evnorel.isavefree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one video into FolderName on external storage behind the shared progress dialog, then
 * marks its row downloaded. Save all queues its videos in downloadList, and each finished task
 * starts the one after indice.
 */
public class DownloadTask extends AsyncTask<String, Integer, String>
{
    public static ProgressDialog mProgressDialog;
    public static List<InstaImage> downloadList = new ArrayList<InstaImage>();
    public static int indice = 0;
    public boolean PlayWhenDone = false;
    Context context;
    // The url given to execute, by which getItemByVideoUrl finds the row.
    String url;

    public DownloadTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected void onPreExecute()
    {
        // Indeterminate until the length is known.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * Saves the file under the url's last path part. Returns its path, or null when the download
     * failed or was cancelled.
     */
    @Override
    protected String doInBackground(String... urls)
    {
        url = urls[0];
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + Config_2.FolderName);
        root.mkdirs();
        File file = new File(root, url.substring(url.lastIndexOf("/") + 1));
        try
        {
            URLConnection connection = new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            int length = connection.getContentLength();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            long total = 0;
            int count;
            while (!isCancelled() && (count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
                total += count;
                if (length > 0)
                    publishProgress((int) (total * 100 / length));
            }
            out.close();
            in.close();
            if (isCancelled())
            {
                file.delete();
                return null;
            }
            return file.getPath();
        } catch (Exception e)
        {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String path)
    {
        mProgressDialog.dismiss();
        if (path == null)
        {
            MainActivity.showToast(Functions.getS(R.string.error_try_again), Toast.LENGTH_LONG);
        } else
        {
            InstaImage item = InstaImage.getItemByVideoUrl(url);
            if (item != null)
            {
                item.setDownloaded(true);
                item.downloadedPath = path;
            }
            MainActivity.showToast(path + Functions.getS(R.string.Image_Saved), Toast.LENGTH_LONG);
            if (PlayWhenDone)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                context.startActivity(intent);
            }
        }
        // Save all: the next queued video starts once this one is done.
        indice++;
        if (indice < downloadList.size())
            MainActivity.m.saveVideo(downloadList.get(indice).VideoUrl, false);
    }
}
