/*
 * Lets the user enter a sign-up validation code, ask for the code to be sent again by SMS or
 * email, or leave the sign-up. Each action sets category, shows a progress dialog, configures the
 * shared GatewayClass singleton through setMethod, runs it on a new thread and posts a runnable.
 * That runnable posts itself again on the main-thread handler until gateway.done is set. It then
 * dismisses the dialog and branches on category and gateway.success, using counters held in fields
 * to limit failed codes and resends. gotoMobileWeb follows the same pattern with its own runnable,
 * which opens gateway.smsUrl in a browser on success.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.ExtUtil;

public class ValidationCodeActivity extends Activity implements View.OnClickListener {
	private Thread timeRunner;
	private int category;
	private GatewayClass gateway;
	private ProgressDialog progress;
	private EditText validationET;
	private TextView txtAccessCode;
	private Handler runHandler = new Handler();
	/**
	 * noOfAttempts counts failed code checks, noOfResend and noOfResendEmail count successful SMS
	 * and email resends, and noOfAttemptsResend counts both kinds of resend together; after
	 * onCreate only the result handling in runnable changes them.
	 */
	int noOfAttempts, noOfAttemptsResend = 0, noOfResend, noOfResendEmail;
	private Button btnSendEmail, btnWeb, sendagain;
	/**
	 * Set true when the user leaves, fails a third code or uses up email resends; the delayed
	 * thread in runEnableTime reads it to skip re-enabling sendagain.
	 */
	private boolean cancelTimer = false;

	public ValidationCodeActivity() {
		// Every instance uses the single gateway returned by getInstance, so its request fields
		// and done/success flags are the same object ViewSettlementActivity also uses.
		gateway = GatewayClass.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validation_code_layout);
		noOfResend = 0;
		noOfResendEmail = 0;
		noOfAttemptsResend = 0;
		initWidgets();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.validateBtn:
			ValidateCode(validationET.getText().toString());
			break;
		case R.id.cancel:
			goBackMainMenu().show();
			break;
		case R.id.sendagain:
			SendAgain();
			break;
		case R.id.btnSendEmail:
			resendEmail();
			break;
		}
	}

	private Runnable runnableSMSMobileWeb = new Runnable() {
		@Override
		public void run() {
			// Polls with no delay: until the gateway thread sets done, the runnable reposts
			// itself, so the main thread keeps handling other messages between checks while the
			// progress dialog stays up.
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(gateway.smsUrl));
					startActivity(browserIntent);
				} else {
					// An error containing the timeout text goes to showMessageWithCloseApp instead
					// of the plain showMessage.
					if (gateway.errorMessage
							.contains("Application has timed out")) {
						ExtUtil.showMessageWithCloseApp(gateway.errorMessage,
								ValidationCodeActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage,
								ValidationCodeActivity.this).show();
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
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					// category tells which request just finished: 0 for code validation, 1 for SMS
					// resend and 2 for email resend, as set by ValidateCode, SendAgain and
					// resendEmail.
					switch (category) {
					case 0 /* ValidateCode */:
						Intent i = new Intent(ValidationCodeActivity.this,
								SavePersonalInfoActivity.class);
						startActivity(i);
						finish();
						break;
					case 1:
						noOfResend++;
						noOfAttemptsResend++;
						// The combined counter is checked before the per-channel one. For example,
						// after 2 SMS and 3 email resends it is 5, so one more SMS resend makes it
						// 6 and redirects, even though noOfResend has only reached 3.
						if (noOfAttemptsResend < 6) {
							// The third successful SMS resend disables and greys out sendagain
							// instead of clearing the input.
							if (noOfResend < 3) {
								ExtUtil.showMessage(
										"If your prospect still haven't received the SMS, contact helpdesk@vendor.example. \n\n After 3 attempts, send to SMS button will be disabled.",
										ValidationCodeActivity.this).show();
								validationET.setText("");
							} else {
								sendagain.setEnabled(false);
								sendagain.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.btn_white));
								sendagain.setTextColor(getResources().getColor(
										R.color.qn_black));
								ExtUtil.showMessage(
										"If your prospect still haven't received the SMS, contact helpdesk@vendor.example. \n\n After 3 attempts, send to SMS button will be disabled.",
										ValidationCodeActivity.this).show();
							}
						} else {
							ExtUtil.showMessageThenRedirect(
									"If your prospect still haven't received the SMS, contact helpdesk@vendor.example. \n \nAs this is your 6th attempt using both SMS and Email, we will now cancel your application for sign up prospect.",
									ValidationCodeActivity.this,
									ApplicationSelectorActivity.class,
									"timeout", false).show();
						}
						break;
					case 2:
						noOfResendEmail++;
						noOfAttemptsResend++;
						if (noOfAttemptsResend < 6) {
							if (noOfResendEmail < 3) {
								ExtUtil.showMessage(
										"If your prospect still haven't received the Email, contact helpdesk@vendor.example. \n\n After 3 attempts, send to Email button will be disabled.",
										ValidationCodeActivity.this).show();
								validationET.setText("");
							} else {
								// Using up email resends also sets cancelTimer, so a pending
								// runEnableTime thread will not re-enable sendagain.
								cancelTimer = true;
								btnSendEmail.setEnabled(false);
								btnSendEmail.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.btn_white));
								btnSendEmail.setTextColor(getResources()
										.getColor(R.color.qn_black));
								ExtUtil.showMessage(
										"If your prospect still haven't received the Email, contact helpdesk@vendor.example. \n\n After 3 attempts, send to Email button will be disabled.",
										ValidationCodeActivity.this).show();
							}
						} else {
							ExtUtil.showMessageThenRedirect(
									"If your prospect still haven't received the SMS, contact helpdesk@vendor.example. \n \nAs this is your 6th attempt using both SMS and Email, we will now cancel your application for sign up prospect.",
									ValidationCodeActivity.this,
									ApplicationSelectorActivity.class,
									"timeout", false).show();
						}
						break;
					}
				} else {
					// On failure, only code validation (category 0) counts toward a limit; failed
					// resends just show the error and leave every counter unchanged.
					if (gateway.errorMessage
							.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage,
								ValidationCodeActivity.this).show();
					} else if (category != 0) {
						ExtUtil.showMessage(gateway.errorMessage,
								ValidationCodeActivity.this).show();
					} else {
						noOfAttempts++;
						// The first two wrong codes clear the field for another try. The third
						// shows the error in a dialog whose OK button then shows the final
						// redirect message, so the two dialogs appear one after the other.
						if (noOfAttempts < 3) {
							ExtUtil.showMessage(gateway.errorMessage,
									ValidationCodeActivity.this).show();
							validationET.setText("");
						} else {
							AlertDialog.Builder alert = new AlertDialog.Builder(
									ValidationCodeActivity.this);
							alert.setMessage(gateway.errorMessage);
							alert.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											cancelTimer = true;
											ExtUtil.showMessageThenRedirect(
													"You have entered 3 invalid sign up codes. You may be experiencing local network problems. Please try again later",
													ValidationCodeActivity.this,
													ApplicationSelectorActivity.class,
													"timeout", false).show();
										}
									}).show();
						}
					}
				}
			} else {
				runHandler.post(runnable);
			}
		}
	};

	public void gotoMobileWeb() {
		progress = ProgressDialog.show(ValidationCodeActivity.this, "",
				"Loading");
		// The SMS request fields come from the current access code, UserObject.irid and the
		// mobileNo and countryMobileCode extras; getExtras() must be non-null, or this throws
		// before any request starts.
		gateway.smsAccessCode = gateway.accesscode;
		gateway.smsTCO = UserObject.irid;
		gateway.smsMobileNo = getIntent().getExtras().getString("mobileNo");
		gateway.smsAttemptCounter = "1";
		gateway.smsCountryCode = getIntent().getExtras().getString(
				"countryMobileCode");
		// The gateway is configured before its thread starts. The poll is posted last, after
		// progress is assigned, because runnableSMSMobileWeb dismisses progress once done is set.
		gateway.setMethod(289, this);
		Thread thread = new Thread(gateway);
		thread.start();
		runHandler.post(runnableSMSMobileWeb);
	}

	private void initWidgets() {
		final TextView tvLink = (TextView) findViewById(R.id.tvLink);
		tvLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The mobile site string resource is prefixed with the http scheme to form the
				// browser URL.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://"
								+ getResources().getString(R.string.mobile_site)));
				startActivity(browserIntent);
			}
		});

		cancelTimer = false;
		Button validateBtn = (Button) findViewById(R.id.validateBtn);
		validateBtn.setOnClickListener(this);

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		btnSendEmail = (Button) findViewById(R.id.btnSendEmail);
		btnSendEmail.setOnClickListener(this);
		sendagain = (Button) findViewById(R.id.sendagain);
		sendagain.setOnClickListener(this);
		validationET = (EditText) findViewById(R.id.validationET);

		txtAccessCode = (TextView) findViewById(R.id.lblAccesscode);
		// The access code is read from the gateway once, here, and the label is not updated
		// afterwards.
		txtAccessCode.setText("Access Code:" + gateway.accesscode);

		// Both resend buttons start orange with white text; the result handler swaps in the white
		// drawable and black text when one of them is disabled.
		sendagain.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_orange));
		sendagain.setTextColor(getResources().getColor(R.color.qn_white));
		btnSendEmail.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_orange));
		btnSendEmail.setTextColor(getResources().getColor(R.color.qn_white));
	}

	private void runEnableTime() {
		timeRunner = new Thread(new Runnable() {
			public void run() {
				try {
					// re-enable the resend button after two minutes unless cancelled
					Thread.sleep(3000 * 40);
					if (!cancelTimer)
						enableButton();
				} catch (InterruptedException e) {
					Log.d("log", "Thread interrupted");
				}
			}
		});

		timeRunner.start();
	}

	private void enableButton() {
		// The delayed thread may not touch views, so the change is posted to the button's handler
		// to run on the UI thread.
		sendagain.getHandler().post(new Runnable() {
			@Override
			public void run() {
				sendagain.setEnabled(true);
			}
		});
	}

	private void ValidateCode(String validationValue) {
		// Only a blank or all-space entry is rejected here, and the untrimmed value is what is
		// passed to setValidationValue.
		if (!validationValue.trim().equalsIgnoreCase("")) {
			category = 0;// ValidateCode
			progress = ProgressDialog.show(ValidationCodeActivity.this, "",
					"Loading");
			gateway.setValidationValue(validationValue);
			gateway.setMethod(16, this);
			Thread thread = new Thread(gateway);
			thread.start();
			runHandler.post(runnable);
		} else {
			ExtUtil.showMessage("6 digit validation code is required", this)
					.show();
		}
	}

	/**
	 * Same request pattern as ValidateCode; category 1 makes the shared runnable apply the SMS
	 * resend counters.
	 */
	private void SendAgain() {
		category = 1;
		progress = ProgressDialog.show(ValidationCodeActivity.this, "",
				"Loading");
		gateway.setMethod(51, this);
		Thread thread = new Thread(gateway);
		thread.start();
		runHandler.post(runnable);
	}

	/**
	 * category 2 routes the result to the email resend counters in the shared runnable.
	 */
	public void resendEmail() {
		category = 2;
		progress = ProgressDialog.show(ValidationCodeActivity.this, "",
				"Loading");
		gateway.setMethod(306, this);
		Thread thread = new Thread(gateway);
		thread.start();
		runHandler.post(runnable);
	}

	/**
	 * Builds the confirm dialog but does not show it; the caller calls show(). Confirming sets
	 * cancelTimer, clears activities above ApplicationSelectorActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, passes timeout=false and finishes this screen.
	 */
	private AlertDialog goBackMainMenu() {
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		bldr.setMessage("Are you sure you want to leave the Sign-up process?")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						cancelTimer = true;
						Intent i = new Intent(ValidationCodeActivity.this,
								ApplicationSelectorActivity.class);
						i.putExtra("timeout", false);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
						dialog.cancel();
					}
				}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		return bldr.create();
	}
}
