/*
 * Lets the user choose a payment method and currency during sign-up and sends the choice through
 * the shared GatewayClass singleton. Each request sets the gateway's method code, runs the gateway
 * on a new thread and posts a Runnable that re-posts itself on the main Handler until gateway.done
 * is set. The category field decides what that Runnable does on success. Loading the options shows
 * one row per known payment code. Next saves the option, then fetches the payable balance, then
 * routes by payment code to confirmation, card types or a disclaimer dialog.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class PaymentOptionActivity extends Activity implements View.OnClickListener,
		OnWheelScrollListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup rgCurrency;
	private WheelView optionWV;
	private RelativeLayout optTitleRL;
	private RadioButton rdoCreditCard, rdoEcard, rdoBitcoin;
	private Spinner spinnerCurrency, spinnerPaymentOption;
	private TextView paymentET, currencyET, tvECard, tvCreditCard, labelCurrency;
	private LinearLayout linearEcard, linearCreditCard, linearBitcoin;

	/**
	 * category is read by the polling runnable to pick its success branch, so it must be set
	 * before that runnable is posted.
	 */
	private int category, pcPosition;
	private int wheelCategory;
	private boolean wheelScrolled;
	private ProgressDialog progress;
	/**
	 * getTotalPayableBalance and paymentCategory share the value 1, so a finished balance request
	 * takes the paymentCategory case in the runnable's switch.
	 */
	private final int saveMembership = 0, getTotalPayableBalance = 1,
			paymentCategory = 1, currencyCategory = 2,
			saveMembershipPaymentOption = 3;
	/**
	 * Public statics, so the chosen option and currency stay readable outside this instance.
	 */
	public static String selectedCurrency, selectedPaymentOption, currency;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_option_layout);
		linearBitcoin = (LinearLayout) findViewById(R.id.linearBitcoin);
		rdoBitcoin = (RadioButton) findViewById(R.id.rdoBitcoin);

		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping a field fills the shared wheel with that field's list and records which field it
		// serves; Done later copies the wheel position back.
		case R.id.currencyET:
			optionWV.setAdapter(new ArrayWheelAdapter<String>(
					getCurrencyListValues()));
			// These two calls leave the wheel at its first entry after the adapter swap.
			optionWV.setCurrentItem(1);
			optionWV.setCurrentItem(0);
			optionWV.setVisibility(View.VISIBLE);
			optTitleRL.setVisibility(View.VISIBLE);
			wheelCategory = currencyCategory;
			break;
		case R.id.paymentET:
			optionWV.setAdapter(new ArrayWheelAdapter<String>(
					getPaymentOptionsValues()));
			optionWV.setCurrentItem(1);
			optionWV.setCurrentItem(0);
			optionWV.setVisibility(View.VISIBLE);
			optTitleRL.setVisibility(View.VISIBLE);
			wheelCategory = paymentCategory;
			break;
		case R.id.bckBtn:
			goBackMainMenu().show();

			break;
		case R.id.nxtBtn:
			// Copies the radio choices into the gateway before saving; saveMembershipPaymentOption
			// then forwards paymentCode as signupPaymentCode.
			gateway.paymentCode = selectedPaymentOption;
			currency = selectedCurrency;
			saveMembershipPaymentOption();
			break;
		case R.id.doneBtn:
			if (wheelCategory == paymentCategory) {
				// The wheel position indexes paymentOptList for the label and paymentOptCode for
				// the code, so both lists must line up index for index.
				paymentET.setText(gateway.paymentOptList.get(optionWV
						.getCurrentItem()));
				pcPosition = optionWV.getCurrentItem();
				selectedPaymentOption = gateway.paymentOptCode.get(pcPosition);
			} else {
				currencyET.setText(gateway.currencyList.get(optionWV
						.getCurrentItem()));
				currency = gateway.currencyList.get(optionWV
						.getCurrentItem());
				Log.d("currency", currency);
			}
			optionWV.setVisibility(View.GONE);
			optTitleRL.setVisibility(View.GONE);

			break;

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.rgCurrency:
			switch (checkedId) {
			case R.id.rdoUSD:
				selectedCurrency = "USD";
				break;
			case R.id.rdoEUR:
				selectedCurrency = "EUR";
				break;
			default:
				break;
			}
			// The chosen currency is written back to the gateway, so a later request reads USD or
			// EUR from here.
			gateway.signUpCurrency=selectedCurrency;
			break;
		}
	}

	/**
	 * The back key is consumed by the confirm dialog and returns false; every other key goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackMainMenu().show();
		} else {
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}

	private AlertDialog goBackMainMenu() {
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		bldr.setMessage("Do you want to cancel the sign up?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Yes goes back to the selector with CLEAR_TOP, clearing activities above
						// it, and finishes this screen.
						Intent i = new Intent(PaymentOptionActivity.this,
								ApplicationSelectorActivity.class);
						i.putExtra("timeout", false);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PaymentOptionActivity.this.startActivity(i);
						PaymentOptionActivity.this.finish();
						dialog.cancel();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return bldr.create();
	}

	@Override
	public void onScrollStarts(WheelView wheel) {
		wheelScrolled = true;

	}

	@Override
	public void onScrollEnds(WheelView wheel) {
		wheelScrolled = false;

	}

	private void initWidg() {

		// Starts the options request first; its runnable only runs on the main thread after
		// onCreate returns, so the views found below are set and hidden before it makes matching
		// rows visible.
		getPaymentCurrencyOptions();
		Button nxtBtn = (Button) findViewById(R.id.nxtBtn);
		nxtBtn.setOnClickListener(this);

		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);

		Button doneBtn = (Button) findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(this);

		paymentET = (TextView) findViewById(R.id.paymentET);
		paymentET.setFocusable(false);
		paymentET.setOnClickListener(this);

		currencyET = (TextView) findViewById(R.id.currencyET);
		currencyET.setFocusable(false);
		currencyET.setOnClickListener(this);

		optionWV = (WheelView) findViewById(R.id.optionWV);
		optTitleRL = (RelativeLayout) findViewById(R.id.optTitleRL);

		paymentET.setFocusable(false);
		currencyET.setFocusable(false);

		rdoEcard = (RadioButton) findViewById(R.id.rdoEcard);
		rdoCreditCard = (RadioButton) findViewById(R.id.rdoCreditCard);
		tvECard = (TextView) findViewById(R.id.tvEcard);
		tvCreditCard = (TextView) findViewById(R.id.tvCredit);
		// Defaults used if no radio is touched: code QE and USD.
		selectedPaymentOption = "QE";
		selectedCurrency = "USD";
		rdoEcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Each checked button unchecks the other two so only one payment method stays
					// selected.
					rdoCreditCard.setChecked(false);
					rdoBitcoin.setChecked(false);
					// Ecard, like credit card and bitcoin, is matched by code. If several entries
					// match, the last one wins.
					for (int i = 0; i < gateway.paymentOptList.size(); i++) {
						// The loop bound is paymentOptList's size but it reads paymentOptCode, so
						// paymentOptCode needs at least that many entries.
						if (gateway.paymentOptCode.get(i).equalsIgnoreCase(
								"qe")) {
							selectedPaymentOption = gateway.paymentOptCode
									.get(i);

						}
					}

				}
			}
		});

		rdoCreditCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rdoEcard.setChecked(false);
					rdoBitcoin.setChecked(false);
					for (int i = 0; i < gateway.paymentOptList.size(); i++) {
						if (gateway.paymentOptCode.get(i).equalsIgnoreCase(
								"cc")) {
							selectedPaymentOption = gateway.paymentOptCode
									.get(i);

						}
					}
				}
			}
		});

		rdoBitcoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rdoCreditCard.setChecked(false);
					rdoEcard.setChecked(false);
					for (int i = 0; i < gateway.paymentOptList.size(); i++) {
						if (gateway.paymentOptCode.get(i).equalsIgnoreCase(
								"cn")) {
							selectedPaymentOption = gateway.paymentOptCode
									.get(i);

						}
					}
				}
			}
		});

		// Currency Radio Button
		rgCurrency = (RadioGroup) findViewById(R.id.rgCurrency);
		labelCurrency = (TextView) findViewById(R.id.labelCurrency);

		// A non-USD sign-up currency is shown as fixed text and the currency group is hidden; USD
		// keeps the group and hides the label.
		if (!gateway.signUpCurrency.equals("USD")) {
			labelCurrency.setText(gateway.signUpCurrency);
			rgCurrency.setVisibility(View.GONE);
		} else {
			labelCurrency.setVisibility(View.GONE);
		}

		if (gateway.signUpCurrency.equals("USD")) {
			rgCurrency.check(R.id.rdoUSD);
		} else {
			rgCurrency.check(R.id.rdoEUR);
			selectedCurrency = gateway.signUpCurrency;
			RadioButton radioUSD = (RadioButton) findViewById(R.id.rdoUSD);
			radioUSD.setVisibility(View.GONE);
		}

		// Attached after the initial check so that check does not run onCheckedChanged.
		// selectedCurrency is therefore set by hand above when the sign-up currency is not USD.
		rgCurrency.setOnCheckedChangeListener(this);

		// All three method rows start hidden; the options response shows only those whose code it
		// contains.
		linearEcard = (LinearLayout) findViewById(R.id.linearEcard);
		linearEcard.setVisibility(View.GONE);

		linearCreditCard = (LinearLayout) findViewById(R.id.linearCreditCard);
		linearCreditCard.setVisibility(View.GONE);

		linearBitcoin.setVisibility(View.GONE);

	}

	private void getPaymentCurrencyOptions() {
		progress = ProgressDialog.show(this, "", "Loading");
		// saveMembership (0) makes the runnable build the method rows from the returned codes.
		category = saveMembership;
		gateway.setMethod(20, PaymentOptionActivity.this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void saveMembershipPaymentOption(){
		progress = ProgressDialog.show(this, "", "Loading");
		category = saveMembershipPaymentOption;
		// The Next handler must set paymentCode before this runs.
		gateway.signupPaymentCode = gateway.paymentCode;
		gateway.setMethod(280, PaymentOptionActivity.this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}
	private void getTotalPayableBalance() {
		progress = ProgressDialog.show(this, "", "Loading");
		// Also sends selectedCurrency to the gateway; on success the runnable routes by
		// gateway.paymentCode.
		category = getTotalPayableBalance;
		gateway.setCurrency(selectedCurrency);
		gateway.setMethod(21, PaymentOptionActivity.this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	/**
	 * Copies the gateway list into an array because the wheel adapter takes a String array.
	 */
	private String[] getPaymentOptionsValues() {
		List<String> paymentOptionsValues = new ArrayList<String>();
		for (int i = 0; i < gateway.paymentOptList.size(); i++) {
			paymentOptionsValues.add(gateway.paymentOptList.get(i));
		}
		return paymentOptionsValues
				.toArray(new String[paymentOptionsValues.size()]);
	}

	private String[] getCurrencyListValues() {
		List<String> currencyListValues = new ArrayList<String>();
		for (int i = 0; i < gateway.currencyList.size(); i++) {
			currencyListValues.add(gateway.currencyList.get(i));
		}
		// The array is sized from currencyList, which gives the same length as the copied list.
		return currencyListValues.toArray(new String[gateway.currencyList
				.size()]);
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Until the gateway reports done, the runnable posts itself again, polling on the main
			// thread without blocking it.
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {

					switch (category) {
					case saveMembership:
						// Codes other than these three show nothing; with several matches, the
						// last one sets the label.
						for (int i = 0; i < gateway.paymentOptCode.size(); i++) {
							if (gateway.paymentOptCode.get(i).equalsIgnoreCase(
									"qe")) {
								linearEcard.setVisibility(View.VISIBLE);
								tvECard.setText(gateway.paymentOptList.get(i)
										+ " ");
							} else if (gateway.paymentOptCode.get(i)
									.equalsIgnoreCase("cc")) {
								linearCreditCard.setVisibility(View.VISIBLE);
								tvCreditCard.setText(gateway.paymentOptList
										.get(i) + " ");
							} else if (gateway.paymentOptCode.get(i)
									.equalsIgnoreCase("cn")) {
								linearBitcoin.setVisibility(View.VISIBLE);
							}

						}

						break;
					case paymentCategory:
						// A code matching none of the three does nothing once the balance is
						// fetched.
						if(gateway.paymentCode.equalsIgnoreCase("qe")){
							Intent i = new Intent(PaymentOptionActivity.this,PaymentConfirmationActivity.class);
							startActivity(i);
						} else if(gateway.paymentCode.equalsIgnoreCase("cc")){
							creditCardTypes();
						}
						else if(gateway.paymentCode.equalsIgnoreCase("cn")){
							// Reuses the gateway for a second request and polls it with its own
							// runnable.
							gateway.setMethod(340, PaymentOptionActivity.this);
							new Thread(gateway).start();
							Runnable coinifyRunnable = new Runnable() {

								@Override
								public void run() {
									if(gateway.done){
										progress.dismiss();
										if(gateway.success){
											AlertDialog dialog = new AlertDialog.Builder(PaymentOptionActivity.this)
											.setTitle(R.string.disclaimer)
											.setMessage(R.string.cryptocurrencyDisclaimer)
											.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// OK opens the next screen with the gateway's URL
													// and the fixed analytics tag; Cancel only closes
													// the dialog.
													Intent i = new Intent(getApplicationContext(),CoinifyActivity.class);
													i.putExtra("ANALYTICS", "SIGNUPCN");
													i.putExtra("URL", gateway.url);
													startActivity(i);
												}
											})
											.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// do nothing
												}
											})
											.create();
											dialog.show();
										}else{
											// An error text containing the timeout phrase uses the
											// message variant that finishes the screen; any other
											// error uses a plain message.
											if(gateway.errorMessage.contains("Application has timed out")){
												ExtUtil.showMessageWithFinish(gateway.errorMessage, PaymentOptionActivity.this).show();
											}else
											ExtUtil.showMessage(gateway.errorMessage, PaymentOptionActivity.this)
													.show();
										}
									}else{
										runHandler.post(this);
									}
								}
							};
							runHandler.post(coinifyRunnable);
						}
					
						break;
					case saveMembershipPaymentOption:
						// Saving the option is followed by the balance request, which sets
						// category to 1 and posts this runnable again.
						getTotalPayableBalance();
						break;
					}
				} else {
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, PaymentOptionActivity.this).show();
					}else
					ExtUtil.showMessage(gateway.errorMessage, PaymentOptionActivity.this)
							.show();
				}
			} else {
				runHandler.post(this);
			}
		}
	};

	public void creditCardTypes() {
		// Uses the progress dialog opened for the save step; the polling runnable dismisses it
		// when the request finishes.
		gateway.setMethod(265, PaymentOptionActivity.this);
		new Thread(gateway).start();
		runHandler.post(runnableCreditCardTypes);

	}

	public Runnable runnableCreditCardTypes = new Runnable() {

		@Override
		public void run() {

			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					// Marks the card flow as sign-up before opening the card payment screen, which
					// reads ccMode from the gateway.
					gateway.ccMode="SIGNUP";
					Intent i = new Intent(PaymentOptionActivity.this, CreditCardPaymentActivity.class);
					startActivity(i);

				} else {
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, PaymentOptionActivity.this).show();
					}else
					ExtUtil.showMessage(gateway.errorMessage, PaymentOptionActivity.this)
							.show();
					progress.dismiss();
				}

			} else {
				// Not done yet, so poll again on the next main-thread pass.
				runHandler.post(runnableCreditCardTypes);

			}

		}
	};

}
