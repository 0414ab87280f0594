/*
 * Collects the verification code the user received and sends it, or a request to resend it by SMS
 * or email, through the shared GatewayClass singleton on a background thread. The main thread then
 * re-posts a Runnable on a Handler, checking gateway.done on each pass until the request finishes.
 * The category field records which request is pending, so one shared Runnable can interpret
 * gateway.success, successMessage and errorMessage. A successful verification saves the
 * credentials to a private file and SharedPreferences. It then runs a login request and a currency
 * request in sequence before opening ApplicationSelectorActivity. Static counters cap the resends
 * per channel and across both channels.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class represents the access code page the user is directed after 
 * entering their phone number in the validate user screen
 */
public class AccessCodeActivity extends Activity implements View.OnClickListener, TextWatcher {
	
	private Button btnResend,btnSendEmail;
	private Button btnMobileWeb;
	/**
	 * Static, so the counts belong to the class rather than to one screen instance; onCreate
	 * zeroes the three resend counters each time the screen is created.
	 */
	public static int noOfAttempts, noOfResend, noOfResendEmail;
	public static int noOfAttemptsResend = 0;
	private Thread timeRunner;
	/**
	 * Every request on this screen runs through this one gateway object and reads its shared done,
	 * success and message fields, so the result being checked is always that of the most recently
	 * started request.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted here run
	 * on the UI thread and may touch views and dialogs.
	 */
	private Handler runHandler = new Handler();
	/**
	 * Any value other than 0, 1 or 2 falls through to the generic success message in runnable.
	 */
	private int category;//0 for resend sms, 1 for next and 2 for resend email
	private ProgressDialog progress;
	private TextView lblAccessCode;
	private Button clear;
	private EditText txtAccessCode;
	/**
	 * Counts "Invalid Verification Code" failures from both failure branches of runnable; the
	 * third one shows the termination dialog. It is an instance field, so a newly created screen
	 * starts again at zero.
	 */
	private int flagCount=0;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_code_layout);
        noOfResend = 0;
        noOfResendEmail = 0;
        noOfAttemptsResend = 0;
        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout.
        initWidg();
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Initialize variables of controls used in the layout.
     */
    private void initWidg() {
    	Button btnNext = (Button) findViewById(R.id.next);
	    btnNext.setOnClickListener(this);
	    btnResend = (Button) findViewById(R.id.resend);
	    btnResend.setOnClickListener(this);

	    btnSendEmail = (Button) findViewById(R.id.btnSendEmail);
	    btnSendEmail.setOnClickListener(this);

	    
	    // Both resend buttons start orange with white text; when a per-channel limit is hit in
	    // runnable they switch to white with black text and are disabled.
	    btnResend.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange));
		btnResend.setTextColor(getResources().getColor(R.color.qn_white));
		
		btnSendEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange));
		btnSendEmail.setTextColor(getResources().getColor(R.color.qn_white));
		
        txtAccessCode = (EditText) findViewById(R.id.access_code);
	    txtAccessCode.addTextChangedListener(this);
	    
	    clear = (Button)findViewById(R.id.clear);
	    clear.setOnClickListener(this);
	    
	    lblAccessCode = (TextView)findViewById(R.id.lblAccessCode);
	    // Shows the access code already stored on the gateway before this screen opened.
	    lblAccessCode.setText("Accesscode: " + gateway.accesscode);
	    
	    //opens the mobile site in the browser
	    TextView tvLink = (TextView)findViewById(R.id.tvLink);
	    tvLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+getResources().getString(R.string.mobile_site)));
				startActivity(browserIntent);
			}
		});
    }
    
    @Override
	public void onClick(View v) {
		//determine what action depending on click object
		switch (v.getId()) {
			case R.id.btnSendEmail:
				resendEmail();
		    	break;
			case R.id.clear:
				txtAccessCode.setText("");
				break;
			case R.id.next:
				// The untrimmed text is passed on; trimming happens only in the emptiness check
				// inside verifyAccessCode.
				verifyAccessCode(txtAccessCode.getText().toString());
				break;
			case R.id.resend:
				resendCode();
				break;
		}
	}
    
    /**
     * Copies the access code, the static UserObject.irid and the validated mobile number into the
     * gateway's SMS fields, starts the request, and polls with runnableSMSMobileWeb, which only
     * reports errors.
     */
    public void gotoMobileWeb(){
			progress = ProgressDialog.show(this, "", "Loading");
			gateway.smsAccessCode = gateway.accesscode;
			gateway.smsTCO = UserObject.irid;
			gateway.smsMobileNo = gateway.vldtUserObj.mobile;
			gateway.smsAttemptCounter = "1";
	        // The request is chosen on the gateway before its thread starts, since the same object
	        // serves every request on this screen.
	        gateway.setMethod(291, this);
	    	new Thread(gateway).start();
	    	runHandler.post(runnableSMSMobileWeb);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the confirmation dialog replaces the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	goBackToValidate().show();
        	return true;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
    }

	/**
     * Returns a dialog box prompting the user to cancel the authentication process and goes back
     * to the {@link ValidateUserActivity}
     * @return The created dialog prompting the user
     */
    private AlertDialog goBackToValidate() {
    	AlertDialog.Builder bldr = new AlertDialog.Builder(this);
    	bldr.setMessage("Are you sure you want to leave the mobile registration process?")
    	.setCancelable(false)
    	.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				Intent i=new Intent(AccessCodeActivity.this, ValidateUserActivity.class);
				// If ValidateUserActivity is already in the task, the activities above it,
				// including this one, are cleared.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("timeout", false);
				startActivity(i);
				finish();
			}
    	})
    	.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
    	});
    	
    	return bldr.create();
	}
	
	
	/**
     * (Runnable) Starts a thread that enables the resend button again after two minutes.
     */
    private void runEnableTime() {
    	// Sleeps 120000 ms (two minutes), then re-enables the resend button; an interrupt only
    	// logs and leaves the button disabled.
    	timeRunner = new Thread(new Runnable() {
	    	public void run() {
	    		try {
	    			Thread.sleep(120000);
	    			enableButton();
	    		} catch (InterruptedException exception) {
	    			Log.d("log", "Thread interrupted");
	    		}
	    	}
	    });
    	timeRunner.start();
    }

    /**
     * The resend button is then enabled
     */
    private void enableButton() {
    	// Posted through the button's own handler because views may only be changed on the UI
    	// thread, not on timeRunner.
    	btnResend.getHandler().post(new Runnable() {
    		public void run() {
    			btnResend.setEnabled(true);
    		}
	    });
    }
    
	private void verifyAccessCode(String accesscode){
		// Whitespace-only input such as "   " trims to empty and shows the required-field message
		// without contacting the gateway.
		if(!accesscode.trim().equalsIgnoreCase("")){
			// Set before the poll starts so runnable takes the verification branch on success.
			category = 1;
			progress = ProgressDialog.show(this, "", "Loading");
	        gateway.setRegistrationCode(accesscode);
	        gateway.setMethod(4, this);
	    	new Thread(gateway).start();
	    	// Starts the polling loop; runnable re-posts itself until gateway.done is true.
	    	runHandler.post(runnable);
		} else {
			ExtUtil.showMessage("Validation code is required", this).show();
		}
    }
    
    private void resendCode(){
    	// Category 0 sends runnable's success path to the SMS resend counters.
    	category = 0;
    	progress = ProgressDialog.show(this, "", "Loading");
        gateway.setMethod(5, this);
    	new Thread(gateway).start();
    	runHandler.post(runnable);
    }

    public void resendEmail() {
    	// Category 2 sends runnable's success path to the email resend counters.
    	category = 2;
    	progress = ProgressDialog.show(this, "", "Loading");
        gateway.setMethod(307, this);
    	new Thread(gateway).start();
    	runHandler.post(runnable);
    }

    
    private Runnable runnableSMSMobileWeb = new Runnable() {
    	@Override
		public void run() {
			// When not done, the Runnable re-posts itself at the end, so the check repeats on the
			// UI thread until the request finishes.
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					//do nothing
				} else {
					// A timeout message gets the dialog that closes the app; any other error gets
					// a plain message.
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithCloseApp(gateway.errorMessage, AccessCodeActivity.this).show();
					}else {
						ExtUtil.showMessage(gateway.errorMessage, AccessCodeActivity.this).show();
					}
				}
			} else {
				runHandler.post(runnableSMSMobileWeb);
			}
		}
	};
    
    private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each pass checks done first; the final else re-posts this same Runnable to try
			// again.
			if (gateway.done) {
				if (gateway.success) {
					if(category == 1){
						//mobile validation process
						
						//get the saved credential, if exists, and replace with new credential
						saveCredentials(gateway.vldtUserObj);
						
						SplashActivity.isUDIDCheck = true;
						//set method
						gateway.setLoginAttribute(new UserObject(gateway.vldtUserObj.irid, gateway.vldtUserObj.password, gateway.vldtUserObj.mobile, gateway.vldtUserObj.uuid));
		    			gateway.setMethod(325, AccessCodeActivity.this);
		    			//do the thread
		    			new Thread(gateway).start();
		    			
		    			// Second polling loop for the login request; the progress dialog from
		    			// verifyAccessCode stays open and is dismissed here only on failure, or
		    			// later in getCurrency.
		    			runHandler.post(new Runnable() {
							@Override
							public void run() {
								if (gateway.done) {                             
									if (gateway.success) {
										//save name to preferences
										SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
										SharedPreferences.Editor editor=preferences.edit();
										// The user's name from the login response is kept in
										// preferences under "NAME".
										editor.putString("NAME", gateway.irName);
										editor.apply();
										
										//get currency
										getCurrency();
									}
									//login failed
									else {
										progress.dismiss();
										if(gateway.errorMessage.contains("Application has timed out")){
											ExtUtil.showMessageWithCloseApp(gateway.errorMessage, AccessCodeActivity.this).show();
										}else if(gateway.errorMessage.contains("Invalid Verification Code")) {
											// Example: the first two failures show the warning
											// with the three-attempt notice; the third failure
											// shows the termination dialog, whose OK finishes the
											// activity.
											flagCount++;
											if(flagCount>=3){
												AlertDialog.Builder alert = new AlertDialog.Builder(AccessCodeActivity.this);
												alert.setMessage("We will now terminate the process and close the application.");
												alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,	int which) {
														finish();
													}
												});
												alert.show();
											} else {
												ExtUtil.showMessage(gateway.errorMessage + "\n\nAfter 3 incorrect attempts, we will terminate the process and close the application.", AccessCodeActivity.this).show();
											}
											
										}else if(gateway.errorMessage.contains("Invalid Phone Number")){
											AlertDialog.Builder alert = new AlertDialog.Builder(AccessCodeActivity.this);
											alert.setMessage(getString(R.string.access_code_invalid_phone));
											alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,	int which) {
													Intent i=new Intent(AccessCodeActivity.this,DisclaimerActivity.class);
													startActivity(i);
													finish();
												}
											});
											alert.show();
										} else {
											ExtUtil.showMessage(gateway.errorMessage, AccessCodeActivity.this).show();
										}
									}

								} else {
									// Re-posts this inner Runnable, not the outer one, so polling
									// continues for the login request.
									runHandler.post(this);
								}
							}
		    			});
					} else if(category == 0){
						//resend sms process
						progress.dismiss();
						// noOfResend counts SMS resends only, and noOfAttemptsResend counts SMS
						// and email together. Example: the third SMS resend makes noOfResend 3 and
						// disables the button. After two SMS and three email resends the combined
						// count is 5, so the next resend on either channel makes it 6 and cancels
						// registration instead.
						noOfResend++;
						noOfAttemptsResend++;
						if(noOfAttemptsResend<6){
							if(noOfResend<3){
							ExtUtil.showMessage(gateway.successMessage + " \n " +
								"\nIf you still haven't received the SMS, contact helpdesk@company.example. " +
								"\n\n After 3 attempts, send to SMS button will be disabled.", AccessCodeActivity.this).show();
							}else {
								// Reached on the third SMS resend while the combined count is
								// still under six; the button is disabled and restyled, and the
								// same message is still shown.
								btnResend.setEnabled(false);
								btnResend.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_white));
								btnResend.setTextColor(getResources().getColor(R.color.qn_black));				
								ExtUtil.showMessage(gateway.successMessage + " \n " +
										"\nIf you still haven't received the SMS, contact helpdesk@company.example. " +
										"\n\n After 3 attempts, send to SMS button will be disabled.", AccessCodeActivity.this).show();
							}
						} else {
							//redirect to register user
			            	ExtUtil.showMessageThenRedirectRegister("If you still haven't received the SMS, contact helpdesk@company.example. " +
											"\n \nAs this is your 6th attempt using both SMS and Email, we will now cancel your registration process.",
											AccessCodeActivity.this, ValidateUserActivity.class, "timeout", false).show();
						}
					} else if(category == 2){
						//resend email process
						progress.dismiss();
						// Same rules as the SMS branch, with noOfResendEmail as the per-channel
						// count.
						noOfResendEmail++;
						noOfAttemptsResend++;
						if(noOfAttemptsResend<6){
							if(noOfResendEmail<3){
							ExtUtil.showMessage(gateway.successMessage + " \n " +
								"\nIf you still haven't received the Email, contact helpdesk@company.example. " +
								"\n\n After 3 attempts, send to Email button will be disabled.", AccessCodeActivity.this).show();
							}else {
								// Reached on the third email resend while the combined count is
								// under six.
								btnSendEmail.setEnabled(false);
								btnSendEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_white));
								btnSendEmail.setTextColor(getResources().getColor(R.color.qn_black));				
								ExtUtil.showMessage(gateway.successMessage + " \n " +
										"\nIf you still haven't received the Email, contact helpdesk@company.example. " +
										"\n\n After 3 attempts, send to Email button will be disabled.", AccessCodeActivity.this).show();
							}
						} else {
							//redirect to register user
			            	ExtUtil.showMessageThenRedirectRegister("If you still haven't received the Email, contact helpdesk@company.example. " +
											"\n \nAs this is your 6th attempt using both SMS and Email, we will now cancel your registration process.",
										AccessCodeActivity.this, ValidateUserActivity.class, "timeout", false).show();
						}
					} else {
						// Only reached if category holds a value other than 0, 1 or 2.
						progress.dismiss();
						ExtUtil.showMessage(gateway.successMessage, AccessCodeActivity.this).show();
					}
				} else {
					// Failure of the first request; the checks are made in order, so a message
					// containing more than one phrase is handled by the first match.
					progress.dismiss();
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithCloseApp(gateway.errorMessage, AccessCodeActivity.this).show();
					}else if(gateway.errorMessage.contains("Invalid Verification Code")) {
						// Shares flagCount with the login failure branch, so failures from either
						// request add to the same three-attempt limit.
						flagCount++;
						
						if(flagCount>=3){
							AlertDialog.Builder alert = new AlertDialog.Builder(AccessCodeActivity.this);
							alert.setMessage("We will now terminate the process and close the application.");
							alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									finish();
								}
							});
							alert.show();
						} else {
							ExtUtil.showMessage(gateway.errorMessage + "\n\nAfter 3 incorrect attempts, we will terminate the process and close the application.", AccessCodeActivity.this).show();
						}
					}else if(gateway.errorMessage.contains("Invalid Phone Number")){
						// An invalid phone number sends the user to DisclaimerActivity once OK is
						// pressed, and closes this screen.
						AlertDialog.Builder alert = new AlertDialog.Builder(AccessCodeActivity.this);
						alert.setMessage(getString(R.string.access_code_invalid_phone));
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								Intent i=new Intent(AccessCodeActivity.this,DisclaimerActivity.class);
								startActivity(i);
								finish();
							}
						});
						alert.show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, AccessCodeActivity.this).show();
					}
				}
			} else {
				runHandler.post(runnable);
			}
		}
	};
	
	/**
	 * Text watcher methods for changes in the text components.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text counts as empty and hides the clear button; the else-if test always
		// holds when the first test fails.
		if(s.toString().trim().length() == 0) {
			clear.setVisibility(View.GONE);
		} else if (s.toString().trim().length() >= 1) {
			clear.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	
	/**
	 * Builds four lines: the static UserObject.irid, the given password and mobile, and the static
	 * UserObject.uuid. It copies them into SplashActivity's static fields and writes them to the
	 * private file "resuger". If the file opens and holds data, it is rewritten and the IRID is
	 * also saved in preferences. If opening fails, the file is created without touching
	 * preferences. If the file exists but is empty, nothing is written.
	 */
	protected void saveCredentials(UserObject usrObj){
		byte[] buff = new byte[1024];
		try {
			FileInputStream fis = this.openFileInput("resuger");
			int len;
			try {
				// Reads at most the first 1024 bytes; this only decides whether the file already
				// has data.
				len = fis.read(buff);
			} finally {
				fis.close();
			}
			// read returns -1 for an empty file, so this branch needs at least one byte.
			if(len >0){
				try {
					String content = "";
					// Opening in MODE_PRIVATE truncates the old content; the first write of an
					// empty string adds no bytes.
					FileOutputStream fos = this.openFileOutput("resuger", Context.MODE_PRIVATE);
					fos.write(content.getBytes());
					content = UserObject.irid + "\n" + usrObj.password + "\n" + usrObj.mobile + "\n" + UserObject.uuid;
					SplashActivity.irid = UserObject.irid;
					SplashActivity.password = usrObj.password;
					SplashActivity.mobile = usrObj.mobile;
					SplashActivity.uuid = UserObject.uuid;
					
					
					//store the IRID in the preferences
					SharedPreferences preferences = getSharedPreferences("PREFERENCES",MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// The IRID is saved in preferences only when an existing non-empty file is
					// replaced.
					editor.putString("IRID",SplashActivity.irid);
					editor.apply();
					
					fos.write(content.getBytes());
					fos.close();
				} catch (IOException e1){
					ExtUtil.showMessage("Mobile Registration Error", this).show();
				}
			}
			
		} catch (IOException e){
			// A missing file raises FileNotFoundException, an IOException, from openFileInput, so
			// a first registration lands here and creates the file.
			String content = UserObject.irid + "\n" + usrObj.password + "\n" + usrObj.mobile + "\n" + UserObject.uuid;
			SplashActivity.irid = UserObject.irid;
			SplashActivity.password = usrObj.password;
			SplashActivity.mobile = usrObj.mobile;
			SplashActivity.uuid = UserObject.uuid;
			try {
				FileOutputStream fos = this.openFileOutput("resuger", Context.MODE_PRIVATE);
				fos.write(content.getBytes());
				fos.close();
			} catch (IOException e1) {
				ExtUtil.showMessage("Mobile Registration Error", this).show();
			}
		}
	}
	
	/**
     * This method sends the request and handles the response
     * </br> If successful, the currency is saved to the preferences and the
     * application selector is opened. Otherwise, a message is shown
     */
    private void getCurrency() {
    	// Runs only after a successful login, and reuses the progress dialog left open by
    	// verifyAccessCode.
    	gateway.setMethod(329, this);
		new Thread(gateway).start();
		
		// execute at intervals to check if the task is done
        final Handler handler = new Handler();
        handler.post(new Runnable() {
        	public void run() {
        		if (gateway.done) {
                	// This is where the dialog opened in verifyAccessCode is closed after a full
                	// success or a currency failure.
                	progress.dismiss();
                    if (gateway.success) {
                    	//Gets the stored preferences
                    	SharedPreferences preferences = getSharedPreferences("PREFERENCES",MODE_PRIVATE);
            			SharedPreferences.Editor editor = preferences.edit();
            			// The currency returned by the request is stored under "CURRENCY" before
            			// the next screen opens.
            			editor.putString("CURRENCY",gateway.currency);
            			editor.apply();
            			
                    	//redirect to application selector page
                        Intent i = new Intent(AccessCodeActivity.this, ApplicationSelectorActivity.class);
        				i.putExtra("timeout", false);
        				startActivity(i);
        				finish();
                    } else {
                    	ExtUtil.showMessage(gateway.errorMessage, AccessCodeActivity.this).show();
                    }
                } else {
                	// Not done yet: re-posts this Runnable to check again.
                	handler.post(this);
                }
            }
        });
    }
}
