/*
 * Holds one saved file's thumbnail, path and selection flag. Every instance is registered in a
 * static list that serves both as the grid's data and as the registry the static helpers scan.
 * SetupView binds an item to a grid cell view, animates it in and wires its taps: outside select
 * mode a tap opens the file in a viewer and a long press enters select mode, while inside select
 * mode taps toggle selection. Select mode is static and drives the SavedItems top bar.
 */
package com.example.instagrammediadownloader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evnorel.isavefree.R;
import com.evnorel.isavefree.SavedItems;

import java.util.ArrayList;
import java.util.List;

public class savedItem {
	public static List<savedItem> list = new ArrayList<savedItem>();

	String name;
	Bitmap img;
	View v;
	public boolean selected = false;
	public boolean isVide=false;
	public static boolean SelectMode = false;
	public String path;
	/**
	 * Index of the last multiple-of-three item bound; it is compared with the next such item to
	 * tell the scroll direction.
	 */
	static int latsAnimated = 0;
	static boolean annimFromBottom = false;

	public savedItem(Bitmap imgb, String p,boolean isV) {
		this.img = imgb;
		this.path = p;
		list.add(this);
		this.isVide=isV;
	}

	/**
	 * A view reused for another row must belong to only one item, so that select or deselect on
	 * the old item cannot change the cell now showing this one.
	 */
	public void SetupView(View vv) {

		// drop the recycled view from any other item still holding it
		for (savedItem i : list) {
			if (i != this) {

				if (i.v == vv)
					i.v = null;

			}
		}
		this.v = vv;

		int indexOfThis = list.indexOf(this);

		if (indexOfThis == 0)
			annimFromBottom = true;

		// every third item decides the animation direction from the scroll direction
		if (indexOfThis % 3 == 0) {
			// Example: binding index 6 after latsAnimated 3 animates from the bottom, and binding
			// index 3 after 6 switches to from the top. Items between multiples of three keep the
			// last direction.
			if (indexOfThis >= latsAnimated && !annimFromBottom)

			{

				annimFromBottom = true;
			} else if (indexOfThis < latsAnimated && annimFromBottom) {
				annimFromBottom = false;

			}
			latsAnimated = indexOfThis;

		}

		if (!annimFromBottom)
			vv.startAnimation(AnimationUtils.loadAnimation(MainActivity.m, R.anim.showfromtop));
		else {

			vv.startAnimation(AnimationUtils.loadAnimation(MainActivity.m, R.anim.showfrombottom));
		}

		if (!this.selected)

			((ImageView) v.findViewById(R.id.select_img)).setVisibility(View.INVISIBLE);
		if (img != null) {
			((ImageView) v.findViewById(R.id.s_img_v)).setImageBitmap(img);
			v.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// Only starts select mode. In select mode the press is not consumed, so
					// releasing falls through to the tap handler's toggle.
					if (!SelectMode) {
						savedItem.ActivateSelectMode();

						select();

						// consumed, so letting go is no tap that toggles it straight back
						return true;
					}
					return false;
				}
			});
			if(isVide)
			{
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!SelectMode) {

							Intent i = new Intent();
							i.setAction(android.content.Intent.ACTION_VIEW);
							i.setDataAndType(
									    Uri.parse("file://"+path), "video/*");
							 SavedItems.main.startActivity(i); 
			
						} else {
							if (v != null) {

								if (selected) {
									selected = false;

									((ImageView) v.findViewById(R.id.select_img)).setVisibility(View.INVISIBLE);

								} else {
									selected = true;
									((ImageView) v.findViewById(R.id.select_img)).setVisibility(View.VISIBLE);
								}

							}
						}
					}
				});
			}else{
			
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!SelectMode) {
						
						Intent i = new Intent();
						i.setAction(android.content.Intent.ACTION_VIEW);
						i.setDataAndType(
								    Uri.parse("file://"+path), "image/*");
						 SavedItems.main.startActivity(i);
						
					} else {
						if (v != null) {
							if (selected) {
								deselect();
							} else {
								select();
							}
						}

					}
				}
			});
			}

		}

	}

	public static void deselectAll() {
		for (savedItem i : list) {

			i.deselect();

		}
	}

	private void select() {
		selected = true;
		if (v != null) {
			((ImageView) v.findViewById(R.id.select_img)).setVisibility(View.VISIBLE);

			((ImageView) v.findViewById(R.id.select_img))
					.startAnimation(AnimationUtils.loadAnimation(MainActivity.m, android.R.anim.fade_in));
		}
	}

	private void deselect() {
		selected = false;
		if (v != null)
			((ImageView) v.findViewById(R.id.select_img)).setVisibility(View.INVISIBLE);
	}

	/**
	 * Linear scan comparing paths with equals; PopulateList uses it to skip files already listed.
	 */
	public static boolean exist(String p) {
		for (savedItem i : list)

			if (i.path.equals(p)) {
				return true;
			}

		return false;
	}

	/**
	 * Both mode switches use SavedItems.main and TopBtns, so they need that activity's onCreate to
	 * have set them.
	 */
	public static void ActivateSelectMode() {
		SelectMode = true;

		SavedItems.TopBtns.startAnimation(AnimationUtils.loadAnimation(SavedItems.main, android.R.anim.fade_in));
		SavedItems.main.ShowTopButtons();
	}

	public static void DesactivateSelectMode() {
		SelectMode = false;
		SavedItems.TopBtns.startAnimation(AnimationUtils.loadAnimation(SavedItems.main, android.R.anim.fade_out));
		// Leaving select mode also clears every item's selection.
		deselectAll();
		SavedItems.main.HideTopButtons();
	}
}
