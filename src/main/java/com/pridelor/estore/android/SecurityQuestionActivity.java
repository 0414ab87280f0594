/*
 * Asks the user to answer a security question and to type three chosen characters of their
 * security word, then sends both to the shared GatewayClass as request 83 in a background thread.
 * The question text and the character positions come from gateway.securityQuestion and
 * gateway.securityWord. The Done button and the keyboard's Done action run identical checks. For
 * error codes 403 and 404, the screen clears fields and runs request 56; when that succeeds,
 * initWidg redraws the screen from the gateway's current values. The Back key is swallowed, and
 * Cancel returns to ECardMenuActivity.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

public class SecurityQuestionActivity extends Activity implements View.OnClickListener{
	private EditText sqInput;
	private EditText first;
	private EditText second;
	private EditText third;
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_question_layout);
		initWidg();
	}

	@Override
	public void onResume() {
	  super.onResume();
	}

	private void initWidg() {
		TextView sq = (TextView) findViewById(R.id.sq);
		sq.setText(gateway.securityQuestion);
		sqInput = (EditText) findViewById(R.id.sqInput);
		sqInput.setOnEditorActionListener(new DoneOnEditorActionListener());
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		Button doneBtn = (Button) findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(this);
		TextView sw = (TextView) findViewById(R.id.sw);
		// securityWord must be a comma-separated string holding at least three integers, or
		// parseInt or the index throws. For example, "2,5,7" yields "Enter " + getSuffix(2) + ", "
		// + getSuffix(5) + " and " + getSuffix(7) + " character of your Security Word".
		sw.setText("Enter "+ExtUtil.getSuffix(Integer.parseInt(gateway.securityWord.split(",")[0]))+", "+ExtUtil.getSuffix(Integer.parseInt(gateway.securityWord.split(",")[1]))+" and "+ExtUtil.getSuffix(Integer.parseInt(gateway.securityWord.split(",")[2]))+" character of your Security Word");
		first = (EditText) findViewById(R.id.first);
		second = (EditText) findViewById(R.id.second);
		third = (EditText) findViewById(R.id.third);
		// initWidg also runs after a new validation method is fetched, so the three boxes are
		// cleared here to drop characters typed for the old positions.
		first.setText("");
		second.setText("");
		third.setText("");
		sqInput.requestFocus();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			// This screen is not finished explicitly; CLEAR_TOP removes it if an ECardMenuActivity
			// already sits below it in the task.
			Intent i = new Intent(this, ECardMenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case R.id.doneBtn:
			// The keyboard is hidden before any message dialog is shown.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sqInput.getWindowToken(), 0);
			if(sqInput.getText().toString().equals("")){
				ExtUtil.showMessage("Security Word required", this).show();
			}else if(first.getText().toString().equals("")||second.getText().toString().equals("")||third.getText().toString().equals("")){
				ExtUtil.showMessage("Security word is required", this).show();
			}else{
				// Characters join in box order. For example, "a", "b" and "c" give "abc".
				String cutwords = first.getText().toString()+second.getText().toString()+third.getText().toString();
				validateSQSW(sqInput.getText().toString(),cutwords);
			}
			break;
		}
	}
	
	/**
	 * Returning true consumes Back, so the user must leave through Cancel or a completed request.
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
	

	/**
	 * Repeats the Done button's checks, so a change to one must be copied to the other.
	 */
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if(sqInput.getText().toString().equals("")){
				ExtUtil.showMessage("Security Word required", SecurityQuestionActivity.this).show();
			}else if(first.getText().toString().equals("")||second.getText().toString().equals("")||third.getText().toString().equals("")){
				ExtUtil.showMessage("Security word is required", SecurityQuestionActivity.this).show();
			}else{
				String cutwords = first.getText().toString()+second.getText().toString()+third.getText().toString();
				validateSQSW(sqInput.getText().toString(),cutwords);
			}
			// Only IME_ACTION_DONE is consumed; every other action returns false for default
			// handling.
			return true;
			} else {	
			return false;
			}
		}
		
		}
	
	private void validateSQSW(String answer, String cutwords){
		progress = ProgressDialog.show(this, "","Loading");
		// The answer and the joined characters are stored on the gateway before method 83 is
		// chosen and the thread starts.
		gateway.setSecurityAnswer(answer);
		gateway.setCutWords(cutwords);
		gateway.setMethod(83, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	// Polls until the gateway thread has finished the request
	private Runnable runnable = new Runnable(){
		@Override
		public void run() {
			if(gateway.done){
				progress.dismiss();
				if(gateway.success){
					Intent i  = new Intent(SecurityQuestionActivity.this, RedeemCompletionActivity.class);
					startActivity(i);
				}else{
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, SecurityQuestionActivity.this).show();
					}else if(gateway.errorMessage.contains("Q Account")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, SecurityQuestionActivity.this).show();
					}else{
						ExtUtil.showMessage(gateway.errorMessage, SecurityQuestionActivity.this).show();
						// Code 402 clears only the answer. Code 403 clears the three characters
						// and fetches a new validation method. Code 404 clears both and also
						// fetches. Any other code leaves the input as typed.
						if(gateway.errorValCode==402){
							sqInput.setText("");
						}else if(gateway.errorValCode==403){
							first.setText("");
							second.setText("");
							third.setText("");
							// Starts a second gateway request right after the first has finished,
							// with its own progress dialog and poller.
							getValidationMethod();
						}else if(gateway.errorValCode==404){
							sqInput.setText("");
							first.setText("");
							second.setText("");
							third.setText("");
							getValidationMethod();
						}
					}
				}
			}else{
				runHandler.post(runnable);
			}
		}		
	};

	private void getValidationMethod(){
		progress = ProgressDialog.show(this, "","Loading");
		gateway.setMethod(56, this);
		new Thread(gateway).start();
		runHandler.post(runnable1);
	}
	
	// Polls until the gateway thread has finished the request
	private Runnable runnable1 = new Runnable(){
		@Override
		public void run() {
			if(gateway.done){
				progress.dismiss();
				if(gateway.success){
					// Rebuilds the screen so the question and character positions reflect what
					// request 56 stored on the gateway.
					initWidg();
				}else{
					ExtUtil.showMessage(gateway.errorMessage, SecurityQuestionActivity.this).show();
				}
			}else{
				runHandler.post(runnable1);
			}
		}		
	};
}
