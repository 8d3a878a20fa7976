/*
 * Shows the files in the app's download folder as a grid of thumbnails and lets the user share or
 * delete a selection of them. PopulateList builds the thumbnails into the static savedItem.list,
 * and FillGrid hands that list to the grid adapter. Selection lives on each savedItem and is
 * toggled through savedItem's select mode, which shows or hides the top button bar through the
 * static main and TopBtns fields. Deletion runs on a worker thread, then returns to the UI thread
 * to prune the list and rebuild the grid.
 */
package com.evnorel.isavefree;

import Config.Config_2;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.instagrammediadownloader.InstaGridAppapter;
import com.example.instagrammediadownloader.savedItem;

import java.io.File;
import java.util.ArrayList;

public class SavedItems extends ActionBarActivity {
	/**
	 * Set in onCreate. savedItem reaches this activity, its top bar and startActivity through this
	 * field, so those calls need onCreate to have run first.
	 */
	public static SavedItems main;
	ArrayAdapter<savedItem> adapter;
	public static LinearLayout TopBtns;
	/**
	 * Shown by DeleteFiles and dismissed from its UI-thread callback once the deleted items are
	 * out of the list.
	 */
	public static ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_items);
		savedItem.SelectMode = false;

		main = this;
		FillGrid();
		TopBtns = (LinearLayout) findViewById(R.id.top_btns);
		TopBtns.setVisibility(View.GONE);
		// Must come after main and TopBtns are assigned, because DesactivateSelectMode reads both;
		// it also clears any selection left on items kept in the static list from an earlier
		// visit.
		savedItem.DesactivateSelectMode();

		((ImageButton) findViewById(R.id.share_files)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
boolean HasSelected=false;
				
				ArrayList<Uri> files = new ArrayList<Uri>();
				for (savedItem item : savedItem.list) {

					if (item.selected) {
						File file = new File(item.path);
						Uri uri = Uri.fromFile(file);
						files.add(uri);
						HasSelected=true;
					}


				}
				
				if(HasSelected)
				{
				
					
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);

			
				intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
				// The wildcard type lets any receiver that accepts arbitrary files handle a mix of
				// images and videos.
				intent.setType("*/*");
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
				startActivity(intent);
				}

			}
		});
		
		
		((ImageButton) findViewById(R.id.deletefiles)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean HasSelected=false;
				// Only checks whether at least one item is selected; the files are removed by
				// DeleteFiles after the user confirms.
				for (savedItem item : savedItem.list) {

				if(item.selected)
					HasSelected=true;
				
				}
				
				if(HasSelected)
				{
					
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        switch (which){
					        // Only the positive button acts; the negative one just lets the dialog
					        // close.
					        case DialogInterface.BUTTON_POSITIVE:
					        	DeleteFiles();
					            break;

					        case DialogInterface.BUTTON_NEGATIVE:
					            //No button clicked
					            break;
					        }
					    }
					};
					AlertDialog.Builder builder = new AlertDialog.Builder(main);
					builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
					    .setNegativeButton("No", dialogClickListener).show();
				}
				
			}
		});
		
		
		((ImageButton) findViewById(R.id.copiefiles)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					

			        // getLaunchIntentForPackage returns null when that package is not installed,
			        // so startActivity throws and the catch below shows the toast instead.
			        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
			        startActivity(launchIntent);
				} catch (Exception e) {
					Toast.makeText(SavedItems.this, "You need to instal instagram first !", 2).show();
					e.printStackTrace();
				}
				
			}
		});
		
		
	}

	/**
	 * Scans the app's folder on external storage and creates a savedItem with a 150x150 thumbnail
	 * for each file whose path is not already in savedItem.list, so repeat calls add only new
	 * files. If the folder does not exist, listFiles returns null and the resulting exception is
	 * caught. Any exception also stops the scan, so later files are not added.
	 */
	public static void PopulateList() {
		String path = android.os.Environment.getExternalStorageDirectory() + File.separator + Config_2.FolderName
				+ File.separator;
		File f = new File(path);
		File files[] = f.listFiles();

		try {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// The extension is the text after the last dot: for "clip.MP4" the dot is at 4,
				// giving "MP4". A path with no dot yields the whole path, which then counts as an
				// image.
				String ext = file.getPath().substring(file.getPath().lastIndexOf(".") + 1, file.getPath().length());

				if (!savedItem.exist(file.getPath())) {
					Bitmap b;
					boolean isVideo =false;
					// Only the exact spellings mp4 and MP4 are treated as video; every other file
					// is decoded as an image.
					if (ext.equals("mp4") || ext.equals("MP4"))
					{
						b = ThumbnailUtils.extractThumbnail(GetBmpFromMp4(file.getPath()), 150,
								150);
						isVideo=true;
						
					}
					else
						b = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getPath()), 150, 150);

					// The constructor registers the item in savedItem.list.
					new savedItem(b, file.getPath(),isVideo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
@SuppressLint("NewApi") 
@TargetApi(10)
public static Bitmap GetBmpFromMp4(String p)
{

    MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    mRetriever.setDataSource(p);
    // getFrameAtTime takes microseconds, so 1000*1 asks for 1 ms in, and OPTION_CLOSEST_SYNC picks
    // the key frame nearest that time, close to the start of the video.
    Bitmap mFrame = mRetriever.getFrameAtTime(1000*1,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

	return mFrame;
	
	
}

	/**
	 * Builds a new adapter over savedItem.list on each call, so calling it again makes the grid
	 * match the list's current contents, as DeleteFiles does after removing items.
	 */
	public void FillGrid() {
		adapter = new InstaGridAppapter(this, 0, savedItem.list);
		GridView lv = (GridView) this.findViewById(R.id.gridView1);
		lv.setAdapter(adapter);

	}

	/**
	 * The modal progress dialog blocks further taps while the worker deletes each selected item's
	 * file and collects the item. The UI-thread callback then removes those items, dismisses the
	 * dialog and rebuilds the grid.
	 */
	private void DeleteFiles() {
		loadingDialog = ProgressDialog.show(main, "Deleting", "wait while delete all selected items..", true);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread while the progress dialog is shown. The items leave the
				// grid's list on the UI thread below.
				final ArrayList<savedItem> deleted = new ArrayList<savedItem>();
				for (int i=0;i<savedItem.list.size();i++) {
				savedItem item = savedItem.list.get(i);
					if (item.selected) {

						File file = new File(item.path);

						// The item is collected whatever delete returns, so it leaves the grid in
						// either case.
						file.delete();
						deleted.add(item);
					}

				
				}

				main.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						savedItem.list.removeAll(deleted);
						loadingDialog.dismiss();
						
						FillGrid();
					}
				});

			}

		}).start();
	}

	/**
	 * Makes the bar visible before sliding it back to its resting position, so the slide-in can be
	 * seen.
	 */
	@SuppressLint("NewApi")
	public void ShowTopButtons() {
		TopBtns.setVisibility(View.VISIBLE);
		TopBtns.animate().translationY(0).setDuration(400).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
				
			}
		});
	}

	@SuppressLint("NewApi")
	public void HideTopButtons() {
		
		// Slides the bar up by its own height and sets it GONE only when the animation ends, so it
		// stays visible while moving out. With a height of 0, as before layout, it simply
		// disappears at the end.
		TopBtns.animate().translationY(-TopBtns.getHeight()).setDuration(400).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				TopBtns.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
				
			}
		});
	}

}
