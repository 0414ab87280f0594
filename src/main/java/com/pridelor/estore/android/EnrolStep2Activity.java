/*
 * Runs the second enrolment step, where the user types the activation code sent by SMS, or asks
 * for it to be sent again by SMS or email. Each action shows a progress dialog, configures the
 * shared GatewayClass singleton with a method number, runs it on a new thread, and posts a
 * runnable to the main-thread handler that checks `gateway.done`. The `category` field records
 * which action started the request, so the shared polling runnable can choose what to do on
 * success. Category 1 saves state and moves to step 3, and categories 0 and 2 count resends
 * against per-channel and combined limits. `category`, `progress` and the gateway are single
 * slots, so each new request overwrites the settings of the one before it.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.io.FileOutputStream;
import java.io.IOException;

public class EnrolStep2Activity extends Activity implements View.OnClickListener{

	private Button btnVerify;
	private Button btnCancel;
	private Button btnResend;
	private Button btnResendEmail;
	private EditText etActivationCode;
	public static int noOfAttempts, noOfResend, noOfResendEmail;
	
	/**
	 * Counts SMS and email resends together; once a successful resend brings it to 6, enrolment is
	 * cancelled and the user is sent home.
	 */
	public static int noOfAttemptsResend=0;
	
	private Thread timeRunner;
	
	private ProgressDialog progress;

	private Handler runHandler = new Handler();
	/**
	 * Singleton shared with other activities; requests are selected with setMethod and their
	 * outcome is read back from its public fields (done, success, errorMessage and others).
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	private Button btnWeb;
	private int wrongCount = 0;
	
	/**
	 * Counts "Invalid SignUp Code" failures on this screen; on the third, registration is
	 * terminated.
	 */
	private int flagCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.enrol_step2_layout);
		
		// Static counters are reset whenever a new instance is created, so the resend limits apply
		// per visit to this screen rather than per app run.
		noOfResend = 0;
		noOfResendEmail = 0;
		noOfAttemptsResend=0;
		
		initWidg();		
	}
	
	private void initWidg()
	{		
		TextView tvLink = (TextView)findViewById(R.id.tvLink);
		tvLink.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+getResources().getString(R.string.mobile_site)));
				startActivity(browserIntent);
			}
			
		});

		etActivationCode = (EditText) findViewById(R.id.etActivationCode);
		
		btnVerify = (Button) findViewById(R.id.verifyButton);
		btnVerify.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		btnResend = (Button) findViewById(R.id.btnResend);
		btnResend.setOnClickListener(this);

		btnResendEmail = (Button) findViewById(R.id.btnSendEmail);
		btnResendEmail.setOnClickListener(this);
		
		// Both resend buttons start orange with white text; after their third successful resend
		// they are disabled and restyled white with black text.
		btnResend.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange));
		btnResend.setTextColor(getResources().getColor(R.color.qn_white));
		
		btnResendEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange));
		btnResendEmail.setTextColor(getResources().getColor(R.color.qn_white));
	}
	
	private void runEnableTime()
	{
		timeRunner = new Thread(new Runnable(){
			public void run()
			{
				try
				{
					Thread.sleep(120000);
					enableButton();
				}
				catch (InterruptedException e)
				{
					Log.d("log","Thread interrupted");
				}
			}
		});
		
		timeRunner.start();
	}
	
	private void enableButton()
	{
		btnResend.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				btnResend.setEnabled(true);
			}
		});
	}
	
	private void resendCode()
	{
		// Category 0 makes the polling runnable treat a successful result as an SMS resend.
		category = 0;
		
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(261, this);
		// The gateway is itself a Runnable; it runs off the main thread and signals completion
		// through `gateway.done`.
		new Thread(gateway).start();
		
		// Polling is posted to the main-thread handler, so the dialog dismissal and the UI changes
		// happen on the UI thread.
		runHandler.post(runnable);
	}
	
	private void resendCodeEmail()
	{
		// Category 2 routes a successful result to the email-resend branch.
		category = 2;
		
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(305, this);
		new Thread(gateway).start();
		
		runHandler.post(runnable);
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.verifyButton:
				// Only a completely empty field is rejected here; whitespace-only input reaches
				// verifyAccessCode, which trims it and shows its own message.
				if(!etActivationCode.getText().toString().equalsIgnoreCase(""))
					verifyAccessCode(etActivationCode.getText().toString());
				else
					ExtUtil.showMessage("SMS Activation code is required.", this).show();
				break;
			case R.id.btnCancel:				
				AlertDialog.Builder pars_dialog = new AlertDialog.Builder(EnrolStep2Activity.this);
				// The dialog is not cancelable, so only OK or Cancel can close it.
				pars_dialog.setMessage("Are you sure you want to leave the Enrolment process?")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
					Intent i = new Intent(EnrolStep2Activity.this, HomeActivity.class);
					// CLEAR_TOP returns to an existing HomeActivity, removing the enrolment
					// screens above it from the back stack.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
					i.putExtra("timeout", false);
					startActivity(i);
					finish();
									
				}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
					dialog.cancel();
									
				}
				});
				AlertDialog alertDialog = pars_dialog.create();
				alertDialog.show();
				break;
			case R.id.btnResend:
				resendCode();
				break;
			case R.id.btnSendEmail:
				resendCodeEmail();
				break;
		}
	}
	
	/**
	 * Copies the step-1 static values into the gateway's SMS fields with attempt counter "1",
	 * requests method 290, and polls with its own runnable. It does not touch `category`.
	 */
	public void gotoMobileWeb() {
		
		progress = ProgressDialog.show(this, "", "Loading");
		
		gateway.smsAccessCode = gateway.accesscode;
		gateway.smsTCO = EnrolStep1Activity.ReferrerID;
		gateway.smsMobileNo = EnrolStep1Activity.mobileNo;
		gateway.smsAttemptCounter = "1";
		gateway.smsCountryCode = EnrolStep1Activity.selectedMobileCode;
		
		gateway.setMethod(290, this);
		new Thread(gateway).start();
		
		runHandler.post(runnableSMSMobileWeb);
	}
	
	/**
	 * Re-posts itself until the gateway is done, then opens `gateway.smsUrl` in a browser on
	 * success or shows the error.
	 */
	private Runnable runnableSMSMobileWeb = new Runnable()
	{
		@Override
		public void run()
		{
			if(gateway.done)
			{
				progress.dismiss();
				
				if(gateway.success)
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gateway.smsUrl));
					startActivity(browserIntent);
				}				
				else
				{
					// Timeout errors use a dialog that closes the app; any other error is shown as
					// a plain message.
					if(gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithCloseApp(gateway.errorMessage, EnrolStep2Activity.this).show();
					else
						ExtUtil.showMessage(gateway.errorMessage, EnrolStep2Activity.this).show();					
				}
			}
			else
				runHandler.post(runnableSMSMobileWeb);
		}
	};
	
	/**
	 * Set to 0 (SMS resend), 1 (verify) or 2 (email resend) just before each request starts.
	 */
	int category;
	
	/**
	 * Re-posts itself to the main handler with no delay until `gateway.done` is true, then
	 * dismisses the progress dialog and branches on the result and `category`.
	 */
	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(gateway.done)
			{
				progress.dismiss();
				
				if(gateway.success)
				{
					if(category == 1){
						// State must be saved before EnrolStep3Activity starts, because this
						// activity finishes right after.
						saveCurrentState();
						
						Intent i = new Intent(EnrolStep2Activity.this, EnrolStep3Activity.class);
						startActivity(i);
						finish();
					} else {
						
					switch(category){
					
						case 0: {
							// Example: SMS resends 1 and 2 only show the message, and the third
							// also disables the SMS button. After three SMS resends and two email
							// resends the combined count is 5. The next successful resend of
							// either kind makes it 6 and redirects home.
							noOfResend++;
							noOfAttemptsResend++;
							
							if(noOfAttemptsResend < 6){
								if(noOfResend < 3){
									ExtUtil.showMessage("If you still haven't received the SMS, contact helpdesk@company.example. \n\n After 3 attempts, send to SMS button will be disabled.", EnrolStep2Activity.this).show();
								} else {
									btnResend.setEnabled(false);
									btnResend.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_white));
									btnResend.setTextColor(getResources().getColor(R.color.qn_black));
									ExtUtil.showMessage("If you still haven't received the SMS, contact helpdesk@company.example. \n\n After 3 attempts, send to SMS button will be disabled.", EnrolStep2Activity.this).show();
								}	
							} else {
								ExtUtil.showMessageThenRedirectEnrol("If you still haven't received the SMS, contact helpdesk@company.example. \n \nAs this is your 6th attempt using both SMS and Email, we will now cancel your enrolment process.", 
										EnrolStep2Activity.this, HomeActivity.class, "timeout", false).show();
							}
							
							break;
						}
						case 2:{
							noOfResendEmail++;
							noOfAttemptsResend++;
							
							if(noOfAttemptsResend < 6){
								if(noOfResendEmail < 3){
									ExtUtil.showMessage("If you still haven't received the Email, contact helpdesk@company.example. \n\n After 3 attempts, send to Email button will be disabled.", EnrolStep2Activity.this).show();
								} else {
									btnResendEmail.setEnabled(false);
									btnResendEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_white));
									btnResendEmail.setTextColor(getResources().getColor(R.color.qn_black));
									ExtUtil.showMessage("If you still haven't received the Email, contact helpdesk@company.example. \n\n After 3 attempts, send to Email button will be disabled.", EnrolStep2Activity.this).show();
								}	
							} else {
								ExtUtil.showMessageThenRedirectEnrol("If you still haven't received the SMS or Email, contact helpdesk@company.example. \n \nAs this is your 6th attempt using both SMS and Email, we will now cancel your enrolment process.", 
										EnrolStep2Activity.this, HomeActivity.class, "timeout", false).show();
							}
							
							break;
						}
					} // end of switch statement
					} // end of else
				} // end of this if statement (gateway.success)
				else 
				{
					// On a timeout, the enrolment-finishing dialog is used instead of a plain
					// message.
					if(gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, EnrolStep2Activity.this).show();
					else
					{
						if(gateway.errorMessage.contains("Invalid SignUp Code"))
						{
							flagCount += 1;
							
							// Example: the first and second invalid codes show a warning, and the
							// third shows an alert whose OK button returns to HomeActivity and
							// finishes this screen.
							if(flagCount >= 3)
							{
								AlertDialog.Builder alert = new AlertDialog.Builder(EnrolStep2Activity.this);
								alert.setMessage(gateway.errorMessage + "\n\nWe will now terminate the process and cancel your registration.");
								alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent(EnrolStep2Activity.this, HomeActivity.class);
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												
										i.putExtra("timeout", false);
										startActivity(i);
										finish();
									}
								});
								
								alert.show();
							}
							else
							{
								ExtUtil.showMessage(gateway.errorMessage + "\n\nAfter 3 incorrect attempts, we will terminate the process and cancel your registration.", EnrolStep2Activity.this).show();
							}
						}
						else
						{
							ExtUtil.showMessage(gateway.errorMessage, EnrolStep2Activity.this).show();
						}
					}
				}					
			}
			else
				runHandler.post(runnable);
		}
	};
	
	/**
	 * The emptiness check uses the trimmed text, but the untrimmed code is what is passed to
	 * setEnrolSignupCode.
	 */
	private void verifyAccessCode(final String accessCode)
	{
		if(!accessCode.trim().equalsIgnoreCase(""))
		{
			category = 1;
			
			progress = ProgressDialog.show(this, "", "Loading");
			gateway.setEnrolSignupCode(accessCode);
			gateway.setMethod(116, this);
			new Thread(gateway).start();
			
			runHandler.post(runnable);		
		}
		else
		{
			ExtUtil.showMessage("Validation code is required", this).show();
		}
	}
	
	/**
	 * Writes the "currentState" file as eight newline-separated values: "verified", mobile number,
	 * country, country code, mobile code, ReferrerID, mobile number without code, and email. When
	 * the file already exists, it is rewritten and mobile number and email are also stored in the
	 * "PREFERENCES" shared preferences. When it does not exist, openFileInput throws
	 * FileNotFoundException (an IOException), and the catch block writes only the file.
	 */
	protected void saveCurrentState() {
		Log.d("QNET separator", EnrolStep1Activity.email);
		
				Log.d("saveCurrentState", "saveCurrentState");

		    	try
		    	{
		    		// Throws if the state file does not exist yet
		    		openFileInput("currentState").close();

		    			Log.d("fis.read(buff)) > 0", "fis.read(buff)) > 0");
		    	    	try
		    	    	{
		    	    		String clear_content = "";
		    	    		// MODE_PRIVATE truncates the file, so the old content is replaced
		    	    		// rather than appended to.
		    	    		FileOutputStream fos = openFileOutput("currentState", MODE_PRIVATE);
		    	    		// Writing an empty string adds no bytes; the earlier content is
		    	    		// already gone because MODE_PRIVATE truncated the file on open.
		    	    		fos.write(clear_content.getBytes());

		    				StringBuilder content = new StringBuilder();

		    				content.append("verified").append("\n")
		    				.append(EnrolStep1Activity.mobileNo)
		    				.append("\n")
		    				.append(EnrolStep1Activity.selectedCountry).append("\n")
		    				.append(EnrolStep1Activity.selectedCountryCode).append("\n")
		    				.append(EnrolStep1Activity.selectedMobileCode)
		    				.append("\n")
		    				.append(EnrolStep1Activity.ReferrerID).append("\n")
		    				.append(EnrolStep1Activity.mobileNoWithoutCode)
		    				.append("\n")
		    				.append(EnrolStep1Activity.email);

		    				Log.d("MOBILE_NO", EnrolStep1Activity.mobileNo);
		    				Log.d("EMAIL", EnrolStep1Activity.email);
		    				
		    				SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		    				SharedPreferences.Editor editor = preferences.edit();
		    				editor.putString("MOBILE_NO", EnrolStep1Activity.mobileNo);
		    				editor.putString("EMAIL", EnrolStep1Activity.email);
		    				// apply() stores the values in memory at once and writes them to disk
		    				// in the background.
		    				editor.apply();

		    				fos.write(content.toString().getBytes());
		    				Log.d("log", content.toString());
		    				
		    				fos.close();
		    			}
		    			catch (IOException e) {
		    				Log.e("IOException", e.getMessage());
		    			}
		    	}
		    	catch (IOException e)
		    	{
		    		StringBuilder content = new StringBuilder();
		    		
		    		content.append("verified").append("\n")
		    		.append(EnrolStep1Activity.mobileNo)
		    		.append("\n")
		    		.append(EnrolStep1Activity.selectedCountry).append("\n")
		    		.append(EnrolStep1Activity.selectedCountryCode).append("\n")
		    		.append(EnrolStep1Activity.selectedMobileCode)
		    		.append("\n")
		    		.append(EnrolStep1Activity.ReferrerID).append("\n")
		    		.append(EnrolStep1Activity.mobileNoWithoutCode)
		    		.append("\n")
		    		.append(EnrolStep1Activity.email);
		    		

		    		try
		    		{
		    			// Any IOException in this fallback write is discarded, and the caller
		    			// still goes on to step 3.
		    			FileOutputStream fos = openFileOutput("currentState", MODE_PRIVATE);
		    			fos.write(content.toString().getBytes());
		    			fos.close();
		    			
		    		}
		    		catch (IOException e1) { }
		    	}
		
	}
	
	
}
