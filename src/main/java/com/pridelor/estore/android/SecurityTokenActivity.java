/*
 * Takes a security token typed by the user and sends it to the shared GatewayClass as request 66
 * in a background thread. A main-thread Handler polls gateway.done, then opens
 * RedeemCompletionActivity on success or shows the gateway's error text. Cancel returns to
 * ECardMenuActivity, and the Back key is consumed with no effect.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridelor.estore.utilities.ExtUtil;

public class SecurityTokenActivity extends Activity implements View.OnClickListener{
	private EditText token;
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_token_layout);
		initWidg();
	}

	@Override
	public void onResume(){
	  super.onResume();
	}

	private void initWidg() {
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		token = (EditText) findViewById(R.id.token);
	}

	/**
	 * The parameter shadows the EditText field of the same name, so this method works only with
	 * the string passed in.
	 */
	private void validateToken(String token){
		progress = ProgressDialog.show(this, "","Loading");
		gateway.setToken(token);
		gateway.setMethod(66, this);
		new Thread(gateway).start();
		// Polling starts only after the gateway thread has been started.
		runHandler.post(runnable);
	}

	// Polls until the gateway thread has finished the request
	private Runnable runnable = new Runnable(){
		@Override
		public void run() {
			if(gateway.done){
				progress.dismiss();
				if(gateway.success){
					Intent i  = new Intent(SecurityTokenActivity.this, RedeemCompletionActivity.class);
					startActivity(i);
				}else{
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, SecurityTokenActivity.this).show();
					}else{
						ExtUtil.showMessage(gateway.errorMessage, SecurityTokenActivity.this).show();
					}
				}
			}else{
				runHandler.post(runnable);
			}
		}		
	};
	
	/**
	 * Returning true for Back swallows it, so the screen is left only through Cancel or a
	 * successful submit.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	ret = true;
	    } else {
	        ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			Intent i = new Intent(this, ECardMenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.submit:
			// Only an empty entry is rejected; spaces or any other text are sent as typed.
			if(token.getText().toString().equals("")){
				ExtUtil.showMessage("Token is required", this).show();
			}else{
				validateToken(token.getText().toString());
			}
			break;
		}
	}
}
