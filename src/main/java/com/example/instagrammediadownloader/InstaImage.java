/*
 * Models one media item and keeps every item in a static list that MainActivity hands to
 * InstaListAdapter, so list order is display order. The three-argument url constructor also starts
 * a DownloadImageTask, whose result arrives later through SetImg and setName. SetView binds an
 * item to a row view and wires its buttons to saveImg, saveVideo and Copy on MainActivity.m. The
 * view and imv fields record that binding, so an image that finishes downloading is drawn only
 * while its item still owns a row.
 */
package com.example.instagrammediadownloader;

import admob.AdmobManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnorel.isavefree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstaImage
{
    public static List<InstaImage> list = new ArrayList<InstaImage>();

    public static void FillList()
    {
    }

    /**
     * imv and view stay null until the item is bound to a row, and are reset to null when another
     * item takes over that row.
     */
    public ImageView imv;
    public View view;
    /**
     * Holds the first non-null bitmap received; the image download button saves it.
     */
    public Bitmap bmp;
    public boolean isLoadingImg = false;
    public boolean isVideo = false;
    public boolean isDownloaded = false;
    public String Imgname = "";
    public String PublicherName = "";
    public String Description = "";
    /**
     * VideoUrl and downloadedPath are read by the video buttons; downloadedPath is used only once
     * isDownloaded is true.
     */
    public String VideoUrl = "";
    public String Url;

    public String downloadedPath = "";


    public InstaImage(String url, View v, boolean isVideo, boolean PushAtFirst)
    {
        Url = url;
        view = v;
        this.isVideo = isVideo;
        // PushAtFirst puts the item at index 0, so it appears at the top of the list.
        if (PushAtFirst)
            list.add(0, this);
        else
            list.add(this);

    }

    public InstaImage(String url, boolean isVideo, boolean PushAtFirst)
    {
        Url = url;
        this.isVideo = isVideo;
        if (PushAtFirst)
            list.add(0, this);
        else
            list.add(this);

        // The item is already listed when the download starts, so the list refresh done when the
        // download finishes includes it.
        new DownloadImageTask(this).execute(Url);

    }

    public void setName(String name)
    {
        this.Imgname = name;
    }

    public void setDescription(String Description)
    {
        this.Description = Description;

    }

    /**
     * Compares url against each item's Url with equals, so a null url throws, while items with a
     * null Url never match.
     */
    public static boolean ExistWithUrl(String url)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (url.equals(list.get(i).Url))
                return true;
        }
        return false;
    }


    /**
     * Appends the item at the end and starts the image download.
     */
    public InstaImage(String url, boolean isVideo)
    {
        this(url, isVideo, false);

    }

    public void setDownloaded(boolean isDownloaded)
    {
        this.isDownloaded = isDownloaded;

    }

    /**
     * An earlier bitmap wins, because result is stored only while bmp is null. Returns false when
     * no row is bound, leaving the bitmap for SetView to draw later.
     */
    public boolean SetImg(Bitmap result)
    {
        bmp = bmp != null ? bmp : result;

        if (imv == null)
        {
            if (view == null)
                return false;
            imv = (ImageView) view.findViewById(R.id.InstaImg);
        }
        imv.setImageBitmap(bmp);
        return true;
    }


    public void SetView(View view)
    {
        // Detach any other item still bound to this recycled view
        for (int i = 0; i < list.size(); i++)
        {
            // This item matches too if it already held the view; its fields are set again just
            // below.
            if (list.get(i).view == view)
            {
                list.get(i).view = null;
                list.get(i).imv = null;
            }
        }
        this.view = view;
        ((TextView) view.findViewById(R.id.description)).setText(Description);
        ((TextView) view.findViewById(R.id.publicher_name)).setText(PublicherName);
        imv = (ImageView) view.findViewById(R.id.InstaImg);

        ImageButton b = (ImageButton) view.findViewById(R.id.dpwnloadButton);
        // Image rows save the held bitmap under Imgname after offering an interstitial; video rows
        // download VideoUrl instead.
        if (!isVideo)
            b.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AdmobManager.showInterstecial();
                    MainActivity.m.saveImg(bmp, Imgname);

                }
            });
        else
        {
            b.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MainActivity.m.saveVideo(VideoUrl, false);

                }
            });


            ImageButton play = (ImageButton) (view.findViewById(R.id.playbtn));
            // The play button is optional in the layout, so a layout without it gets no play
            // handler.
            if (play != null)
                play.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A downloaded video opens from downloadedPath in an external player;
                        // otherwise the user is asked first, and Yes downloads the video with
                        // play-when-done set.
                        if (isDownloaded)
                        {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            File file = new File(downloadedPath);
                            intent.setDataAndType(Uri.fromFile(file), "video/*");
                            MainActivity.m.startActivity(intent);
                        } else
                        {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            MainActivity.m.saveVideo(VideoUrl, true);
                                            //Yes button clicked

                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.m);
                            builder.setMessage(Functions.getS(R.string.need_down_vdo)).setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();
                        }

                    }
                });
        }

        // Draws a bitmap that arrived before the item got this view.
        if (bmp != null)
        {
            imv.setImageBitmap(bmp);
        }
        ((ImageView) view.findViewById(R.id.txtButton)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.m.Copy(Description);
                MainActivity.showToast(Functions.getS(R.string.Copied_s), Toast.LENGTH_LONG);

            }
        });

    }


    public void StartLoadingImg(boolean b)
    {
        isLoadingImg = b;
    }

    /**
     * Returns the first video item whose VideoUrl equals vurl, or null; image items never match,
     * even with an equal VideoUrl.
     */
    public static InstaImage getItemByVideoUrl(String vurl)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).isVideo)
            {
                if (vurl.equals(list.get(i).VideoUrl))
                    return list.get(i);
            }
        }
        return null;

    }

}
