/*
 * Lets the user pick a redemption currency and enter an amount, then asks the gateway to check the
 * redemption. Creation loads the currency list through gateway method 54 (category 0). The Next
 * button validates the amount, passes it and the currency to setPreRedeemAttribute, and runs
 * method 55 (category 1). One runnable polls gateway.done for both requests and uses category to
 * decide whether to bind the list or open RedeemSummaryActivity. The static currencies list is
 * shared with RedeemCurrencyAdapter, which reads it directly.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pridelor.estore.objects.CurrencySelectionObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.List;

public class RedeemAmountActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Tells the shared runnable which request is running: 0 for the currency list, 1 for the
	 * pre-redeem check. It is set before each thread starts.
	 */
	private int category;
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;

	private EditText amtInput;
	public static List<CurrencySelectionObject> currencies;
	private ListView currencyList;
	private RedeemCurrencyAdapter adapter;
	/**
	 * Currency code sent with the amount. It is null until the list loads, then holds the first
	 * entry's code, then the code of the row tapped last.
	 */
	private String slctdCurr;

	private Handler runHandler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					switch (category) {
					case 0:// get Currency List
						currencyList.setAdapter(adapter);
						// Defaults to the first currency code so Next can proceed without a tap.
						slctdCurr = currencies.get(0).currency;
						break;
					case 1:// checkRedemption
						Intent i = new Intent(RedeemAmountActivity.this,
								RedeemSummaryActivity.class);
						startActivity(i);
						break;
					}
				} else {
					if (gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithFinish(gateway.errorMessage, RedeemAmountActivity.this).show();
					else
						ExtUtil.showMessage(gateway.errorMessage, RedeemAmountActivity.this).show();
				}
			} else
				runHandler.post(runnable);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_amount_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initWidg() {
		// The request starts before adapter and currencyList are assigned. This works because the
		// poll is only queued and cannot run until onCreate has returned.
		getCurrencyList();
		adapter = new RedeemCurrencyAdapter(this);
		currencyList = (ListView) findViewById(R.id.currencyList);
		currencyList.setOnItemClickListener(this);
		amtInput = (EditText) findViewById(R.id.amtInput);
		Button nxt = (Button) findViewById(R.id.nxt);
		nxt.setOnClickListener(this);

		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			finish();
			break;
		case R.id.nxt:
			// Empty text is refused at once. A null slctdCurr means the currency list never loaded
			// successfully, since a successful load assigns it.
			if(!(amtInput.getText().toString().equalsIgnoreCase(""))) {
                try {
                    if (slctdCurr == null) {
                        ExtUtil.showMessage("Please select a currency.", this).show();
                    } else if (slctdCurr.equals("EUR") && Double.parseDouble(amtInput.getText().toString().replace(",", ""))<10) {
                        ExtUtil.showMessage("Invalid Amount. Minimum allowable eCard to redeem is 10 EUR.", this).show();
                    } else
                        preRedeem(amtInput.getText().toString());
                } catch (NumberFormatException e) {
                    ExtUtil.showMessage("Invalid Amount.", this).show();
                }
            } else {
                ExtUtil.showMessage("Invalid Amount.", this).show();
            }
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing every flag before setting one keeps exactly one row checked, and
		// notifyDataSetChanged redraws the check marks from those flags.
		removeSelectedCurrency();
		currencies.get(position).selected = true;
		adapter.notifyDataSetChanged();

		slctdCurr = currencies.get(position).currency;
	}

	private void getCurrencyList() {
		category = 0;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(54, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void preRedeem(String amt) {
		category = 1;
		progress = ProgressDialog.show(this, "", "Loading");
		// The raw input text, commas included, and the chosen code are handed to the gateway
		// before the method is set and the thread started.
		gateway.setPreRedeemAttribute(amt, slctdCurr);
		gateway.setMethod(55, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	private void removeSelectedCurrency() {
		for (int i = 0; i < currencies.size(); i++) {
			currencies.get(i).selected = false;
		}
	}
}
