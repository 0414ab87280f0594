/*
 * Shows a maintenance message and, when the user comes back to the screen, asks the gateway
 * (method 342) whether service has resumed, then sends them to login or home. A per-activity
 * preference flag ties this to the lifecycle: onCreate sets it to 1 and onPause sets it to 0, and
 * onResume sends a request only when it reads 0. So the first resume after creation only shows the
 * message, and each later resume after a pause sends a request. getUserCredentials reads the
 * stored credentials file to fill the login extras.
 */
package com.pridelor.estore.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridelor.estore.objects.UserObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MaintenanceActivity extends AppCompatActivity {


    /**
     * Preference key for the flag that tells onResume whether a pause has happened since creation.
     */
    private static final String KEY_MAINTENANCE = "MAINTENANCE";

    private TextView maintenance;
    private ProgressBar progress;
    private Button ok;

    private SharedPreferences preferences;

    private GatewayClass gateway = GatewayClass.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance);

        maintenance = (TextView) findViewById(R.id.maintenance);
        progress = (ProgressBar) findViewById(R.id.progress);
        // getPreferences gives a preferences file that only this activity uses.
        preferences = getPreferences(MODE_PRIVATE);

        Bundle bundle = getIntent().getExtras();
        // The message text comes from the "maintenance" extra of the starting intent.
        maintenance.setText(bundle.getString("maintenance"));

        preferences.edit().putInt(KEY_MAINTENANCE, 1).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A default of 1 means that a missing key never sends a request.
        final int maintenance = preferences.getInt(KEY_MAINTENANCE, 1);

        if (maintenance == 0) {
            gateway.setMethod(342, MaintenanceActivity.this);

            // Posting to the view runs the swap from message to spinner on the UI thread.
            progress.post(new Runnable() {
                @Override
                public void run() {
                    MaintenanceActivity.this.progress.setVisibility(View.VISIBLE);
                    MaintenanceActivity.this.maintenance.setVisibility(View.GONE);
                }
            });

            Thread maintenanceThread = new Thread(gateway);
            maintenanceThread.start();


            // The main-looper Handler polls gateway.done by re-posting itself until the gateway
            // thread finishes.
            final Handler maintenanceHandler = new Handler(Looper.getMainLooper());
            maintenanceHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (gateway.done) {
                        if (gateway.success) {

                            // XmlResultClass.isLogin picks the destination; CLEAR_TASK with
                            // NEW_TASK makes the new activity the only one in the task, so back
                            // can't return here.
                            if (XmlResultClass.isLogin) {
                                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("timeout", false);
                                // When the credentials file can't be read, this returns null and
                                // the password and mobile extras are null.
                                UserObject credentials = getUserCredentials();
                                i.putExtra("tco", UserObject.irid);
                                i.putExtra("pwd", credentials != null ? credentials.password : null);
                                i.putExtra("mobile", credentials != null ? credentials.mobile : null);
                                getUserCredentials();
                                i.putExtra("uuid", UserObject.uuid);
                                startActivity(i);
                            } else {
                                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                i.putExtra("timeout", false);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        } else {
                            // On failure the gateway's error replaces the message and the spinner
                            // is hidden, so the user can try again by leaving and returning.
                            MaintenanceActivity.this.maintenance.setText(gateway.errorMessage);
                            MaintenanceActivity.this.maintenance.setVisibility(View.VISIBLE);
                            MaintenanceActivity.this.progress.setVisibility(View.GONE);
                        }
                    } else {
                        maintenanceHandler.post(this);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        preferences.edit().putInt(KEY_MAINTENANCE, 0).apply();
    }

    // read credentials
    public UserObject getUserCredentials() {
        // Reads the file in 1024-byte chunks, adding a newline after each, then takes the first
        // four newline-separated lines, trimmed, as IR ID, password, mobile and UUID; it returns
        // null if the file is missing or can't be read.
        UserObject user = null;

        try {
            FileInputStream fis = openFileInput("resuger");
            StringBuilder fileContent = new StringBuilder();
            byte[] buff = new byte[1024];

            while (fis.read(buff) != -1) { // if there is still data left to be
                // read
                fileContent.append(new String(buff)).append("\n"); // scan the
                // next chunk of 1024 data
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
}
