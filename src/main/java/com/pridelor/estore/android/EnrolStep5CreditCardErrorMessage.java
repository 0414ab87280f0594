/*
 * Shows gateway.errorMessage as white text on a black page in a WebView, on a title-less screen
 * that can be left only through its OK button.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

public class EnrolStep5CreditCardErrorMessage extends Activity implements View.OnClickListener {

	Button btnClose;
	
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	private ProgressDialog progress;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setFinishOnTouchOutside exists from API 11, so older devices skip it, and the NewApi
		// suppression covers this call.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}

		setContentView(R.layout.enrol_step5_credit_card_error_message_layout);
		
		btnClose = (Button)findViewById(R.id.btnOk);
		btnClose.setOnClickListener(this);
		
		WebView webViewTAC = (WebView)findViewById(R.id.myWebView);
		// Wide viewport with overview mode fits the page to the screen width, and scale 0 leaves
		// the initial scale to the WebView's default.
		webViewTAC.getSettings().setLoadWithOverviewMode(true);
	    webViewTAC.getSettings().setUseWideViewPort(true);
	    webViewTAC.getSettings().setSupportZoom(false);
	    webViewTAC.setInitialScale(0);
		webViewTAC.loadData("<body bgcolor=black><font color=white>" + gateway.errorMessage + "</font></body>", "text/html", "UTF-8");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing, so OK is the only way to close this screen.
		return;
	}


}
