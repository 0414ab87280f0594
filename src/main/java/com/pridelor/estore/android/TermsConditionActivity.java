/*
 * Shows the terms text held in gateway.estoreTAC as HTML, with newlines turned into <br> tags,
 * then clears that field and sets EnrolStep4ProductListExpandableActivity.isTermsView. The close
 * button is the only way out, because back is ignored.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TermsConditionActivity extends Activity implements View.OnClickListener {
	
	Button btnClose;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	private ProgressDialog progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_condition_layout);
		
		TextView tac = (TextView)findViewById(R.id.tac);
		// Single newlines are replaced first, so by the third replacement a blank line has already
		// become <br><br>.
		tac.setText(Html.fromHtml(gateway.estoreTAC.replaceAll("'", "'").replaceAll("\n", "<br>").replaceAll("\n\n", "<br><br>")));
		
		btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		Log.d("estoreTAC", gateway.estoreTAC);
		
		EnrolStep4ProductListExpandableActivity.isTermsView = true;
		// Cleared after logging, so this screen shows empty text if reopened before the field is
		// set again.
		gateway.estoreTAC = "";
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			finish();
			break;
			
		}
	}
	
	@Override
	public void onBackPressed() {
	     //Disable back button
	}
}
