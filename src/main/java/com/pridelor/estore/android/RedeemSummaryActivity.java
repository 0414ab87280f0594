/*
 * Shows a redemption summary and runs the redemption after the user confirms. Confirm calls
 * gateway method 56 (category 0). On success the numeric gateway.securityMethod picks the next
 * step: 0 goes straight to method 65 (category 1), 1 opens SecurityTokenActivity and 2 opens
 * SecurityQuestionActivity. When method 65 succeeds, RedeemCompletionActivity opens. A single
 * runnable polls gateway.done on the main-thread Handler for both requests and reads category to
 * tell them apart.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

public class RedeemSummaryActivity extends Activity implements View.OnClickListener {

	/**
	 * 0 while the validation-method request runs and 1 while the redemption runs; it is set before
	 * each thread starts.
	 */
	private int category;
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;
	private RedeemSummaryAdapter adapter;
	private ListView eCardList;

	private Handler runHandler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					if (category == 0) {
						// securityMethod is parsed as an int, so "2" opens the security-question
						// screen. Values other than 0, 1 and 2 do nothing, and non-numeric text
						// throws NumberFormatException.
						switch (Integer.parseInt(gateway.securityMethod)) {
						case 0:// No Validation Method
							// Called from inside the poll after the progress dialog was dismissed,
							// so runRedeem opens a new dialog and posts this same runnable again
							// with category 1.
							runRedeem();
							break;
						case 1:// Phone Security Token
							Intent i1 = new Intent(RedeemSummaryActivity.this,
									SecurityTokenActivity.class);
							startActivity(i1);
							break;
						case 2:// Security Question
							Intent i2 = new Intent(RedeemSummaryActivity.this,
									SecurityQuestionActivity.class);
							startActivity(i2);
							break;
						}
					} else if (category == 1) {
						// runRedeem()
						Log.d("gateway.redeem", gateway.redeemedBON + " fa");
						Intent i = new Intent(RedeemSummaryActivity.this,
								RedeemCompletionActivity.class);
						startActivity(i);
					}
				} else {
					if (gateway.errorMessage
							.contains("Application has timed out"))
						ExtUtil.showMessageWithFinish(gateway.errorMessage,
								RedeemSummaryActivity.this).show();
					else
						ExtUtil.showMessage(gateway.errorMessage,
								RedeemSummaryActivity.this).show();
				}
			} else
				runHandler.post(runnable);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_sumarry_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initWidg() {
		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);

		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

		TextView denomText = (TextView) findViewById(R.id.denom);
		TextView quantText = (TextView) findViewById(R.id.quant);
		TextView subtotalText = (TextView) findViewById(R.id.subtotal);

		TextView total = (TextView) findViewById(R.id.total);
		// The total text is copied from the gateway as-is, without currency formatting.
		total.setText(gateway.total);

		adapter = new RedeemSummaryAdapter(this);
		eCardList = (ListView) findViewById(R.id.lvSummary);
		eCardList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			finish();
			break;
		case R.id.confirm:
			getValidationMethod();
			break;
		}
	}

	private void getValidationMethod() {
		category = 0;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(56, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	private void runRedeem() {
		category = 1;
		// The previous dialog was already dismissed by the poll, so this field can be reassigned
		// to the new one.
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(65, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

}
