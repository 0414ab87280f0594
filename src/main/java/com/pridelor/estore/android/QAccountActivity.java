/*
 * Pays the current order total from a Q Account. It collects a PIN and, depending on
 * gateway.securityMethod, either a token code or a security-question answer plus three
 * security-word characters. Each step sets parameters and a method number on the shared
 * GatewayClass, starts it on a new thread, and posts a runnable that re-posts itself on the main
 * handler until gateway.done is true. Validation (88, 89 or 96) leads to a balance lookup (32); if
 * the balance covers the total, accepting the terms leads to payment (73), which clears the stored
 * order and opens the receipt details screen. A failed validation or an insufficient balance
 * refetches the security method (87) and rebuilds the form.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.CreateXML;
import com.pridelor.estore.utilities.CurrencyFormatterClass;
import com.pridelor.estore.utilities.ExtUtil;

public class QAccountActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Shared gateway whose parameters, method number and results (done, success, errorMessage,
	 * balances) connect every request in this screen.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;
	/**
	 * Created on the main thread, so every polling runnable posted here can safely touch views and
	 * dialogs.
	 */
	private Handler runHandler = new Handler();
	
	EditText qaPin,secAns,word1,word2,word3,wordAns;
	Button confirmBtn,cancelBtn;
	TextView lblTotalPayable,secQuestionLbl,secWordLbl;
	LinearLayout secQLayout,secWLayout;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.qaccount_layout);
          // Tapping the privacy-policy view sends an ACTION_VIEW intent for the policy page to
          // whichever app handles web links.
          View privacyPolicy = (View) findViewById(R.id.privacyPolicy);
          privacyPolicy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// open the privacy policy page
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/trustepandp.htm"));
					startActivity(i);
				}
			});
          
          initWidg();
    }
	
	@Override
    public void onResume(){
          super.onResume();

    }
	
	/**
	 * Rebuilds the form from the current gateway state. It runs at creation and again after a
	 * successful method-87 refetch, and each time it clears the PIN, answer and word fields.
	 */
	public void initWidg(){
		
		lblTotalPayable = (TextView) findViewById(R.id.lblTotalPayable);
		
		SharedPreferences settings2 = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		
		// The currency code from the PREFERENCES store (USD if unset) is placed directly before
		// the formatted total, with no space between them.
		lblTotalPayable.setText(settings2.getString("CURRENCY", "USD") + CurrencyFormatterClass.formatString(gateway.estoreTotalPayable)+ " ");
		
		secQLayout = (LinearLayout)findViewById(R.id.secQuestionLayout);
		secWLayout = (LinearLayout)findViewById(R.id.secWordLayout);
		
		secQuestionLbl = (TextView) findViewById(R.id.secQuestionLbl);
		secWordLbl = (TextView) findViewById(R.id.secWordLbl);
		qaPin = (EditText) findViewById(R.id.qaPin);
		qaPin.setText("");
		secAns = (EditText) findViewById(R.id.secQuestionAns);
		secAns.setText("");
		
		// Method 2 needs estoreWordSequence to hold at least three comma-separated integers, such
		// as "1,4,6". Each one is passed through ExtUtil.getSuffix, and the results fill the
		// prompt naming which characters of the security word to type.
		if(gateway.securityMethod.equalsIgnoreCase("2")){
			secQuestionLbl.setText("Security Question : " + gateway.estoreSecQuestion);
			String pos1 = ExtUtil.getSuffix(Integer.parseInt(gateway.estoreWordSequence.split(",")[0]));
			String pos2 = ExtUtil.getSuffix(Integer.parseInt(gateway.estoreWordSequence.split(",")[1]));
			String pos3 = ExtUtil.getSuffix(Integer.parseInt(gateway.estoreWordSequence.split(",")[2]));
			secWordLbl.setText("Security Word : Please enter " + pos1 + ", " + pos2 + " and " + pos3 +" characters respectively");
		}
		
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.bckBtn);
		cancelBtn.setOnClickListener(this);
				
		// Method 1 reuses the security-question row for a token code, limited to 6 characters and
		// masked as a password. Method 0 hides both security rows, so only the PIN is asked for.
		if(gateway.securityMethod.equalsIgnoreCase("1")){
			secQLayout.setVisibility(View.VISIBLE);
			secQuestionLbl.setText("Token Code :");
			secWLayout.setVisibility(View.GONE);
			
			int maxLength = 6;
			InputFilter[] fArray = new InputFilter[1];
		    fArray[0] = new InputFilter.LengthFilter(maxLength);
		    secAns.setFilters(fArray);
		    secAns.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else if(gateway.securityMethod.equalsIgnoreCase("0")){
			secQLayout.setVisibility(View.GONE);
			secWLayout.setVisibility(View.GONE);
		}
		
		word1 = (EditText) findViewById(R.id.first);
		word1.setText("");
		word2 = (EditText) findViewById(R.id.second);
		word2.setText("");
		word3 = (EditText) findViewById(R.id.third);
		word3.setText("");
		
		// Each single-character word field moves focus to the next one as soon as it holds text,
		// and the third field clears its focus.
		word1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (word1.length() > 0)
				      word2.requestFocus();
			}
		});
		
		word2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (word2.length() > 0)
				      word3.requestFocus();
			}
		});
		
		word3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (word3.length() > 0)
					word3.clearFocus();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.bckBtn:					// show cancel transaction
				showCancelTransaction();
				break;
			case R.id.confirmBtn:				// confirm transaction based on security method
				// The checks run from lowest to highest priority, and each one overwrites
				// emptyField, so only the last missing field is reported. For example, with method
				// 2 and every field empty, the message is "QA Pin is required.". Any method value
				// other than 0 or 1 takes the three-word branch.
				String emptyField = "";
				if(gateway.securityMethod.equalsIgnoreCase("0")){
					if( ((EditText) findViewById(R.id.qaPin)).getText().toString().equalsIgnoreCase("") )	{ emptyField = "QA Pin"; }
				}
				else if(gateway.securityMethod.equalsIgnoreCase("1")){
					if( ((EditText) findViewById(R.id.secQuestionAns)).getText().toString().equalsIgnoreCase("") ) { emptyField = "Token Code"; }
					if( ((EditText) findViewById(R.id.qaPin)).getText().toString().equalsIgnoreCase("") ) { emptyField = "QA Pin"; }
				}
				else{
					String ans1 = word1.getText().toString();
					String ans2 = word2.getText().toString();
					String ans3 = word3.getText().toString();
					if ( ans1.equalsIgnoreCase("") || ans2.equalsIgnoreCase("") || ans3.equalsIgnoreCase("") ) { emptyField = "Security Word Anwer"; }
					if( ((EditText) findViewById(R.id.secQuestionAns)).getText().toString().equalsIgnoreCase("") ) { emptyField = "Security Question Answer"; }
					if( ((EditText) findViewById(R.id.qaPin)).getText().toString().equalsIgnoreCase("") ) { emptyField = "QA Pin"; }
				}
				// The validation request is sent only when no required field is empty.
				if(!emptyField.equalsIgnoreCase("")) ExtUtil.showMessage(emptyField + " is required.", QAccountActivity.this).show();
				else onValidate();
				break;
		}	
	}
	
	/**
	 * Sends the validation request that matches the security method: 88 with the PIN, 89 with the
	 * PIN and token code, or 96 with the PIN, the answer and the joined word characters. On
	 * success, the progress dialog opened here stays up through the follow-up balance request.
	 */
	public void onValidate(){		
	
		progress = ProgressDialog.show(QAccountActivity.this, "", "Loading");
		
		if(gateway.securityMethod.equalsIgnoreCase("0")){
			String qapin = ((EditText) findViewById(R.id.qaPin)).getText().toString();	
			gateway.setQAparams0(qapin);
			gateway.setMethod(88, QAccountActivity.this);
		}
		else if(gateway.securityMethod.equalsIgnoreCase("1")){
			String qapin = ((EditText) findViewById(R.id.qaPin)).getText().toString();
			String tokenCode = ((EditText) findViewById(R.id.secQuestionAns)).getText().toString();
			gateway.setQAparams1(qapin, tokenCode);
			gateway.setMethod(89, QAccountActivity.this);
		}
		else{
			String qapin = ((EditText) findViewById(R.id.qaPin)).getText().toString();
			String secAns = ((EditText) findViewById(R.id.secQuestionAns)).getText().toString();
			// The three characters are joined in field order, so "a", "b" and "c" are sent as
			// "abc".
			String wordAns = word1.getText().toString() + word2.getText().toString() + word3.getText().toString();
			gateway.setQAparams2(qapin, secAns, wordAns);
			gateway.setMethod(96, QAccountActivity.this);
		}
		
		new Thread(gateway).start();
		this.runHandler.post(this.runnableValidate);
		
	}
	
	public Runnable runnableValidate = new Runnable() {
		public void run() {
			if(gateway.done){				
				
				// On success, the dialog is left showing and the same PIN is reused for the
				// balance request; runnableQABalance is what dismisses it.
				if(gateway.success){
					String qapin = ((EditText) findViewById(R.id.qaPin)).getText().toString();	
					ViewQABalance(qapin);
				}
				else{
					progress.dismiss();
					if(gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithFinish(gateway.errorMessage, QAccountActivity.this).show();
					else{
						// Dismissing this alert refetches the security method and rebuilds the
						// form, so the user retries from cleared inputs.
						new AlertDialog.Builder(QAccountActivity.this).setIcon(android.R.drawable.ic_dialog_alert).
						       setMessage(gateway.errorMessage).
						       setPositiveButton("OK", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int which) { 
						        	   getValidationMethod();
						           }
						       }).show();
					}
				}
			} 
			else
				runHandler.post(runnableValidate);
		}
		
	};
	
	/**
	 * Unlike the standalone balance screen, this opens no progress dialog, because the one from
	 * onValidate is still showing.
	 */
	private void ViewQABalance(String pinbal){
		
		gateway.setPinBal(pinbal);
		
		gateway.setMethod(32, QAccountActivity.this);
		new Thread(gateway).start();
		this.runHandler.post(this.runnableQABalance);
	}
	
	
	private Runnable  runnableQABalance = new Runnable() {
		public void run() {
			if(gateway.done){
				progress.dismiss();
				if(gateway.success){
					// Commas are removed before parsing, so "1,250.00" becomes 1250.0. A balance
					// exactly equal to the total is enough to go on to the terms.
					Double QACurrentBalance = Double.parseDouble(gateway.QACurrentBalance.replace(",", ""));
					Double totalPayable = Double.parseDouble(gateway.estoreTotalPayable.replace(",", ""));
					if(QACurrentBalance >= totalPayable){
						showTerms();
					}else{
						// An insufficient balance goes through the same refetch-and-rebuild path
						// as a failed validation once OK is pressed.
						new AlertDialog.Builder(QAccountActivity.this).setIcon(android.R.drawable.ic_dialog_alert).
					       setMessage("Your Q Account has insufficient balance").
					       setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) { 
					        	   getValidationMethod();
					           }
					       }).show();
					}	
				}
				else{
					if(gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithFinish(gateway.errorMessage, QAccountActivity.this).show();
					else
						ExtUtil.showMessage(gateway.errorMessage, QAccountActivity.this).show();
				}
			} 
			else 
				runHandler.post(runnableQABalance);
		}
	};
	
	/**
	 * Sends payment request 73 with the total formatted by CurrencyFormatterClass and an empty
	 * payment-method string.
	 */
	public void confirmPayment(){
		
		progress = ProgressDialog.show(QAccountActivity.this, "", "Loading");
		
		String strTotalPayable = CurrencyFormatterClass.formatString(gateway.estoreTotalPayable);
		String paymentMethod = "";
		
		gateway.setConfirmPaymentParams(strTotalPayable, paymentMethod);
        gateway.setMethod(73, QAccountActivity.this);
        
        new Thread(gateway).start();
        this.runHandler.post(runnableConfirmPayment);
	}
	
	public Runnable runnableConfirmPayment = new Runnable() {
    	public void run() {
    		if(gateway.done){				
    			progress.dismiss();
    			if(gateway.success){
    				// The saved order list for the current user and the in-memory cart are both
    				// cleared before the two analytics events are logged and the receipt details
    				// screen opens.
    				CreateXML.delCurrentOrderList(UserObject.irid);
    				ShopObject.RemoveAll();
    				Analytics.analytics(QAccountActivity.this, "PURCHASEQA");
    				Analytics.analytics(QAccountActivity.this, "PURCHASECONFIRM");
    				Intent i = new Intent(QAccountActivity.this, ReceiptDetailsActivity.class);
    	        	startActivity(i);
    			}
    			else{
    				if(gateway.errorMessage.contains("Application has timed out"))
    					ExtUtil.showMessageWithFinish(gateway.errorMessage, QAccountActivity.this).show();
    				else
    					ExtUtil.showMessage(gateway.errorMessage, QAccountActivity.this).show();
    			}
    		} 
    		else 
    			runHandler.post(runnableConfirmPayment);
    	}
	};
	
	
	/**
	 * Request 100 shows no dialog of its own, yet its runnable dismisses progress, so a progress
	 * dialog must already exist when this is called.
	 */
	public void getReceiptURL(){
		gateway.setMethod(100, QAccountActivity.this);
		new Thread(gateway).start();
		this.runHandler.post(this.runnableGetReceiptURL);
	}
	
	public Runnable runnableGetReceiptURL = new Runnable() {
    	public void run() {
    		if(gateway.done){				
    			progress.dismiss();
    			if(gateway.success){
    				Intent i = new Intent(QAccountActivity.this, ReceiptActivity.class);
    	        	startActivity(i);
    			}
    			else{
    				if(gateway.errorMessage.contains("Application has timed out"))
    					ExtUtil.showMessageWithFinish(gateway.errorMessage, QAccountActivity.this).show();
    				else
    					ExtUtil.showMessage(gateway.errorMessage, QAccountActivity.this).show();
    				progress.dismiss();
    			}
    		} 
    		else 
    			runHandler.post(runnableGetReceiptURL);
    	}
	};
	
	
	public void showTerms(){
		// "I Agree" is wired as the negative button and "Cancel" as the positive one. Only "I
		// Agree" goes on to payment; "Cancel" leaves the user on the form.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).
	       setMessage(R.string.qaccount_terms).
	       setNegativeButton("I Agree",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					confirmPayment();
				}
			}).
	       setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                //  Action for 'Cancel' Button
	                dialog.cancel();
	           }
	       }).show();
	}
	
	/**
	 * Shows the payment-success message. OK clears the stored order list and cart the same way a
	 * successful payment does, then opens the receipt details screen.
	 */
	public void showEmailMsg(){
		new AlertDialog.Builder(this).
	       setMessage(R.string.confirmPaymentSuccessMsg).
	       setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) { 
	        	   CreateXML.delCurrentOrderList(UserObject.irid);
	 			  ShopObject.RemoveAll();
	        	   Intent i = new Intent(QAccountActivity.this, ReceiptDetailsActivity.class);
	        	   startActivity(i);
	           }
	       }).show();
	}
	
	/**
	 * The cancel button and the system back key both end up here and close the screen without any
	 * gateway request.
	 */
	public void showCancelTransaction(){
		finish();
	}
	
	@Override
	public void onBackPressed() {
		showCancelTransaction();
	}
	
	/**
	 * Request 87 refetches the security method and its details. On success, runnable calls
	 * initWidg, so labels, input limits and row visibility follow the new gateway state and all
	 * inputs are cleared.
	 */
	public void getValidationMethod(){
		progress = ProgressDialog.show(QAccountActivity.this, "", "Loading");
		gateway.setMethod(87, QAccountActivity.this);
		new Thread(gateway).start();
		this.runHandler.post(runnable);
	}
	
	public Runnable  runnable = new Runnable() {
		public void run() {
			if(gateway.done){				
				progress.dismiss();
				if(gateway.success){
					initWidg();
				}
				else{
					if(gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithFinish(gateway.errorMessage, QAccountActivity.this).show();
					else
						ExtUtil.showMessage(gateway.errorMessage, QAccountActivity.this).show();
					progress.dismiss();
				}
			} 
			else 
				runHandler.post(runnable);
		}
		
	};
	
	
}
