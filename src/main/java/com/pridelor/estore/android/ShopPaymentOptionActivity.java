/*
 * Runs the payment choice as a chain of gateway requests. Each request runs on a new thread over
 * the shared GatewayClass singleton while the main thread polls gateway.done. callGateway records
 * which request is pending in category, and the poller's switch uses it to act on the result. A
 * saved option of QA, CC or CN starts a second request from inside that switch, so category
 * changes partway through the chain. Failures show gateway.errorMessage, and a timed-out session
 * also closes the screen.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.utilities.CurrencyFormatterClass;
import com.pridelor.estore.utilities.ExtUtil;

/**
 * Lists the payment options that method 99 left on the gateway and shows the order's total
 * payable (102). A tap saves the option (97) and opens its payment screen: QE eCards, QA the Q
 * account (after 87), CC a credit card (after 265) and CN Coinify (after 339).
 */
public class ShopPaymentOptionActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	private ProgressDialog progress;
	private TextView tvTotalAmount;
	/**
	 * callGateway sets this before the thread starts and the poller reads it, so only one request
	 * can be pending at a time; a second call overwrites it.
	 */
	private int category;
	/**
	 * Values for category. They only need to differ from one another, because each selects one
	 * case of the poller's switch.
	 */
	private final int totalPayable = 0, savePaymentOption = 1, validationMethod = 2,
			creditCardTypes = 3, coinifyPaymentUrl = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_payment_option_layout);
		initWidg();
		// The payment screens all read gateway.estoreTotalPayable.
		callGateway(102, totalPayable);
	}

	private void initWidg() {
		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		ListView paymentOptionList = (ListView) findViewById(R.id.paymentOptionList);
		paymentOptionList.setOnItemClickListener(this);
		// The rows are the option texts, and the tapped position is also used to index
		// estorePaymentOptionsCode.
		paymentOptionList.setAdapter(new RegionCountryAdapter(this, R.layout.custom_rc_adapter, R.id.regCountTV, gateway.estorePaymentOptions));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Option texts and codes are parallel lists filled by method 99.
		String code = gateway.estorePaymentOptionsCode.get(position);
		// A QA account flagged as blocked or not activated only gets estoreQAMessage, and nothing
		// is saved. The flags are strings compared to "true" ignoring case.
		if (code.equalsIgnoreCase("QA") && (gateway.estoreIsQABlocked.equalsIgnoreCase("true")
				|| gateway.estoreIsQANotActivated.equalsIgnoreCase("true"))) {
			ExtUtil.showMessage(gateway.estoreQAMessage, this).show();
		} else {
			gateway.setPaymentOption(code);
			callGateway(97, savePaymentOption);
		}
	}

	private void callGateway(int method, int category) {
		this.category = category;
		progress = ProgressDialog.show(this, "", "Loading");
		// setMethod has to come before the thread starts, because the gateway picks up the method
		// code when it runs.
		gateway.setMethod(method, this);
		new Thread(gateway).start();
		// Starts polling on the main thread. runHandler was created with the activity, so the
		// screen updates inside runnable are made on the main thread.
		runHandler.post(runnable);
	}

	// Polls until the gateway thread has finished the request; category names the request.
	private Runnable runnable = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					Intent i;
					switch (category) {
					case totalPayable:
						// Commas are stripped before formatting, so a total such as "1,234.50" is
						// passed in as "1234.50". The trailing space is part of the text shown.
						tvTotalAmount.setText(ShoppingCartActivity.currency + " " + CurrencyFormatterClass.formatString(gateway.estoreTotalPayable.replace(",", "")) + " ");
						break;
					case savePaymentOption:
						// The next step is chosen by the option read back from the gateway after
						// saving, not by the tapped code. A code other than these four starts
						// nothing.
						if (gateway.estorePaymentOption.equalsIgnoreCase("QE")) {
							i = new Intent(ShopPaymentOptionActivity.this, ECardPayment.class);
							startActivity(i);
						} else if (gateway.estorePaymentOption.equalsIgnoreCase("QA")) {
							callGateway(87, validationMethod);
						} else if (gateway.estorePaymentOption.equalsIgnoreCase("CC")) {
							callGateway(265, creditCardTypes);
						} else if (gateway.estorePaymentOption.equalsIgnoreCase("CN")) {
							callGateway(339, coinifyPaymentUrl);
						}
						break;
					case validationMethod:
						i = new Intent(ShopPaymentOptionActivity.this, QAccountActivity.class);
						startActivity(i);
						break;
					case creditCardTypes:
						// Puts the card screen into purchase mode before it opens.
						gateway.ccMode = "PURCHASE";
						i = new Intent(ShopPaymentOptionActivity.this, CreditCardPaymentActivity.class);
						startActivity(i);
						break;
					case coinifyPaymentUrl:
						new AlertDialog.Builder(ShopPaymentOptionActivity.this)
						.setTitle(R.string.disclaimer)
						.setMessage(R.string.cryptocurrencyDisclaimer)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(ShopPaymentOptionActivity.this, CoinifyActivity.class);
								i.putExtra("ANALYTICS", "PURCHASECN");
								// The url left on the gateway by method 339.
								i.putExtra("URL", gateway.url);
								startActivity(i);
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
						break;
					}
				} else {
					// A timed-out session closes this screen along with the message. Any other
					// error leaves the screen open for another tap.
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ShopPaymentOptionActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ShopPaymentOptionActivity.this).show();
					}
				}
			} else {
				// Re-posted with no delay, so the main thread checks again on each pass of its
				// loop until the gateway thread sets done.
				runHandler.post(runnable);
			}
		}
	};
}
