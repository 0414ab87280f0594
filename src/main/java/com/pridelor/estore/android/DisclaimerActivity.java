/*
 * Shows the app's terms and conditions and requires the agree checkbox before moving on to
 * ValidateUserActivity. On creation it runs gateway method 304 on a background thread while a
 * main-thread runnable polls the shared gateway until done. On success the text is shown and the
 * checkbox appears; on failure an alert with OK either just closes, when
 * SplashActivity.isUDIDCheck is set, or returns to HomeActivity. The back key also returns to
 * HomeActivity with timeout false and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

//For disclaimer
public class DisclaimerActivity extends Activity implements View.OnClickListener {
	//Variables	
	CheckBox chkAgree;
	private ProgressDialog progress;
	private Handler runHandler = new Handler();
	private GatewayClass gateway = GatewayClass.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_layout);
		// An EXIT extra of true closes this activity at once, without loading the terms or wiring
		// any widget.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
		} else {
			initWidg();
		}

	}

	//Initialize Widgets and Components
	private void initWidg() {
		//Find the layout
		Button nxtBtn = (Button) findViewById(R.id.next);
		//Assign onclick interface
		nxtBtn.setOnClickListener(this);
		chkAgree = (CheckBox) findViewById(R.id.chkAgree)	;
		// Kept invisible until the terms load successfully; while it stays unchecked, Next only
		// shows the agree prompt.
		chkAgree.setVisibility(View.INVISIBLE);
		//Get Terms and Condition
		getTNC();
	}
	
	//Get Terms and Condition
	private void getTNC(){
		
		progress = ProgressDialog.show(this, "", "Loading", true);
		gateway.setMethod(304, this);
		new Thread(gateway).start();
		runHandler.post(runnableTNC);
		
	}
	
	//Initialize Runable Object Get TNC or Terms And Condition
	private Runnable runnableTNC = new Runnable() {
		
		@Override	
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if(gateway.success) {
					TextView tvMobileAppTNC = (TextView) findViewById(R.id.tvMobileAppTNC);
					tvMobileAppTNC.setText(gateway.mobileAppTNC);
					chkAgree.setVisibility(View.VISIBLE);
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(DisclaimerActivity.this);
					alert.setMessage(gateway.errorMessage);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener(){

						public void onClick(DialogInterface dialog, int which) {
							if (SplashActivity.isUDIDCheck) {
								finish();
							} else {
								Intent i = new Intent(DisclaimerActivity.this, HomeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.putExtra("timeout", false);
								startActivity(i);
								finish();
							}}});
					alert.show();
				}
			} else {
				
				runHandler.post(this);
			}
		}
	};
	
	

	@Override
	public void onResume() {
		super.onResume();
	}

	//For onclick interface
	@Override
	public void onClick(View v) {

		// Next is the only view given this listener, so every click here is treated as Next.
		if (chkAgree.isChecked()) { // Go to validate
			Intent i = new Intent(this, ValidateUserActivity.class);
		 	i.putExtra("timeout", false);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else {
			ExtUtil.showMessage("Please agree to the Mobile App Terms and Conditions", this).show();		
		}

	}
		
	@Override
	public void onBackPressed() {
		Intent i = new Intent(DisclaimerActivity.this, HomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("timeout", false);
		startActivity(i);
		finish();
	}
}
