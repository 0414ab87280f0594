/*
 * Lists the referrals held in the static referrals list through NewReferralsAdapter. Tapping a row
 * stores that referral's tco on the gateway, runs method 34 on a background thread and polls on
 * the main Handler. On success it opens ReferralDetailsActivity; on failure it shows the error and
 * stays on this screen.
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
import android.widget.ListView;

import com.pridelor.estore.objects.ReferralsObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.List;

public class NewReferralsActivity extends Activity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener{

	private GatewayClass gateway=GatewayClass.getInstance();
	/**
	 * Static and read directly by NewReferralsAdapter; it must be assigned before this activity is
	 * created, or initWidg throws a NullPointerException.
	 */
	public static List<ReferralsObject> referrals;
	private Handler runHandler=new Handler();
	private ProgressDialog progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.referral_layout);
		initWidg();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	private void initWidg(){
		Button bckBtn=(Button)findViewById(R.id.bckBtn);bckBtn.setOnClickListener(this);
		ListView referralsList=(ListView)findViewById(R.id.referralsList);referralsList.setOnItemClickListener(this);
		// With an empty list no adapter is set and only a "No Record Found" message is shown.
		if(referrals.size()>0){
			NewReferralsAdapter adapter=new NewReferralsAdapter(this);
			referralsList.setAdapter(adapter);
		}else{
			ExtUtil.showMessage("No Record Found", this).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bckBtn:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long lo) {
		// pos indexes referrals directly because the adapter renders one row per list element in
		// the same order.
		getNewReferralDetails(referrals.get(pos).tco);
	}
	
	// Polls until the referral details request finishes
	private Runnable runnable=new Runnable(){
		public void run(){
			// Dismissed before branching, so the dialog closes on both success and failure.
			if(gateway.done){progress.dismiss();
				if(gateway.success){
					Intent i=new Intent(NewReferralsActivity.this,ReferralDetailsActivity.class);
					startActivity(i);
				}else{
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage,NewReferralsActivity.this).show();
					}else{ExtUtil.showMessage(gateway.errorMessage,NewReferralsActivity.this).show();}
				}
			}else{runHandler.post(runnable);}
		}
	};
	
	private void getNewReferralDetails(String slctdTCO){
		progress=ProgressDialog.show(NewReferralsActivity.this, "", "Loading");
		// The selected TCO must be on the gateway before the thread starts so that method 34 sees
		// it.
		gateway.setSelectedTCO(slctdTCO);
		gateway.setMethod(34, NewReferralsActivity.this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
}
