/*
 * Main screen of the app and the hub the other classes reach through the static m, which onCreate
 * sets before anything else. onCreate builds the views, a progress dialog shared with
 * DownloadTask, the list adapter over InstaImage.list and the banner ad. Every onResume then
 * drains watcher.list, starting one RequestTask per queued entry and switching from layout ly1 to
 * ly2. Menu actions save all items, clear the list, or open the saved-items screen or the help
 * dialog, while saveImg and saveVideo store single items for the buttons of InstaImage.
 */
package com.example.instagrammediadownloader;

import Config.Config_2;

import admob.AdmobManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.evnorel.isavefree.R;
import com.evnorel.isavefree.SavedItems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity
{

    /**
     * Set in onCreate; Functions.getS, the adapters, AdmobManager and the download tasks read it,
     * so none of them may run before onCreate.
     */
    public static MainActivity m;
    /**
     * Last toast shown, kept so that showToast can cancel it before showing the next one.
     */
    static Toast toast;
    public static String Url = "";
    public static boolean IsVideo = false;
    public static ImageView img;
    public static VideoView vv;
    public static Button save;
    public Dialog dialog;
    public static PressPapierWatcher watcher;
    /**
     * Backed by InstaImage.list itself; DownloadImageTask calls notifyDataSetChanged on it after
     * each image arrives.
     */
    ArrayAdapter<InstaImage> adapter;
    ClipboardManager clipboard;

    public static ProgressDialog loadingDialog;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m = this;

        setContentView(R.layout.activity_main);
        // One dialog serves all video downloads and is handed to DownloadTask; saveVideo only
        // updates its message and cancel action.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        DownloadTask.mProgressDialog = mProgressDialog;

        // ly2 starts hidden; PastClicked shows it over ly1, and the clear action reverses that.
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.ly2);
        ll.setVisibility(View.INVISIBLE);

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        ((Button) findViewById(R.id.how_to_use))
                .setTypeface(Typeface.createFromAsset(getAssets(), "fonts/billabong.ttf"));


        ((Button) findViewById(R.id.how_to_use)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openhowToUse();

            }
        });

        ((Button) findViewById(R.id.b1))
                .setTypeface(Typeface.createFromAsset(getAssets(), "fonts/billabong.ttf"));
        ((Button) findViewById(R.id.b2))
                .setTypeface(Typeface.createFromAsset(getAssets(), "fonts/billabong.ttf"));
        ((Button) findViewById(R.id.b1)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OpenInsta();

            }
        });

        // watcher is static, so it is built only once per process.
        if (watcher == null)
            watcher = new PressPapierWatcher();

        ((Button) findViewById(R.id.b2)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                OpenFromStore.ShowAppFromStore(getPackageName());
            }
        });

        InstaImage.FillList();

        PopulateListView();
        watcher.checkPressPapier();

        // Runs after setContentView because ShowBanner looks up the banner container through m.
        AdmobManager.ShowBanner();


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Killing the process after stopping the watcher means static state such as
        // InstaImage.list and watcher starts fresh on the next launch.
        watcher.destroy();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every return to this screen processes whatever watcher.list holds.
        PastClicked();
    }

    /**
     * Writes bm as PNG into FolderName on external storage, replacing any file with the same name.
     * PNG ignores the quality value of 100. The success toast appears before the bitmap is
     * written, and the error toast replaces it when writing fails.
     */
    protected void saveImg(Bitmap bm, String name)
    {
        OutputStream fOut = null;
        try
        {
            File root = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Config_2.FolderName + File.separator);
            // mkdirs creates any missing folders and its result is ignored; a failure shows up
            // when the stream is opened.
            root.mkdirs();
            File imageFile = new File(root, name);
            Uri.fromFile(imageFile);
            fOut = new FileOutputStream(imageFile);
            showToast(name + Functions.getS(R.string.Image_Saved), Toast.LENGTH_LONG);

        } catch (Exception e)
        {
            showToast(Functions.getS(R.string.error_try_again), Toast.LENGTH_LONG);
        }

        try
        {
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e)
        {
            showToast(Functions.getS(R.string.error_try_again), Toast.LENGTH_LONG);
        }


    }


    @Override
    protected void onRestart()
    {
        super.onRestart();
    }



    void openhowToUse()
    {
        openDialog(R.layout.how_to_use);

    }

    /**
     * The layout must contain wtch_dmo, or setting its listener fails.
     */
    public void openDialog(int layout)
    {
        // Each call replaces the field with a new Dialog, and the title stays the same whatever
        // layout is passed.
        dialog = new Dialog(this);
        dialog.setContentView(layout);
        dialog.setTitle("How To Use");


        Button wtch_dmo = (Button) dialog.findViewById(R.id.wtch_dmo);

        wtch_dmo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                String url = "https://www.youtube.com/watch?v=Ov65QOU6AGY";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);


            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    /**
     * Writes s as plain text to the clipboard service fetched in onCreate.
     */
    public void Copy(String s)
    {
        clipboard.setText(s);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.testmenu, menu);
        return true;
    }


    /**
     * Walks watcher.list from the end so remove(i) never shifts an index still to be visited. Each
     * entry starts a RequestTask and shows ly2 in place of ly1. The list is always empty
     * afterwards.
     */
    public void PastClicked()
    {

        for (int i = watcher.list.size() - 1; i >= 0; i--)
        {
            // Each entry has its own try, so one failure does not stop the rest, and the entry is
            // removed afterwards either way.
            try
            {
                String s = watcher.list.get(i);
                new RequestTask().execute(s);

                RelativeLayout ll = (RelativeLayout) m.findViewById(R.id.ly2);
                ll.setVisibility(View.VISIBLE);

                RelativeLayout ll2 = (RelativeLayout) m.findViewById(R.id.ly1);
                ll2.setVisibility(View.INVISIBLE);

                showToast(Functions.getS(R.string.Loading_Data), Toast.LENGTH_LONG);
            } catch (Exception e)
            {
            }
            watcher.list.remove(i);
        }
        watcher.list.clear();


    }

    /**
     * True only when url starts exactly with the fixed prefix. indexOf must be 0, so any leading
     * text, such as an extra host part, gives false. A null url throws inside the try and also
     * gives false.
     */
    boolean ValidateUrl(String url)
    {
        try
        {
            if (url.indexOf("https://instagram.com/") == 0)
            {

                return true;

            }
        } catch (Exception e)
        {

        }
        return false;
    }


    /**
     * Returns true for every item, including ids it does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {

            case R.id.openInsta:
                OpenInsta();
                break;
            case R.id.save:
                SaveAllClicked();
                break;
            case R.id.openfolder:
                openSavedItems();
                break;
            case R.id.clear:
                ClearClicked();
                break;
            case R.id.how_use_item:
                openhowToUse();
                break;

            case R.id.moreApps:
                MorAppsClicked();
                break;


            // The about entry is the last case, so it needs no break.
            case R.id.about:
                Intent about = new Intent("android.intent.action.ABOUT");
                startActivity(about);

        }

        return true;
    }

    /**
     * Builds the saved-items list off the UI thread behind a blocking dialog. Only after
     * PopulateList has returned does it dismiss the dialog and open SavedItems on the UI thread.
     */
    public void openSavedItems()
    {
        loadingDialog = ProgressDialog.show(this, "Loading", "Load Images and videos", true);
        new Thread(new Runnable()
        {
            public void run()
            {

                SavedItems.PopulateList();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        loadingDialog.dismiss();
                        m.startActivity(new Intent(m, SavedItems.class));

                    }
                });
            }
        }).start();


    }


    /**
     * On Yes, empties InstaImage.list in place, refreshes the list, swaps back to ly1 and empties
     * the clipboard. InstaImage.list is the adapter's backing list. No does nothing.
     */
    private void ClearClicked()
    {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        InstaImage.list.clear();
                        adapter.notifyDataSetChanged();

                        RelativeLayout ll = (RelativeLayout) m.findViewById(R.id.ly1);
                        ll.setVisibility(View.VISIBLE);

                        RelativeLayout ll2 = (RelativeLayout) m.findViewById(R.id.ly2);
                        ll2.setVisibility(View.INVISIBLE);
                        clipboard.setText("");

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(m);
        builder.setMessage(Functions.getS(R.string.you_wnt_clr_lst)).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }


    private void SaveAllClicked()
    {
        // The interstitial is offered before the question is asked.
        AdmobManager.showInterstecial();
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Images are saved right away, videos are queued for DownloadTask
                        List<InstaImage> videos = new ArrayList<InstaImage>();
                        // On Yes, saveImg runs at once on each image's held bitmap, and the videos
                        // are gathered in list order. For [image, video A, image, video B], both
                        // images are saved, A starts downloading, and DownloadTask receives the
                        // list [A, B] with index 0.
                        for (int i = 0; i < InstaImage.list.size(); i++)
                        {
                            if (!InstaImage.list.get(i).isVideo)
                                saveImg(InstaImage.list.get(i).bmp, InstaImage.list.get(i).Imgname);
                            else
                            {
                                videos.add(InstaImage.list.get(i));
                            }

                        }
                        // downloadList and indice are static in DownloadTask, so a new save-all
                        // replaces any earlier queue.
                        DownloadTask.downloadList = videos;
                        DownloadTask.indice = 0;
                        // With no videos, no download starts and the queue is left empty.
                        if (videos.size() > 0)
                            saveVideo(videos.get(0).VideoUrl, false);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(m);
        builder.setMessage(Functions.getS(R.string.want_to_save)).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    private void MorAppsClicked()
    {
        OpenFromStore.ShowMoreGames("example_dev");

    }


    /**
     * getLaunchIntentForPackage gives null when the app is not installed. The exception from
     * starting that intent lands in the catch, which shows the install hint.
     */
    private void OpenInsta()
    {
        try
        {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            startActivity(launchIntent);
        } catch (Exception e)
        {
            showToast("You need to instal instagram first !", 2);
            e.printStackTrace();
        }
    }

    private void SettingClicked()
    {

    }

    private void AboutClicked()
    {

    }

    /**
     * Starts one DownloadTask per call. The dialog message ends with the text after the last
     * slash, for example clip.mp4 for a URL ending in /v/clip.mp4. The cancel listener is replaced
     * on each call, so cancelling the dialog cancels only the newest task.
     */
    protected void saveVideo(String url, boolean Play)
    {
        DownloadTask downloadTask = new DownloadTask(this);

        downloadTask.PlayWhenDone = Play;
        downloadTask.execute(url);
        mProgressDialog.setMessage(Functions.getS(R.string.Downloading_s) + url.substring(url.lastIndexOf("/") + 1, url.length()));
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface arg0)
            {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Creates a new adapter over the shared InstaImage.list, so items added to that list appear
     * once the adapter is notified.
     */
    public void PopulateListView()
    {

        adapter = new InstaListAdapter(this, 0, InstaImage.list);
        ListView lv = (ListView) findViewById(R.id.listView1);


        lv.setAdapter(adapter);

    }


    /**
     * Cancelling the previous toast makes a new message replace it at once instead of queueing
     * behind it; m must already be set.
     */
    public static void showToast(String message, int duration)
    {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(m, message, duration);
        toast.show();
    }


}
