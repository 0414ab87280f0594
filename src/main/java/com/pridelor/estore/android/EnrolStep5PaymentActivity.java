/*
 * Runs the payment step of enrolment, paying the registration fee and any product purchase with
 * eCards or a credit card, and showing a PayPal header variant. Every server call follows one
 * pattern: a method sets fields on the shared gateway singleton, records a step code in category,
 * starts the gateway on a new thread and posts runnable, which polls gateway.done on the main
 * thread and then dispatches on category. Each successful step starts the next one, so
 * registration is saved, confirmed and receipted before the purchase is handled. Added eCards live
 * in static parallel lists on EnrolStep5ECardAdapter, which this class clears, fills and spends
 * down.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.utilities.CurrencyFormatterClass;
import com.pridelor.estore.utilities.ExtUtil;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the click listener for the pay, cancel and panel-toggle ids handled in
 * onClick; other buttons get their own anonymous listeners.
 */
public class EnrolStep5PaymentActivity extends Activity implements OnClickListener{

	LinearLayout linearEcard, linearCreditCard, linearPaypal;
	private LinearLayout linearPayable, linearBalance;
	private TextView tvProductName, tvProductPrice, tvProductVat, tvTotalAmount, payable, balance,creditCardTotalAmount;
	TextView tvHeader, tvCurrency;
	private TextView tvECard, tvCreditCard;
	private ListView enroleCardList;
	/**
	 * The loading dialog is shown when a chain of gateway calls starts and is dismissed only by
	 * the step that ends the chain or by the failure path, so intermediate steps reuse it.
	 */
	private ProgressDialog progress;
	private EditText etenrolleCardNo, etenrolleCardPin,enrolCreditCardHolderName,
					enrolCreditCardNumber, enrolCreditCardNumber1, 
					enrolCreditCardNumber2, enrolCreditCardNumber3,
					enrolCreditCardEmail,enrolCreditCardPhoneNumber,enrolCreditCardBankName,
					enrolCCIDNumber,etName,etEmail,etCountry,etPhoneNo,etAddress,etCity,
					etZipCode;
	private ImageButton btnAddeCard,btnRemoveEcard;
	private Spinner enrolCreditCardType,enrolExpMonth, enrolExpYear;
	Spinner spinnerPickup;
	private Button btnPay, btnCancel, btnPayBottom, btnenrolConfirmPayment ;
	View privacyPolicy;
	CheckBox chkSameShippingAddress;
	ExpandableListAdapterPaymentOptions listAdapter;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	private LinearLayout llShipmentOptions,llPurchase,linearCurrency;
	LinearLayout panel1;
	ScrollView panel2;
	ImageView imgPurchase, imgShipmentOptions;
	RadioButton rdoPickup, rdoDeliver;
	View openLayout;
	
	/**
	 * True when the registration amount was zero or less at the time fillEcardDetails ran. It is
	 * static, so it keeps its value across instances of this activity, and only fillEcardDetails
	 * assigns it.
	 */
	private static boolean REG_IS_FREE = false;
	/**
	 * Static, and set to "QE" for eCard or "CC" for credit card by saveMembershipPaymentOption.
	 */
	private static String PAYMENT_METHOD = "";
	Double eurValue = 0.74;
	/**
	 * Created on the main thread, so runnable and every step it dispatches run on the UI thread,
	 * even though the gateway work itself runs on a background thread.
	 */
	private Handler runHandler = new Handler();
	/**
	 * Shared singleton that carries both request inputs (card numbers, amounts, order numbers) and
	 * results (done, success, secardbalance, errorMessage) between this activity and the
	 * background thread.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	private EnrolStep5ECardAdapter adapter;
	/**
	 * payable1 is the registration total plus the purchase total; balance1 is the part of it not
	 * yet covered by added eCards. The two Payable fields are consumed to zero by fillEcardDetails
	 * as eCards are allocated.
	 */
	private double payable1, balance1, purchaseTotalPayable,regTotalPayable;
	private int wrongCount = 0;
	private final static int MY_SCAN_REQUEST_CODE = 100;
	private Double regAmount = 30.0;
	private String currencyStr = "USD";
	//1 = release eCard
	private int category = 0;
	/**
	 * Row index of the eCard being released; case 1 of runnable uses it to refund and remove that
	 * row.
	 */
	private int objPos = 0;
	/**
	 * Semicolon-separated allocation strings built by fillEcardDetails, the first for the
	 * registration and the second for the purchase, and handed to the gateway by confirmPayment.
	 */
	private String enroleCardDetails1 = "", enroleCardDetails2 = "";
	/**
	 * 0 for eCard and 1 for credit card. It is set by the confirm button and decides the branches
	 * taken in runnable cases 3, 4 and 5.
	 */
	private int paymentIndex = 0;
	/**
	 * Stays true until the registration confirmation succeeds (case 4). After that, credit card
	 * entry, case 9 and the failure dialog treat the flow as the purchase phase.
	 */
	private boolean isRegistration = true;
	/**
	 * Holds the card type names from the gateway, so a scanned card's type can be matched to a
	 * spinner position in onActivityResult.
	 */
	private ArrayAdapter<String> dataAdapter2;
	/**
	 * Set when a purchase confirmation fails after the registration has already gone through.
	 */
	private Boolean isPurchaseError = false;
	
