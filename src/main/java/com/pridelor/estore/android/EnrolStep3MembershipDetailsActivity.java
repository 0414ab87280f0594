/*
 * Shows the details of a membership option in a window that does not close on an outside touch.
 * The content is read from gateway singleton fields that must already be filled before this
 * activity starts: header text, an optional title that is hidden when empty, and an HTML
 * description shown in a WebView. The back button only finishes the activity.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class EnrolStep3MembershipDetailsActivity extends Activity implements View.OnClickListener {
	
	private Button btnBack;
	TextView tvTitle;
	TextView tvHeader;
	WebView wvDetails;
	
	private ProgressDialog progress;
	private Handler runHandler = new Handler();
	private GatewayClass gateway = GatewayClass.getInstance();
	private int wrongCount=0;
	
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
			super.onCreate(savedInstanceState);			
			
			// Window features must be requested before setContentView, so this call comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// setFinishOnTouchOutside exists only from API 11, hence the version check and the
				// NewApi suppression.
				this.setFinishOnTouchOutside(false);
			}

			setContentView(R.layout.enrol_step3_membership_details);						

			initWidg();		
	}
	
	private void initWidg(){
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		tvHeader = (TextView)findViewById(R.id.tvHeader);
		tvHeader.setText(gateway.enrolMembershipOption);

		tvTitle = (TextView)findViewById(R.id.txtTitle); 
		// An empty title sets the view to GONE so it takes no space.
		if(gateway.enrolMembershipTitle.equalsIgnoreCase("")) {
			tvTitle.setText("");
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(gateway.enrolMembershipTitle);
			tvTitle.setVisibility(View.VISIBLE);
		}
		
		Log.d("enrolMembershipDescription", gateway.enrolMembershipDescription); 
		
		wvDetails = (WebView)findViewById(R.id.wvDetails);
		// Html.fromHtml(...).toString() keeps only the text with entities decoded and drops the
		// markup, so the WebView receives plain text.
		wvDetails.loadData(Html.fromHtml(gateway.enrolMembershipDescription).toString(), "text/html", "UTF-8");
		wvDetails.setScrollbarFadingEnabled(false);
        // A scale of 0 leaves the WebView at its default zoom.
        wvDetails.setInitialScale(0);

	}//end of initWidg
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		}
	}
}
