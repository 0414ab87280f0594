/*
 * Asks the user for three chosen characters of their security word and checks them through the
 * shared GatewayClass instance. The prompt is built from gateway.securityWord. The submit button
 * joins the three entries and starts a gateway call on a worker thread. A Runnable posted to the
 * main-thread Handler then polls gateway.done until the call ends. A failed check lets the user
 * start a second gateway call, whose success rebuilds the prompt and clears the fields; the back
 * key is swallowed, so the screen is left through the cancel button.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

public class SecurityWordActivity extends Activity implements View.OnClickListener {
	
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private EditText first;
	private EditText second;
	private EditText third;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_word_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initWidg() {	
		TextView sw = (TextView)findViewById(R.id.sw);
		// gateway.securityWord must hold at least three comma-separated integers. For "2,5,7" the
		// values 2, 5 and 7 are passed to ExtUtil.getSuffix in that order. A part that is not a
		// number throws NumberFormatException, and fewer than three parts throw
		// ArrayIndexOutOfBoundsException.
		sw.setText(
				"Enter " + ExtUtil.getSuffix(Integer.parseInt(gateway.securityWord.split(",")[0])) + ", " + 
				ExtUtil.getSuffix(Integer.parseInt(gateway.securityWord.split(",")[1])) + " and " + 
				ExtUtil.getSuffix(Integer.parseInt(gateway.securityWord.split(",")[2])) + " character of your Security Word"); 
	
		Button cancel = (Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		Button submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		first = (EditText)findViewById(R.id.first);
		second = (EditText)findViewById(R.id.second);
		third = (EditText)findViewById(R.id.third);
		
		// Clearing here also matters when initWidg runs again after a successful re-fetch, so
		// earlier entries are not left in the fields.
		first.setText("");
		second.setText("");
		third.setText("");
		
		first.requestFocus();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning true consumes the back key, so it cannot close the activity; every other key
	    // falls through to the default handling.
	    if( keyCode == KeyEvent.KEYCODE_BACK ) {
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancel:
				Intent i = new Intent(this, ECardMenuActivity.class);
				// If a menu instance is already in the task, CLEAR_TOP removes the activities
				// above it, this one included, instead of stacking a new menu on top.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);
				break;
			case R.id.submitBtn:
				if(first.getText().toString().equals("") || second.getText().toString().equals("") || third.getText().toString().equals("")) {
					ExtUtil.showMessage("Security word is required", this).show();
					return;
				}
				
				// The entries are joined in order with no separator, so "a", "b" and "c" become
				// "abc".
				String cutwords = first.getText().toString() + second.getText().toString() + third.getText().toString();
				validateWords(cutwords); 
				break;
			default:
				break;
		}
		
	}
	
	private void validateWords(String cutwords){
		progress = ProgressDialog.show(this, "", "Loading");
		// The input and operation 64 are set on the shared gateway before its thread starts; the
		// same instance reports back through done, success and errorMessage.
		gateway.setCutWords(cutwords);
		gateway.setMethod(64, this);
		new Thread((Runnable) gateway).start(); 
		runHandler.post(runnable); 
	}
	
	private Handler runHandler = new Handler();
	private void getValidationMethod() {
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(56, this);
		new Thread((Runnable) gateway).start();
		runHandler.post(validationRunnable);
	}
	
	private Runnable runnable = new Runnable() {
		public void run() {
			// Until done is set, the Runnable re-posts itself, so the check repeats on each pass
			// of the main message loop while the progress dialog stays up.
			if (gateway.done) {

				progress.dismiss();
				if (gateway.success) {
					Intent i = new Intent(SecurityWordActivity.this, RedeemCompletionActivity.class);
					startActivity(i);
				} 
				else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							SecurityWordActivity.this);
					alert.setMessage(gateway.errorMessage);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Pressing OK starts operation 56 rather than resubmitting the same
							// entry; its result is handled by validationRunnable.
							getValidationMethod();
						}
					});
					alert.show();
				}

			} 
			else {
				runHandler.post(runnable);
			}
		}
	};
	
	private Runnable validationRunnable = new Runnable() {
		public void run() {
			if (gateway.done) {

				progress.dismiss();
				if (gateway.success) {
					// On success the prompt is rebuilt from gateway.securityWord and the three
					// fields are emptied for a new attempt.
					initWidg();
				} 
				else {
					ExtUtil.showMessage(gateway.errorMessage, SecurityWordActivity.this).show();
				}

			} 
			else {
				runHandler.post(validationRunnable);
			}
		}
	};
	
}
