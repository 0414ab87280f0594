/*
 * Finishes a redemption and offers next steps. onCreate runs gateway method 327 and waits for it
 * on the main thread before showing gateway.redeemedBON. The done button queues a dialog whose
 * message is the gateway's cashback text, or its error text when that is empty. "Shop now" runs
 * methods 67 and then 297, waiting for each in a loop, and opens ProductSubCategoryActivity.
 * "Later" and the back key return to ECardMenuActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.pridelor.estore.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;

public class RedeemCompletionActivity extends AppCompatActivity implements View.OnClickListener {
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeemed_layout);

		progressDialog = ProgressDialog.show(this, "", "Loading");

		gateway.setMethod(327, getApplicationContext());
		// success is cleared before the thread starts so a true value left from an earlier request
		// does not end the wait at once; done is not reset here.
		gateway.success = false;
		new Thread(gateway).start();

		// Blocks until the gateway thread reports success or completion
		Boolean finish = false;
		// Spins on the main thread and exits when success or done turns true.
		while (!finish) {
			// Either flag ends the wait, so a request reported done with success still false also
			// goes on to initWidg.
			if (gateway.success || gateway.done) {
				finish = true;
				progressDialog.dismiss();
			}
		}

		initWidg();
	}

	private void initWidg() {
		Button done = (Button) findViewById(R.id.done);
		done.setOnClickListener(this);

		TextView bon = (TextView) findViewById(R.id.bon);
		bon.setText(gateway.redeemedBON);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.done:
				final AlertDialog.Builder builder = new AlertDialog.Builder(RedeemCompletionActivity.this);
				// Posting to the main looper queues the dialog to be built and shown after onClick
				// returns.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						String message = "";
						// An empty cashback text falls back to gateway.errorMessage.
						if (!gateway.cashbackMessage.equals("")) {
							message = gateway.cashbackMessage;
						} else {
							message = gateway.errorMessage;
						}

						AlertDialog alertDialog;
						alertDialog = builder.setMessage(message).setPositiveButton(R.string.shop_now, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								gateway.currentMenu = "SHOPNOW";
								ProductCategoryActivity.bvType = "Merged";
								final Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										// The price-list attributes are set before method 67 is
										// chosen and its thread started.
										gateway.setPriceListAttribute("", "ByProductLine", ProductCategoryActivity.bvType);
										gateway.setMethod(67, RedeemCompletionActivity.this);
										gateway.success = false;
										new Thread(gateway).start();

										Boolean finish = false;
										while (!finish) {
											if (gateway.success || gateway.done) {
												finish = true;
											}
										}
										// Method 297 is posted as a separate step so it starts
										// only after method 67 has finished.
										handler.post(new Runnable() {
											@Override
											public void run() {
												gateway.setMethod(297, RedeemCompletionActivity.this);
												gateway.success = false;
												new Thread(gateway).start();

												// The shop contents are cleared while the method 297
												// thread is already running.
												ShopObject.RemoveAll();
												Boolean finish = false;
												while (!finish) {
													if (gateway.success || gateway.done) {
														finish = true;
													}
												}
												Intent i = new Intent(RedeemCompletionActivity.this, ProductSubCategoryActivity.class);
												i.putExtra("header", "Products Categories");
												startActivity(i);
											}
										});
									}
								});
								// These lines run before the posted runnable, because handler.post
								// only queues it. The cashback text is cleared and the dialog
								// dismissed before methods 67 and 297 begin.
								gateway.cashbackMessage = "";
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Clearing the cashback text makes a later dialog fall back to the
								// error text unless new cashback text arrives.
								gateway.cashbackMessage = "";
								Intent i = new Intent(RedeemCompletionActivity.this,
										ECardMenuActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								dialog.dismiss();
							}
						}).create();
						alertDialog.show();
					}
				});
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Unlike the "later" button, this does not clear cashbackMessage.
		Intent i = new Intent(this, ECardMenuActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
