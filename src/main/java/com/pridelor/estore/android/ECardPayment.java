/*
 * Lets a shopper pay an order with one or more eCards: each card is checked with a gateway, the
 * amount it covers is recorded, and the chosen cards are then confirmed as a payment or released.
 * Every gateway call follows one pattern: set parameters on the shared GatewayClass singleton,
 * pick a method code (101 after setECardValidation, 23 after setECardRelease, 73 after
 * setConfirmPaymentParams), start it on a new Thread, then post a Runnable that re-posts itself
 * until gateway.done and reads success, errorMessage and eCardBalance. Chosen cards live in three
 * parallel static lists on ECardPaymentAdapter (number, applied amount, card balance), added and
 * removed together. Cards are typed one at a time or pasted in bulk from the clipboard, and a
 * pasted batch is validated card by card through counterECard.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.objects.ECardsCopyObject;
import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.CreateXML;
import com.pridelor.estore.utilities.CurrencyFormatterClass;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;

public class ECardPayment extends Activity implements View.OnClickListener{
	
	/**
	 * Static, so these views belong to the class rather than the instance; each onCreate reassigns
	 * them through initWidg, and the runnables read and write them.
	 */
	public static TextView payable, balance, currency, ECardDetails;

	/**
	 * payable1 is the order total parsed from gateway.estoreTotalPayable; balance1 is the amount
	 * still to be covered, starting equal to payable1 and increased when a card is released.
	 */
	public static double balance1, payable1;

	public static EditText eNo;
	public static EditText ePin;
	
	private ProgressDialog progress;
	/**
	 * Shared singleton: the activity sets request parameters on it, runs it on a background thread
	 * and polls its result fields, and each request overwrites the parameters set for the one
	 * before.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	/**
	 * Created with the activity on the main thread, so every posted runnable runs on the UI thread
	 * and may touch views directly.
	 */
	private Handler runHandler = new Handler();
	public static Button btnConfirm , bckBtn , btnViewEcards ,btnPasteECards;
	public static ImageButton btnImpMsg;
    public static ImageView addEcard;
    public static ListView eCardList;
	public static ECardPaymentAdapter adapter;

    /**
     * When true on resume, onResume starts validating the cards held in ECardsCopyObject and
     * clears the flag.
     */
    public static boolean isEcardSelection = false;
    /**
     * Pipe-separated card summary built by confirmPayment and sent with the confirm request.
     */
    private static String eCardDetails= "";
    // Polls until the gateway thread has finished the payment confirmation
    public Runnable runnableConfirmPayment = new Runnable() {
		
		// While the gateway thread is still working this re-posts itself with no delay, so it
		// cycles through the UI message queue until done is set.
		public void run() {
			if(gateway.done){
				
				progress.dismiss();
				
				// On success the order is finished: the card lists are emptied, the balance is
				// restored to the total, analytics are recorded, the stored order and shop
				// contents are removed, and the receipt screen replaces this one.
				if(gateway.success){
					eCardDetails = ""; //reinitailize the string
					
					ECardPaymentAdapter.eCardNo.clear();
					ECardPaymentAdapter.amount.clear();
					ECardPaymentAdapter.balance.clear();
					Log.d("END OF ECARD","SIZE" + Integer.toString(ECardPaymentAdapter.eCardNo.size()));
					balance1 = payable1;
					balance.setText(CurrencyFormatterClass.formatString(Double.toString(payable1)));
					ECardDetails.setVisibility(View.INVISIBLE);
					
					Analytics.analytics(ECardPayment.this, "PURCHASEQE");
					Analytics.analytics(ECardPayment.this, "PURCHASECONFIRM");
			        CreateXML.delCurrentOrderList(UserObject.irid);
					ShopObject.RemoveAll();
			       
			        Intent i = new Intent(ECardPayment.this, ReceiptDetailsActivity.class);
			        startActivity(i);
			        finish();
				}
				else{
					// A timeout message uses the variant that finishes the activity; any other
					// error is shown and the user stays on this screen.
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ECardPayment.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ECardPayment.this).show();
					}
				}
			}else{
				runHandler.post(runnableConfirmPayment);
			}
		}
	};

    private ArrayList<String> streCardNo = new ArrayList<String>();
    private ArrayList<String> streCardBalance = new ArrayList<String>();
    private ArrayList<String> strTotalAmountDue = new ArrayList<String>();
    private ArrayList<String> strTotal = new ArrayList<String>();

    /**
     * Row index of the card being released, set by release(View) and read by runnableRelease.
     */
    private int objPosition = 0;
    /**
     * Index into ECardsCopyObject.ecardNo and ecardPw of the card currently being validated in a
     * pasted batch; reset to 0 when a batch ends normally.
     */
    private int counterECard = 0;
    /**
     * Errors from failed cards in a batch, joined with newlines and shown once after the last
     * card.
     */
    private String errorMessageWithSelection = "";
    // Validates the copied eCards one after another, collecting the error messages
    private Runnable runnableWithEcardSelection = new Runnable() {
    	
		public void run() {
			if(gateway.done){
				// The progress dialog stays up across the whole batch and is dismissed only when
				// the last card's result arrives.
				if(counterECard == ECardsCopyObject.ecardNo.size() - 1){
					progress.dismiss();
				}
				if(gateway.success){
					// The card number comes from the pasted list at counterECard, not from the
					// text fields.
					ECardPaymentAdapter.eCardNo.add(ECardsCopyObject.ecardNo.get(counterECard));


					if(ECardPaymentAdapter.eCardNo.size() > 0)
					{	
						// The remaining balance is parsed back from the label after removing
						// commas; Double.parseDouble ignores the trailing space added to the
						// label. If the card covers it, the whole remainder is applied and the
						// label shows 0: a remainder of 1,250 and a card balance of 2000 applies
						// 1250, while a card balance of 500 applies only 500.
						if(gateway.eCardBalance >= Double.parseDouble(balance.getText().toString().replace(",",""))){
							ECardPaymentAdapter.amount.add(Double.parseDouble(balance.getText().toString().replace(",","")));
							balance.setText(CurrencyFormatterClass.formatString(Double.toString(0)) + " ");
							ECardDetails.setVisibility(View.VISIBLE);
							Log.d("log", Double.toString(balance1));

						}else{

							ECardPaymentAdapter.amount.add(gateway.eCardBalance);
							balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1)) + " ");
						}

					}else{

						if(gateway.eCardBalance >= payable1){
							ECardPaymentAdapter.amount.add(payable1);
						}else{
							ECardPaymentAdapter.amount.add(gateway.eCardBalance);
						}
						balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1)) + " ");
					}



					// The card's full balance is kept beside the applied amount; confirmPayment
					// uses both.
					ECardPaymentAdapter.balance.add(gateway.eCardBalance);


					// A fresh adapter is built over the static lists after each accepted card so
					// the list shows the new row.
					eCardList = (ListView)findViewById(R.id.eCardList);	
					adapter = new ECardPaymentAdapter(ECardPayment.this);
					eCardList.setAdapter(adapter);	
					
					// After the last card, collected errors are shown once and the batch state is
					// reset; otherwise the next card is sent, which posts this runnable again.
					if(counterECard == ECardsCopyObject.ecardNo.size() - 1){
						if(!errorMessageWithSelection.equalsIgnoreCase("")){
							ExtUtil.showMessage(errorMessageWithSelection, ECardPayment.this).show();
						}
						errorMessageWithSelection = "";
						counterECard =0;
					}else if(counterECard < ECardsCopyObject.ecardNo.size()){
						counterECard++;
						eCardValidationWithSelection(ECardsCopyObject.ecardNo.get(counterECard), ECardsCopyObject.ecardPw.get(counterECard));
					}
					
				}else{
					// A timeout ends the batch here: the counter is not advanced and no further
					// card is sent.
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ECardPayment.this).show();
					} else {
						// Failed cards do not stop the batch; the message is appended with a
						// newline before it for any card after the first, so errors on cards 0 and
						// 2 give msg0, newline, msg2.
						String delim ="";
						if(counterECard > 0) delim = "\n";
						errorMessageWithSelection = errorMessageWithSelection + delim + gateway.errorMessage;
						if(counterECard == ECardsCopyObject.ecardNo.size() -1){
							ExtUtil.showMessage(errorMessageWithSelection, ECardPayment.this).show();
							errorMessageWithSelection = "";
							counterECard =0;
						}else if(counterECard < ECardsCopyObject.ecardNo.size() - 1){
							counterECard++;
							eCardValidationWithSelection(ECardsCopyObject.ecardNo.get(counterECard), ECardsCopyObject.ecardPw.get(counterECard));
						}
					}

				}
			}else{
				runHandler.post(runnableWithEcardSelection);
			}
		}
	};
	/**
	 * Handles the result of validating the single card typed into eNo and ePin.
	 */
	private Runnable runnable = new Runnable() {
		
		public void run() {
			if(gateway.done){
				progress.dismiss();
				if(gateway.success){
					// The number is read from eNo when the result arrives, not when the request
					// was sent.
					ECardPaymentAdapter.eCardNo.add(eNo.getText().toString());


					if(ECardPaymentAdapter.eCardNo.size() > 0)
					{	
						// Same amount rule as the batch path: apply the whole remaining balance if
						// the card covers it, otherwise the card's whole balance.
						if(gateway.eCardBalance >= Double.parseDouble(balance.getText().toString().replace(",",""))){
							ECardPaymentAdapter.amount.add(Double.parseDouble(balance.getText().toString().replace(",","")));
							balance.setText(CurrencyFormatterClass.formatString(Double.toString(0)) + " ");
							ECardDetails.setVisibility(View.VISIBLE);
							Log.d("log", Double.toString(balance1));

						}else{

							ECardPaymentAdapter.amount.add(gateway.eCardBalance);
							balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1)) + " ");
						}

					}else{

						if(gateway.eCardBalance >= payable1){
							ECardPaymentAdapter.amount.add(payable1);
						}else{
							ECardPaymentAdapter.amount.add(gateway.eCardBalance);
						}
						balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1)) + " ");
					}



					ECardPaymentAdapter.balance.add(gateway.eCardBalance);
					// Fields are cleared only on success, so after an error the user can correct
					// what was typed.
					eNo.setText("");
					ePin.setText("");

					eCardList = (ListView)findViewById(R.id.eCardList);	
					adapter = new ECardPaymentAdapter(ECardPayment.this);
					eCardList.setAdapter(adapter);	
				}else{
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ECardPayment.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ECardPayment.this).show();
					}
				
				}
			}else{
				runHandler.post(runnable);
			}
		}
	};

	
	/**
	 * Handles the result of a release request for the row at objPosition.
	 */
	private Runnable runnableRelease = new Runnable() {
		
		public void run() {
			if(gateway.done){

				progress.dismiss();
				if(gateway.success){

					// Adds the released card's applied amount back to the remaining balance, then
					// removes that row from all three lists so they stay aligned by index.
					balance1 =  ( double ) balance1 + ( double ) ECardPaymentAdapter.amount.get(objPosition);
					balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1)) + " ");
					ECardPaymentAdapter.eCardNo.remove(objPosition);
					ECardPaymentAdapter.amount.remove(objPosition);
					ECardPaymentAdapter.balance.remove(objPosition);
					adapter.notifyDataSetChanged();
					eCardList.setAdapter(adapter);
					// With no cards left, the details label is hidden again.
					if(ECardPaymentAdapter.eCardNo.size() == 0){
						ECardDetails.setVisibility(View.INVISIBLE);
					}
				}else{
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ECardPayment.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ECardPayment.this).show();
					}
					
				}
			}else{
				runHandler.post(runnableRelease);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecard_payment_layout);
		
			View privacyPolicy = (View) findViewById(R.id.privacyPolicy);
			privacyPolicy.setOnClickListener(new  View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.estore.example/trustepandp.htm"));
				startActivity(i);

			}
		});
		// Commas are removed before parsing, so a total of "1,250.00" becomes 1250.0; the
		// remaining balance starts at the full total before the views are bound.
		payable1 = Double.parseDouble(gateway.estoreTotalPayable.replace(",",""));
		balance1 = payable1;
		initWidg();
		
		Log.d("START OF ECARD","SIZE" + Integer.toString(ECardPaymentAdapter.eCardNo.size()));
		// The adapter lists are static and can still hold cards from an earlier screen, so they
		// are emptied on each creation.
		ECardPaymentAdapter.eCardNo.clear();
		ECardPaymentAdapter.amount.clear();
		ECardPaymentAdapter.balance.clear();
	}
	public void onResume(){
		super.onResume();
		// Resumes batch validation from the current counterECard, clearing the flag first so it
		// runs once per selection.
		if(ECardPayment.isEcardSelection){
			progress = ProgressDialog.show(ECardPayment.this, "",
					"Loading");
			ECardPayment.isEcardSelection = false;
			eCardValidationWithSelection(ECardsCopyObject.ecardNo.get(counterECard), ECardsCopyObject.ecardPw.get(counterECard));	
		}
		
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Binds the views to the static fields, makes this activity the click listener, and shows the
	 * total and remaining balance formatted with a trailing space.
	 */
	private void initWidg(){
		eNo = (EditText) this.findViewById(R.id.editText1);
		ePin = (EditText) this.findViewById(R.id.eCardNo2);
		
		addEcard = (ImageView) this.findViewById(R.id.btnAddEcard);
		addEcard.setOnClickListener(this);
		
		balance = (TextView) this.findViewById(R.id.balance);
		payable = (TextView) this.findViewById(R.id.payable);
		ECardDetails = (TextView) this.findViewById(R.id.EcardDetails);
		payable.setText(CurrencyFormatterClass.formatString(Double.toString(payable1))+ " ");
		balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1)) + " ");		    	

		btnImpMsg = (ImageButton) findViewById(R.id.btnImpMsg);
		btnImpMsg.setOnClickListener(this);

		btnImpMsg = (ImageButton) findViewById(R.id.btnImpMsg);
		btnImpMsg.setOnClickListener(this);

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		
		bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		
		btnViewEcards = (Button) findViewById(R.id.btnViewECards);
		btnViewEcards.setOnClickListener(this);
		btnPasteECards = (Button) findViewById(R.id.btnPasteECards);
		btnPasteECards.setOnClickListener(this);

		currency = (TextView) findViewById(R.id.currency);
		// Appends the currency from ShoppingCartActivity to the label's existing text.
		currency.setText(currency.getText().toString()+ " " + ShoppingCartActivity.currency);
		
	}


	/**
	 * Empties the card lists and leaves without sending release requests for the cards.
	 */
	public void onBackPressed() {
		ECardPaymentAdapter.eCardNo.clear();
		ECardPaymentAdapter.amount.clear();
		ECardPaymentAdapter.balance.clear();
		finish();
	}
	
	/**
	 * Shows the usage reminder; the OK button only closes the dialog.
	 */
	public void showReminder(View v){
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("IMPORTANT REMINDER")
		.setMessage("1. Always complete the transaction by pressing Confirm button. If you decided to cancel the transaction, press the Remove button. If you do not press Remove or Confirm, your eCard will be locked for 2 hours and won't be useable during this time, due to security reasons. " +
				"\n" +
				" \n" +
				"2. eCard No. and eCard PIN are case sensitive.")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alert.show();
	}
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onClick(View v) {

		// Dispatches the screen's buttons by view id.
		switch (v.getId()) {
		case R.id.bckBtn:
			ECardPaymentAdapter.eCardNo.clear();
			ECardPaymentAdapter.amount.clear();
			ECardPaymentAdapter.balance.clear();
			finish();
			break;
		case R.id.btnAddEcard:
			eCardValidation();
			break;
		case R.id.btnConfirm:
			confirmPayment();
			break;
		case R.id.btnPasteECards:
			// Any earlier pasted list is discarded before the clipboard is parsed.
			ECardsCopyObject.RemoveAll();
			// Clipboard holds blocks separated by a blank line, each "number\nPIN"
			String[] separatedECards;
			// API 11 and later use android.content.ClipboardManager; older versions use
			// android.text.ClipboardManager, covered by the deprecation warning suppressed on this
			// method.
			if(android.os.Build.VERSION.SDK_INT>=11){
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard.hasPrimaryClip()) {
					separatedECards = clipboard.getText().toString().split("\n\n");
					Log.i("separatedECards", Integer.toString(separatedECards.length));
					for (int iC=0;iC<separatedECards.length; iC++)
					{
						// A block is kept only if it has at least two lines and its first line is
						// not already listed; for "A1\nP1\n\nA1\nP1\n\nB2" the second block
						// repeats A1 and the third has one line, so only A1 is kept.
						if ((separatedECards[iC].split("\n").length >= 2) && (!ECardsCopyObject.ecardNo.contains(separatedECards[iC].split("\n")[0])))
						{
							ECardsCopyObject.ecardNo.add(separatedECards[iC].split("\n")[0].trim());
							ECardsCopyObject.ecardPw.add(separatedECards[iC].split("\n")[1].trim());
						}
					}
					
					// Validation starts at counterECard, which is 0 unless an earlier batch
					// stopped before reaching its last card.
					if(ECardsCopyObject.ecardNo.size() > 0){
						progress = ProgressDialog.show(ECardPayment.this, "",
								"Loading");
						ECardPayment.isEcardSelection = false;
						eCardValidationWithSelection(ECardsCopyObject.ecardNo.get(counterECard), ECardsCopyObject.ecardPw.get(counterECard));	
					}else{
						ExtUtil.showMessage("Your clipboard is empty. Please select ECards by pressing the \"View eCards\" button.", this).show();
					}
				}else{
					ExtUtil.showMessage("Your clipboard is empty. Please select ECards by pressing the \"View eCards\" button.", this).show();
				}
			}else{
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard.hasText()) {
					separatedECards = clipboard.getText().toString().split("\n\n");
					for (int iC=0;iC<separatedECards.length; iC++)
					{
						if ((separatedECards[iC].split("\n").length >= 2) && (!ECardsCopyObject.ecardNo.contains(separatedECards[iC].split("\n")[0])))
						{
							ECardsCopyObject.ecardNo.add(separatedECards[iC].split("\n")[0].trim());
							ECardsCopyObject.ecardPw.add(separatedECards[iC].split("\n")[1].trim());
						}
					}
					
					if(ECardsCopyObject.ecardNo.size() > 0){
						progress = ProgressDialog.show(ECardPayment.this, "",
								"Loading");
						ECardPayment.isEcardSelection = false;
						eCardValidationWithSelection(ECardsCopyObject.ecardNo.get(counterECard), ECardsCopyObject.ecardPw.get(counterECard));	
					}else{
						ExtUtil.showMessage("Your clipboard is empty. Please select ECards by pressing the \"View eCards\" button.", this).show();
					}
				}else{
					ExtUtil.showMessage("Your clipboard is empty. Please select ECards by pressing the \"View eCards\" button.", this).show();
				}
			}
			
			break;
		case R.id.btnViewECards:
			// Opens ECardSecurity; coming back with isEcardSelection set starts validation in
			// onResume.
			Intent i = new Intent(ECardPayment.this,ECardSecurity.class);
			startActivity(i);
			break;
		}
	}
	/**
	 * Asks before cancelling; on Yes each listed index is passed to releaseEcards and the activity
	 * finishes.
	 */
	public void showCancelTransaction(){
		AlertDialog alert = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Cancel Transaction")
		.setMessage("Are you sure you want to cancel the transaction?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				eCardDetails = "";
				for(int i=0; i< ECardPaymentAdapter.eCardNo.size(); i++){
					releaseEcards(i);
				}
				finish();
			}
		}).setNegativeButton("No", null)
		.show();
	}
	private void eCardValidation(){

		// Both fields must be non-blank after trimming, and nothing is sent once the remaining
		// balance is 0 or less.
		if(eNo.getText().toString().trim().equalsIgnoreCase("") && ePin.getText().toString().trim().equalsIgnoreCase("")){
			ExtUtil.showMessage("Ecard number and Ecard PIN is required", this).show();
		}else if(eNo.getText().toString().trim().equalsIgnoreCase("") ){
			ExtUtil.showMessage("Ecard number is required", this).show();
		}else if(ePin.getText().toString().trim().equalsIgnoreCase("") ){
			ExtUtil.showMessage("Ecard PIN is required", this).show();
		}else{
			// Hides the keyboard for both fields before the dialog appears.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(eNo.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(ePin.getWindowToken(), 0);
			if(balance1 <= 0 ){
				ExtUtil.showMessage("Amount is already sufficient", this).show();
				eNo.setText("");
				ePin.setText("");
			}else{
				progress = ProgressDialog.show(ECardPayment.this, "",
						"Loading");
				// The untrimmed field text is sent, although the blank checks used trimmed text.
				gateway.setECardValidation(eNo.getText().toString(), ePin.getText().toString());
				gateway.setMethod(101,this);
				new Thread(gateway).start();			
				runHandler.post(runnable);
			}
		}
	}
	/**
	 * Sends one card of a pasted batch; the caller must already be showing the progress dialog,
	 * since both branches dismiss it here or later.
	 */
	private void eCardValidationWithSelection(String eCardNo, String eCardPIN){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(eNo.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ePin.getWindowToken(), 0);
		// When nothing remains to pay, the batch stops here and its counter and error text are
		// reset so the next batch starts from the first card.
		if(balance1 <= 0 ){
			ExtUtil.showMessage("Amount is already sufficient", this).show();
			progress.dismiss();
			counterECard = 0;
			errorMessageWithSelection = "";
			eNo.setText("");
			ePin.setText("");
		}else{
			gateway.setECardValidation(eCardNo, eCardPIN);
			gateway.setMethod(101,this);
			new Thread(gateway).start();			
			runHandler.post(runnableWithEcardSelection);
		}
	}
	/**
	 * Releases the card at index: its amount is returned to balance1 and its row removed from the
	 * lists at once, before the gateway answers.
	 */
	public void releaseEcards(int index){
		progress = ProgressDialog.show(ECardPayment.this, "",
				"Loading");
		gateway.setECardRelease(ECardPaymentAdapter.eCardNo.get(index));
		gateway.setMethod(23,this);
		balance1 =  ( double ) balance1 + ECardPaymentAdapter.amount.get(index);
		balance.setText(Double.toString(balance1));
		ECardPaymentAdapter.eCardNo.remove(index);
		ECardPaymentAdapter.amount.remove(index);
		ECardPaymentAdapter.balance.remove(index);
		new Thread(gateway).start();			
		runHandler.post(runnableRelease);
	}
	/**
	 * Releases the card in the list row containing v; the position is saved in objPosition so
	 * runnableRelease removes that same row after success.
	 */
	public void release(View v){
		progress = ProgressDialog.show(ECardPayment.this, "",
				"Loading");
		int index = eCardList.getPositionForView(v);	
		this.objPosition = index;
		gateway.setECardRelease(ECardPaymentAdapter.eCardNo.get(index));
		gateway.setMethod(23,this);
		new Thread(gateway).start();			
		runHandler.post(runnableRelease);
	}
	/**
	 * Releases the card number currently typed in eNo, using the same result handler as the list
	 * rows.
	 */
	public void release1(View v){
		progress = ProgressDialog.show(ECardPayment.this, "",
				"Loading");
		gateway.setECardRelease(eNo.getText().toString());
		gateway.setMethod(23,this);
		new Thread(gateway).start();			
		runHandler.post(runnableRelease);
	}

	public void confirmPayment(){
		// Confirmation needs at least one card and a remaining balance below 1; otherwise the
		// amount is reported as insufficient.
		if (ECardPaymentAdapter.eCardNo.size() == 0 || balance1 >= 1){
			ExtUtil.showMessage("Amount is insufficient", this).show();
		}else{
			progress = ProgressDialog.show(ECardPayment.this, "",
					"Loading");
			// The delimiter is dropped for the last entry so the string has no trailing separator.
			String delimiter = "|";
			double appliedSoFar = 0;
			eCardDetails = "";
			for(int i=0; i< ECardPaymentAdapter.eCardNo.size(); i++){
				if(ECardPaymentAdapter.eCardNo.size() == i +1){
					delimiter = "";
				}
				String currentbalance;
				if (i>0){
					// For cards after the first, the comparison value is the total minus the
					// amounts applied by all earlier cards. For example, with a total of 1250 and 500
					// applied by card 0, card 1 is compared against 750.
					currentbalance = String.valueOf(Double.parseDouble(gateway.estoreTotalPayable.replace(",","")) - appliedSoFar);
				} else {
					currentbalance = String.valueOf(gateway.estoreTotalPayable.replace(",",""));
				}
				String eCardBalance;
				// The remaining card balance is what is left after covering currentbalance,
				// floored at 0: a card balance of 2000 against 750 gives "1250.0", and 500 against
				// 1250 gives "0".
				if (ECardPaymentAdapter.balance.get(i) >=  Double.parseDouble(currentbalance))
				{
					eCardBalance =  String.valueOf(ECardPaymentAdapter.balance.get(i) - Double.parseDouble(currentbalance));
				} else {
					eCardBalance =  "0";
				}
				// Each entry: index;number;balance;amount;remaining balance
				eCardDetails = eCardDetails + i +";" + ECardPaymentAdapter.eCardNo.get(i) + ";" + String.valueOf(ECardPaymentAdapter.balance.get(i)) + ";" + String.valueOf(ECardPaymentAdapter.amount.get(i)) + ";" + eCardBalance + delimiter;
				// Amounts are added after the entry is written, so card i is compared only against
				// the amounts of the cards before it.
				appliedSoFar += ECardPaymentAdapter.amount.get(i);
			}
			
			// The total is sent as the gateway's own string, commas included, along with the card
			// details.
			gateway.setConfirmPaymentParams(String.valueOf(gateway.estoreTotalPayable) , eCardDetails );
			gateway.setMethod(73,this);
			new Thread(gateway).start();			
			runHandler.post(runnableConfirmPayment);
		}

	}
}
