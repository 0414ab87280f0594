/*
 * Opens a web page in a WebView behind a Back button, with a loading dialog over it until each
 * page finishes. onCreate asks layout() and url() for the content view and the start address, so a
 * subclass changes both by overriding those two methods. Any layout a subclass returns must
 * contain bckBtn and webView1.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Shows the RSP genealogy page whose URL request 320 left in gateway.rspGenealogyURL.
 */
public class RSPGenealogyActivity extends Activity implements View.OnClickListener{
	
	protected GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progDailog;
	WebView myWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		initWidg();
	}

	private void initWidg(){
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);

		// Shown before the first load. Each followed link shows it again, and onPageFinished
		// dismisses it.
		progDailog = ProgressDialog.show(this, "", "Loading");
		myWebView = (WebView)findViewById(R.id.webView1);
		myWebView.getSettings().setJavaScriptEnabled(true);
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
		// The URL is read once at create time, so the gateway field must already hold it when the
		// screen starts.
		myWebView.loadUrl(url());
	}

	protected int layout() {
		return R.layout.rsp_genealogy_layout;
	}

	protected String url() {
		return gateway.rspGenealogyURL;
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
