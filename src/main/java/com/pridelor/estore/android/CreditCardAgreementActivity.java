/*
 * Shows the agreement text as HTML with Accept and Close buttons. Both buttons close the screen,
 * and only Accept calls agree() first. Subclasses change the text source and the flag through
 * agreementText() and agree().
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the credit card agreement left on the gateway by method 277 or 279. Accepting sets isAgree,
 * which CreditCardPaymentActivity reads when it resumes.
 */
public class CreditCardAgreementActivity extends Activity implements View.OnClickListener {

	/**
	 * Static so the payment screen can read it after this one finishes. This class only ever sets
	 * it to true.
	 */
	public static boolean isAgree = false;
	protected GatewayClass gateway = GatewayClass.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_agreement_layout);

		TextView agreement = (TextView)findViewById(R.id.agreement);
		agreement.setText(Html.fromHtml(agreementText()));

		Button btnAccept = (Button)findViewById(R.id.btnAccept);
		btnAccept.setOnClickListener(this);
		Button btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAccept:
			agree();
			finish();
			break;
		case R.id.btnClose:
			finish();
			break;
		}
	}

	/**
	 * Hook read once in onCreate; a subclass returns its own agreement text here.
	 */
	protected String agreementText() {
		return gateway.purchaseCCAgreement;
	}

	protected void agree() {
		isAgree = true;
	}
}
