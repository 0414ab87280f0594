/*
 * Loads a receipt through the shared GatewayClass singleton and shows it. onCreate starts gateway
 * method 104 on a background thread and posts runnable, which re-posts itself on the main-thread
 * Handler until gateway.done is true. On success it shows a confirmation dialog and copies the
 * gateway's receipt fields into the layout. The show button follows the same pattern with method
 * 100 and opens ReceiptActivity on success. Both polls read the same gateway fields (done,
 * success, errorMessage) that the other screens also use, and closing or pressing back clears the
 * current order and returns to ApplicationSelectorActivity.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.CreateXML;
import com.pridelor.estore.utilities.CurrencyFormatterClass;
import com.pridelor.estore.utilities.ExtUtil;

public class ReceiptDetailsActivity extends Activity implements View.OnClickListener {

	private TextView tco, orderno, receiptno, date, desc, name, contact, email;
	private TextView rAddress, sAddress, mode, totalPayment, receiptHeader, paymentDetails;
	private TextView r1, s1;

	private Button btnShow, btnClose;
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();

	private Handler runHandler = new Handler();
	/**
	 * Polls the method 100 request. While gateway.done is false it re-queues itself on runHandler,
	 * so the check repeats on the main thread after each pass of the message queue. On success it
	 * opens ReceiptActivity. On failure, error text containing "Application has timed out" goes to
	 * ExtUtil.showMessageWithFinish and any other text goes to ExtUtil.showMessage.
	 */
	public Runnable runnableGetReceiptURL = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					Intent i = new Intent(ReceiptDetailsActivity.this, ReceiptActivity.class);
					startActivity(i);
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ReceiptDetailsActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ReceiptDetailsActivity.this).show();
					}

					progress.dismiss();
				}
			} else
				runHandler.post(runnableGetReceiptURL);
		}
	};

	/**
	 * Shows the confirmation dialog and binds the widgets only on success. A failed load
	 * dismisses the progress dialog and shows the error message.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					showEmailMsg();
					// initWidg runs after the dialog is shown, so the fields fill in behind it. It
					// is also where the button listeners are attached, so until a load succeeds
					// only the back key (onBackPressed) leaves this screen.
					initWidg();
				} else if (gateway.errorMessage.contains("Application has timed out")) {
					ExtUtil.showMessageWithFinish(gateway.errorMessage, ReceiptDetailsActivity.this).show();
				} else {
					ExtUtil.showMessage(gateway.errorMessage, ReceiptDetailsActivity.this).show();
				}
			} else
				runHandler.post(runnable);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_details_layout);

		// The load starts from onCreate without looking at savedInstanceState, so every recreation
		// of the activity requests the receipt again.
		getReceiptDetails();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			onClose();
			break;
		case R.id.btnShow:
			getReceiptURL();
			break;
		}
	}

	private void initWidg() {
		receiptHeader = (TextView) findViewById(R.id.receiptHeader);

		tco = (TextView) findViewById(R.id.tco);
		tco.setText(gateway.tco);
		Log.d("TCO", gateway.tco);

		orderno = (TextView) findViewById(R.id.orderno);
		// Appending a space through string concatenation means a null gateway field shows as the
		// text "null " instead of throwing; tco above is set without this suffix.
		orderno.setText(gateway.orderno + " ");

		receiptno = (TextView) findViewById(R.id.receiptno);
		receiptno.setText(gateway.receiptno + " ");

		date = (TextView) findViewById(R.id.date);
		date.setText(gateway.date + " ");

		desc = (TextView) findViewById(R.id.desc);
		desc.setText(gateway.desc + " ");

		name = (TextView) findViewById(R.id.name);
		name.setText(gateway.name + " ");

		rAddress = (TextView) findViewById(R.id.residentialAddress);
		rAddress.setText(gateway.rAddress + " ");

		sAddress = (TextView) findViewById(R.id.shippingAddress);
		sAddress.setText(gateway.sAddress + " ");

		contact = (TextView) findViewById(R.id.contact);
		contact.setText(gateway.contact + " ");

		email = (TextView) findViewById(R.id.email);
		email.setText(gateway.rEmail + " ");

		mode = (TextView) findViewById(R.id.mode);
		// The mode code is matched ignoring case: "QE" shows eCard and "cc" shows Credit Card. Any
		// other code shows Q Account and is the only case that reveals the paymentDetails row.
		if (gateway.rMode.equalsIgnoreCase("qe"))
			mode.setText("eCard" + " ");
		else if (gateway.rMode.equalsIgnoreCase("cc"))
			mode.setText("Credit Card" + " ");
		else {
			mode.setText("Q Account" + " ");
			paymentDetails = (TextView) findViewById(R.id.paymentDetails);
			paymentDetails.setText(gateway.paymentDetails);
			paymentDetails.setVisibility(View.VISIBLE);
		}

		totalPayment = (TextView) findViewById(R.id.totalpayment);
		totalPayment.setText(gateway.currency + " "
				+ CurrencyFormatterClass.formatString(gateway.estoreTotalPayable) + " ");

		btnShow = (Button) findViewById(R.id.btnShow);
		btnShow.setOnClickListener(this);

		btnClose = (Button) findViewById(R.id.bckBtn);
		btnClose.setOnClickListener(this);

		SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
		ViewGroup VAT = (ViewGroup) findViewById(R.id.VAT);

		// The VAT row is shown only when the stored "VAT" string parses above zero. For example,
		// "12.5" shows the label and formatted amount, while the default "0.0" hides the row. A
		// non-numeric stored value makes Double.valueOf throw NumberFormatException.
		if (Double.valueOf(pref.getString("VAT", "0.0")) > 0) {
			TextView Mvat = (TextView) findViewById(R.id.textVatValue);
			TextView MvatLabel = (TextView) findViewById(R.id.textVatLabel);

			MvatLabel.setText(pref.getString("VAT Label", "VAT"));
			Mvat.setText(gateway.currency + " " + CurrencyFormatterClass
					.formatString(pref.getString("VAT", "0.0")));

			// After being shown, the stored VAT is reset to "0", so the next receipt hides the row
			// unless a new value is saved first.
			pref.edit().putString("VAT", "0").apply();
		} else {
			VAT.setVisibility(View.GONE);
		}
	}

	private void getReceiptDetails() {
		// The progress dialog is assigned before the thread starts because the poll dismisses
		// whatever dialog this field holds.
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(104, this);
		new Thread(gateway).start();
		// post only queues the first check, so it runs after onCreate returns and the layout is in
		// place.
		runHandler.post(runnable);
	}

	public void getReceiptURL() {
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(100, this);
		new Thread(gateway).start();
		runHandler.post(runnableGetReceiptURL);
	}

	private void onClose() {
		// Clears the current order for UserObject.irid and empties ShopObject before leaving, so
		// the next visit starts with no items.
		CreateXML.delCurrentOrderList(UserObject.irid);
		ShopObject.RemoveAll();

		Intent i = new Intent(this, ApplicationSelectorActivity.class);
		i.putExtra("timeout", false);
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
		// ApplicationSelectorActivity, and finish also removes this one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		onClose();
	}

	public void showEmailMsg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.confirmPaymentSuccessMsg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).show();
	}
}
