/*
 * Collects credit card details for either a shop purchase or a sign-up registration, chosen by
 * gateway.ccMode, and submits them through the shared GatewayClass singleton. Confirm first
 * validates the form, then asks the gateway for the agreement step and opens
 * CreditCardAgreementActivity. When the user comes back with the static isAgree flag set, onResume
 * copies the form into the gateway's purchase or signup fields and starts the confirm request.
 * Each request runs the gateway on a worker thread while a Runnable re-posts itself on the main
 * thread until gateway.done. The category field tells that Runnable which step just finished. A
 * card.io scan can also prefill the card number, card type and expiry spinners.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.CreateXML;
import com.pridelor.estore.utilities.CurrencyFormatterClass;
import com.pridelor.estore.utilities.ExtUtil;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Both Confirm and Back use this activity as their click listener. The scan and privacy views get
 * their own anonymous listeners.
 */
public class CreditCardPaymentActivity extends Activity implements View.OnClickListener {
	private static final int MY_SCAN_REQUEST_CODE = 100; 
	
	/**
	 * Kept as a field so onActivityResult can search the gateway's card type names for the scanned
	 * card type.
	 */
	private ArrayAdapter<String> dataAdapter2;
	
	Spinner spCardType, spExpiryDateMonth, spExpiryDateYear;
	EditText etCardNumber1, etCardNumber2, etCardNumber3,etCardNumber4, etCVV, etBankName, etEmail, etPhoneNumber,etHolderName;
	Button btnConfirm, btnBack;
	TextView tvTotalAmount;
    View privacyPolicy;
    private Button scanCard;
    
	/**
	 * Set once the sign-up success dialog is acknowledged, so that a later onResume cannot submit
	 * the registration again.
	 */
	boolean isFinishTransaction = false;
	private ProgressDialog progress;
	/**
	 * Expiry values from the last scan. A month of 1 to 12 maps to a spinner position, and the
	 * year is matched against the ten-year list.
	 */
	private int resultExpiryMonth;
	private int resultExpiryYear;
	
	/**
	 * Error text written by validateAll and shown by onClick when validation fails.
	 */
	String msg;
	
	/**
	 * Created during field initialisation on the activity's thread, so both polling Runnables and
	 * the UI work they trigger run on the main thread.
	 */
	private Handler runHandler = new Handler();
	
	/**
	 * Singleton shared with other activities. Its public fields carry the request data in and
	 * done, success and errorMessage back out.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();	
	
	/**
	 * Step marker read by the polling Runnables. This activity sets it to 1 (agreement), 2
	 * (purchase), 3 (confirm payment), 16 (registration) or 17 (confirm registration).
	 */
	private int category = 0;
	
