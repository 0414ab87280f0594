package com.pridelor.estore.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a business update body. Links to a video file open in the device's video
 * player; every other link loads in the WebView. The owning screen resets the fields on resume.
 */
public class MyWebView extends WebViewClient {

	private Context ctxt;
	public boolean isFinished = false;
	public boolean isPlay = false;
	public String videoURL = "";

	public MyWebView(Context ctxt) {
		this.ctxt = ctxt;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
			// Only the first video link starts the player until the screen resumes.
			if (!isPlay) {
				isPlay = true;
				videoURL = url;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(videoURL), "video/*");
				if (i.resolveActivity(ctxt.getPackageManager()) != null) {
					ctxt.startActivity(i);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		isFinished = true;
	}
}
