/*
 * Runs the login screen: on creation it starts a public IP lookup that stores the address on the
 * shared gateway singleton, requests the registration terms, wires the legal links and opens the
 * update splash screen on top. A login click checks the two fields, copies the credentials into
 * SplashActivity statics and the gateway, runs the gateway on a new thread and posts a Runnable to
 * the UI Handler. That Runnable re-posts itself until gateway.done is set. Every request here
 * follows the same order: setMethod, start a Thread on the gateway, then poll done and read
 * success, errorMessage or errorCode.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridelor.estore.objects.IpClass;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Login screen.
 * This also implements View.OnClickListener so we could catch the event when the login button is clicked
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Link views, looked up and given click listeners in initWidgets.
     */
    TextView tvPrivacyPolicy, tvTermsOfUse, tvTnC;
    ImageView imgTruste;

    /**
     * Counts failed logins whose message contains "incorrect" or "Account Expired"; it lives only
     * as long as this activity instance.
     */
    private int wrongCount = 0;


    /**
     * Shared by the login, registration-terms and mobile-terms flows; each flow assigns a new
     * dialog here, so a poller dismisses whichever dialog was shown last.
     */
    private ProgressDialog progress;
    /**
     * Handler on the UI thread, used to poll the gateway until a request is done
     */
    private Handler runHandler = new Handler();

    /**
     * One gateway instance serves every request on this screen, so all pollers read the same done,
     * success and error fields.
     */
    private GatewayClass gateway = GatewayClass.getInstance();

    /**
     * Looks up the public IP address, resets the credential fields and sets up the views
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        try {
            // The response is parsed as JSON into IpClass, and its IP is kept in gateway.ipAddress
            // for later requests; failures only retry and log.
            Global.getIPAddress(LoginActivity.this, new Callback() {
                // Post-increment trace: the first failure compares 1 < 3 and retries, the second
                // compares 2 < 3 and retries, the third compares 3 < 3 and stops, so at most three
                // lookups run in all.
                private int tries = 1;

                @Override
                public void onFailure(Call call, IOException e) {
                    // retry the lookup
                    try {
                        // Passing this same callback means a failure starts another lookup, up
                        // to three tries.
                        if (tries++ < 3)
                            Global.getIPAddress(LoginActivity.this, this);
                    } catch (Exception ipifyError) {
                        ipifyError.printStackTrace();
                    }
                    // The failure is printed even when a retry has just been started.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A non-success status leaves through the exception, but the finally block
                        // still closes the response.
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }

                        Gson gson = new Gson();

                        IpClass ip = gson.fromJson(response.body().charStream(), IpClass.class);
                        Log.i("IP Address: ", ip.getIp());

                        gateway.ipAddress = ip.getIp();
                    } finally {
                        // Closing here releases the response body whether parsing succeeded or
                        // threw.
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.tco)).setText("");
        ((TextView) findViewById(R.id.pwd)).setText("");

        // This also starts the registration-terms request and shows its progress dialog.
        initWidgets();

        // Started last, so SplashUpdateActivity opens above the already prepared login screen.
        Intent i = new Intent(this, SplashUpdateActivity.class);
        startActivity(i);
    }

    /**
     * This is called when the button is clicked
     */
    @Override
    public void onClick(View v) {

        // The IR ID and password come from the two fields; mobile and UUID come from statics that
        // SplashActivity set earlier.
        String getIRID = ((TextView) findViewById(R.id.tco)).getText().toString();
        String getPass = ((TextView) findViewById(R.id.pwd)).getText().toString();
        String getMobile = SplashActivity.mobile;
        String getUUID = SplashActivity.uuid;

            // equalsIgnoreCase("") is true only for empty text, so input made only of spaces
            // passes this check; both empty gives one dialog listing both required fields.
            if (getIRID.equalsIgnoreCase("") && getPass.equalsIgnoreCase("")) {
                AlertDialog.Builder message = ExtUtil.showMessage("IR ID is required" + "\n" + "Password is required", this);
                message.show();

            } else if (getIRID.equalsIgnoreCase("")) {
                AlertDialog.Builder message = ExtUtil.showMessage("IR ID is required", this);
                message.show();
            } else if (getPass.equalsIgnoreCase("")) {
                AlertDialog.Builder message = ExtUtil.showMessage("Password is required", this);
                message.show();
            } else {

                // Shown before the request starts. It is dismissed when the login fails, or in the
                // nested poller after the second step finishes.
                progress = ProgressDialog.show(this, "", "Loading", true);

                try {
                    // The app's versionName is stored in gateway.versionCode; if the package
                    // lookup fails, a fixed version string is used instead.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    gateway.versionCode = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    gateway.versionCode = "5.1.2";
                }

                // The IR ID is upper-cased, so "ab12" is stored as "AB12" both here and in the
                // UserObject; the password is kept exactly as typed.
                SplashActivity.irid = getIRID.toUpperCase();
                SplashActivity.password = getPass;

                gateway.setLoginAttribute(new UserObject(getIRID.toUpperCase(), getPass, getMobile, getUUID));
                gateway.setMethod(6, LoginActivity.this);

                // The thread is started before the poller is posted, and the poller waits for
                // gateway.done to become true.
                new Thread(gateway).start();
                runHandler.post(runnable);
            }

    }

    /**
     * This method initializes our current level views and event binding
     */
    private void initWidgets() {
        Button loginBtn = (Button) findViewById(R.id.next);
        loginBtn.setOnClickListener(this);  // how the button gets access to the onClick
        Button btnBack = (Button) findViewById(R.id.bckBtn);
        // The back button is hidden, but its listener does the same as onBackPressed.
        btnBack.setVisibility(View.GONE);

        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (SplashActivity.isUDIDCheck) {
                    finish();
                } else {
                    Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("timeout", false);
                    startActivity(i);
                    finish();
                }
            }
        });

        // Runs before the links are set up, so the loading dialog appears while the screen is
        // still being prepared.
        getRegistrationTNC();
        tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        // Html.fromHtml turns the <u> tags into underlined text, so the label looks like a link.
        String udata = "<u>" + "Privacy Policy" + "</u>";
        tvPrivacyPolicy.setText(Html.fromHtml(udata));

        tvPrivacyPolicy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/trustepandp.htm"));

                startActivity(i);
            }
        });

        tvTermsOfUse = (TextView) findViewById(R.id.tvTermsOfUse);
        String u = "<u>" + "Terms Of Use" + "</u>";
        tvTermsOfUse.setText(Html.fromHtml(u));

        tvTermsOfUse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // On KitKat (API 19) and above the terms link opens inside the app with the link
                // as an extra; older versions open it in a browser through the Google Docs viewer,
                // with the link appended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent i = new Intent(LoginActivity.this, EnrolStep3TermsConditionsActivity.class);
                    i.putExtra("link", "http://www.company.example/en/footer/term_of_use/");
                    startActivity(i);
                } else {
                    String link = "http://www.company.example/en/footer/term_of_use/";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://docs.google.com/gview?embedded=true&url=" + link));
                    startActivity(browserIntent);
                }
            }
        });

        tvTnC = (TextView) findViewById(R.id.tvTnC);
        // The &amp; entity makes fromHtml display a single ampersand.
        String t = "<u>" + "Terms &amp; Conditions" + "</u>";
        tvTnC.setText(Html.fromHtml(t));

        tvTnC.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getMobileTerms();
            }
        });


        imgTruste = (ImageView) findViewById(R.id.imgTruste);
        imgTruste.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the seal validation page in an external browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.truste.com/privacy-seal/validation?rid=TRUSTE_SEAL_ID"));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Polls the login request and handles its result
     */
    final private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The login result is handled in the UI thread, because the Handler was created on it.
            if (gateway.done) {
                // On failure the dialog goes away now; on success it stays open through the second
                // request.
                if (!gateway.success) {
                    progress.dismiss();
                }
                if (gateway.success) {
                    // Called with the static UserObject.irid, which the login step fills in.
                    XmlResultClass.getTempFile(UserObject.irid);
                    // A second request (method 325) reuses the same gateway; its poller re-posts
                    // itself until done, dismisses the dialog, and moves to
                    // ApplicationSelectorActivity and finishes only on success; on failure it only
                    // dismisses.
                    gateway.setMethod(325, LoginActivity.this);
                    new Thread(gateway).start();

                    runHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gateway.done) {
                                LoginActivity.this.progress.dismiss();
                                if (gateway.success) {
                                    Intent i = new Intent(LoginActivity.this, ApplicationSelectorActivity.class);
                                    i.putExtra("timeout", false);
                                    startActivity(i);
                                    finish();
                                }
                            } else {
                                runHandler.post(this);
                            }
                        }
                    });

                } else if (gateway.errorMessage.contains("Application has timed out")) {
                    ExtUtil.showMessageWithCloseApp(gateway.errorMessage, LoginActivity.this).show();
                } else if(gateway.errorCode.equalsIgnoreCase("800")) {
                    Intent i = new Intent(getApplicationContext(), SplashUpdateActivity.class);
                    i.putExtra("IS_DEAD", true);
                    startActivity(i);
                } else {
                    // Both device-registration errors offer a single Ok that opens
                    // DisclaimerActivity with CLEAR_TOP and then finishes this screen.
                    if (gateway.errorMessage.contains("Mobile device is not")) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                        alert.setMessage(gateway.errorMessage + ". " + "you need to re-register to associate this device to your account.");
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent i = new Intent(LoginActivity.this, DisclaimerActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        dialog.cancel();
                                        LoginActivity.this.finish();
                                    }
                                }
                        );
                        alert.show();
                    } else if (gateway.errorMessage.contains("Invalid Phone Number")) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                        alert.setMessage(getString(R.string.reregister));
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent i = new Intent(LoginActivity.this, DisclaimerActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        dialog.cancel();
                                        LoginActivity.this.finish();
                                    }
                                }
                        );
                        alert.show();
                    } else if (gateway.errorMessage.contains("No network connection")) {
                        AlertDialog.Builder message = ExtUtil.showMessage(gateway.errorMessage, LoginActivity.this);
                        message.show();
                    } else if (gateway.errorMessage.contains("incorrect") || gateway.errorMessage.contains("Account Expired")) {
                        // Trace: the first and second matching failures show the server message;
                        // the third raises wrongCount to 3 and shows the termination dialog, whose
                        // OK finishes this activity.
                        wrongCount++;
                        if (wrongCount >= 3) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                            String alertmsg = "3 incorrect attempts, we will now terminate the process and close the application";
                            alert.setMessage(alertmsg);
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            LoginActivity.this.finish();
                                        }
                                    }
                            );
                            alert.show();
                        } else {
                            AlertDialog.Builder message = ExtUtil.showMessage(gateway.errorMessage, LoginActivity.this);
                            message.show();
                        }
                    } else {
                        AlertDialog.Builder message = ExtUtil.showMessage(gateway.errorMessage, LoginActivity.this);
                        message.show();
                    }
                }
            } else {
                // Re-posting with no delay makes the poller run again on every pass of the main
                // loop until the gateway thread sets done.
                runHandler.post(runnable);
            }
        }
    };


    /**
     * The four enrolment URL fields are emptied before method 272 starts, so after the request
     * they hold only what this request sets.
     */
    private void getRegistrationTNC() {
        gateway.enrolPNPURL = "";
        gateway.enrolCOEURL = "";
        gateway.enrolDisclaimerURL = "";
        gateway.enrolPrivacyURL = "";

        progress = ProgressDialog.show(this, "", "Loading", true);
        gateway.setMethod(272, LoginActivity.this);
        new Thread(gateway).start();
        runHandler.post(runnableTNC);
    }

    final private Runnable runnableTNC = new Runnable() {
        @Override
        public void run() {
            if (gateway.done) {
                // The dialog is dismissed whatever the outcome; success needs no more work here,
                // and failure shows the error, closing the app on a timeout.
                progress.dismiss();
                if (!gateway.success) {
                    AlertDialog.Builder message;
                    if (gateway.errorMessage.contains("Application has timed out")) {
                        message = ExtUtil.showMessageWithCloseApp(gateway.errorMessage, LoginActivity.this);
                        message.show();
                    } else {
                        message = ExtUtil.showMessage(gateway.errorMessage, LoginActivity.this);
                        message.show();
                    }
                }
            } else {
                runHandler.post(runnableTNC);
            }
        }
    };

    /**
     * Loads the mobile app terms with method 304, polled by runnableTerms.
     */
    private void getMobileTerms() {
        progress = ProgressDialog.show(this, "", "Loading", true);
        gateway.setMethod(304, LoginActivity.this);
        new Thread(gateway).start();
        runHandler.post(runnableTerms);
    }

    private final Runnable runnableTerms = new Runnable() {
        @Override
        public void run() {
            if (gateway.done) {
                progress.dismiss();
                if (gateway.success) {
                    // The fetched terms are copied into estoreTAC before TermsConditionActivity
                    // starts.
                    gateway.estoreTAC = gateway.mobileAppTNC;

                    Intent iTerms = new Intent(LoginActivity.this, TermsConditionActivity.class);
                    startActivity(iTerms);
                } else {
                    AlertDialog.Builder message;
                    if (gateway.errorMessage.contains("Application has timed out")) {
                        message = ExtUtil.showMessageWithCloseApp(gateway.errorMessage, LoginActivity.this);
                        message.show();
                    } else {
                        message = ExtUtil.showMessage(gateway.errorMessage, LoginActivity.this);
                        message.show();
                    }
                }
            } else {
                runHandler.post(runnableTerms);
            }
        }
    };

    // empty the credentials
    protected void emptyCredentials() {
        // Reads up to 1024 bytes of the private file "resuger"; if the file can't be opened it is
        // created empty, if it is empty nothing is done, and otherwise it is rewritten with no
        // content.
        FileOutputStream fos;
        try {
            FileInputStream fis = openFileInput("resuger");
            byte[] buff = new byte[1024];
            int read = fis.read(buff);
            fis.close();
            // read returns -1 for an empty file, so both the empty and the zero-byte cases return
            // here.
            if (read <= 0) {
                return;
            }
        } catch (IOException e) {

            // Credentials not found
            StringBuilder content = new StringBuilder();
            content.append("");

            try {
                // MODE_PRIVATE without MODE_APPEND creates the file or truncates it, so it is left
                // with zero bytes.
                fos = openFileOutput("resuger", MODE_PRIVATE);
                fos.write(content.toString().getBytes());
                fos.close();
            } catch (IOException e2) {
            }
            return;
        }

        try {
            String clear_content = "";

            // Opening without append truncates the file; the two writes that follow add no bytes,
            // so the file ends up empty.
            fos = openFileOutput("resuger", MODE_PRIVATE);
            fos.write(clear_content.getBytes());

            StringBuilder content = new StringBuilder();
            content.append("");

            fos.write(content.toString().getBytes());

            Log.d("log", content.toString());

            fos.close();

        } catch (IOException e4) {

        }
    }

    // back button
    @Override
    public void onBackPressed() {
        // When SplashActivity set isUDIDCheck, back only closes this screen; otherwise it returns
        // to HomeActivity, clearing the activities above it, with timeout set to false.
        if (SplashActivity.isUDIDCheck) {
            finish();
        } else {
            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("timeout", false);
            startActivity(i);
            finish();
        }
    }
}
