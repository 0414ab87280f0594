/*
 * Shows the detail screen for one business update, using text held in the shared gateway
 * singleton. The title goes into a transparent web view, the date into a text view, and the body
 * into a zoomable, script-enabled web view. initWidg wires the views and the MyWebView client once
 * in onCreate. onResume reloads the body and clears the client's playback fields each time the
 * screen returns, so it relies on initWidg having set myWebView and wv first.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class BusinessUpdatesDetailsActivity extends Activity implements View.OnClickListener{
	
	GatewayClass gateway = GatewayClass.getInstance();
	WebView myWebView;
	MyWebView wv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_updates_details_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The body is reloaded on every resume, replacing whatever page the view had navigated to.
		// The data is the plain text that Html.fromHtml yields from bodyDetail, so markup tags are
		// dropped before it is handed over as text/html.
		myWebView.loadDataWithBaseURL(null, Html.fromHtml(gateway.bodyDetail).toString(), "text/html", "utf-8", null);
		
		wv.isFinished = false;
		wv.isPlay = false;
		wv.videoURL = "";
		
	}

	private void initWidg()
	{
		WebView titleDet = (WebView)findViewById(R.id.titleDet);
		TextView dateDet = (TextView)findViewById(R.id.dateDet);
		myWebView = (WebView)findViewById(R.id.bodyDet);
		titleDet.loadDataWithBaseURL("", Html.fromHtml(gateway.titleDetail).toString(), "text/html", "utf-8", "");
		titleDet.setBackgroundColor(Color.TRANSPARENT);
		dateDet.setText(Html.fromHtml(gateway.dateDetail));
		
		wv = new MyWebView(this);
		
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
        // A scale of 0 leaves the initial zoom to the web view's default.
        myWebView.setInitialScale(0);
        myWebView.setWebViewClient(wv);
        myWebView.setBackgroundColor(Color.TRANSPARENT);
        Log.d("QNET Separator", Html.fromHtml(gateway.bodyDetail) + "");
		
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.bckBtn:
			finish();
			break;
		}
		
	}
}
