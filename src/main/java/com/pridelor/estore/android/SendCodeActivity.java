/*
 * Collects a mobile number and an email for sign-up and sends a verification code through the
 * shared GatewayClass instance. The country name, dial code and country code come from the
 * launching intent. Before sending, the country code is looked up in gateway.specialCountries, and
 * a blocked match shows its message and link instead. Each send runs operation 336 on a worker
 * thread and, on success, chains operation 9 (mobile path) or 294 (email path), whose result the
 * shared runnable turns into a jump to ValidationCodeActivity; main-thread Runnables poll
 * gateway.done by re-posting themselves to the Handler.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

public class SendCodeActivity extends Activity implements View.OnClickListener {
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	private String name;
	private EditText mobileET;
	private EditText etEmail;
	private String dialCode;
	private String countryCode;
	/**
	 * Static, so the last submitted email outlives this activity instance.
	 */
	public static String emailAdd;
	private int position;
	/**
	 * Static; set to 0 by the mobile send path and to 1 by the email send path.
	 */
	public static int verificationMode = 0;
	Button btnSendEmail; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_code_layout);
		initWidgets();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		Boolean isBlocked = false;
		// Reset on each click, so position points into specialCountries only when this click found
		// a match; otherwise it stays -1 and isBlocked stays false, so it is not read.
		position = -1;
		switch (v.getId()) { 
			case R.id.btnSendCode:
			case R.id.confirmBtn:
				// Linear scan in which the first entry whose country code equals countryCode
				// decides. countryCode must be non-null, because equals is called on it.
				for(int i=0; i<gateway.specialCountries.size();i++) {				
					if (countryCode.equals(gateway.specialCountries.get(i).getCountryCode()))  {
						isBlocked = gateway.specialCountries.get(i).getBlocked();
						position = i;
						break;
					}						
				}
				// A blocked country never reaches a send. Otherwise the dial code is prefixed to
				// the typed number, so "+1" and "5550100" give "+15550100".
				if (isBlocked) {
					AlertDialog dialog = new AlertDialog.Builder(this)
					        .setMessage(gateway.specialCountries.get(position).getDisplayMessage())
					        .setPositiveButton(R.string.ok,
					        new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface arg0,
										int arg1) {	
									// position is read when OK is pressed, not when the dialog was
									// built.
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gateway.specialCountries.get(position).getUrl()));
									startActivity(browserIntent);
								}
							})
					        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) { 
					            	dialog.dismiss();
					            }
					    }).create();
					dialog.show();
				}
				else { sendSignUpCode(dialCode + mobileET.getText().toString()); }
				
				break;
		
			case R.id.btnSendEmail:
				for(int i=0; i<gateway.specialCountries.size();i++) {				
					if (countryCode.equals(gateway.specialCountries.get(i).getCountryCode()))  {
						isBlocked = gateway.specialCountries.get(i).getBlocked();
						position = i;
						break;
					}						
				}
				if (isBlocked) {
					AlertDialog dialog = new AlertDialog.Builder(this)
					        .setMessage(gateway.specialCountries.get(position).getDisplayMessage())
					        .setPositiveButton(R.string.ok,
					        new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface arg0,
										int arg1) {	
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gateway.specialCountries.get(position).getUrl()));
									startActivity(browserIntent);
								}
							})
					        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) { 
					            	dialog.dismiss();
					            }
					    }).create();
					dialog.show();
				}
				else {
					// Uses the same blocked-country check as above, then the email path, which
					// passes the email, the country code and the prefixed number as separate
					// arguments.
					sendSignUpCode(etEmail.getText().toString(),countryCode,dialCode + mobileET.getText().toString() );
				}
				break;
	
			case R.id.bckBtn:
				finish();
				break;
	
				
			default:
				break;
		}
	}
	

	private void initWidgets() {
		Bundle ext = getIntent().getExtras();
		// Without extras the activity finishes at once, and the fields and listeners are never
		// set.
		if (ext != null) {
			name = ext.getString("name");
			dialCode = ext.getString("code");
			countryCode = ext.getString("countrycode");
			Button confirmBtn = (Button) findViewById(R.id.confirmBtn);
			confirmBtn.setOnClickListener(this);
			
			Button btnSendCode = (Button) findViewById(R.id.btnSendCode);
			btnSendCode.setOnClickListener(this);
			
			Button btnEmail = (Button) findViewById(R.id.btnSendEmail);
			btnEmail.setOnClickListener(this);
			
			Button bckBtn = (Button) findViewById(R.id.bckBtn);
			bckBtn.setOnClickListener(this);

			
			TextView countryTV = (TextView) findViewById(R.id.tvRegistrationAmount);
			countryTV.setText(name);
			
			TextView dialCodeTV = (TextView) findViewById(R.id.dialCodeTV);
			dialCodeTV.setText(dialCode);
			
			mobileET =(EditText) findViewById(R.id.mobileET);
			
			etEmail =(EditText) findViewById(R.id.etEmail);
			
			TextView tvLink =(TextView) findViewById(R.id.tvLink);
			
			tvLink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+getResources().getString(R.string.mobile_site)));
					startActivity(browserIntent);
				}
			});
			
			
		} 
		else {
			finish();
		}
	}
	
	private void sendSignUpCode(String mobile){
		// The check reads the fields, not the mobile argument, because the argument always carries
		// the dial-code prefix and so is never empty.
		if (!mobileET.getText().toString().trim().equals("") && !etEmail.getText().toString().trim().equals("")) {
			if(checkEmail(etEmail.getText().toString()))
			{	
				emailAdd = etEmail.getText().toString();
				// Mode 0 marks the mobile path. This path also stores the email on
				// gateway.signupEmail, which the email overload does not set.
				verificationMode = 0;
				gateway.signupEmail = etEmail.getText().toString();
				progress = ProgressDialog.show(this, "", "Loading");
				gateway.setSendCodeAttr(countryCode, mobile);
				gateway.setMethod(336, this);
				new Thread((Runnable) gateway).start(); 		
				runHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (gateway.done) {
							// The progress dialog stays open across the chained operation 9 and is
							// dismissed by runnable once that call finishes.
							if (gateway.success) {
								gateway.setMethod(9, SendCodeActivity.this);
								new Thread((Runnable) gateway).start();
								runHandler.post(runnable);
							} 
							else if(gateway.errorMessage.contains("Application has timed out")) {
								progress.dismiss();
								ExtUtil.showMessageWithFinish(gateway.errorMessage, SendCodeActivity.this).show();
							}
							else {
								progress.dismiss();
								ExtUtil.showMessage(gateway.errorMessage, SendCodeActivity.this).show();
							}
						} 
						else {
							// Re-posting this same anonymous Runnable keeps polling until the
							// first operation ends.
							runHandler.post(this);
						}
						
					}
				});
			}
			else{
				ExtUtil.showMessage("Invalid email address format.", this).show();
				etEmail.requestFocus();
			}
		} 
		else {
			ExtUtil.showMessage("Prospect mobile number and email is required", this).show();
		}
	}
	
	/**
	 * Unlike the mobile overload, this path also passes the email, country code and number to
	 * setSignupValidateEmail and sets mode 1.
	 */
	private void sendSignUpCode(String email, String cCode, String mobile){
		if (!mobileET.getText().toString().trim().equals("") && !etEmail.getText().toString().trim().equals("")) {
			if(checkEmail(etEmail.getText().toString()))
			{	
				emailAdd = etEmail.getText().toString();
				verificationMode = 1;
				progress = ProgressDialog.show(this, "", "Loading");
				gateway.setSendCodeAttr(cCode, mobile);
				gateway.setSignupValidateEmail(email, cCode, mobile);
				gateway.setMethod(336, this);
				new Thread((Runnable) gateway).start(); 		
				runHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (gateway.done) {
							if (gateway.success) {
								// Chains operation 294 and reuses the same result handler as the
								// mobile path.
								gateway.setMethod(294, SendCodeActivity.this);
								new Thread((Runnable) gateway).start();
								runHandler.post(runnable);
							} 
							else if(gateway.errorMessage.contains("Application has timed out")) {
								progress.dismiss();
								ExtUtil.showMessageWithFinish(gateway.errorMessage, SendCodeActivity.this).show();
							}
							else {
								progress.dismiss();
								ExtUtil.showMessage(gateway.errorMessage, SendCodeActivity.this).show();
							}
						} 
						else {
							runHandler.post(this);
						}
						
					}
				});
			}
			else{
				ExtUtil.showMessage("Invalid email address format.", this).show();
				etEmail.requestFocus();
			}
		} 
		else {
			ExtUtil.showMessage("Prospect mobile number and email is required", this).show();
		}
	}
	

	private Runnable runnable = new Runnable() {
		public void run() {
			// Handles the result of the chained second operation for both send paths.
			if (gateway.done) {

				progress.dismiss();
				if (gateway.success) {
					Intent i = new Intent(SendCodeActivity.this, ValidationCodeActivity.class);
					i.putExtra("countryMobileCode", dialCode);
					// mobileNo repeats the dial-code prefix used when sending, so the next screen
					// gets the same full number.
					i.putExtra("mobileNo", dialCode + mobileET.getText().toString());
					startActivity(i); 
				} 
				else if(gateway.errorMessage.contains("Application has timed out")) {
					ExtUtil.showMessageWithFinish(gateway.errorMessage, SendCodeActivity.this).show();
				}
				else {
					ExtUtil.showMessage(gateway.errorMessage, SendCodeActivity.this).show();
				}

			} 
			else {
				runHandler.post(runnable);
			}
		}
	};
	
	public boolean checkEmail(String email) {
        // Accepts any text that contains both an "@" and a "." anywhere, in either order: "a.b@c"
        // passes, "ab@c" fails.
        return email.contains("@") && email.contains(".");
    }
	
}
