/*
 * Shows the breakdown for one row picked in CuvCounterActivity, titled and keyed by the title and
 * direction extras. Choosing a radio button re-runs gateway method 41 on a new thread with mode
 * "0" or "1" and the stored direction. A main-thread runnable polls the shared gateway until done,
 * then builds a fresh CuvDistributionAdapter and hides the list when GatewayClass.isGone is set.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class CuvDistributionActivity extends Activity implements View.OnClickListener, android.widget.RadioGroup.OnCheckedChangeListener {

	public static ListView cuvdistlist;
	public static List<NameValuePair> distributions;
	
	private String currDirection;
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuv_distribution_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initWidg() {
		
		TextView title = (TextView) findViewById(R.id.title);
		// getExtras() must be non-null here; CuvCounterActivity puts both the title and direction
		// extras.
		title.setText(getIntent().getExtras().getString("title"));
		currDirection = getIntent().getExtras().getString("direction");
		
		// Reads the static distributions list before anything else, so it must already be set when
		// this activity starts.
		Log.d("log", Integer.toString(distributions.size()));
		cuvdistlist = (ListView) findViewById(R.id.cuvdistlist);
		cuvdistlist.setClickable(false);
		CuvDistributionAdapter adapter = new CuvDistributionAdapter(this);
		cuvdistlist.setAdapter(adapter);
		
		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		
		RadioGroup categRG = (RadioGroup) findViewById(R.id.categRG);
		categRG.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Any other id leaves the current list unchanged.
		switch (checkedId) {
		case R.id.bycountry:
			getCUVDist("0");
			break;
		case R.id.byproduct:
			getCUVDist("1");
			break;
		default:
			break;
		}
		
	}

	private void getCUVDist(String mode) {
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setCUVDistAttribute(mode, currDirection);
		gateway.setMethod(41, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bckBtn:
			
			finish();
			break;
		}
		
		
	}
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Re-posts itself until done; on success a new adapter replaces the old one even when
			// the list is hidden.
			if(gateway.done) {
				progress.dismiss();
				if(gateway.success) {
					if(GatewayClass.isGone) {
						cuvdistlist.setVisibility(View.GONE);
					} else {
						cuvdistlist.setVisibility(View.VISIBLE);
					}
					CuvDistributionAdapter adapter = new CuvDistributionAdapter(CuvDistributionActivity.this);
					cuvdistlist.setAdapter(adapter);
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, CuvDistributionActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, CuvDistributionActivity.this).show();
					}		
				}
				
			} else {
				runHandler.post(this);
			}
		}
	};
}
