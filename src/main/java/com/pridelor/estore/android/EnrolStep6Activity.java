/*
 * Shows the IR ID and receipt numbers produced by enrolment, then logs the new member in with
 * credentials gathered in earlier steps. onCreate first records the enrolment fields to the
 * "currentState" file, then fills the labels from the GatewayClass singleton. Login runs the
 * shared gateway on a background thread while a Runnable re-posts itself on the main Handler until
 * gateway.done is set. On success the credentials are stored and a second gateway request is
 * started; its returned irName is saved to preferences and ApplicationSelectorActivity opens. On
 * failure, the message text selects which dialog is shown.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EnrolStep6Activity extends Activity implements View.OnClickListener {
	private Handler runHandler = new Handler();
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;
	/**
	 * Counts failures whose message contains "incorrect" or "Account Expired". It lives only as
	 * long as this activity instance.
	 */
	private int wrongCount = 0;

	private Button btnLogintoVO;
	TextView tvIR;
	TextView tvEnrolReceiptNo;
	TextView tvPurchaseReceiptNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrol_step6_layout);
		// Runs before the widgets are set up, so the state file is rewritten every time this
		// screen is created, including when the activity is recreated.
		saveCurrentState();
		initWidg();
	}

	private void initWidg() {
		btnLogintoVO = (Button) findViewById(R.id.btnLogintoVO);
		btnLogintoVO.setOnClickListener(this);

		tvIR = (TextView) findViewById(R.id.tvIR);
		tvIR.setText(Html.fromHtml("Your IR ID Number is &nbsp;<b>"
				+ gateway.enrolFinalTCO + "</b>"));

		tvEnrolReceiptNo = (TextView) findViewById(R.id.tvEnrolReceiptNo);
		tvEnrolReceiptNo.setText(Html.fromHtml("Your Enrolment Receipt Number is &nbsp;<b>"
				+ gateway.enrolFinalReceiptNo + "</b>"));

		
		tvPurchaseReceiptNo = (TextView) findViewById(R.id.tvPurchaseReceiptNo);
		
		// When EnrolStep4ProductListExpandableActivity.isSkip is set, the purchase receipt line is
		// hidden instead of filled.
		if (EnrolStep4ProductListExpandableActivity.isSkip) {
			tvPurchaseReceiptNo.setVisibility(View.GONE);
		}else {
			tvPurchaseReceiptNo.setText(Html.fromHtml("Your Purchase Receipt Number is &nbsp;<b>"
					+ gateway.enrolFinalPurchaseReceiptNo + "</b>"));
		}		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogintoVO:
			HomeActivity.isFinish = true;
			Login();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Credentials come from static fields of earlier enrolment steps and from the gateway, not
	 * from input on this screen. enrolFinalTCO and the step-3 password must be non-null, because
	 * equalsIgnoreCase is called on them. When both are empty, one dialog shows both messages.
	 */
	private void Login() {
		String getIRID = gateway.enrolFinalTCO;
		String getPass = EnrolStep3Activity.password;
		String getMobile = EnrolStep1Activity.mobileNo;
		String getUUID = gateway.enrolUUID;
		
		boolean isProceed = true;

		if (getIRID.equalsIgnoreCase("") && getPass.equalsIgnoreCase("")) {
			String message = "IR ID is required\nPassword is required";
			ExtUtil.showMessage(message, this).show();
			isProceed = false;
		} else if (getIRID.equalsIgnoreCase("")) {
			String errorMessage = "IR ID is required";
			ExtUtil.showMessage(errorMessage, this).show();
			isProceed = false;
		} else if (getPass.equalsIgnoreCase("")) {
			String errorMessage = "Password is required";
			ExtUtil.showMessage(errorMessage, this).show();
			isProceed = false;
		}
		if (isProceed) {
			// The progress dialog stays up until the second request finishes, or until the login
			// fails.
			progress = ProgressDialog.show(this, "", "Loading", true);

			PackageInfo pInfo;
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// The installed versionName is stored in gateway.versionCode. If the package
				// lookup fails, a fixed version string is used instead.
				gateway.versionCode = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				gateway.versionCode = "5.0.0";
			}

			gateway.setLoginAttribute(new UserObject(getIRID.toUpperCase(),
					getPass, getMobile, getUUID));

			// login request
			gateway.setMethod(6, this);

			new Thread(gateway).start();

			// Polling starts on the main thread right after the worker thread starts, and keeps
			// re-posting itself until gateway.done is true.
			runHandler.post(runnable);
		}
	}

	/**
	 * Each run either handles a finished result or posts itself again, so results are handled on
	 * the main thread through runHandler.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (gateway.done) {
				if (gateway.success) {

					// On success, UserObject.irid is passed to XmlResultClass.getTempFile, and the
					// credentials are written to storage before the next request starts.
					XmlResultClass.getTempFile(UserObject.irid);
					
					saveCredentials();

					// This second request reuses the same gateway object, so done and success now
					// describe it. A nested Runnable polls it the same way.
					gateway.setMethod(325, EnrolStep6Activity.this);
					new Thread(gateway).start();
					runHandler.post(new Runnable() {
						@Override
						public void run() {
							if (gateway.done) {
								progress.dismiss();
								if (gateway.success) {
									// The irName held by the gateway after this request is saved
									// under "NAME" in the private "PREFERENCES" file. finish()
									// then takes this screen off the back stack.
									SharedPreferences preferences = getSharedPreferences(
											"PREFERENCES", MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences
											.edit();
									editor.putString("NAME", gateway.irName);
									editor.apply();
									Intent i = new Intent(
											EnrolStep6Activity.this,
											ApplicationSelectorActivity.class);
									i.putExtra("timeout", false);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									finish();
								}
							} else
								runHandler.post(this);
						}
					});

				} else {
					progress.dismiss();
					// The first matching message text wins. A timeout offers to close the app. A
					// device or phone-number mismatch sends the user to DisclaimerActivity to
					// register again.
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithCloseApp(gateway.errorMessage, EnrolStep6Activity.this).show();

					}else if (gateway.errorMessage.contains("Mobile device is not")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(EnrolStep6Activity.this);
						alert.setMessage(gateway.errorMessage + ". you need to re-register to associate this device to your account.");
						alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(EnrolStep6Activity.this, DisclaimerActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								dialog.cancel();
								finish();
							}
						});
						alert.show();
					}else if (gateway.errorMessage.contains("Invalid Phone Number")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(EnrolStep6Activity.this);
						alert.setMessage(getString(R.string.reregister));
						alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(EnrolStep6Activity.this, DisclaimerActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								dialog.cancel();
								finish();
							}
						});
						alert.show();
					}else if (gateway.errorMessage.contains("No network connection")) {
						ExtUtil.showMessage(gateway.errorMessage, EnrolStep6Activity.this).show();
					}else if (gateway.errorMessage.contains("incorrect")
							|| gateway.errorMessage.contains("Account Expired")) {
						// Example: the first two "incorrect" results show the returned message.
						// The third raises wrongCount to 3 and shows the termination dialog, whose
						// OK finishes this activity.
						wrongCount++;
						if (wrongCount >= 3) {
							AlertDialog.Builder alert = new AlertDialog.Builder(EnrolStep6Activity.this);
							alert.setMessage("3 incorrect attempts, we will now terminate the process and close the application");
							alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							alert.show();
							
						}else{
							ExtUtil.showMessage(gateway.errorMessage, EnrolStep6Activity.this).show();
						}
					}else{
						ExtUtil.showMessage(gateway.errorMessage, EnrolStep6Activity.this).show();
					}

				}
			} else
				runHandler.post(runnable);
		}
	};
	
	/**
	 * Back does not leave this screen; it runs the same login as the button.
	 */
	@Override
	public void onBackPressed() {
		HomeActivity.isFinish = true;
		Login();
	}

	/**
	 * Stores the IR ID, password, mobile number and UUID as four newline-separated lines in the
	 * private file "resuger", and copies them into SplashActivity's static fields. A missing file
	 * throws on open, and the catch branch creates it. An existing file is rewritten only if its
	 * first read returns data. An existing empty file is therefore left alone, and the static
	 * fields are not set.
	 */
	protected void saveCredentials() {
		try {
			FileInputStream fis = openFileInput("resuger");
			byte[] buff = new byte[1024];
			int read = fis.read(buff);
			fis.close();
			if (read > 0) {
				try {
					String clear_content = "";
					// Opening with MODE_PRIVATE replaces the file's earlier content.
					FileOutputStream fos = openFileOutput("resuger",
							MODE_PRIVATE);
					fos.write(clear_content.getBytes());
					StringBuilder content = new StringBuilder();
					content.append(gateway.enrolFinalTCO);
					content.append("\n");
					content.append(EnrolStep3Activity.password);
					content.append("\n");
					content.append(EnrolStep1Activity.mobileNo);
					content.append("\n");
					content.append(gateway.enrolUUID);
					
					SplashActivity.irid = gateway.enrolFinalTCO;
					SplashActivity.password = EnrolStep3Activity.password;
					SplashActivity.mobile = EnrolStep1Activity.mobileNo;
					SplashActivity.uuid = gateway.enrolUUID;

					fos.write(content.toString().getBytes());
					fos.close();
				} catch (IOException e) {
					// A write failure shows a registration error dialog instead of propagating.
					ExtUtil.showMessage("Mobile Registration Error", this).show();
				}
			}
		} catch (IOException e) {
			StringBuilder content = new StringBuilder();
			content.append(gateway.enrolFinalTCO);
			content.append("\n");
			content.append(EnrolStep3Activity.password);
			content.append("\n");
			content.append(EnrolStep1Activity.mobileNo);
			content.append("\n");
			content.append(gateway.enrolUUID);
			
			SplashActivity.irid = gateway.enrolFinalTCO;
			SplashActivity.password = EnrolStep3Activity.password;
			SplashActivity.mobile = EnrolStep1Activity.mobileNo;
			SplashActivity.uuid = gateway.enrolUUID;

			try {
				FileOutputStream fos = openFileOutput("resuger",
						MODE_PRIVATE);
				fos.write(content.toString().getBytes());
				fos.close();
			} catch (IOException e1) {
				ExtUtil.showMessage("Mobile Registration Error", this).show();
			}
		}
	}
	
	/**
	 * Writes "completed" to the private "currentState" file, followed by the mobile number,
	 * country, country code, mobile code, referrer ID, mobile number without code and email from
	 * EnrolStep1Activity, one per line. Opening the file for reading only tests whether it exists.
	 * Both branches write the same eight lines.
	 */
	protected void saveCurrentState() {
		Log.d("saveCurrentState", "saveCurrentState");
		try {
			openFileInput("currentState").close();
			Log.d("fis.read(buff)) > 0","fis.read(buff)) > 0");
			try {
				String clear_content = "";
				FileOutputStream fos = openFileOutput("currentState", MODE_PRIVATE);
				fos.write(clear_content.getBytes());
				StringBuilder content = new StringBuilder();
				content.append("completed");
				content.append("\n");
				content.append(EnrolStep1Activity.mobileNo);
				content.append("\n");
				content.append(EnrolStep1Activity.selectedCountry);
				content.append("\n");
				content.append(EnrolStep1Activity.selectedCountryCode);
				content.append("\n");
				content.append(EnrolStep1Activity.selectedMobileCode);
				content.append("\n");
				content.append(EnrolStep1Activity.ReferrerID);
				content.append("\n");
				content.append(EnrolStep1Activity.mobileNoWithoutCode);
				content.append("\n");
				content.append(EnrolStep1Activity.email);

				fos.write(content.toString().getBytes());
				Log.d("log", content.toString());
				fos.close();
			} catch (IOException e) {
				Log.e("IOException", e.getMessage());
			}
		} catch (IOException e) {
			StringBuilder content = new StringBuilder();
			content.append("completed");
			content.append("\n");
			content.append(EnrolStep1Activity.mobileNo);
			content.append("\n");
			content.append(EnrolStep1Activity.selectedCountry);
			content.append("\n");
			content.append(EnrolStep1Activity.selectedCountryCode);
			content.append("\n");
			content.append(EnrolStep1Activity.selectedMobileCode);
			content.append("\n");
			content.append(EnrolStep1Activity.ReferrerID);
			content.append("\n");
			content.append(EnrolStep1Activity.mobileNoWithoutCode);
			content.append("\n");
			content.append(EnrolStep1Activity.email);

			try {
				FileOutputStream fos = openFileOutput("currentState",
						MODE_PRIVATE);
				fos.write(content.toString().getBytes());
				fos.close();
			} catch (IOException e1) {
			}
		}
	}

}
