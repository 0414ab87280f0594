/*
 * Loads the page named in the intent into a WebView with JavaScript, zoom and a fit-to-width view.
 * A loading dialog covers it until each page finishes, and the Back button closes the screen.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the page given as the "link" extra ("blank" for none); an optional "name" extra replaces
 * the header.
 */
public class EnrolStep3TermsConditionsActivity extends Activity implements View.OnClickListener{
	
	private ProgressDialog progDailog;
	WebView myWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrol_step3_terms_conditions_layout);
		initWidg();
	}

	private void initWidg(){
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		TextView header = (TextView)findViewById(R.id.header);
		// Without a name extra the layout's own header text stays.
		if(getIntent().getStringExtra("name") != null)
			header.setText(getIntent().getStringExtra("name"));

		// Callers must pass a link extra, since link.equals is called on it below.
		String link = getIntent().getStringExtra("link");
		// The dialog is shown before the first load starts and is dismissed only by
		// onPageFinished.
		progDailog = ProgressDialog.show(EnrolStep3TermsConditionsActivity.this, "", "Loading");
		myWebView = (WebView)findViewById(R.id.webView1);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Overview mode with a wide viewport fits a wide page to the screen width.
		// setInitialScale(0) leaves the starting zoom to the WebView's default.
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.setInitialScale(0);
		myWebView.setWebViewClient(new WebViewClient() {
			// Every link opens inside this WebView, with the loading dialog up until the page ends.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				progDailog.show();
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				progDailog.dismiss();
			}
		});
		// The value "blank" loads an empty page instead of a URL. The dialog is still dismissed
		// when that page finishes.
		myWebView.loadUrl(link.equals("blank") ? "about:blank" : link);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bckBtn:
			finish();
			break;
		}
	}
}