	/**
	 * Wires the privacy link and the scan button, then builds the rest of the form in initWidg.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.credit_card_payment_layout);
		
		privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the policy page in whatever app handles ACTION_VIEW, usually a browser.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/trustepandp.htm"));
				startActivity(i);
			}
		});
		
		scanCard = (Button) findViewById(R.id.scanCard);
        scanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner only has to read the card number. Expiry, CVV and postal code are
                // optional, and its confirmation and manual-entry screens are skipped, so the
                // result returns straight to onActivityResult.
                Intent scanIntent = new Intent(getApplicationContext(), CardIOActivity.class);

                scanIntent.putExtra("io.card.payment.requireExpiry", false);
                scanIntent.putExtra("io.card.payment.requireCVV", false);
                scanIntent.putExtra("io.card.payment.requirePostalCode", false);

                scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
                scanIntent.putExtra("io.card.payment.suppressManual", true);
                scanIntent.putExtra("io.card.payment.keepApplicationTheme", false);
                
                scanIntent.putExtra("io.card.payment.hideLogo", true);
                scanIntent.putExtra("io.card.payment.guideColor", Color.parseColor("#644833"));
               
                // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
                startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
            }
        });
        
		// Must run after setContentView, because every findViewById below depends on the inflated
		// layout.
		initWidg();
	}
	
	/**
	 * Looks up the form views, adds auto-advance between the four card number fields, fills the
	 * three spinners and shows the amount due for the current mode.
	 */
	public void initWidg(){	
		//find all view
		etHolderName = (EditText)findViewById(R.id.etCardHolderName);	
		etCardNumber1 = (EditText)findViewById(R.id.enrolCreditCardNumber);
		etCardNumber2 = (EditText)findViewById(R.id.enrolCreditCardNumber1);
		etCardNumber3 = (EditText)findViewById(R.id.enrolCreditCardNumber2);
		etCardNumber4 = (EditText)findViewById(R.id.enrolCreditCardNumber3);
		etCVV = (EditText)findViewById(R.id.enrolCCIDNumber);
		etBankName = (EditText)findViewById(R.id.etCreditCardBankName);
		etEmail = (EditText)findViewById(R.id.etCreditCardEmail);
		etPhoneNumber = (EditText)findViewById(R.id.etCreditCardPhoneNumber);
		
		// Once a group reaches four characters, focus jumps to the next group, and the fourth
		// group jumps to CVV. These watchers also fire when onActivityResult calls setText, so a
		// scan moves focus along the fields as well.
		etCardNumber1.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (etCardNumber1.length() > 3) {
					etCardNumber2.requestFocus();
				}
			}
		});
		
		etCardNumber2.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (etCardNumber2.length() > 3) {
					etCardNumber3.requestFocus();
				}
			}
		});
		
		etCardNumber3.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (etCardNumber3.length() > 3) {
					etCardNumber4.requestFocus();
				}
			}
		});
		
		etCardNumber4.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (etCardNumber4.length() > 3) {
					etCVV.requestFocus();
				}
			}
		});
		
		//for spinner - Expiry Month
		spExpiryDateMonth = (Spinner)findViewById(R.id.enrolExpMonth);
		// Position in this list is the month number minus one. creditCardPayment and
		// creditCardPaymentSignup rely on that when they turn the selected position into a
		// two-digit month.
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

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spExpiryDateMonth.setPrompt("Select Month");
		spExpiryDateMonth.setAdapter(dataAdapter);
		
		//for spinner - Expiry Year
		spExpiryDateYear = (Spinner)findViewById(R.id.enrolExpYear);
		List<String> list1 = new ArrayList<String>();
		//Produce 4 character year
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Lists ten years starting with the current one. Position 0 is the current year, so a card
		// expiring three years from now sits at position 3.
		for(int iYear = year; iYear < (year+10); iYear++)
			list1.add(String.valueOf(iYear));
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list1);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spExpiryDateYear.setPrompt("Select Year");
		spExpiryDateYear.setAdapter(dataAdapter1);
		
		spCardType = (Spinner)findViewById(R.id.enrolCreditCardType);
		// Card type names come from the gateway. The scan result is later matched against these
		// same strings.
		dataAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, gateway.enrolCreditCardTypes);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCardType.setAdapter(dataAdapter2);
		spCardType.setPrompt("Select Credit Card Type");
		
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		//for textview - Total amount
		tvTotalAmount = (TextView)findViewById(R.id.tvTotalAmount);
		// Purchase mode shows the cart currency and the shop total. Any other mode shows the
		// sign-up currency and tpbValue, which are the same values creditCardPaymentSignup sends.
		if (gateway.ccMode.equalsIgnoreCase("PURCHASE"))
			tvTotalAmount.setText(ShoppingCartActivity.currency + " " + CurrencyFormatterClass.formatString(gateway.estoreTotalPayable + "  "));
		else
			tvTotalAmount.setText(gateway.signUpCurrency + " " + CurrencyFormatterClass.formatString(gateway.tpbValue) + " ");
	}
	
	// handle result of CardIOActivity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Checks only for a scan result extra, not the request code, and copies the scanned card
    	// into the form.
    	super.onActivityResult(requestCode, resultCode, data);
    	if (data != null
				&& (data.hasExtra("io.card.payment.scanResult"))) {

			CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");			
			String resultCardNumber = scanResult.cardNumber;			
			
			resultExpiryMonth = scanResult.expiryMonth;
			resultExpiryYear = scanResult.expiryYear;
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
						
			// The scanned number is copied four characters per field; a number shorter than 16
			// digits leaves the last fields short.
			int len = resultCardNumber.length();
			etCardNumber1.setText(resultCardNumber.substring(0, Math.min(4, len)));
			etCardNumber2.setText(resultCardNumber.substring(Math.min(4, len), Math.min(8, len)));
			etCardNumber3.setText(resultCardNumber.substring(Math.min(8, len), Math.min(12, len)));
			etCardNumber4.setText(resultCardNumber.substring(Math.min(12, len)));
						
			// The scanned type is compared with each spinner item, ignoring case. If no item
			// matches, the spinner keeps its current selection.
			String cardType = scanResult.getCardType().toString().toLowerCase();
			
			for(int i=0;i<dataAdapter2.getCount();i++){
				if(cardType.equals(dataAdapter2.getItem(i).toLowerCase())){
					spCardType.setSelection(i);
					break;
				}
			}
									
			// Month n selects position n-1. For example, month 10 selects position 9, which is
			// OCT.
			switch (resultExpiryMonth)
			{
			case 1:
				spExpiryDateMonth.setSelection(0);
				break;		
			case 2:
				spExpiryDateMonth.setSelection(1);
				break;
			case 3:
				spExpiryDateMonth.setSelection(2);
				break;	
			case 4:
				spExpiryDateMonth.setSelection(3);
				break;
			case 5:
				spExpiryDateMonth.setSelection(4);
				break;	
			case 6:
				spExpiryDateMonth.setSelection(5);
				break;
			case 7:
				spExpiryDateMonth.setSelection(6);
				break;	
			case 8:
				spExpiryDateMonth.setSelection(7);
				break;
			case 9:
				spExpiryDateMonth.setSelection(8);
				break;	
			case 10:
				spExpiryDateMonth.setSelection(9);
				break;
			case 11:
				spExpiryDateMonth.setSelection(10);
				break;	
			case 12:
				spExpiryDateMonth.setSelection(11);
				break;
			// Any other value, such as 0 when no expiry was read, falls back to JAN.
			default:
				spExpiryDateMonth.setSelection(0);
				break;
			}
			
			if ((spExpiryDateYear != null) || (resultExpiryYear >= currentYear)) {
				int pos = 0;
				// Counts positions from the current year up to the scanned year. A year two ahead
				// of the current one reaches pos 2, which selects the third list entry. A past
				// year runs the loop zero times and leaves the selection unchanged.
				for(int i = currentYear; i <= resultExpiryYear; i++) {
					if (i == resultExpiryYear)
						spExpiryDateYear.setSelection(pos);
					pos++;
				}
			}
		}		
    }
    
    /**
     * Resumes the flow after CreditCardAgreementActivity returns. It only submits when that screen
     * set isAgree and no sign-up has finished here.
     */
    public void onResume() {
		super.onResume();		
		
		if (CreditCardAgreementActivity.isAgree && !isFinishTransaction){
			// Cleared before submitting, so a later resume without a fresh agreement does not send
			// the card details a second time.
			CreditCardAgreementActivity.isAgree = false;
			
			if (gateway.ccMode.equalsIgnoreCase("PURCHASE"))
				creditCardPayment();
			else
				creditCardPaymentSignup();
		}		
	}
	
	/**
	 * Returns true only when all nine text fields are non-empty and the email contains both "@"
	 * and ".". Otherwise it leaves the reason in msg. A value made only of spaces counts as
	 * filled.
	 */
	private boolean validateAll() {
		boolean flag = false;
		
		String ccName = etHolderName.getText().toString();
		String ccNo = etCardNumber1.getText().toString();
		String ccNo1 = etCardNumber2.getText().toString();
		String ccNo2 = etCardNumber3.getText().toString();
		String ccNo3 = etCardNumber4.getText().toString();
		String ccCVV = etCVV.getText().toString();
		String ccBankName = etBankName.getText().toString();
		String ccEmail = etEmail.getText().toString();
		String ccPhoneNo = etPhoneNumber.getText().toString();
		
		// Checking for empty fields comes first, so an empty email reports the required-fields
		// message rather than the invalid-details message.
		if (ccName.equalsIgnoreCase("") || ccNo.equalsIgnoreCase("") || ccNo1.equalsIgnoreCase("") || ccNo2.equalsIgnoreCase("") || ccNo3.equalsIgnoreCase("") || 
				ccCVV.equalsIgnoreCase("") || ccBankName.equalsIgnoreCase("") || ccEmail.equalsIgnoreCase("") || ccPhoneNo.equalsIgnoreCase("")) {
			msg = "All fields are required.";
		}
		else if (ccEmail.contains("@") && ccEmail.contains(".")) {
			flag = true;
		}
		else {
			msg = "Invalid Credit Card Details.";
		}
		
		return flag;
	}
	
	public boolean isValid() {
		return true;
	}
	
	/**
	 * Starts the agreement request. The gateway method code depends on ccMode, but both modes are
	 * polled by runnable, whose case 1 opens the agreement screen.
	 */
	public void creditCardAgreement() {
		
		category = 1; //Agreement
		
		// The same field is reassigned for each step, so the dialog shown here has to be dismissed
		// in the Runnable before the next step shows another one.
		progress = ProgressDialog.show(this, "", "Loading");
		
		if (gateway.ccMode.equalsIgnoreCase("PURCHASE"))
			gateway.setMethod(277, this);
		else
			gateway.setMethod(279, this);
		
		// The gateway does its work on a new thread. runnable then checks gateway.done on each
		// main-loop pass until that thread finishes.
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Copies the form into the gateway's purchase fields. The card number is the four groups
	 * joined together, and the order number and amount come from the gateway's shop state.
	 */
	public void creditCardPayment() {
		
		category = 2; //Purchase
		
		gateway.purchaseCurrency = ShoppingCartActivity.currency;
		// Converts the spinner position to a zero-padded month, so position 2 (MAR) becomes "03".
		gateway.purchaseExpMonth = String.format("%02d", spExpiryDateMonth.getSelectedItemPosition()+1);
		gateway.purchaseCreditCardHolderName = etHolderName.getText().toString();
		gateway.purchaseExpYear = spExpiryDateYear.getSelectedItem().toString();
		gateway.purchaseCreditCardNumber = etCardNumber1.getText().toString() + etCardNumber2.getText().toString() + etCardNumber3.getText().toString() + etCardNumber4.getText().toString();
		gateway.purchaseCreditCardType = spCardType.getSelectedItem().toString();
		gateway.purchaseCCIDNumber = etCVV.getText().toString();
		gateway.purchaseCreditCardBankName = etBankName.getText().toString();
		gateway.purchaseCreditCardEmail = etEmail.getText().toString();
		gateway.purchaseCreditCardPhoneNo = etPhoneNumber.getText().toString();
		gateway.purchaseOrderNo = gateway.estoreOrderNumber;
		gateway.purchaseCreditCardTranCode = "Purchase";
		gateway.purchaseTotalAmount = String.valueOf(gateway.estoreTotalPayable);
		
		// Stays visible until the confirm step's Runnable dismisses it on success or failure.
		progress = ProgressDialog.show(this, "", "Loading");
		
		// Goes straight on to the confirm request, which overwrites category with 3 before any
		// polling starts.
		confirmPayment();
	}
	
	public void confirmPayment() {
		
		category = 3; //Confirm payment
		
		// Sends the same shop total as purchaseTotalAmount, here as a string.
		gateway.setConfirmPaymentParams(String.valueOf(gateway.estoreTotalPayable), "");
		
		gateway.setMethod(321, this);
		
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	//* PART REGISTRATION *//
	
	public void creditCardPaymentSignup() {
		
		// Registration counterpart of creditCardPayment. It fills the signup fields from the same
		// form, using orderNumber and tpbValue instead of the shop values.
		category = 16; //Registration
		
		gateway.signupCurrency = gateway.signUpCurrency;
		gateway.signupExpMonth = String.format("%02d", spExpiryDateMonth.getSelectedItemPosition()+1);
		gateway.signupCreditCardHolderName = etHolderName.getText().toString();
		gateway.signupExpYear = spExpiryDateYear.getSelectedItem().toString();
		gateway.signupCreditCardNumber = etCardNumber1.getText().toString() + etCardNumber2.getText().toString() + etCardNumber3.getText().toString() + etCardNumber4.getText().toString();
		gateway.signupCreditCardType = spCardType.getSelectedItem().toString();
		gateway.signupCCIDNumber = etCVV.getText().toString();
		gateway.signupCreditCardBankName = etBankName.getText().toString();
		gateway.signupCreditCardEmail = etEmail.getText().toString();
		gateway.signupCreditCardPhoneNo = etPhoneNumber.getText().toString();
		gateway.signupOrderNo = gateway.orderNumber;
		gateway.signupCreditCardTranCode = "Registration";
		gateway.signupTotalAmount = String.valueOf(gateway.tpbValue);
		
		progress = ProgressDialog.show(this, "", "Loading");
		
		confirmRegistration();
	}
			
	/**
	 * Starts the registration confirm request and polls it with runnableSignup, not runnable, so
	 * its results are handled by the sign-up branches.
	 */
	private void confirmRegistration() {
		
		category = 17;
		
		gateway.setConfirmRegistrationAttribute("");
		
		gateway.setMethod(322, this);
		
		new Thread(gateway).start();
		
		runHandler.post(runnableSignup);
	}

	//**===========================Runnable Class================================================*/
	
	public Runnable runnable = new Runnable() {
		// Re-posts itself until the gateway thread sets done. After that it handles the result of
		// the purchase-side step named by category.
		public void run() {
			if (gateway.done) {
				if (gateway.success) {					
					switch (category) {			
						case 1: // AGREEMENT 
							progress.dismiss();
							
							Intent i = new Intent(CreditCardPaymentActivity.this, CreditCardAgreementActivity.class);	
							startActivity(i);
							
							break;
						case 2:
							confirmPayment();							
							break;
						// A confirmed payment removes the saved order list for the current user
						// and empties the cart before showing the receipt. Finishing this activity
						// keeps it from being reached again with Back.
						case 3: 
							Analytics.analytics(CreditCardPaymentActivity.this, "PURCHASECC");
							Analytics.analytics(CreditCardPaymentActivity.this, "PURCHASECONFIRM");
							
							progress.dismiss();
							CreateXML.delCurrentOrderList(UserObject.irid);
						    ShopObject.RemoveAll();
							Intent iReceipt = new Intent(CreditCardPaymentActivity.this, ReceiptDetailsActivity.class);							
							startActivity(iReceipt);
							CreditCardPaymentActivity.this.finish();
							
							break;
					}
				} else {
					// A timeout message gets its own dialog, whatever the step. Any other failure
					// during the purchase steps empties the cart and sends the user back to a
					// menu.
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, CreditCardPaymentActivity.this).show();
					}
					else {
					
						if(category==2||category==3){
							new AlertDialog.Builder(CreditCardPaymentActivity.this).setMessage(gateway.errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
                                    Intent i;
									ShopObject.RemoveAll();
                                    // The menu the user returns to depends on gateway.currentMenu.
                                    // CLEAR_TOP removes the activities above that menu if it is
                                    // already on the stack.
                                    if(gateway.currentMenu.equalsIgnoreCase("SHOPNOW"))
                                        i = new Intent(CreditCardPaymentActivity.this,ProductSubCategoryActivity.class);
                                    else
                                        i = new Intent(CreditCardPaymentActivity.this,RepeatPurchaseProgramMenuActivity.class);

									i.putExtra("timeout", false);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									CreditCardPaymentActivity.this.finish();
								}
							}).show();
						}else
						ExtUtil.showMessage(gateway.errorMessage, CreditCardPaymentActivity.this).show();
					}
					// Runs on every failure path, so the Loading dialog closes even while the
					// error dialog is showing.
					progress.dismiss();
				}
			}else{
				// keep polling until the gateway thread is done
				runHandler.post(runnable);
			}
		}
	};
	
	/**
	 * Polls the gateway in the same way for the registration steps. Case 17 handles the confirm
	 * result; case 9 and the default branch are driven only by category.
	 */
	public Runnable runnableSignup = new Runnable() {
		public void run() {
			if (gateway.done) {
				if (gateway.success) {					
					switch (category) {			
						case 9: // AGREEMENT SIGNUP
							progress.dismiss();
							
							Intent i = new Intent(CreditCardPaymentActivity.this, CreditCardAgreementActivity.class);	
							startActivity(i);
							
							break;
							
						case 16:
							confirmRegistration();							
							break;
						case 17: 
							Analytics.analytics(CreditCardPaymentActivity.this, "SIGNUPCC");
							Analytics.analytics(CreditCardPaymentActivity.this, "SIGNUPCONFIRM");
							
							progress.dismiss();
							
							AlertDialog.Builder bldr = new AlertDialog.Builder(CreditCardPaymentActivity.this);
				    		bldr.setTitle("Sign Up Completed");
				    		bldr.setMessage("A notice has been sent to your downline's mobile number.")
				    		.setCancelable(false)
				    		.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				    		{
				    			public void onClick(DialogInterface dialog, int id)
								{
				    				// Marked before leaving so that onResume cannot start a second
				    				// registration if this activity resumes.
				    				isFinishTransaction = true;
                                    Intent i = new Intent(CreditCardPaymentActivity.this,
                                            ApplicationSelectorActivity.class);
                                    i.putExtra("timeout", false);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
				    				CreditCardPaymentActivity.this.finish();
									
									dialog.cancel();
								}});
				    		
				    		AlertDialog alert = bldr.create();
				    		alert.show();							
							
							break;
					}
				} else {
					// The default branch is written first but only applies to categories other
					// than 17. Case 17 gives the registration confirm its own richer error dialog.
					switch (category) {				
						default:
							if (gateway.errorMessage.contains("Application has timed out")) {
								ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, CreditCardPaymentActivity.this).show();
							}
							else {
								ExtUtil.showMessage(gateway.errorMessage, CreditCardPaymentActivity.this).show();
							}
							
							break;
						case 17: // REGISTRATION CONFIRM	
							if (gateway.errorMessage.contains("Application has timed out")) {
								ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, CreditCardPaymentActivity.this).show();									
							}
							else {
								// The error text is rendered as HTML and any URLs, emails or phone
								// numbers become links. The movement method is set only after
								// show(), because the dialog's message view exists only then.
								SpannableString s = new SpannableString(Html.fromHtml(gateway.errorMessage));
								Linkify.addLinks(s, Linkify.ALL);
								
								AlertDialog d = new AlertDialog.Builder(CreditCardPaymentActivity.this)
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
				                        	// This specific system error sends the user to the
				                        	// application selector. Any other registration error
				                        	// goes back to the personal info screen so the user
				                        	// can correct the details.
				                        	if (gateway.errorMessage.contains("Your transaction has encountered a System Error 1")) { 
				                        		Intent i = new Intent(CreditCardPaymentActivity.this, ApplicationSelectorActivity.class);	
	                    						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                i.putExtra("timeout", false);
	    		                			    startActivity(i);
	                    							
				        	    			    CreditCardPaymentActivity.this.finish();
				        	        		}
				        	        		else {
				        	           			Intent i = new Intent(CreditCardPaymentActivity.this, SavePersonalInfoActivity.class);	
                                                i.putExtra("timeout",false);
	                    						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		                			    startActivity(i);
	                    							
				        	    			    CreditCardPaymentActivity.this.finish();
				        	        		}
			                            }
			                        })
			                        .setMessage(s)
			                        .create();
									
								d.show();
								((TextView)d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
							}
							
							break;
					}
					
					progress.dismiss();
				}
			} else {
				// keep polling until the gateway thread is done
				runHandler.post(runnableSignup);
			}
		}
	};
	
	/**
	 * Confirm only leads to the agreement request when validateAll passes; otherwise it shows the
	 * message validateAll stored. Back closes this screen without sending anything.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnConfirm:
				if (validateAll())
				{
					creditCardAgreement();	
				}
				else
					ExtUtil.showMessage(msg, CreditCardPaymentActivity.this).show();
				break;
			
			case R.id.btnBack:
				finish();
				break;
		}
	}
}