	/**
	 * Expiry values from the last card scan, used to preselect the month and year spinners.
	 */
	private int resultExpiryMonth, resultExpiryYear;
	/**
	 * Error text left by validateAll for the confirm button to show when validation fails.
	 */
	String msg;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Requesting a window feature has to happen before setContentView, which is why this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// only available on Honeycomb and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Stops the activity from finishing when the user touches outside its window, so an
            // outside tap cannot drop a payment that is in progress.
            setFinishOnTouchOutside(false);
        }
		setContentView(R.layout.enrol_step5_payment_option_adapter);
		privacyPolicy = findViewById(R.id.privacyPolicy);
		
		privacyPolicy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.company.example/trustepandp.htm"));
				startActivity(i);
			}
		});
		isPurchaseError = false;
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		linearEcard = (LinearLayout) findViewById(R.id.linearEcard);
		linearCreditCard = (LinearLayout) findViewById(R.id.linearCreditCard);
		linearPaypal = (LinearLayout) findViewById(R.id.linearPayPal);
		linearCurrency = (LinearLayout) findViewById(R.id.linearCurrency);
		linearPayable = (LinearLayout) findViewById(R.id.linearPayable);
		linearBalance = (LinearLayout) findViewById(R.id.linearBalance);
		enroleCardList = (ListView) findViewById(R.id.enroleCardList);
		// initWidg computes regTotalPayable and purchaseTotalPayable, and initWidgCreditCard reads
		// them, so this call has to come before the index branch below.
		initWidg();
		
		Button scanCard = (Button) findViewById(R.id.scanCard);
		scanCard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the card.io scanner for the number and expiry only, with no CVV, postal
				// code, confirmation or manual entry; the result comes back through
				// onActivityResult.
				Intent scanIntent = new Intent(getApplicationContext(), CardIOActivity.class);
		        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
		        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
		        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);        
		        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true); 
		        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);  
		        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);  
		        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
		        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR,  Color.parseColor("#644833"));
		        // The request code is not checked on return; onActivityResult reacts to any result
		        // that carries a scan extra.
		        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
			}
		});
		

		// The launching intent must carry extras with an "index" int: 0 sets up eCard entry with
		// the payable and balance rows, and 1 sets up the credit card form. getExtras returns null
		// when there are no extras, and this line would then throw.
		if (getIntent().getExtras().getInt("index") == 0)
		{
			linearEcard.setVisibility(LinearLayout.VISIBLE);
			linearCreditCard.setVisibility(LinearLayout.GONE);
			linearPaypal.setVisibility(LinearLayout.GONE);
			enroleCardList.setVisibility(ListView.VISIBLE);
			tvHeader.setText("eCard Payment");
			initWidgEcard();
			linearCurrency.setVisibility(LinearLayout.VISIBLE);
			linearPayable.setVisibility(LinearLayout.VISIBLE);
			linearBalance.setVisibility(LinearLayout.VISIBLE);
		}
		else if (getIntent().getExtras().getInt("index") == 1)
		{
			linearEcard.setVisibility(LinearLayout.GONE);
			linearCreditCard.setVisibility(LinearLayout.VISIBLE);
			linearPaypal.setVisibility(LinearLayout.GONE);
			enroleCardList.setVisibility(ListView.GONE);
			tvHeader.setText("Credit Card Payment");
			initWidgCreditCard();
			linearCurrency.setVisibility(LinearLayout.GONE);
			linearPayable.setVisibility(LinearLayout.GONE);
			linearBalance.setVisibility(LinearLayout.GONE);
		}
		else if (getIntent().getExtras().getInt("index") == 2)
		{
			// The PayPal choice shows the credit card layout and header text but does not call
			// initWidgCreditCard, so the credit card widgets and spinners are not set up on this
			// path.
			linearEcard.setVisibility(LinearLayout.GONE);
			linearCreditCard.setVisibility(LinearLayout.VISIBLE);
			linearPaypal.setVisibility(LinearLayout.GONE);
			enroleCardList.setVisibility(ListView.GONE);
			tvHeader.setText("PayPal Payment");
			linearCurrency.setVisibility(LinearLayout.GONE);
			linearPayable.setVisibility(LinearLayout.GONE);
			linearBalance.setVisibility(LinearLayout.GONE);
		}
	}
	private void initWidg() {
		tvECard = (TextView) findViewById(R.id.tvECard);
		tvCreditCard = (TextView) findViewById(R.id.tvCredit);
		tvCurrency = (TextView)findViewById(R.id.tvCurrency);
		tvCurrency.setText("All amounts are shown in " + gateway.enrolCurrency);
		// Commas are stripped before parsing, so a server value such as "1,234.50" becomes 1234.5.
		regTotalPayable = Double.parseDouble(gateway.enrolTotalAmount.replace(",",""));
		// When the product step was skipped, no purchase is added to the amount due.
		if(EnrolStep4ProductListExpandableActivity.isSkip)
		{
			purchaseTotalPayable = 0;
		}
		else
		{
			purchaseTotalPayable = Double.parseDouble(gateway.enrolPurchaseTotalAmount.replace(",",""));
		}
		// The balance starts out equal to the full amount due and goes down as eCards are added in
		// runnable case 0.
		payable1 = regTotalPayable + purchaseTotalPayable;
		balance1 = payable1;
		
		payable = (TextView)findViewById(R.id.tvenrolPayable);
		payable.setText(CurrencyFormatterClass.formatString(Double.toString(payable1).replace(",",""))+ " ");
		balance = (TextView)findViewById(R.id.tvenrolBalance);
		balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1).replace(",",""))+ " ");
		
		btnenrolConfirmPayment = (Button)findViewById(R.id.btnenrolConfirmPayment);
		btnenrolConfirmPayment.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Branches on the same intent index as onCreate. eCard payment needs no form
				// validation, because fillEcardDetails checks whether the added cards cover the
				// total.
				if(getIntent().getExtras().getInt("index") == 0)
				{
					paymentIndex = 0;
					// Both totals are read again on every press because an earlier
					// fillEcardDetails run may have consumed them to zero during allocation.
					regTotalPayable = Double.parseDouble(gateway.enrolTotalAmount.replace(",",""));
					if(EnrolStep4ProductListExpandableActivity.isSkip)
					{
						purchaseTotalPayable = 0;
					}
					else
					{
						purchaseTotalPayable = Double.parseDouble(gateway.enrolPurchaseTotalAmount.replace(",",""));
					}
					fillEcardDetails("enrol");
				}
				else
				{
					paymentIndex = 1;
					// For credit card, the agreement screen has to be accepted before any payment
					// call; the flow continues in onResume.
					if(validateAll())
					{
						creditCardAgreement();
					}
					else
					{
						ExtUtil.showMessage(msg, EnrolStep5PaymentActivity.this).show();
					}
				}
			}	
		});
		btnCancel=(Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Log.d("cancel click","true");
				// The added-eCard lists are static, so they are cleared here; otherwise the next
				// instance of this screen would start with cards from this one.
				EnrolStep5ECardAdapter.eCardNo.clear();
				EnrolStep5ECardAdapter.amount.clear();
				EnrolStep5ECardAdapter.balance.clear();
				finish();
		}	
		});
	}
	
	//credit card agreement page
	public void creditCardAgreement()
	{
		// Fetches the agreement through the gateway with category 16; runnable then opens
		// EnrolStep5CreditCardAgreement, and onResume picks up the result when the user comes
		// back.
		category = 16;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(274, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	@Override
    public void onResume() {
        super.onResume();

        // The static agreement flag is cleared before the payment starts, so a later resume of
        // this activity does not start the payment a second time.
        if(EnrolStep5CreditCardAgreement.isAgree)
        {
        	EnrolStep5CreditCardAgreement.isAgree = false;
        	
        	saveMembershipPaymentOption();
        	
        }
    }
	/************************************
	 * START: VALIDATE ALL TEXTBOX VALUES
	 ************************************/
	private boolean validateAll()
	{
		// Returns true only when all nine credit card text fields are non-empty and the email
		// contains both '@' and '.'; otherwise it leaves a reason in msg and returns false.
		// Spinner choices are not checked.
		boolean state = false;
		
		String ccName = enrolCreditCardHolderName.getText().toString();
		String ccNo = enrolCreditCardNumber.getText().toString();
		String ccNo1 = enrolCreditCardNumber1.getText().toString();
		String ccNo2 = enrolCreditCardNumber2.getText().toString();
		String ccNo3 = enrolCreditCardNumber3.getText().toString();
		String ccCVV = enrolCCIDNumber.getText().toString();
		String ccBankName = enrolCreditCardBankName.getText().toString();
		String ccEmail = enrolCreditCardEmail.getText().toString();
		String ccPhoneNo = enrolCreditCardPhoneNumber.getText().toString();
		
		// Empty checks run before the email format check, so a blank form always reports "All
		// fields are required." rather than the invalid-details message.
		if(!ccName.equalsIgnoreCase("") && !ccNo.equalsIgnoreCase("") && !ccNo1.equalsIgnoreCase("") && !ccNo2.equalsIgnoreCase("") && !ccNo3.equalsIgnoreCase("") && !ccCVV.equalsIgnoreCase("") && !ccBankName.equalsIgnoreCase("") && !ccEmail.equalsIgnoreCase("") && !ccPhoneNo.equalsIgnoreCase(""))
		{
			// This is a loose check: "a@b." passes, because it only needs the two characters to be
			// present somewhere.
			if(ccEmail.contains("@") && ccEmail.contains("."))
			{
				state = true;
			}
			else
			{
				msg = "Invalid Credit Card Details.";
			}
		}
		else
		{
			msg = "All fields are required.";
		}	
		
		return state;
	}
	
	@SuppressLint("NewApi")
	boolean isEmailValid(CharSequence email) {
	    // Returns whether the whole sequence matches Android's built-in email address pattern,
	    // which is stricter than the contains checks in validateAll.
	    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	
	/************************************
	 * END: VALIDATE ALL TEXTBOX VALUES
	 ************************************/
	private void initWidgCreditCard()
	{
		creditCardTotalAmount = (TextView)findViewById(R.id.tvTotalAmount);
		// Relies on initWidg having already set both totals; for example, a registration of 30.0
		// and a purchase of 45.5 are shown as the currency code followed by the formatted 75.5.
		payable1 = regTotalPayable + purchaseTotalPayable;
		creditCardTotalAmount.setText(gateway.enrolCurrency + " "+ CurrencyFormatterClass.formatString(Double.toString(payable1).replace(",",""))+ " ");
		enrolCreditCardNumber = 		(EditText) findViewById(R.id.enrolCreditCardNumber);
		enrolCreditCardNumber1 = 		(EditText) findViewById(R.id.enrolCreditCardNumber1);
		enrolCreditCardNumber2 = 		(EditText) findViewById(R.id.enrolCreditCardNumber2);
		enrolCreditCardNumber3 = 		(EditText) findViewById(R.id.enrolCreditCardNumber3);
		
		//auto focus next edittext
		enrolCreditCardNumber.addTextChangedListener(new TextWatcher(){
			  public void onTextChanged(CharSequence s, int start, int before, int count) {}
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			  public void afterTextChanged(Editable s) {
				 
				  // The number is typed as four groups of four. Once a group reaches four
				  // characters, focus moves to the next group, and after the last group it moves
				  // to the CVV field.
				  if(enrolCreditCardNumber.length() > 3)
				  {
					  enrolCreditCardNumber1.requestFocus();
				  }
			  }
			});
		enrolCreditCardNumber1.addTextChangedListener(new TextWatcher(){
			  public void onTextChanged(CharSequence s, int start, int before, int count) {}
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			  public void afterTextChanged(Editable s) {
				  if(enrolCreditCardNumber1.length() > 3)
				  {
					  enrolCreditCardNumber2.requestFocus();
				  }
			  }
		});
		enrolCreditCardNumber2.addTextChangedListener(new TextWatcher(){
			  public void onTextChanged(CharSequence s, int start, int before, int count) {}
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			  public void afterTextChanged(Editable s) {
				  if(enrolCreditCardNumber2.length() > 3)
				  {
					  enrolCreditCardNumber3.requestFocus();
				  }
			  }
		});
		enrolCreditCardNumber3.addTextChangedListener(new TextWatcher(){
			  public void onTextChanged(CharSequence s, int start, int before, int count) {}
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			  public void afterTextChanged(Editable s) {
				  if(enrolCreditCardNumber3.length() > 3)
				  {
					  enrolCCIDNumber.requestFocus();
				  }
			  }
		});
		enrolCreditCardHolderName = 	(EditText) findViewById(R.id.etCardHolderName);
		enrolCreditCardEmail = 			(EditText) findViewById(R.id.etCreditCardEmail);
		enrolCreditCardPhoneNumber  = 	(EditText) findViewById(R.id.etCreditCardPhoneNumber);
		enrolCreditCardBankName = 		(EditText) findViewById(R.id.etCreditCardBankName);
	    enrolCCIDNumber = 				(EditText) findViewById(R.id.enrolCCIDNumber);
	    
	    //GET MONTH
	    enrolExpMonth = (Spinner)findViewById(R.id.enrolExpMonth);
	    // Spinner Drop down elements
        List<String> list = new ArrayList<String>();
        
        list.add("JAN");
        list.add("FEB");
        list.add("MAR");
        list.add("APR");
        list.add("MAY");
        list.add("JUN");
        list.add("JUL");
        list.add("AUG");
        list.add("SEP");
        list.add("OCT");
        list.add("NOV");
        list.add("DEC");
        
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        enrolExpMonth.setPrompt("Select Month");
        enrolExpMonth.setAdapter(dataAdapter);
        
       //GET YEAR
        enrolExpYear = (Spinner)findViewById(R.id.enrolExpYear);
        List<String> list1 = new ArrayList<String>();
        
        int iYear, year;
		Calendar calendar = Calendar.getInstance();
		// The year list starts at the current calendar year and holds ten entries, so
		// enrolCreditCardPayment sends the selected year as text.
		year = calendar.get(Calendar.YEAR);
        
        //current year and the following nine years
        for (iYear = year; iYear < year + 10; iYear++) {
			list1.add(String.valueOf(iYear));
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);
        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        enrolExpYear.setPrompt("Select Year");
        enrolExpYear.setAdapter(dataAdapter1);
		
		//GET CREDIT CARD TYPES
	    enrolCreditCardType = (Spinner) findViewById(R.id.enrolCreditCardType);
	    // Card types come from gateway.enrolCreditCardTypes, which must already be filled when
	    // this screen opens; the order of this list is what onActivityResult searches.
	    dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gateway.enrolCreditCardTypes);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		enrolCreditCardType.setAdapter(dataAdapter2);
		enrolCreditCardType.setPrompt("Select Credit Card Type");
	}
	
	private void initWidgEcard() {
		
		// Starts eCard entry with empty shared lists, matching balance1, which was just reset to
		// the full amount.
		EnrolStep5ECardAdapter.eCardNo.clear();
		EnrolStep5ECardAdapter.amount.clear();
		EnrolStep5ECardAdapter.balance.clear();
		
		etenrolleCardNo = (EditText) findViewById(R.id.enrolleCardNo);
		etenrolleCardPin = (EditText) findViewById(R.id.enrolleCardPin);
		
		btnAddeCard = (ImageButton) findViewById(R.id.btnAddEcard);
		btnAddeCard.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				enrolEcardValidate();
			}
		});
		
		btnRemoveEcard = (ImageButton) findViewById(R.id.btnRemoveEcard);
		// The separate remove button starts hidden; per-row release goes through enrolEcardRelease
		// instead.
		btnRemoveEcard.setVisibility(ImageButton.GONE);
		btnRemoveEcard.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				release();
			}
		});
	}
	private void enrolCreditCardPayment() {
		// IF CREDIT CARD PAYMENT
		category = 9;
		// Spinner positions 0 to 11 become two-digit months, so position 2 (MAR) is sent as "03".
		gateway.enrolExpMonth = String.format("%02d", enrolExpMonth.getSelectedItemPosition() + 1);
		gateway.enrolCreditCardHolderName = enrolCreditCardHolderName.getText().toString();
		gateway.enrolExpYear = enrolExpYear.getSelectedItem().toString();
		
		// The four groups are joined with no separator, so four four-digit groups give one
		// sixteen-digit number.
		gateway.enrolCreditCardNumber = enrolCreditCardNumber.getText().toString() + enrolCreditCardNumber1.getText().toString() + enrolCreditCardNumber2.getText().toString() + enrolCreditCardNumber3.getText().toString();
		gateway.enrolCreditCardType = enrolCreditCardType.getSelectedItem().toString();
		gateway.enrolCCIDNumber = enrolCCIDNumber.getText().toString();
		gateway.enrolCreditCardBankName = enrolCreditCardBankName.getText().toString();
		gateway.enrolCreditCardEmail = enrolCreditCardEmail.getText().toString();
		gateway.enrolCreditCardPhoneNo = enrolCreditCardPhoneNumber.getText().toString();
		
		// In the registration phase the card is charged against the generated registration order.
		// In the purchase phase the purchase order number is used and enrolTotalAmount is replaced
		// by the purchase total, so later steps that read enrolTotalAmount see the purchase
		// amount.
		if(isRegistration)
		{
			gateway.enrolCreditCardTranCode = "Registration";
			gateway.enrolCurrentOrderNo = gateway.enrolGeneratedOrderNo;
			confirmPayment();
		}
		else
		{
			gateway.enrolCurrentOrderNo = gateway.purchaseGeneratedOrderNo;
			gateway.enrolCreditCardTranCode = "Purchase";
			gateway.enrolTotalAmount = gateway.enrolPurchaseTotalAmount;
			
			purchaseConfirm();
		}
	}
	
	private void enrolEcardValidate() {
		// Both-empty is tested first so the user gets one combined message; whitespace-only input
		// counts as empty because of trim.
		if(etenrolleCardNo.getText().toString().trim().equalsIgnoreCase("") && etenrolleCardPin.getText().toString().trim().equalsIgnoreCase(""))
		{
			ExtUtil.showMessage("Ecard number and Ecard pin is required", EnrolStep5PaymentActivity.this).show();
		}
		else if(etenrolleCardNo.getText().toString().trim().equalsIgnoreCase(""))
		{
			ExtUtil.showMessage("Ecard number is required", EnrolStep5PaymentActivity.this).show();
		}
		else if(etenrolleCardPin.getText().toString().trim().equalsIgnoreCase(""))
		{
			ExtUtil.showMessage("Ecard pin is required", EnrolStep5PaymentActivity.this).show();
		}
		else
		{
			// Hide keyboard after add
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etenrolleCardNo.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(etenrolleCardPin.getWindowToken(), 0);
			// A card is only looked up while part of the amount is still uncovered. Once balance1
			// reaches zero, further cards are refused and the fields are cleared.
			if(balance1>0)
			{
				category = 0;
				progress = ProgressDialog.show(this, "", "Loading");
				// The number and pin go to the gateway, which returns the card balance in
				// secardbalance for runnable case 0.
				gateway.secardno = etenrolleCardNo.getText().toString();
				gateway.secardpin = etenrolleCardPin.getText().toString();
				// setMethod selects the gateway operation by code and takes this activity as
				// context; the thread then runs it, and runnable waits for done.
				gateway.setMethod(152, this);
				new Thread(gateway).start();
				runHandler.post(runnable);
			}
			else
			{
				ExtUtil.showMessage("Amount is already sufficient", EnrolStep5PaymentActivity.this).show();
				etenrolleCardNo.setText("");
				etenrolleCardPin.setText("");
			}
		}
	}
	private void release() {
		category = 2; // CANCEL PAYMENT USING ECARD
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.secardno = "TESTING1234567";
		gateway.secardamount = "1";
		gateway.setMethod(153, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	public void enrolEcardRelease(View v) {
		// Finds which list row contains the tapped view, so the release applies to that card's
		// entry in the parallel lists.
		int index = enroleCardList.getPositionForView(v);
		category = 1;
		objPos = index;
		progress = ProgressDialog.show(this, "", "Loading");
		// The card number at the row index is sent for release; on success, case 1 refunds that
		// row's allocated amount to the balance.
		gateway.secardno = EnrolStep5ECardAdapter.eCardNo.get(index).toString();
		gateway.secardamount = "1";
		gateway.setMethod(153, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	private void saveTempOrderPaymentOption()
	{
		// Records "QE" for eCard or "CC" for credit card as the order's payment option. No dialog
		// is shown here because this step always runs inside a chain that already shows one.
		category = 5;
		
		if(paymentIndex == 0)
		{
			gateway.enrolSelectedPaymentOption = "QE";
		}
		else
		{
			gateway.enrolSelectedPaymentOption = "CC";
		}
		
		gateway.setMethod(150, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	private void purchaseConfirm()
	{
		// The confirm operation is chosen by the recorded payment option, with one code for credit
		// card and another for every other option, including eCard.
		category = 6;
		
		if(gateway.enrolSelectedPaymentOption.equalsIgnoreCase("CC"))
		{
			gateway.setMethod(324, this);
		}
		else
		{
			gateway.setMethod(256, this);
		}
		
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	private void registrationReceiptDetails()
	{
		// Shows a fresh loading dialog, which is needed when this step is reached from the failure
		// dialog after the earlier one was dismissed.
		category = 7;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(258, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	private void purchaseReceiptDetails()
	{
		// Last gateway step for a flow with a purchase; case 8 dismisses the dialog and moves on
		// to step 6.
		category = 8;
		gateway.setMethod(259, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	private void saveMembershipPaymentOption()
	{
		// First call of the registration chain for both payment kinds; case 3 then goes to
		// confirmPayment or enrolCreditCardPayment.
		category = 3;
		progress = ProgressDialog.show(this, "", "Loading");
		
		// A free registration overrides the recorded option with "NR", which also makes
		// confirmPayment take the non-credit-card operation.
		if(REG_IS_FREE)
		{
			gateway.enrolSelectedPaymentOption = "NR";
		}
		
		if(paymentIndex == 0)
			PAYMENT_METHOD = "QE";
		else
			PAYMENT_METHOD = "CC";

		gateway.setMethod(149, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	private void confirmPayment()
	{
		// Sends both eCard allocation strings and a new UUID; the UUID is generated again on every
		// confirmation attempt.
		category = 4;
		gateway.enrolEcardDetails =  enroleCardDetails1;
		gateway.enrolPurchaseEcardDetails = enroleCardDetails2;
		gateway.enrolUUID =  ExtUtil.generateOwnUUID();
		
		// The credit card confirm operation is used only when the option is "CC" and the
		// registration is not free; a free registration is confirmed the same way as an eCard one.
		if(gateway.enrolSelectedPaymentOption.equalsIgnoreCase("CC")  && !REG_IS_FREE)
		{
			gateway.setMethod(323, this);
		}
		else
		{
			gateway.setMethod(151, this);
		}
	
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	private void fillEcardDetails(String type)
	{
		
		// Both allocation strings are rebuilt from scratch each time, so a second press does not
		// append to the strings from the first.
		enroleCardDetails1 = "";
		enroleCardDetails2 = "";
		
		if(EnrolStep5ECardAdapter.eCardNo.size() != 0)
		{
			// Allocation only happens once the remaining balance is below 1, meaning the added
			// cards cover the total to within one unit; otherwise the user is told the amount is
			// insufficient.
			if(balance1 < 1)
			{
				String delimeter = "|";
				
					// A registration total of zero or less marks the registration as free, which
					// changes the option and operation chosen in saveMembershipPaymentOption and
					// confirmPayment.
					if(regTotalPayable>0)
					{
						REG_IS_FREE = false;
					}
					else
					{
						REG_IS_FREE = true;
					}
					
				// Charges the registration against the cards in list order. Each card gets an
				// entry "index;card;balance before;amount taken;balance after", and its balance in
				// the shared list is reduced, so the purchase loop sees only what is left.
				for(int i = 0; i < EnrolStep5ECardAdapter.eCardNo.size();i++){
					
					//FOR REGISTRATION ECARD
					if(EnrolStep5ECardAdapter.balance.get(i)>=regTotalPayable)
					{
						// Once one card covers the rest, the delimiter becomes empty for that
						// entry and for every later entry in this loop. Later cards still get an
						// entry, with an amount of 0.0.
						delimeter = "";
						// Example: registration 30.0 and card balances 40.0 and 60.0. Card 0 gives
						// "0;<card>;40.0;30.0;10.0", its balance becomes 10.0 and the amount due
						// drops to 0.
						enroleCardDetails1 = enroleCardDetails1 + i + ";" + EnrolStep5ECardAdapter.eCardNo.get(i) + ";" + String.valueOf(EnrolStep5ECardAdapter.balance.get(i)) + ";" + regTotalPayable  +  ";"  + Double.toString(EnrolStep5ECardAdapter.balance.get(i) - regTotalPayable) + delimeter;
						EnrolStep5ECardAdapter.balance.set(i, EnrolStep5ECardAdapter.balance.get(i) - regTotalPayable);
						regTotalPayable = 0;
					}
					else
					{
						String eCardBalance = "0";
						// A card smaller than the remaining amount is spent to zero: with 50.0 due
						// and a 40.0 card, the entry is "...;40.0;40.0;0" plus "|", and 10.0 stays
						// due for the next card.
						enroleCardDetails1 = enroleCardDetails1 + i + ";" + EnrolStep5ECardAdapter.eCardNo.get(i) + ";" + String.valueOf(EnrolStep5ECardAdapter.balance.get(i)) + ";" + EnrolStep5ECardAdapter.balance.get(i) +  ";" + eCardBalance + delimeter;
						regTotalPayable = regTotalPayable - EnrolStep5ECardAdapter.balance.get(i);
						EnrolStep5ECardAdapter.balance.set(i, 0.0);
					}
				}
				Log.d("ECARD DETAILS REGISTRATION", enroleCardDetails1);
				
				// The purchase string starts again with "|", because the registration loop may
				// have left the delimiter empty.
				delimeter = "|";
				// x counts only the cards actually used for the purchase, so purchase entries are
				// numbered 0, 1 and so on even when some card indices are skipped.
				int x =0;
				//FOR PURCHASE ECARD
				for(int i = 0; i < EnrolStep5ECardAdapter.eCardNo.size();i++){
					
					// Cards already emptied by the registration are skipped, and the loop stops
					// adding entries once the purchase is fully covered.
					if(purchaseTotalPayable>0 &&  EnrolStep5ECardAdapter.balance.get(i) > 0)
					{
						if(EnrolStep5ECardAdapter.balance.get(i)>=purchaseTotalPayable)
						{ 
							delimeter = "";
							// Continuing the example with a purchase of 50.0: card 0 (10.0 left)
							// gives "0;<card>;10.0;10.0;0|", then card 1 gives
							// "1;<card>;60.0;40.0;20.0", and card 1's balance becomes 20.0.
							enroleCardDetails2 = enroleCardDetails2 + x + ";" + EnrolStep5ECardAdapter.eCardNo.get(i) + ";" + String.valueOf(EnrolStep5ECardAdapter.balance.get(i)) + ";" + purchaseTotalPayable  +  ";"  + Double.toString(EnrolStep5ECardAdapter.balance.get(i) - purchaseTotalPayable) + delimeter;
							EnrolStep5ECardAdapter.balance.set(i, EnrolStep5ECardAdapter.balance.get(i) - purchaseTotalPayable);
							purchaseTotalPayable = 0;
						}
						else
						{
							String eCardBalance = "0";
							enroleCardDetails2 = enroleCardDetails2 + x + ";" + EnrolStep5ECardAdapter.eCardNo.get(i) + ";" + String.valueOf(EnrolStep5ECardAdapter.balance.get(i)) + ";" + EnrolStep5ECardAdapter.balance.get(i) +  ";" + eCardBalance + delimeter;
							purchaseTotalPayable = purchaseTotalPayable - EnrolStep5ECardAdapter.balance.get(i);
							EnrolStep5ECardAdapter.balance.set(i, 0.0);
						}
						
						x++;
					}
				}
				Log.d("ECARD DETAILS PURCHASE", enroleCardDetails2);
				
				gateway.enrolEcardDetails = enroleCardDetails1;
				gateway.enrolPurchaseEcardDetails = enroleCardDetails2;
				
				// The confirm button passes "enrol", so the registration chain starts at
				// saveMembershipPaymentOption; "purchase" would start at the order option step
				// instead.
				if(type.equalsIgnoreCase("purchase"))
				{
					saveTempOrderPaymentOption();
				}
				else
				{
					saveMembershipPaymentOption();
				}
			}
			else
			{
				ExtUtil.showMessage("Amount is insufficient", EnrolStep5PaymentActivity.this).show();
			}
		}	
		else
		{
			ExtUtil.showMessage("Amount is insufficient", EnrolStep5PaymentActivity.this).show();
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Both pay buttons go straight to step 6, clearing activities above it, without any
		// gateway call.
		case R.id.btnPay:
		case R.id.btnPayBottom:
			Intent i = new Intent(this, EnrolStep6Activity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.imgShipAddress:
			hideOthers(v);
			break;
		case R.id.imgShipmentOptions:
			hideOthers(v);
			break;
		}
	}
	/**
	 * Toggles the collapsible panel that matches the tapped icon: visibility is flipped first,
	 * then a scale animation runs and the arrow icon switches between up and down.
	 */
	private void hideOthers(View layoutView)
    {
            if (layoutView.getId() == R.id.imgShipAddress)
            {
	            int v = panel1.getVisibility();
	            if(v != View.VISIBLE)
	    			panel1.setVisibility(View.VISIBLE);
	            else
	    			panel1.setVisibility(View.INVISIBLE);
	            /* If the panel was visible, then hide it and change the icon to down */
	            if(v ==  View.VISIBLE)
	            {
	            	  //Start the animation to hide the options
	            	  panel1.startAnimation(new ScaleAnimToHide(1.0f, 1.0f, 1.0f, 0.0f, 500, panel1, true));
	            	  imgPurchase.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
	            }
	            /* If the panel isn't visible, then show it and change the icon to up */
	            else
	            {
		            /* Start the animation to show the options */
		                      panel1.startAnimation(new ScaleAnimToShow(1.0f, 1.0f, 1.0f, 0.0f, 500, panel1, true));
		                      imgPurchase.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
	            }
            }
            else if(layoutView.getId() == R.id.imgShipmentOptions)
            {
	            int v = panel2.getVisibility();
	            if(v != View.VISIBLE)
	            {panel2.setVisibility(View.VISIBLE);}
	    		else
	    		{panel2.setVisibility(View.INVISIBLE);}
	            /* If the panel was visible, then hide it and change the icon to down */
	            if(v ==  View.VISIBLE)
	            {
	            	  //Start the animation to hide the options
	            	  panel2.startAnimation(new ScaleAnimToHide(1.0f, 1.0f, 1.0f, 0.0f, 500, panel2, true));
	            	  imgShipmentOptions.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
	            }
	            /* If the panel isn't visible, then show it and change the icon to up */
	            else
	            {
		            /* Start the animation to show the options */
	            	  panel2.startAnimation(new ScaleAnimToShow(1.0f, 1.0f, 1.0f, 0.0f, 500, panel2, true));
	            	  imgShipmentOptions.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
	            }
            }
    }
	/*
	 * Preparing the list data
	 */
	private void prepareListData() {
		// Builds three payment headers, each mapped to a one-item child list by header text, so
		// the headers must be distinct to stay separate keys.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();
		
		// Adding header data
		listDataHeader.add("eCard");
		listDataHeader.add("Credit Card");
		listDataHeader.add("Paypal");

		// Adding child data
		List<String> hotDeals = new ArrayList<String>();
		hotDeals.add("The Shawshank Redemption");

		List<String> energy = new ArrayList<String>();
		energy.add("The Conjuring");

		List<String> nutrition = new ArrayList<String>();
		nutrition.add("2 Guns");
		
		listDataChild.put(listDataHeader.get(0), hotDeals); // Header, Child data
		listDataChild.put(listDataHeader.get(1), energy);
		listDataChild.put(listDataHeader.get(2), nutrition);
	}
	//TO SHOW ANIMATED VIEWS
	public class ScaleAnimToShow extends ScaleAnimation 
	{
	        /**
	         * Expands a view vertically by animating its bottom margin from minus its height up to
	         * zero while scaling it from 0 to 1. The constructor takes the to values before the
	         * from values.
	         */
	        private View mView;

	        private LinearLayout.LayoutParams mLayoutParams;

	        private int mMarginBottomFromY, mMarginBottomToY;

	        private boolean mVanishAfter = false;

	        public ScaleAnimToShow(float toX, float fromX, float toY, float fromY, int duration, View view, boolean vanishAfter) 
	        {
	            // The arguments are reordered for ScaleAnimation; hideOthers passes (1, 1, 1, 0),
	            // which scales Y from 0 to 1.
	            super(fromX, toX, fromY, toY);
	            // Records the panel being opened in the activity's openLayout field.
	            openLayout = view;
	            setDuration(duration);
	            mView = view;
	            mVanishAfter = vanishAfter;
	            mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
	            mView.setVisibility(View.VISIBLE);
	            // The height is read when the animation is built, so the view must already have
	            // been laid out for the margin range to be non-zero.
	            int height = mView.getHeight();
	            mMarginBottomFromY = 0;
	            mMarginBottomToY = height;
	            Log.v("CZ", ".................height..."+ mMarginBottomToY + " , mMarginBottomFromY...."+ mMarginBottomFromY + " , mMarginBottomToY.." + mMarginBottomToY);
	        }

	        /**
	         * Updates the bottom margin on every frame and asks the parent to lay out again so the
	         * siblings below move with the panel.
	         */
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) 
	        {
	            super.applyTransformation(interpolatedTime, t);
	            if (interpolatedTime < 1.0f) 
	            {
	                // The margin goes from -height to 0: with a height of 200 and a time of 0.25
	                // it is 50 - 200 = -150. The final frame is skipped, leaving the margin from
	                // the last in-between frame.
	                int newMarginBottom = (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime) - mMarginBottomToY;
	                mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, newMarginBottom);
	                mView.getParent().requestLayout();
	            }
	        }
	}
	
	//TO HIDE ANIMATED VIEWS
	public class ScaleAnimToHide extends ScaleAnimation 
	{
		private View mView;
		private LinearLayout.LayoutParams mLayoutParams;
		private int mMarginBottomFromY, mMarginBottomToY;
		private boolean mVanishAfter = false;
	
		/**
		 * Collapses a view by moving its bottom margin down to minus its height while scaling Y
		 * from fromY to toY, then hides it if vanishAfter is true.
		 */
		public ScaleAnimToHide(float fromX, float toX, float fromY, float toY, int duration, View view, boolean vanishAfter)
		{
	            super(fromX, toX, fromY, toY);
	            setDuration(duration);
	            openLayout = null;
	            mView = view;
	            mVanishAfter = vanishAfter;
	            mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			    int height = mView.getHeight();
			    // With fromY 1 this reduces to the current bottom margin, so the collapse starts
			    // from wherever the view sits now.
			    mMarginBottomFromY = (int) (height * fromY) + mLayoutParams.bottomMargin - height;
			    // With toY 0, a height of 200 and a margin of 0, the target is -200, which pulls
			    // the following views up over the space the panel filled.
			    mMarginBottomToY = (int) (0 - ((height * toY) + mLayoutParams.bottomMargin))- height;
			    Log.v("CZ", "height..." + height + " , mMarginBottomFromY...."+ mMarginBottomFromY + " , mMarginBottomToY.." + mMarginBottomToY);
	    }
	
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) 
		{
	            super.applyTransformation(interpolatedTime, t);
	            if (interpolatedTime < 1.0f) 
	            {
	                // Linear interpolation from the start margin to the target: halfway through,
	                // with 0 and -200, the margin is -100.
	                int newMarginBottom = mMarginBottomFromY + (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);
	                
	                mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, newMarginBottom);
	                mView.getParent().requestLayout();
	            }
	            else 
                {
                    // At the end of the animation the view is set to GONE, so it takes no layout
                    // space once the margin animation stops.
                    if (mVanishAfter) 
                    {
                        mView.setVisibility(View.GONE);
                    }
                }
		}
	}
	
    /**
     * Writes six newline-separated lines (state, then the mobile number, country, country code,
     * mobile code and referrer from EnrolStep1Activity) to a private file named currentState.
     */
    protected void saveCurrentState(String state)
    {
    	String FILENAME = "currentState";
    	
    	try 
    	{
    	    // A missing file makes openFileInput throw FileNotFoundException, which is an
    	    // IOException, so the outer catch below writes the file fresh.
    	    FileInputStream fis = openFileInput(FILENAME);
    	    byte[] buff = new byte[1024];
    	    // Reads at most 1024 bytes, only to test whether the file has content; a file that
    	    // exists but is empty returns 0 or -1 and is left unchanged.
    	    int read = fis.read(buff);
    	    fis.close();
    	    if(read > 0)
    	    {
    	    	String content = "";
    		    String clear_content = content;
    	    	try {
    	    		  // Opening in MODE_PRIVATE truncates the file, so the old content is
    	    		  // replaced; writing the empty string first adds no bytes.
    	    		  FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
    	    		  fos.write(clear_content.getBytes());
    	    		  
    	    		  content = state + "\n" + EnrolStep1Activity.mobileNo + "\n" + EnrolStep1Activity.selectedCountry + "\n" + EnrolStep1Activity.selectedCountryCode + "\n" + EnrolStep1Activity.selectedMobileCode + "\n" + EnrolStep1Activity.ReferrerID;
    	    		  fos.write(content.getBytes());
    	    		  Log.d("log", content);
    	    		  fos.close();
    	    		} catch (IOException e) 
    	    		  {
    	    		    Log.e("IOException",e.getMessage());
    	    		  } 
    	    }
    	    
    	} catch (IOException e) 
    	{
    		// Same six-line layout as the rewrite above; this runs when the file could not be
    		// read, which includes when it does not exist yet.
    		String content = state + "\n" + EnrolStep1Activity.mobileNo  + "\n" + EnrolStep1Activity.selectedCountry + "\n" + EnrolStep1Activity.selectedCountryCode + "\n" + EnrolStep1Activity.selectedMobileCode + "\n" + EnrolStep1Activity.ReferrerID;
    		  
    		  try {
    			  FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
    			  fos.write(content.getBytes());
    			  fos.close();
    		  } catch (IOException ec) {} 
    	}
    }
    
    /**
     * Stores nine newline-terminated signup fields in the private file signupInfo. Both branches
     * write the same content, and passing nine empty strings, as the failure dialog does, leaves a
     * file of nine blank lines.
     */
    protected void saveSignupInformation(String referrer, String fname, String lname, String email, String country, String placement, String address, String town, String postal)
    {
    	String FILENAME = "signupInfo";
    	
    	try 
    	{
			// Used only as an existence test: when the file is missing, the catch below creates it
			// with the same content.
			openFileInput(FILENAME).close();
    	    	String content = "";
    		    String clear_content = content;
    	    	try {
    	    		  FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
    	    		  fos.write(clear_content.getBytes());
    	    		  
    	    		  content = referrer + "\n" + fname  + "\n" + lname + "\n" + email + "\n" + country + "\n" + placement + "\n" + address + "\n" + town + "\n" + postal + "\n";
    	    		  fos.write(content.getBytes());
    	    		  Log.d("log", content);
    	    		  fos.close();
    	    		} catch (IOException e) {}
    	    
    	} catch (IOException e) 
    	{
    		String content = "";
    		  
    		  content = referrer + "\n" + fname  + "\n" + lname + "\n" + email + "\n" + country + "\n" + placement + "\n" + address + "\n" + town + "\n" + postal + "\n";
    		  
    		  try {
    			  FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
    			  fos.write(content.getBytes());
    			  fos.close();
    		  } catch (IOException ec) {} 
    	}
    }
    
    /**
     * Fills the credit card form from a card.io scan: it splits the number into the four fields,
     * matches the card type by name and selects the expiry month and year.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       
      // For scanned screen
       if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) 
       {
         CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
           // Never log a raw card number. Avoid displaying it, but if necessary use getFormattedCardNumber()

           String resultCardNumber = scanResult.cardNumber;
           resultExpiryMonth = scanResult.expiryMonth ;
           resultExpiryYear = scanResult.expiryYear;
           int currentYear = Calendar.getInstance().get(Calendar.YEAR);
 
           // Splits the scanned number into four-digit groups for the four fields; a number
           // shorter than 16 digits leaves the last fields short.
           int len = resultCardNumber.length();
           // Cuts the number into groups of four and clamps each cut to its length, so a 15-digit
           // number gives 4, 4, 4 and 3 digits, and the fourth field takes whatever is left.
           enrolCreditCardNumber.setText(resultCardNumber.substring(0, Math.min(4, len)));
           enrolCreditCardNumber1.setText(resultCardNumber.substring(Math.min(4, len), Math.min(8, len)));
           enrolCreditCardNumber2.setText(resultCardNumber.substring(Math.min(8, len), Math.min(12, len)));
           enrolCreditCardNumber3.setText(resultCardNumber.substring(Math.min(12, len)));
           
           // The type name is compared in lower case with each spinner item, so an item with the
           // same name in any case matches; if none matches, the selection stays where it was.
           String cardType = scanResult.getCardType().toString().toLowerCase();

           for (int i = 0; i < dataAdapter2.getCount(); i++) {
               if(cardType.equals(dataAdapter2.getItem(i).toLowerCase()))
               {
                  enrolCreditCardType.setSelection(i);
                  break;
               }
           }
           
           // Months 1 to 12 map to spinner positions 0 to 11, and any other value falls back to
           // January.
           switch(resultExpiryMonth)
           {
           case 1:
        	   enrolExpMonth.setSelection(0);
        	   break;
           case 2:
        	   enrolExpMonth.setSelection(1);
        	   break;
           case 3:
        	   enrolExpMonth.setSelection(2);
        	   break;
           case 4:
        	   enrolExpMonth.setSelection(3);
        	   break;
           case 5:
        	   enrolExpMonth.setSelection(4);
        	   break;
           case 6:
        	   enrolExpMonth.setSelection(5);
        	   break;
           case 7:
        	   enrolExpMonth.setSelection(6);
        	   break;
           case 8:
        	   enrolExpMonth.setSelection(7);
        	   break;
           case 9:
        	   enrolExpMonth.setSelection(8);
        	   break;
           case 10:
        	   enrolExpMonth.setSelection(9);
        	   break;
           case 11:
        	   enrolExpMonth.setSelection(10);
        	   break;
           case 12:
        	   enrolExpMonth.setSelection(11);
        	   break;
           default :
        	   enrolExpMonth.setSelection(0);
        	   break;
           }
           
           if(enrolExpYear != null || resultExpiryYear >= currentYear)
           {
               int pos = 0;
               int count = 0;
               // The position counts years up from the current one, so an expiry three years after
               // the current year selects position 3, and an expiry year before the current year
               // selects nothing.
               for (int i = currentYear; i <= resultExpiryYear; i++) {
                 if(i == resultExpiryYear)
                 {
                 	enrolExpYear.setSelection(pos);
                 }
                 count = count + 1;
                 pos = count; 
               }
           }
           else
           {
               return;
           }
       }
    }
	
	/**
	 * Polls the gateway instead of waiting for a callback: while done is false it posts itself
	 * again to the main-thread handler, and once done is true it dispatches on category. It relies
	 * on done being false until the request just started has finished.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			
			if(gateway.done){

				if(gateway.success)
				{
					// Each successful case either ends the flow, by dismissing the dialog or
					// navigating away, or starts the next gateway call, which sets a new category
					// and posts this runnable again.
					switch(category)
					{
						case 0:
							if(EnrolStep5ECardAdapter.eCardNo.size() > 0)
							{						
									// Compares the card balance with the remaining amount parsed
									// back from the balance text. A card that covers it is
									// recorded for just that amount and the display drops to zero;
									// otherwise the whole card balance is recorded and subtracted.
									if ((gateway.secardbalance) >= Double.parseDouble(balance.getText().toString().replace(",","").replace(" ",""))) {
										EnrolStep5ECardAdapter.amount.add(Double.parseDouble(balance.getText().toString().replace(",","").replace(" ","")));
										// balance1 - balance1 is always zero, so the formatted
										// text shows 0.0 for a card that covers everything.
										balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1 - balance1))+ " ");
									}
									else
									{
										EnrolStep5ECardAdapter.amount.add(gateway.secardbalance);
										balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1-(gateway.secardbalance)))+ " ");
									}
							}
							else 
							{		
										Log.d("ECARD BALANCE", Double.toString(gateway.secardbalance));
										if ((gateway.secardbalance) >= Double.parseDouble(balance.getText().toString().replace(",","").replace(" ",""))) {
											EnrolStep5ECardAdapter.amount.add(Double.parseDouble(balance.getText().toString().replace(",","").replace(" ","")));
											balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1 - balance1))+ " "); 
										}else{
											balance.setText(CurrencyFormatterClass.formatString(Double.toString(balance1-(gateway.secardbalance)))+ " ");
											EnrolStep5ECardAdapter.amount.add(gateway.secardbalance);
											}	
							}

							// Each add appends one element to eCardNo, amount and balance, keeping
							// the three static lists the same length so one index refers to one
							// card in all of them.
							EnrolStep5ECardAdapter.eCardNo.add(etenrolleCardNo.getText().toString());
							EnrolStep5ECardAdapter.balance.add(gateway.secardbalance);
							etenrolleCardNo.setText("");
							etenrolleCardPin.setText("");
							
							enroleCardList = (ListView) findViewById(R.id.enroleCardList);
							adapter = new EnrolStep5ECardAdapter(EnrolStep5PaymentActivity.this);
							enroleCardList.setAdapter(adapter);
							// balance1 is taken back from the displayed text, so the field and the
							// label stay in step. Example: with 50 due, a 20 card leaves 30, and a
							// later 45 card adds an amount of 30 and leaves 0.
							balance1 = Double.parseDouble(balance.getText().toString().replace(",","").replace(" ",""));
							// The list is sized to 112 pixels per card so every row shows inside
							// the outer layout without scrolling the list itself.
							enroleCardList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (EnrolStep5ECardAdapter.eCardNo.size() * 112)));
							progress.dismiss();
							break;
						case 1:
							//remove the released eCard from eCardNo, amount and balance
							balance1 = balance1+EnrolStep5ECardAdapter.amount.get(objPos);
							// Refunds the released card's allocated amount to both balance1 and
							// the label, then removes its index from all three lists so they stay
							// aligned.
							balance.setText(CurrencyFormatterClass.formatString(Double.toString(Double.parseDouble(balance.getText().toString().replace(",","").replace(" ","")) + (EnrolStep5ECardAdapter.amount.get(objPos))))+ " ");
							EnrolStep5ECardAdapter.eCardNo.remove(objPos);
							EnrolStep5ECardAdapter.amount.remove(objPos);
							EnrolStep5ECardAdapter.balance.remove(objPos);
							adapter.notifyDataSetChanged();
							enroleCardList.setAdapter(adapter);
							enroleCardList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (EnrolStep5ECardAdapter.eCardNo.size() * 112)));
							progress.dismiss();
							break;
						case 2:
							progress.dismiss();
							break;
						case 3:
							// Continues after the membership option is saved: eCard payments and
							// free registrations are confirmed directly, and credit card payments
							// first copy the form into the gateway.
							if(paymentIndex == 0 || REG_IS_FREE)
							{	
								//ECARD PAYMENT
								confirmPayment();
							}
							else
							{
								//CREDIT CARD PAYMENT
								enrolCreditCardPayment();
							}
							break;
						case 4: 
							// From here on the flow is in the purchase phase, so credit card entry
							// uses the purchase order and a failure no longer returns to step 3.
							isRegistration = false;
							
							// Both payment kinds go the same way: straight to the registration
							// receipt when the product step was skipped, otherwise on to the
							// purchase order option.
							if(paymentIndex == 0 || REG_IS_FREE)
							{	
								//ECARD PAYMENT
								if(EnrolStep4ProductListExpandableActivity.isSkip)
								{
									registrationReceiptDetails();
								}
								else
								{
									saveTempOrderPaymentOption();
								}
							}
							else
							{
								//CREDIT CARD PAYMENT
								if(EnrolStep4ProductListExpandableActivity.isSkip)
								{
									registrationReceiptDetails();
								}
								else
								{
									saveTempOrderPaymentOption();
								}
							}
							break;
						case 5:
							// After the order option is saved, eCard purchases are confirmed
							// directly, and credit card purchases go through
							// enrolCreditCardPayment with isRegistration now false.
							if(paymentIndex == 0)
							{
								// ECARD PAYMENT
								purchaseConfirm();
							}
							else
							{
								// CREDIT CARD PAYMENT
								enrolCreditCardPayment();
							}
							break;
						case 6:
							registrationReceiptDetails();
							break;
						case 7:
								// Logs two analytics events for the completed registration, the
								// first tagged with the payment option used.
								Analytics.analytics(EnrolStep5PaymentActivity.this, "6STEPS" + gateway.enrolSelectedPaymentOption);
								Analytics.analytics(EnrolStep5PaymentActivity.this, "6STEPSCONFIRM");
								
								// With no purchase (also forced after a purchase failure), the
								// registration receipt ends the flow: result code 2 is set and
								// step 6 opens. Otherwise the purchase receipt is fetched first.
								if(EnrolStep4ProductListExpandableActivity.isSkip)
								{
									progress.dismiss();
									setResult(2);
									Intent i = new Intent(EnrolStep5PaymentActivity.this, EnrolStep6Activity.class);
									startActivity(i);
									finish();
								}
								else
								{
									purchaseReceiptDetails();
								}
							break;
						case 8:
							progress.dismiss();
							Intent iStep6a = new Intent(EnrolStep5PaymentActivity.this, EnrolStep6Activity.class);
							startActivity(iStep6a);
							finish();
							break;
						case 9:
							//credit card details set, continue with registration or purchase
							if(isRegistration)
								confirmPayment();
							else
								purchaseConfirm();
							break;
						case 16:
							progress.dismiss();
							Intent i = new Intent(EnrolStep5PaymentActivity.this, EnrolStep5CreditCardAgreement.class);
							startActivity(i);
							break;
					}
				}
				else{
					// Any failure ends the chain, so the dialog is dismissed before the error is
					// shown.
					progress.dismiss();
					
					// The confirmation steps (registration, purchase and credit card entry) get a
					// dialog with clickable links and recovery actions; other steps only show the
					// message.
					if(category == 4 || category == 6 || category == 9)
					{
						// A timeout message uses the helper that finishes enrolment, instead of
						// the recovery choices below.
						if(gateway.errorMessage.contains("Application has timed out"))
						{
							ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, EnrolStep5PaymentActivity.this).show();
						}
				 	   else
				 	   {
				 		   // The server message is treated as HTML, and addresses in it are made
				 		   // clickable.
				 		   SpannableString s = new SpannableString(Html.fromHtml(gateway.errorMessage));
				 	       Linkify.addLinks(s, Linkify.ALL);
						   
						   final AlertDialog d = new AlertDialog.Builder(EnrolStep5PaymentActivity.this)
						   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									// This error text resets the saved progress and signup files
									// and the splash state, then restarts the app from
									// SplashActivity.
									if(gateway.errorMessage.contains("Your transaction has encountered a System Error 1"))
									{
										saveCurrentState("");
										saveSignupInformation("", "", "", "", "", "", "", "", "");
										SplashActivity.currentState = "";
										Intent i = new Intent(EnrolStep5PaymentActivity.this, SplashActivity.class);
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.putExtra("timeout", false);
										startActivity(i);
										finish();
									}
									else if(isRegistration)
									{
									   	// A failed registration payment sends the user back to
									   	// step 3, clearing the activities above it.
									   	Intent i = new Intent(EnrolStep5PaymentActivity.this, EnrolStep3Activity.class);
									   	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									   	i.putExtra("timeout", false);
									   	startActivity(i);
									   	finish();
									}
									else
									{
										// A failed purchase after a completed registration still
										// shows the registration receipt: forcing isSkip makes
										// case 7 go straight to step 6 without asking for a
										// purchase receipt.
										isPurchaseError = true;
										EnrolStep4ProductListExpandableActivity.isSkip = true;
										registrationReceiptDetails();
									}
								}
						   }).setMessage(Html.fromHtml(s.toString())).create();

						   d.show();

						   // Make the textview clickable. Must be called after show()
						   ((TextView)d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
				 	   }
					}
					else
					{
						// Failures in the non-confirmation steps keep the user on this screen with
						// a plain message, apart from the timeout case, which finishes enrolment.
						if(gateway.errorMessage.contains("Application has timed out"))
						{
							ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, EnrolStep5PaymentActivity.this).show();
						}
				 	   else
				 	   {
				 		  ExtUtil.showMessage(gateway.errorMessage, EnrolStep5PaymentActivity.this).show();
				 	   }
					}
				}
			
			}
			else
				runHandler.post(runnable);	
		}
	
	};
}
