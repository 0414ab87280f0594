/*
 * Acts as the start screen: it wires the login, enrol and companion-app buttons, and starts
 * SplashUpdateActivity on top of itself on each create that is not closed for timeout. Login and
 * enrol first check connectivity, then fetch the device's public IP through Global.getIPAddress
 * with an OkHttp callback that retries on failure, and store it in gateway.ipAddress. Login then
 * opens LoginActivity or DisclaimerActivity, and enrol runs a gateway request. Each gateway
 * request runs on a new Thread while a Runnable reposted on the main Handler polls gateway.done,
 * then reads success, errorMessage and the other result fields. The public static isTimedOut flag
 * is read on resume so this screen can be closed when the user returns to it.
 */
package com.pridelor.estore.android;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pridelor.estore.objects.IpClass;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /*Use for closing timeout activities from other activity*/
    public static boolean isFinish = false;
    /**
     * Read in onResume together with the intent's timeout extra; when either is true the activity
     * finishes.
     */
    public static boolean isTimedOut;
    /**
     * Set in initWidg and read by the btnVcon case of onClick to launch the installed app or open
     * its store page.
     */
    public static String vconPackageName = "";
    /**
     * Web store page for vconPackageName, the last fallback when no app handles the market link.
     */
    public static String vconURL = "";

    /*Buttons and Others*/
    private Button btnLogin;
    private Button btnVcon;
    private ImageView imgTruste;
    private Button btnEnrol;

    /*Gateway, Progress Dialog, Handler*/
    private GatewayClass gateway = GatewayClass.getInstance();
    private ProgressDialog progress;
    /**
     * Created on the main thread, so every runnable posted here may touch views and dialogs.
     */
    private Handler runHandler = new Handler();

    private int wrongCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_layout);
        /*Get timeout bundle: Check if activity is time out or not*/
        Bundle ext = getIntent().getExtras();
        // A timeout extra set to true closes the activity at once and returns before the splash
        // screen starts; getBoolean falls back to false when the key is absent.
        if (ext != null) {
            if (ext.getBoolean("timeout", false)) {
                finish();
                return;
            } else {
                this.initWidg();
            }
        }
        // Starts the splash update screen on every create that does not finish for timeout
        // above.
        Intent i = new Intent(this, SplashUpdateActivity.class);
        startActivity(i);
    }

    /**
     * utility method for Network from system
     *
     * @return Boolean
     */
    private Boolean isConnected() {
        // getActiveNetworkInfo gives null when there is no default network, which is treated the
        // same as a network that is not connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        /*Resume Log*/
        Log.d("isFinish", String.valueOf(isFinish));

        /*Get timeout bundle: Check if activity is time out or not*/
        Bundle ext = getIntent().getExtras();
        if (ext != null) {
            // Unlike onCreate, the static isTimedOut flag also closes the activity here, so a
            // timeout recorded elsewhere takes effect on return; both checks run only when the
            // intent carries extras.
            if (ext.getBoolean("timeout") || isTimedOut) {
                finish();
            } else {
                isFinish = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initWidg() {
        //get package name
        vconPackageName = "qnet.vcon";
        // Both static values are set before the button is wired, since the btnVcon case in onClick
        // reads them.
        vconURL = "https://play.google.com/store/apps/details?id=" + vconPackageName;

        /*Button Login*/
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        /*Button v-con*/
        btnVcon = (Button) findViewById(R.id.btnVcon);
        btnVcon.setOnClickListener(this);
        // Stays hidden until runnableVCON sees the gateway report that the button should be shown.
        btnVcon.setVisibility(View.GONE);

        /*Button Enroll*/
        btnEnrol = (Button) findViewById(R.id.btnEnrol);
        btnEnrol.setEnabled(true);
        // Enrolment checks connectivity, looks up the public IP, then runs gateway method 338 and
        // opens EnrolStep1Activity only if the gateway succeeds and does not report the device as
        // blocked.
        btnEnrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("QNET separator", "TRUE HOME");

                if (isConnected()) {
                    /*Call IPCHECKER*/
                    progress = ProgressDialog.show(HomeActivity.this, "", "Loading", true);

                    try {
                        Global.getIPAddress(HomeActivity.this, new okhttp3.Callback() {
                            // Kept on the callback object, so the count carries across retries
                            // that pass this same callback.
                            private int tries = 1;

                            @Override
                            public void onFailure(Call call, IOException e) {

                                try {
                                    // Reissues the same request with this same callback up to
                                    // three tries; the third failure closes the loading and
                                    // shows the connection notice.
                                    if (tries++ < 3) {
                                        Global.getIPAddress(HomeActivity.this, this);
                                    } else {
                                        // OkHttp callbacks run off the main thread, so the dialog
                                        // and the message are handed to runHandler.
                                        runHandler.post(new Runnable() {
                                            public void run() {
                                                progress.dismiss();
                                                ExtUtil.showMessage(getString(R.string.connection_notice), HomeActivity.this).show();
                                            }
                                        });
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-success status dismisses the dialog and closes the body
                                // before throwing, which ends this callback with no gateway call.
                                if (!response.isSuccessful()) {
                                    progress.dismiss();
                                    response.body().close();
                                    throw new IOException("Unexpected code " + response);
                                } else {
                                    Gson gson = new Gson();
                                    IpClass ip;
                                    // Gson maps the JSON body onto IpClass; the finally block
                                    // closes the body whether or not parsing throws.
                                    try {
                                        ip = gson.fromJson(response.body().charStream(), IpClass.class);
                                    } finally {
                                        response.body().close();
                                    }


                                    Log.i("IP Address: ", ip.getIp());

                                    // Stored on the gateway before its thread starts, so the
                                    // address is in place when the request runs.
                                    gateway.ipAddress = ip.getIp();

                                    try {
                                        gateway.setMethod(338, HomeActivity.this);
                                        // The gateway runs on its own thread while the runnable
                                        // below, on the main Handler, checks gateway.done and
                                        // reposts itself until it is true.
                                        new Thread(gateway).start();

                                        runHandler.post(new Runnable() {
                                            public void run() {

                                                if (gateway.done) {
                                                    progress.dismiss();
                                                    if (gateway.success) {
                                                        // A successful call can still report the device as
                                                        // blocked; then the dialog shows
                                                        // gateway.errorMessage and OK opens gateway.url in a
                                                        // browser instead of starting enrolment.
                                                        if (gateway.isBlocked) {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                                            builder.setMessage(gateway.errorMessage);
                                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                                            Uri.parse(gateway.url));
                                                                    startActivity(browserIntent);
                                                                }
                                                            });
                                                            builder.show();
                                                        } else {
                                                            Intent i = new Intent(HomeActivity.this, EnrolStep1Activity.class);
                                                            startActivity(i);
                                                        }
                                                    } else {
                                                        // A failed gateway call only shows
                                                        // gateway.errorMessage, and the user stays on the
                                                        // home screen.
                                                        ExtUtil.showMessage(gateway.errorMessage, HomeActivity.this).show();
                                                    }
                                                } else {
                                                    runHandler.post(this);
                                                }
                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // Offline, no IP lookup runs; the OK listener is empty, so the button only
                    // closes the dialog.
                    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(HomeActivity.this)
                            .setMessage(R.string.connection_notice).setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    }).create();
                    dialog.show();
                }
            }
        });
        /*Truste*/
        imgTruste = (ImageView) findViewById(R.id.imgTruste);
        imgTruste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed privacy-seal validation page in the browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://privacy.truste.com/privacy-seal/validation?rid=e98f5440-dc2c-42a4-95d1-673a0f95dae6"));
                startActivity(browserIntent);
            }
        });
        showVCON();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                if (isConnected()) {
                    // SplashActivity.isUDIDCheck chooses the screen opened after the IP lookup:
                    // LoginActivity when true, DisclaimerActivity otherwise.
                    if (SplashActivity.isUDIDCheck) {

                        /*Call IPCHECKER*/
                        progress = ProgressDialog.show(HomeActivity.this, "", "Loading", true);

                        try {
                            Global.getIPAddress(HomeActivity.this, new okhttp3.Callback() {
                                // Each retry passes this same callback, so tries counts across all
                                // attempts.
                                private int tries = 1;

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // Dismissed before the retry, so later retries run with no
                                    // dialog shown; the lookup is tried at most three times.
                                    progress.dismiss();
                                    try {
                                        if (tries++ < 3)
                                            Global.getIPAddress(HomeActivity.this, this);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Dismissed first, so every response outcome, success or not,
                                    // closes the dialog.
                                    progress.dismiss();
                                    if (!response.isSuccessful()) {
                                        response.body().close();
                                        throw new IOException("Unexpected code " + response);
                                    } else {
                                        Gson gson = new Gson();
                                        IpClass ip;
                                        try {
                                            ip = gson.fromJson(response.body().charStream(), IpClass.class);
                                        } finally {
                                            response.body().close();
                                        }


                                        Log.i("IP Address: ", ip.getIp());

                                        gateway.ipAddress = ip.getIp();

                                        try {
                                            Intent i = new Intent(HomeActivity.this, LoginActivity.class);
                                            // Forwards the mobile and uuid extras this activity
                                            // was started with; finish() then removes the home
                                            // screen from the back stack.
                                            i.putExtra("mobile", getIntent().getExtras().getString("mobile"));
                                            i.putExtra("uuid", getIntent().getExtras().getString("uuid"));
                                            startActivity(i);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    } else {
                        //check IP
                        /*Call IPCHECKER*/
                        progress = ProgressDialog.show(HomeActivity.this, "", "Loading", true);

                        try {

                            // Same IP lookup and retry as the branch above, but the next screen
                            // gets no extras.
                            Global.getIPAddress(HomeActivity.this, new okhttp3.Callback() {
                                private int tries = 1;

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    progress.dismiss();
                                    try {
                                        // The lookup is tried at most three times.
                                        if (tries++ < 3)
                                            Global.getIPAddress(HomeActivity.this, this);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    progress.dismiss();
                                    if (!response.isSuccessful()) {
                                        response.body().close();
                                        throw new IOException("Unexpected code " + response);
                                    } else {
                                        Gson gson = new Gson();
                                        IpClass ip;
                                        try {
                                            ip = gson.fromJson(response.body().charStream(), IpClass.class);
                                        } finally {
                                            response.body().close();
                                        }


                                        Log.i("IP Address: ", ip.getIp());

                                        gateway.ipAddress = ip.getIp();


                                        try {


                                            // Without the UDID check the user goes to
                                            // DisclaimerActivity, and this screen finishes.
                                            Intent i = new Intent(HomeActivity.this, DisclaimerActivity.class);
                                            startActivity(i);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    // Offline, a dialog shows the connection notice, and its OK button only
                    // dismisses it.
                    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                            .setMessage(R.string.connection_notice).setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    }).create();
                    dialog.show();
                }
                break;
            case R.id.btnEnrol: {
                Intent i = new Intent(this, EnrolStep1Activity.class);
                startActivity(i);
                break;
            }
            case R.id.btnVcon:
                PackageManager manager = getPackageManager();
                //check if app exists
                try {
                    // getLaunchIntentForPackage gives null when the package is not installed or
                    // has no launch activity; that null is turned into NameNotFoundException so
                    // both cases reach the store fallback.
                    Intent iManager = manager.getLaunchIntentForPackage(vconPackageName);
                    if (iManager == null)
                        throw new PackageManager.NameNotFoundException();
                    iManager.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(iManager);

                } catch (PackageManager.NameNotFoundException e) {
                    try {

                        // The market link is tried first; ActivityNotFoundException means no app
                        // handles it, so the web store URL in vconURL is opened instead.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=" + vconPackageName));

                        startActivity(i);

                    } catch (android.content.ActivityNotFoundException e1) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(vconURL));
                        startActivity(i);
                    }
                }
                break;
        }
    }

    private void showVCON() {
        // Runs gateway method 309 during setup to decide whether btnVcon is shown; the loading
        // dialog covers the screen until runnableVCON sees the request end.
        progress = ProgressDialog.show(this, "", "Loading", true);

        gateway.setMethod(309, this);
        new Thread(gateway).start();

        runHandler.post(runnableVCON);
    }

    private Runnable runnableVCON = new Runnable() {
        public void run() {
            if (gateway.done == true) {
                progress.dismiss();
                if (gateway.success) {
                    // "YES" in any letter case shows the button; any other value hides it.
                    if (gateway.isShowVCON.equalsIgnoreCase("YES"))
                        btnVcon.setVisibility(View.VISIBLE);
                    else
                        btnVcon.setVisibility(View.GONE);
                } else if (gateway.errorMessage.contains("Application has timed out")) {
                    // Here a timeout message goes through showMessageWithCloseApp, unlike the
                    // genealogy menu, which uses showMessageWithFinish.
                    ExtUtil.showMessageWithCloseApp(gateway.errorMessage, HomeActivity.this).show();
                } else {
                    ExtUtil.showMessage(gateway.errorMessage, HomeActivity.this).show();
                }
            } else {
                runHandler.post(this);
            }
        }
    };


}
