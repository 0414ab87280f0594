/*
 * Collects a mobile number and an email address during registration and asks the server to send a
 * verification code, either through the confirm request or through the email-validation request.
 * Both paths record a mode in the static verificationMode, configure the shared GatewayClass, run
 * it on a new thread and poll its done flag from runHandler. On success the email and number are
 * saved to shared preferences and AccessCodeActivity opens, while failures appear as dialogs. The
 * area code and country name arrive as intent extras, and back always returns to the country list.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

public class RegCodeSendActivity extends Activity implements View.OnClickListener, TextWatcher {
    private ProgressDialog progress;
    private GatewayClass gateway = GatewayClass.getInstance();
    private Handler runHandler = new Handler();
    private Button clear, btnSendtoEmail;
    private String areaCode;
    private EditText txtMsisdn, etEmail;

    private int flag = 0;

    /**
     * Set to 0 by sendCode and to 1 by sendCodeEmail just before each request starts. It is public
     * and static, so it outlives this activity.
     */
    public static int verificationMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step2);
        initWidg();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initWidg() {
        // RegCountryActivity puts AreaCode and Name when a country is picked.
        areaCode = getIntent().getStringExtra("AreaCode");
        String country = getIntent().getStringExtra("Name");

        TextView txtAreaCode = (TextView) findViewById(R.id.area_code);
        txtAreaCode.setText(areaCode);

        TextView txtCountry = (TextView) findViewById(R.id.country);
        txtCountry.setText(country);

        txtMsisdn = (EditText) findViewById(R.id.msisdn);
        // The watcher drives the clear button's visibility through afterTextChanged.
        txtMsisdn.addTextChangedListener(this);

        etEmail = (EditText) findViewById(R.id.etEmail);

        Button confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);

        btnSendtoEmail = (Button) findViewById(R.id.btnSendtoEmail);
        btnSendtoEmail.setOnClickListener(this);

        clear = (Button) findViewById(R.id.clear);
        clear.setOnClickListener(this);

        TextView tvLink = (TextView) findViewById(R.id.tvLink);
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + getResources().getString(R.string.mobile_site)));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            case R.id.btnSendtoEmail:
                // Only the email path checks the format first; the confirm path does not call
                // checkEmail.
                if (checkEmail(etEmail.getText().toString())) {
                    // The full number is the area code followed by the typed digits, so "63" and
                    // "9171234567" give "639171234567".
                    sendCodeEmail(areaCode + txtMsisdn.getText().toString(), etEmail.getText().toString());
                } else {
                    ExtUtil.showMessage("Invalid email address format.", RegCodeSendActivity.this).show();
                    etEmail.requestFocus();
                }
                break;
            case R.id.confirm:
                sendCode(areaCode + txtMsisdn.getText().toString());
                break;
            case R.id.clear:
                txtMsisdn.setText("");
                break;
        }
    }

    public boolean checkEmail(String email) {
        // Checks only that both characters appear somewhere: "a.b@c" passes and "ab@c" fails.
        return email.contains("@") && email.contains(".");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The hardware back key goes through goBack, so it reopens the country list instead of
        // just closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    private void goBack() {
        Intent i = new Intent(this, RegCountryActivity.class);
        startActivity(i);
        finish();
    }

    private void sendCode(String usersMobile) {
        // Blank or whitespace-only input in either field stops the request before any dialog or
        // thread is started.
        if (!txtMsisdn.getText().toString().trim().equalsIgnoreCase("")
                && !etEmail.getText().toString().trim().equalsIgnoreCase("")) {
            // The dialog is stored so that the polling runnable can dismiss it once the gateway
            // reports done.
            this.progress = ProgressDialog.show(this, "", "Loading");
            verificationMode = 0;
            gateway.setUsersMobile(usersMobile, etEmail.getText().toString());
            // setMethod picks which request the gateway runs and must be called before the thread
            // starts. The runnable is posted right after so that polling begins at once.
            gateway.setMethod(3, this);
            new Thread(gateway).start();
            runHandler.post(runnable);
        } else {
            ExtUtil.showMessage("All fields are required.", RegCodeSendActivity.this).show();
        }
    }

    private void sendCodeEmail(String usersMobile, String emailAdd) {
        if (!txtMsisdn.getText().toString().trim().equalsIgnoreCase("")
                && !etEmail.getText().toString().trim().equalsIgnoreCase("")) {
            this.progress = ProgressDialog.show(this, "", "Loading");
            verificationMode = 1;
            // The email comes first here and the full mobile number second.
            gateway.setRegistrationValidateEmail(emailAdd, usersMobile);
            gateway.setMethod(293, this);
            new Thread(gateway).start();
            runHandler.post(runnable);
        } else {
            ExtUtil.showMessage("All fields are required.", RegCodeSendActivity.this).show();
        }

    }

    // Re-posts itself until the gateway thread reports completion.
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // runHandler was created on the UI thread along with the activity. So this check, the
            // dialog dismissal and the activity start all run there while the gateway works on its
            // own thread.
            if (gateway.done) {
                progress.dismiss();
                if (gateway.success) {

                    SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
                    SharedPreferences.Editor edtr = pref.edit();
                    edtr.putString("EMAIL", etEmail.getText().toString());
                    // The saved number is the typed text only, without the area code prefix.
                    edtr.putString("MOBILE_NO", txtMsisdn.getText().toString());
                    edtr.apply();

                    Intent i = new Intent(RegCodeSendActivity.this, AccessCodeActivity.class);
                    startActivity(i);
                    // Finishing removes this screen, so back from AccessCodeActivity does not
                    // return here.
                    finish();

                } else {
                    // Errors are matched by substring. A timeout uses the registration-close
                    // dialog helper, "Invalid Phone Number" shows the access_code_invalid_phone
                    // string, and any other error shows the server's message unchanged.
                    if (gateway.errorMessage.contains("Application has timed out")) {
                        ExtUtil.showMessageWithRegistrationClose(gateway.errorMessage, RegCodeSendActivity.this).show();
                    } else {
                        if (gateway.errorMessage.contains("Invalid Phone Number")) {
                            flag++;
                            AlertDialog.Builder alert = new AlertDialog.Builder(RegCodeSendActivity.this);

                            alert.setMessage(getString(R.string.access_code_invalid_phone));
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                // The empty handler means the button only dismisses the dialog,
                                // leaving the user on this screen to edit the number.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                            alert.show();
                        } else {
                            ExtUtil.showMessage(gateway.errorMessage, RegCodeSendActivity.this).show();
                        }
                    }

                }
            } else {
                runHandler.post(runnable);
            }
        }

    };

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button appears when the trimmed text is not blank and hides when it is.
        if (s.toString().trim().length() == 0) {
            clear.setVisibility(View.GONE);
        } else {
            clear.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
