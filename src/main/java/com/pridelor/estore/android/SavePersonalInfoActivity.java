/*
 * Collects a sign-up applicant's last name, first name and email, checks them on the device, then
 * sends them with typeValue and cheqValue to the shared GatewayClass as request 17 in a background
 * thread. The phone field shows gateway.prospMobile and cannot be focused. The email field is
 * filled from SendCodeActivity.emailAdd and is locked when that value is non-empty. A main-thread
 * Runnable reposts itself until gateway.done, then opens PlacementOptionActivity or shows the
 * error. Both the Back key and the Back control ask for confirmation before returning to
 * ApplicationSelectorActivity.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.pridelor.estore.utilities.ExtUtil;

public class SavePersonalInfoActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	private EditText lastCorpNameET;
	private EditText firstCtctET;
	private EditText phoneET;
	private EditText emailET;
	private RadioGroup typeRG;
	private RadioGroup cheqRG;	
	/**
	 * Stays "I": no handler in this class assigns it.
	 */
	private String typeValue = "I";
	/**
	 * Starts at "0", the same value the cheqflnRB choice sets; onCheckedChanged changes it.
	 */
	private String cheqValue = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_personal_info_layout);
		initWidgets();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bckBtn:
				goBackMainMenu().show();
				break;
			case R.id.nxtBtn:
				savePersonalInfo();
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only cheqRG is handled; any other group, or any other checked ID, leaves both values
		// unchanged.
		switch (group.getId()) {
			case R.id.cheqRG:
				switch (checkedId) {
					case R.id.cheqflnRB:
						cheqValue = "0";
						break;
					case R.id.cheqlfnRB:
						cheqValue = "1";
						break;
				}
				break;
		}
	}
	
	/**
	 * For Back, only the confirm dialog is shown and super.onKeyDown is not called; every other
	 * key gets default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	goBackMainMenu().show();
	    } else {
	        ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}
	

	private void initWidgets() {
		Button nxtBtn = (Button) findViewById(R.id.nxtBtn);
		nxtBtn.setText("Next");
		nxtBtn.setOnClickListener(this);
		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		lastCorpNameET = (EditText) findViewById(R.id.lastCorpNameET);
		firstCtctET = (EditText) findViewById(R.id.firstCtctET);
		phoneET = (EditText) findViewById(R.id.phoneET);
		// Not focusable, so the prefilled mobile number cannot be edited here.
		phoneET.setFocusable(false);
		phoneET.setText(gateway.prospMobile);
		emailET = (EditText) findViewById(R.id.emailET);
		cheqRG = (RadioGroup) findViewById(R.id.cheqRG);
		cheqRG.setOnCheckedChangeListener(this);
		
		// An email carried over from the earlier step is shown read-only; an empty one leaves the
		// field editable and blank.
		if(!SendCodeActivity.emailAdd.equalsIgnoreCase("")){
			emailET.setEnabled(false);
			emailET.setText(SendCodeActivity.emailAdd);
		}else{
			emailET.setEnabled(true);
			emailET.setText(SendCodeActivity.emailAdd);
		}
		
	}

	private void savePersonalInfo() {
		// The combined message appears only when all three fields are empty. Otherwise the first
		// empty field, checked in the order last name, first name, email, is reported. For
		// example, a filled last name with an empty first name and an empty email gives "First
		// name is required".
		if(lastCorpNameET.getText().toString().equals("")&&firstCtctET.getText().toString().equals("")&&emailET.getText().toString().equals("")){
			ExtUtil.showMessage("Last name, First name, Email is required", this).show();
		}else{
		if (lastCorpNameET.getText().toString().equals("")) {
				ExtUtil.showMessage("Last name is required", this).show();
		} else if (firstCtctET.getText().toString().equals("")) {
				ExtUtil.showMessage("First name is required", this).show();
		} 
		else if(emailET.getText().toString().equals("")){
			ExtUtil.showMessage("Email is required", this).show();
		}else if (!emailET.getText().toString().contains("@")){
			ExtUtil.showMessage("Invalid email address format", this).show();
		}
		else {
			progress = ProgressDialog.show(this, "", "Loading");
			// Arguments go in the order type, last name, first name, cheq choice, email.
			gateway.setSavePersonalInfo(typeValue, 
					lastCorpNameET.getText().toString(), 
					firstCtctET.getText().toString(), 
					cheqValue,
					emailET.getText().toString());
			gateway.setMethod(17, this);
			new Thread(gateway).start();
			runHandler.post(runnable);
		}
		}
	}
	
	// Polls until the gateway thread has finished the request
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					Intent i = new Intent(SavePersonalInfoActivity.this,PlacementOptionActivity.class);
					startActivity(i);
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage,
								SavePersonalInfoActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage,SavePersonalInfoActivity.this).show();
					}
				}
			} else {
				runHandler.post(runnable);
			}
		}
	};
	

	/**
	 * The dialog cannot be dismissed by tapping outside it or pressing Back. "Yes" opens
	 * ApplicationSelectorActivity with "timeout" set to false and finishes this screen; "No" only
	 * closes the dialog.
	 */
	private AlertDialog goBackMainMenu() {
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		bldr.setMessage("Do you want to cancel the sign up?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						Intent i = new Intent(SavePersonalInfoActivity.this, ApplicationSelectorActivity.class);
							i.putExtra("timeout", false);
							// CLEAR_TOP removes every activity above an existing
							// ApplicationSelectorActivity in the task instead of stacking a new
							// one on top.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
						dialog.cancel();
					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		return bldr.create();
	}
	
}
