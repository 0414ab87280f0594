/*
 * Runs the screen where a user enters an ID and password to register the app. On creation it
 * fetches registration terms through the shared gateway singleton. The Register button checks both
 * fields and sends the upper-cased ID, password and a generated UUID for validation. Each request
 * sets the gateway's fields and method, starts the gateway on a new thread, then posts a runnable
 * that re-posts itself on the main handler until the gateway's done flag is set. The runnable then
 * reads success, errorMessage and errorCode from the same singleton. On success the ID is saved to
 * private preferences and the region registration screen opens.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.ExtUtil;

public class ValidateUserActivity extends Activity implements View.OnClickListener {
    /**
     * Created with the activity, so the polling runnables posted here run on that thread and may
     * touch dialogs and views.
     */
    private Handler runHandler = new Handler();

    private GatewayClass gateway = GatewayClass.getInstance();

    private ProgressDialog progress;

    /**
     * Counts failed validations that are not timeout, busy or update errors; it is never reset
     * because a success finishes the activity.
     */
    private int wrongCount = 0;

    TextView tvPrivacyPolicy;

    /**
     * Polls the terms request started in getRegistrationTNC; success needs no action here, and
     * only failures are shown.
     */
    private Runnable runnableTNC = new Runnable() {
        @Override
        public void run() {
            // Until the background thread sets done, the runnable posts itself again, so it runs
            // once per pass of the main message queue.
            if (gateway.done) {
                progress.dismiss();
                if (!gateway.success) {
                    // A timeout message gets the dialog variant that closes the app; any other
                    // error gets a plain message.
                    if (gateway.errorMessage.contains("Application has timed out")) {
                        ExtUtil.showMessageWithCloseApp(gateway.errorMessage, ValidateUserActivity.this).show();
                    } else {
                        ExtUtil.showMessage(gateway.errorMessage, ValidateUserActivity.this).show();
                    }
                }
            } else
                runHandler.post(runnableTNC);
        }
    };

    /**
     * Polls the validation request started in onClick and routes the result by success flag,
     * message text and error code, checked in that order.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (gateway.done) {
                progress.dismiss();
                if (gateway.success) {
                    SharedPreferences prefs = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    // SET SHARED PREFERENCE
                    UserObject vldtUserObj = gateway.vldtUserObj;
                    // The saved value comes from the static UserObject.irid.
                    editor.putString("IRID", UserObject.irid);
                    editor.apply();

                    // finish() removes this screen, so back from the region screen does not return
                    // here.
                    Intent i = new Intent(ValidateUserActivity.this, RegRegionActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    if (gateway.errorMessage.contains("Application has timed out")) {
                        ExtUtil.showMessageWithCloseApp(gateway.errorMessage, ValidateUserActivity.this).show();
					} else if(gateway.errorMessage.contains("busy")){
                        ExtUtil.showMessage(gateway.errorMessage, ValidateUserActivity.this).show();
                    } else if (gateway.errorCode.equalsIgnoreCase("800")) {
                        final AlertDialog.Builder alert = new AlertDialog.Builder(ValidateUserActivity.this);
                        alert.setTitle("Update Available");
                        alert.setMessage(gateway.errorMessage);
                        alert.setPositiveButton("Update", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Launch Play store Intent here when version update is available
                                String appPackageName = getPackageName(); //package name of the app
                                try {
                                    // Tries the store app's market URI first; if no activity
                                    // handles it, the catch opens gateway.appURL in a viewer.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(gateway.appURL)));
                                }
                                // The screen closes after either launch, so the user must restart
                                // validation after updating.
                                finish();
                            }
                        });
                        alert.show();
                    } else {
                        // Trace: first and second failures show a message and clear both fields,
                        // and the third reaches the close-app message.
                        wrongCount++;
                        if (wrongCount >= 3) {
                            ExtUtil.showMessageWithCloseApp("3 incorrect attempts, we will now terminate the process and close the application", ValidateUserActivity.this).show();
                        } else {
                            // Known messages are matched by substring to show local string
                            // resources; the OK handlers clear the ID and password fields for a
                            // retry.
                            if (gateway.errorMessage.contains("password is incorrect")) {
                                final AlertDialog.Builder alert = new AlertDialog.Builder(ValidateUserActivity.this);
                                alert.setMessage(R.string.error_msg_200);

                                alert.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                ((TextView) findViewById(R.id.tco)).setText("");
                                                ((TextView) findViewById(R.id.pwd)).setText("");
                                            }
                                        });

                                alert.show();
                            } else if (gateway.errorMessage.contains("Non IR Account")) {
                                final AlertDialog.Builder alert = new AlertDialog.Builder(ValidateUserActivity.this);
                                alert.setMessage(R.string.error_msg_203);

                                alert.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                ((TextView) findViewById(R.id.tco)).setText("");
                                                ((TextView) findViewById(R.id.pwd)).setText("");
                                            }
                                        });

                                alert.show();
                            } else {
                                ExtUtil.showMessage(gateway.errorMessage, ValidateUserActivity.this).show();
                            }
                        }
                    }
                }
            } else
                runHandler.post(runnable);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validateuser_layout);
        initWidg();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * initial activity components
     */
    private void initWidg() {
        // RECEIVE DATA FROM INTENT
        Bundle bundle = (getIntent().getExtras());
        // Expects the launching intent to carry extras; a true "timeout" flag finishes at once
        // without wiring any widgets or fetching terms.
        boolean isTimedOut = bundle.getBoolean("timeout");

        if (isTimedOut == true) {
            finish();
        } else {
            Button next = findViewById(R.id.next);
            next.setText("Register App");
            next.setOnClickListener(this);

            Button btnBack = findViewById( R.id.bckBtn );
            btnBack.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View arg0 )
                {
                    // Resets static flags in the home and splash screens before going back, in the
                    // same way as onBackPressed.
                    HomeActivity.isFinish = false;
                    SplashActivity.currentState="";

                    Intent i = new Intent( ValidateUserActivity.this, HomeActivity.class );
                    // CLEAR_TOP reuses an existing home screen in the back stack and drops the
                    // screens above it.
                    i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    i.putExtra( "timeout", false );
                    startActivity( i );
                    finish();
                }
            } );

            // The terms request starts as soon as the buttons are wired, so a progress dialog
            // covers the screen while it loads.
            getRegistrationTNC();

            tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
            tvPrivacyPolicy.setText(Html.fromHtml("<u>Privacy Policy</u>"));
            tvPrivacyPolicy.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/trustepandp.htm"));
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Gateway method: get registration TNC broker.
     */
    private void getRegistrationTNC() {
        // CLEAR ALL TNC URL WHEN RETREIVE REGISTRATION TNC
        gateway.enrolPNPURL = "";
        // The four terms URLs are cleared before the request so stale values from an earlier fetch
        // are not reused if this one fails.
        gateway.enrolCOEURL = "";
        gateway.enrolDisclaimerURL = "";
        gateway.enrolPrivacyURL = "";

        // Assigned to the shared progress field that the polling runnable dismisses when done is
        // set.
        progress = ProgressDialog.show(ValidateUserActivity.this, "", "Loading", true);
        // The method must be set before the thread starts, because the gateway's run reads it.
        gateway.setMethod(272, this);
        new Thread(gateway).start();
        runHandler.post(runnableTNC);
    }

    /**
     * check the entered value, if valid, do validate user function
     */
    @Override
    public void onClick(View v) {
        String tco = ((TextView) findViewById(R.id.tco)).getText().toString();
        String pwd = ((TextView) findViewById(R.id.pwd)).getText().toString();

        // Empty-field checks run in this order so that both messages appear together when both
        // fields are blank.
        if (tco.equalsIgnoreCase("") && pwd.equalsIgnoreCase("")) {
            ExtUtil.showMessage("IR ID is required\nPassword is required", ValidateUserActivity.this).show();
        } else if (tco.equalsIgnoreCase("")) {
            ExtUtil.showMessage("IR ID is required", ValidateUserActivity.this).show();
        } else if (pwd.equalsIgnoreCase("")) {
            ExtUtil.showMessage("Password is required", ValidateUserActivity.this).show();
        } else {
            progress = ProgressDialog.show(ValidateUserActivity.this, "", "Loading", true);

            // GET APP VERSION NAME
            try
            {
                // The installed versionName is sent to the gateway; the catch falls back to a
                // fixed version string when the package lookup fails.
                PackageInfo pInfo = ValidateUserActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                gateway.versionCode = pInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                gateway.versionCode = "5.1.1";
            }

            // The ID is upper-cased, the third argument is empty, and a fresh UUID from ExtUtil is
            // attached for each attempt.
            gateway.setValidateUserAttribute(new UserObject(tco.toUpperCase(), pwd, "", ExtUtil.generateOwnUUID()));
            gateway.setMethod(0, this);
            new Thread(gateway).start();
            // Polling starts right after the thread, with the progress dialog already showing.
            runHandler.post(runnable);
        }
    }

    /**
     * handle mobile android back button
     */
    @Override
    public void onBackPressed()
    {
        // Mirrors the on-screen back button, so both paths leave the same static state and
        // navigation.
        HomeActivity.isFinish = false;
        SplashActivity.currentState="";

        Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("timeout", false);
        startActivity(i);
        finish();
    }
}
