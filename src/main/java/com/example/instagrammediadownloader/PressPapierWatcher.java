package com.example.instagrammediadownloader;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * watches the clipboard in a background thread and collects copied instagram urls
 *
 */
public class PressPapierWatcher implements Runnable {

	/**
	 * Set once by the constructor and used by run() and destroy().
	 */
	public Thread t;
	public int sleep = 1000;
	public boolean isRunning = false;
	public static String Copiedtext = "";
	public List<String> list = new ArrayList<String>();
	public List<String> foundUrls = new ArrayList<String>();

	/**
	 * The watcher starts polling as soon as it is constructed, on its own thread.
	 */
	public PressPapierWatcher() {

		if (t == null) {
			t = new Thread(this);
			isRunning = true;
			t.start();

		}
	}

	@Override
	public void run() {
		while (isRunning) {

			checkPressPapier();

			Log.println(1, "thred is working", "thred is working");
			try {
				t.sleep(sleep);
			} catch (InterruptedException e) {
			}

		}
	}

	/**
	 * check if url is copiet to press papier
	 */
	public void checkPressPapier() {
		try {
			String text = MainActivity.m.clipboard.getText().toString();

			// foundUrls below, not this check, is what keeps a url from being added twice.
			if (text != Copiedtext) {
				Copiedtext = text;
				if (MainActivity.m.ValidateUrl(Copiedtext)) {

					if (foundUrls.indexOf(Copiedtext) == -1) {
						if (!InstaImage.ExistWithUrl(Copiedtext)) {

							// The newest url goes first, at index 0.
							list.add(0, Copiedtext);
							foundUrls.add(0, Copiedtext);
							Log.println(1, "found url", Copiedtext);

						}

					}
				}

			}

		} catch (Exception e) {

		}

	}

	/**
	 * destroying the detector and the thred
	 */
	public void destroy() {

		// Clearing the flag ends the loop; the interrupt cuts the current sleep short so the loop
		// exits without waiting a full period.
		isRunning = false;
		try {
			t.interrupt();
		} catch (Exception e) {

		}
	}

}
