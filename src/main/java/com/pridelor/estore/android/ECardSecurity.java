package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.pridelor.estore.utilities.ExtUtil;

/**
 * Asks for the Q account PIN before the eCards. A PIN accepted by method 50 opens
 * ECardMenuActivity in place of this screen; a refused one stays here with the gateway's message.
 */
public class ECardSecurity extends Activity implements View.OnClickListener {

	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;
	private EditText qapinET;
	private Handler runHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecard_security_layout);
		initWidg();
	}

	private void initWidg() {
		qapinET = (EditText) findViewById(R.id.qapinET);
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.submit:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(qapinET.getWindowToken(), 0);
			if (qapinET.getText().toString().equals("")) {
				ExtUtil.showMessage("PIN is required", this).show();
			} else {
				validateQAPin(qapinET.getText().toString());
			}
			break;
		}
	}

	private void validateQAPin(String pin) {
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setValidateQAPinAttrib(pin);
		gateway.setMethod(50, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	// Polls until the gateway thread has finished the request
	private Runnable runnable = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					Intent i = new Intent(ECardSecurity.this, ECardMenuActivity.class);
					startActivity(i);
					// The menu takes this screen's place, so back from it does not ask again.
					finish();
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ECardSecurity.this).show();
					} else {
						qapinET.setText("");
						ExtUtil.showMessage(gateway.errorMessage, ECardSecurity.this).show();
					}
				}
			} else {
				runHandler.post(runnable);
			}
		}
	};
}
