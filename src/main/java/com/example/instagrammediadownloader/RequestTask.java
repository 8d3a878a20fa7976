/*
 * Fetches a web page on a worker thread, then on the UI thread pulls a picture URL, and a video
 * URL when one is present, out of its meta tags to create an InstaImage and start loading it.
 * doInBackground returns the body only for a 200 response and null otherwise, which onPostExecute
 * treats as nothing to parse.
 */
package com.example.instagrammediadownloader;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnorel.isavefree.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * this class request with a url to retrieve info like image url, metadata ect..
 * 
 *
 */
public class RequestTask extends AsyncTask<String, String, String> {

	public ImageView im;

	public void SetImageView(ImageView i) {

		im = i;
	}

	@Override
	protected String doInBackground(String... uri) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response;
		String responseString = null;
		try {
			response = httpclient.execute(new HttpGet(uri[0]));
			StatusLine statusLine = response.getStatusLine();
			// Any other status is turned into an IOException and caught below, so the method
			// returns null.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);

				responseString = out.toString();
				out.close();

			} else {
				// Closes the connection.
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());

			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return responseString;
	}

	/**
	 * when finish the info will be parsed, and new payload with image and
	 * video(if exist) gots loaded
	 */
	@Override
	protected void onPostExecute(String res) {
		super.onPostExecute(res);

		// the request failed, nothing to parse
		if (res == null)
			return;

		boolean isVid =false;
		String url = "";
		if(res.indexOf("og:video:secure_url")==-1){
			isVid=false;
		}else{
			isVid=true;
		}
		
		// The picture URL is taken as the text starting 19 characters after the first "og:image"
		// and ending at the first "og:description". The bounds check leaves url empty when either
		// tag is missing or the two are too close.
		int firstIndex = res.indexOf("og:image");
		int lastIndex = res.indexOf("og:description");

		if (firstIndex != -1 && lastIndex >= firstIndex + 19)
			url = res.substring(firstIndex + 19, lastIndex);

		// no picture url between the tags: the page holds no post, nothing to load
		if (url.indexOf(" />") < 1)
			return;

		// Keeps the text before the character just ahead of the first " />": for a slice 'x.jpg"
		// />' the marker is at 6, so substring(0, 5) leaves x.jpg.
		url = url.substring(0, url.indexOf(" />") - 1);

		MainActivity.showToast(Functions.getS(R.string.loading_Post), Toast.LENGTH_LONG);
		
		
		InstaImage ins =new InstaImage(url, false, true);
		// If any step here throws, isVid is cleared so the video URL below is not extracted.
		try{
		if(isVid){
			ins.isVideo=true;
	
		}
		ins.StartLoadingImg(true);
		ins.PublicherName=Functions.getPublicherName(res);
		ins.setDescription(Functions.getDescription(res));
		new DownloadImageTask(ins).execute(url);
		MainActivity.m.adapter.notifyDataSetChanged();
		}catch(Exception e)
		{
			isVid=false;
		}
		
		if(isVid)
		{
			// The video URL runs from the first "http" to the end of the first ".mp4", searched
			// within the text between the first "og:video" and just past the start of
			// "og:video:secure_url".
			int videoStart=res.indexOf("og:video");
			int videoEnd= res.indexOf("og:video:secure_url")+4;
			String video=res.substring(videoStart,videoEnd);
			
			firstIndex=video.indexOf("http");
			 lastIndex=video.indexOf(".mp4")+4;
			video=video.substring(firstIndex,lastIndex);
		
		ins.VideoUrl=video;
		}
	}

}
