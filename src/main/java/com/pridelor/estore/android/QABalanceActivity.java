/*
 * Shows the remaining balance and expiry of a PIN the user enters. The done button and the
 * keyboard's done action both hide the keyboard and, if the PIN is non-empty, send it through the
 * shared GatewayClass instance as request 32 on a new background thread. A runnable on the
 * main-thread handler re-posts itself until gateway.done is set. It then either fills the balance
 * views and an expiry message or shows gateway.errorMessage.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class QABalanceActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Shared instance from getInstance(); request parameters, the method number and the results
	 * (done, success, currBal, expiry, errorMessage) all pass through it.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;
	private EditText qapinET;
	private TextView todayTV,currbalTV,expiryTV,amtTV;
		
	/**
	 * Created on the main thread, so runnables posted to it run on the UI thread and may update
	 * views.
	 */
	private Handler runHandler = new Handler();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.balance_layout);
          initWidg();
    }
	
	@Override
    public void onResume(){
          super.onResume();

    }
	
	private void initWidg(){
		qapinET = (EditText) findViewById(R.id.qapinET);
		todayTV = (TextView) findViewById(R.id.todayTV);
		currbalTV = (TextView) findViewById(R.id.currbalTV);
		expiryTV = (TextView) findViewById(R.id.expiryTV);
		amtTV = (TextView) findViewById(R.id.amtTV);
		
		// The header text is built once here and is not refreshed in onResume.
		todayTV.setText(getDateToday());
		
		qapinET.setOnEditorActionListener(new DoneOnEditorActionListener());
		getDateToday();
		
		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this); //back
		
		Button done = (Button) findViewById(R.id.doneBtn);
		done.setOnClickListener(this); //confirm
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.bckBtn:					// back
				finish();
			break;
			case R.id.doneBtn:					// get balance
				InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(qapinET.getWindowToken(), 0);
				if(!qapinET.getText().toString().equals("")){
					ViewQABalance(qapinET.getText().toString());
				}	
				else{
					ExtUtil.showMessage("PIN is required", QABalanceActivity.this).show();
				}
			break;

		}
	}
	
	private void ViewQABalance(String pinbal){
		// The dialog stays up until the polling runnable sees the request finish.
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setPinBal(pinbal);
		
		// The PIN and the method are set on the gateway before its thread starts; the runnable
		// posted next polls for the outcome.
		gateway.setMethod(32, QABalanceActivity.this);
		new Thread(gateway).start();
		this.runHandler.post(this.runnable);
	}
	
	private Runnable  runnable = new Runnable() {
		@SuppressLint("SimpleDateFormat")
		public void run() {
			// While the background request has not set done, the else branch re-posts this
			// runnable, so polling goes through the main message queue.
			if(gateway.done){				
				progress.dismiss();
				if(gateway.success){
					todayTV.setVisibility(View.VISIBLE);
					currbalTV.setVisibility(View.VISIBLE);
					expiryTV.setVisibility(View.VISIBLE);
					amtTV.setVisibility(View.VISIBLE);
					
					currbalTV.setText(gateway.currBal + " ");
					
					Date d = new Date(System.currentTimeMillis());
					
					// Formatting the current time with the same pattern that convertStringToDate
					// parses sends both dates through identical parsing, which drops the
					// milliseconds from the current time.
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd H:m:s");
					String currentDateAndTime2 = sdf2.format(d.getTime());
					
					// Both counts use integer division, which truncates toward zero. An expiry 36
					// hours away gives 1 day and 36 hours, one 5 hours away gives 0 days and 5
					// hours, and one already past gives negative values.
					int daysLeft = daysBetween(convertStringToDate(currentDateAndTime2), convertStringToDate(gateway.expiry));
					int hoursLeft = hoursBetween(convertStringToDate(currentDateAndTime2), convertStringToDate(gateway.expiry));

					Log.d("daysLeft", String.valueOf(hoursLeft));
					Log.d("daysLeft", String.valueOf(daysLeft));
					
					// With those cases, 36 hours shows "1 day(s)" and 5 hours shows the fixed "1
					// day" text. Anything under one hour or already past shows the expired string.
					if (daysLeft > 0 && hoursLeft >0) {
						expiryTV.setText("Your PIN will expire in " + String.valueOf(daysLeft) + " day(s) ");
					}else if (daysLeft == 0 && hoursLeft >0){
						expiryTV.setText("Your PIN will expire in 1 day ");
					} else {
						expiryTV.setText(R.string.qa_balance_expired);
					}
				}
				else{
					// A timeout uses the dialog variant that also finishes the activity; other
					// errors only show the message.
					if(gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithFinish(gateway.errorMessage, QABalanceActivity.this).show();
					else
						ExtUtil.showMessage(gateway.errorMessage, QABalanceActivity.this).show();
				}
			} 
			else 
				runHandler.post(runnable);
		}
	};
	
	@SuppressLint("SimpleDateFormat")
	private String getDateToday(){
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat sdfd = new SimpleDateFormat("dd MMM yyyy");
		// "h" is the 1 to 12 hour, so noon shows as 12:00 PM.
		SimpleDateFormat sdft = new SimpleDateFormat("h:mm a");
		return "As of " + sdfd.format(d) + " " + sdft.format(d);
	}
	
	/**
	 * Lets the keyboard's done action run the same empty-PIN check and balance request as the done
	 * button. It returns true only for IME_ACTION_DONE, so other editor actions keep their default
	 * handling.
	 */
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		  @Override
		  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		     boolean handled = false;
		     if (actionId == EditorInfo.IME_ACTION_DONE) {
    			InputMethodManager imm = 
      		            (InputMethodManager)v.getContext().getSystemService(
                          Context.INPUT_METHOD_SERVICE);
    		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    		    if(!v.getText().toString().equals("")){
    		    	ViewQABalance(v.getText().toString());
    			}	
				else{
					ExtUtil.showMessage("PIN is required", QABalanceActivity.this).show();
				}
		        handled = true;
		     }
		     return handled;
		  }
	}
	
	//convert string to Date
    public java.util.Date convertStringToDate(String strdate) {
		SimpleDateFormat formatter;
		// Accepts text with a "T" between date and time as well as a space. If the text does not
		// match the pattern, the stack trace is printed and null is returned.
		strdate = strdate.replace("T", " ");
	    formatter = new SimpleDateFormat("yyyy-MM-dd H:m:s");
	    
	    java.util.Date d = null;
	    
	    try {
			d = formatter.parse(strdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    
	    return d;
	}
    
    public int daysBetween(java.util.Date d1, java.util.Date d2){
    	Log.d("d1", d1.toString());
    	Log.d("d2", d2.toString());
        // 86400000 is the number of milliseconds in a day; the long difference is divided first
        // and then cast to int.
        return (int)((d2.getTime() - d1.getTime())/86400000);
     }
    
    public int hoursBetween(java.util.Date d1, java.util.Date d2){
    	Log.d("d1", d1.toString());
    	Log.d("d2", d2.toString());
        // 3600000 is the number of milliseconds in an hour; as in daysBetween, partial hours are
        // truncated.
        return (int)((d2.getTime() - d1.getTime())/3600000);
    }
	
}
