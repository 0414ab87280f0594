/*
 * Runs at launch: it sizes the logo for the screen height, then runs two GatewayClass jobs one
 * after the other on background threads and polls their done flag from the UI thread before
 * choosing the next screen. If the first job fails, its message is shown and the launch stops
 * there. When the second job succeeds, or fails with any error code except "800", proceed reads
 * the saved state and registration files and starts the enrolment, login or home screen; error
 * code "800" opens SplashUpdateActivity instead. A license checker and its callback are also
 * built, with dialogs and messages that report its results. Several public static fields hold
 * state that other screens read.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.StrictPolicy;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SplashActivity extends Activity {
	
	private LicenseCheckerCallback mLicenseCheckerCallback;
	 private LicenseChecker mChecker;
	 // A handler on the UI thread.
	 private Handler mHandler;
	 /**
	  * Checked by the license callback's allow method; when it is non-null, its text is shown
	  * through ExtUtil.showMessageWithCloseApp.
	  */
	 public static String licenseCheckerError;
	 public static boolean isUDIDCheck = false;	
	 public static boolean isEnrolCompleted = false;
	 /**
	  * Set by getCurrentState from the first line of the currentState file; it keeps its earlier
	  * value when that file is missing.
	  */
	 public static String currentState = "";
	 /**
	  * These four are copied from the saved credentials in proceed when a registration file is
	  * found.
	  */
	 public static String irid = "";
	 public static String password = "";
	 public static String mobile = "";
	 public static String uuid = "";
	 private static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhO41rEF0zbTXdfFD/3FsTutPKQzReHeECxm1xvpXVeYlFZFVS/+3W/IrsZFAOVY+Cw+eiWtP8Dgr4YmIEg+MbAt+JWOiidad8QxleYPQhq92c1EddT3F9yapHUFcwp+TD9Bmok4Bk9iLr3i/ndbGUvKTDVW56DPErh1C+H9PktMG994NaDbmn9V3tAHPBkx6zClZ2lhxwYAtDlu3r3Vxefr/pkkS/a6AVxTaOvJAUr1eauH9SoPdL+QTjP97kk4gzkm2wjlb7YHV4t4z2O6bLPHrJIJ1bU+qfTdIucYccRPKHTwtUz+8hSrkes6bNL71FqUTD3G/SDey2kcqQ3SS+wIDAQAB";
	 private static final byte[] SALT = new byte[] 
	           { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	 
	 private GatewayClass gateway = GatewayClass.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		// Clears the timeout flag so that onResume, which runs after onCreate, does not finish
		// this splash straight away.
		HomeActivity.isTimedOut = false;
		GatewayClass.setInstancesToNull();
		Log.d("nothing", "nothing");
		//Change Image Position dynamically according to each device screen size
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels; 
		ImageView imgLogo = (ImageView)findViewById(R.id.imageView1);
		RelativeLayout relCenter = (RelativeLayout)findViewById(R.id.relativeLayout3);
        Log.d("height",String.valueOf(height));
        // params is the center layout's own LayoutParams object, so the height assignments below
        // change it in place.
        ViewGroup.LayoutParams params = relCenter.getLayoutParams();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The thresholds are checked in ascending order without else, so the last one passed wins.
        // For example, a height of 900 pixels passes 400, 600 and 800 and ends with topMargin 150
        // and a center height of 180. Below 400 both views keep their layout defaults.
        if(height >= 400)
        {
            lp.topMargin = 60;
            lp.leftMargin = 10;
            imgLogo.setLayoutParams(lp);
            params.height = 90;
        }
        if(height >= 600)
        {
            lp.topMargin = 110;
            lp.leftMargin = 10;
            imgLogo.setLayoutParams(lp);
            params.height = 150;
        }
        if(height >= 800)
        {
            lp.topMargin = 150;
            lp.leftMargin = 10;
            imgLogo.setLayoutParams(lp);
            params.height = 180;
        }
        if(height >= 1000)
        {
            lp.topMargin = 200;
            lp.leftMargin = 10;
            imgLogo.setLayoutParams(lp);
            params.height = 250;
        }
        if(height >= 1200)
        {
            lp.topMargin = 250;
            lp.leftMargin = 10;
            imgLogo.setLayoutParams(lp);
            params.height = 350;
        }
         
        mHandler = new Handler();
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("deviceId", deviceId);
        // Construct the LicenseChecker with a policy.
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // Uses StrictPolicy and the embedded public key; the access check itself starts only in
        // doCheck.
        mChecker = new LicenseChecker(
                this, new StrictPolicy(),
                BASE64_PUBLIC_KEY);
         
        // Check maintenance mode, then check for updates
       final Handler maintenanceHandler = new Handler();
       // The gateway is run as a Runnable: setMethod picks the job, the new thread runs it, and
       // this activity later reads its done, success, errorCode and errorMessage fields.
       gateway.setMethod(342,this);
       Thread thread = new Thread(gateway);
       thread.start();
       
       // Polling starts after 3 seconds and repeats every second until done is set; for example, a
       // job that finishes after 4.5 seconds is noticed at the 5-second check.
       maintenanceHandler.postDelayed(new Runnable()
       {
 			 public void run() 
 			 { 
				 if(gateway.done)
				 {
					 boolean workDone = gateway.success;
					 if(workDone)
					 {
				     	gateway.setMethod(343,SplashActivity.this);
				     	// done is reset before the second job starts so the next poll does not
				     	// read the first job's finished flag.
				     	gateway.done = false;
				        final Thread thread = new Thread(gateway);
				        thread.start();
				         final Handler handler = new Handler();
				         handler.postDelayed(new Runnable()
				         {
				   			 public void run() 
				   			 {
				   				if(gateway.done)
				  				{
				  					boolean workDone = gateway.success;
				  					if(workDone)
				  					{
				  						proceed();
				  					}
				  					else
				  					{
				  						// Only code "800" leads to the update screen with IS_DEAD
				  						// set; every other failure of this second job still
				  						// proceeds as if it had succeeded.
				  						if(gateway.errorCode.equals("800")) {
		  									Intent i = new Intent(getApplicationContext(), SplashUpdateActivity.class);
		  									i.putExtra("IS_DEAD", true);
		  									startActivity(i);
		  								} else {
				  							proceed();
		  								}
				  					}
				  				}
				  				else
				  				{
				  					handler.postDelayed(this, 1000);
				  				}
				   			}
				         },3000);    		
					 }
					 else
					 { 	
						 // When the first job fails, the splash stays on screen with the gateway's
						 // message and the second job never runs.
						 ExtUtil.showMessage(gateway.errorMessage, SplashActivity.this);
					 }
				 }
				 else
				 {
					 maintenanceHandler.postDelayed(this, 1000);
				 }
			 }
       	},3000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Finishes when the user returns here after a timeout, whether HomeActivity.isTimedOut
		// signals it or a timeout extra on the launching intent does; otherwise the gateway
		// instances are reset again.
		Bundle b = getIntent().getExtras();
		Log.d("HomeActivity.isTimedOut",String.valueOf(HomeActivity.isTimedOut));
		if (b == null) {
			if(HomeActivity.isTimedOut) {
				finish();
			}else {
				Log.d("ONRESUME",
					"TRUE");
				GatewayClass.setInstancesToNull();
			}
		}else{
			if(b.getBoolean("timeout") || HomeActivity.isTimedOut){
				finish();
			}else {
				Log.d("ONRESUME",
					"TRUE");
				GatewayClass.setInstancesToNull();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 1 is the retry variant and any other id is the purchase variant; displayDialog
		// passes 1 or 0.
		final boolean bRetry = id == 1;
		return new AlertDialog.Builder(this)
		.setTitle(R.string.unlicensed_dialog_title)
		.setMessage(
				bRetry ? R.string.unlicensed_dialog_retry_body
						: R.string.unlicensed_dialog_body)
		.setPositiveButton(
				bRetry ? R.string.retry_button : R.string.buy_button,
				new DialogInterface.OnClickListener() {
					boolean mRetry = bRetry;

					public void onClick(DialogInterface dialog, int which) {
						// mRetry copies bRetry, so pressing the positive button on the retry
						// dialog runs the license check again.
						if (mRetry) {
							doCheck();
						} else {
							Intent marketIntent = new Intent(
								Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/details?id="
									+ getPackageName()));
						}
					}
				})
				.setNegativeButton(R.string.quit_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
	}

	private void doCheck() {
		// The spinner is turned off again by displayResult or displayDialog once the callback
		// reports.
		setProgressBarIndeterminateVisibility(true);
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	private void displayResult(final String result) {
		// Posting to mHandler, which was created on the UI thread in onCreate, makes this dialog
		// work run there whatever thread the license callback uses.
		mHandler.post(new Runnable() {
			public void run() {
				ExtUtil.showMessageWithCloseApp(result, SplashActivity.this).show();
				Log.d("result_license", result);
				setProgressBarIndeterminateVisibility(false);
			}
		});
	}

	private void displayDialog(final boolean showRetry) {
		mHandler.post(new Runnable() {
			public void run() {
				setProgressBarIndeterminateVisibility(false);
				showDialog(showRetry ? 1 : 0);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}



	/**
	 * Receives the results of the license check and turns them into UI through displayResult and
	 * displayDialog.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow(int policyReason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Should allow user access.
				if(licenseCheckerError == null) {
					Log.d("result", "allow");
				}else {
					displayResult(licenseCheckerError);
				}
				
			}
		

		public void dontAllow(int policyReason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			Log.d("result", "dont allow");
			
			// Policy.RETRY selects the retry dialog; any other reason shows the purchase dialog.
			displayDialog(policyReason == Policy.RETRY);
		}

		public void applicationError(int errorCode) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			Log.d("result", "application error");
			Log.d("application_error", "Application Error");
			String result = "";
						
			// Codes 1 to 6 map to their names; any other code leaves the name empty before it is
			// put into the application_error string.
			if(errorCode ==1) {
				result = "ERROR_INVALID_PACKAGE_NAME";
			} else if(errorCode ==2) {
				result = "ERROR_NON_MATCHING_UID";
			} else if(errorCode ==3) {
				result = "ERROR_NOT_MARKET_MANAGED";
			} else if(errorCode ==4) {
				result = "ERROR_CHECK_IN_PROGRESS";
			} else if(errorCode ==5) {
				result = "ERROR_INVALID_PUBLIC_KEY";
			} else if(errorCode ==6) {
				result = "ERROR_MISSING_PERMISSION";
			}
			
			result = String.format(getString(R.string.application_error),
					result);
			displayResult(result);
		}
	}
	
	
	private boolean checkRegistration() {
		FileInputStream fis;
		boolean flag = false;
		try {
			// Registered means the file exists and its first read returns at least one byte; a
			// missing file is logged and yields false.
			fis = openFileInput("resuger");
			byte[] buff=new byte[1024];
			int bytesRead = fis.read(buff);
			
			if (bytesRead>0) {
				flag = true; 
			}
			
			fis.close();
		} catch (FileNotFoundException e) {
			Log.d("log", e.getMessage());
		} catch (IOException e) {
			Log.d("log", e.getMessage());
		}

		return flag;
	}
	
	public UserObject getUserCredentials() {
		FileInputStream fis;
		UserObject user = null;
		try {
			fis = openFileInput("resuger");
			StringBuilder fileContent = new StringBuilder("");
			byte[] buff=new byte[1024];
			// Each read of up to 1024 bytes is appended as a whole buffer followed by a newline,
			// and the text is then split on newlines. The first four lines are passed to the
			// UserObject constructor in order, so the file needs at least four lines; the catch
			// blocks cover only file errors.
			while(fis.read(buff) != -1) {
				fileContent.append(new String(buff)).append("\n");
			}
			
			user = new UserObject(fileContent.toString().split("\n")[0].trim(), fileContent.toString().split("\n")[1].trim(), fileContent.toString().split("\n")[2].trim(), fileContent.toString().split("\n")[3].trim());
			
			fis.close();
		} catch (FileNotFoundException e) {
			Log.d("log", e.getMessage());
		} catch (IOException e) {
			Log.d("log", e.getMessage());
		}

		return user;
	}
	
	public void getCurrentState() {
		FileInputStream fis;
		try {
			fis = openFileInput("currentState");
			StringBuilder fileContent = new StringBuilder("");
			byte[] buff=new byte[1024];
			while(fis.read(buff) != -1) {
				fileContent.append(new String(buff)).append("\n");
			}
			
			currentState = fileContent.toString().split("\n")[0].trim();
			if(!currentState.equalsIgnoreCase("")) {
				EnrolStep1Activity.mobileNo = fileContent.toString().split("\n")[1].trim();
				EnrolStep1Activity.selectedCountry = fileContent.toString().split("\n")[2].trim();
				EnrolStep1Activity.selectedCountryCode = fileContent.toString().split("\n")[3].trim();
				EnrolStep1Activity.selectedMobileCode = fileContent.toString().split("\n")[4].trim();
				EnrolStep1Activity.ReferrerID = fileContent.toString().split("\n")[5].trim();
				EnrolStep1Activity.mobileNoWithoutCode = fileContent.toString().split("\n")[6].trim();
				EnrolStep1Activity.email = fileContent.toString().split("\n")[7].trim();
			} 
			fis.close();
		} catch (FileNotFoundException e) {
			Log.d("log", e.getMessage());
		} catch (IOException e) {
			Log.d("log", e.getMessage());
		}
	}
	
	private void proceed()
	{
		getCurrentState();   					   					
		Log.d("currentState", currentState);
		// A verified state, with or without signup, resumes enrolment at step 3 and skips the
		// registration check.
		if(currentState.equalsIgnoreCase("verified") || currentState.equalsIgnoreCase("verified-signup")) {
			Intent i = new Intent(this, EnrolStep3Activity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else {
			if(currentState.equalsIgnoreCase("completed")) {
				// A completed enrolment clears HomeActivity.isFinish and then falls through to the
				// same login-or-home choice as any other state.
				HomeActivity.isFinish = false;
			}
			//Check the Registered User
			if (checkRegistration()){
				isUDIDCheck = true;
				//Direct to Login Activity
				Intent i = new Intent(this, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("timeout", false);
				// Each getUserCredentials call opens and parses the registration file again.
				i.putExtra("tco", getUserCredentials().irid);
				i.putExtra("pwd", getUserCredentials().password);
				i.putExtra("mobile", getUserCredentials().mobile);
				i.putExtra("uuid", getUserCredentials().uuid);
				irid = getUserCredentials().irid;
				password = getUserCredentials().password;
				mobile = getUserCredentials().mobile;
				uuid = getUserCredentials().uuid;
				startActivity(i);
				finish();
		    }
		    else{
			   //Direct to Home Activity
			   Intent i = new Intent(this, HomeActivity.class);
			   i.putExtra("timeout", false);
			   startActivity(i);
			   finish();
		    }
		}
	}

}
