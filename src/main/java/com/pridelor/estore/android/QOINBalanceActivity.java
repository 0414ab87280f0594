/*
 * Shows the QOIN balance already stored on the GatewayClass singleton by the preceding gateway
 * call, with an "As of" time taken when the screen is built; the back button only finishes the
 * activity.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class QOINBalanceActivity extends Activity implements View.OnClickListener {

	private GatewayClass gateway = GatewayClass.getInstance();
	private TextView tvQOINBalance;
	private TextView expiryTV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qoin_balance_layout);
		initWidg();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	private void initWidg(){
		tvQOINBalance = (TextView) findViewById(R.id.currbalTV);
		tvQOINBalance.setText(gateway.QOINBalance);
		
		Date currentDateTime = new Date(System.currentTimeMillis());
		// java.sql.Date extends java.util.Date and keeps the full millisecond value, so this
		// pattern prints the current time too: full month name, two-digit day, four-digit year,
		// 12-hour clock and AM/PM marker.
		SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy hh:mm aaa");
	     
	    expiryTV = (TextView) findViewById(R.id.expiryTV);
	    expiryTV.setVisibility(View.VISIBLE);
	    expiryTV.setText("As of " + formatter.format(currentDateTime));
	    
		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			finish();
			break;
		}
	}

}
