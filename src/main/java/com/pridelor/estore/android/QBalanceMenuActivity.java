/*
 * Lists the child menu entries whose parent code is "0200" and acts on a tapped entry by its code.
 * Codes "0201" and "0203" open another screen, while "0202" first fetches a balance through the
 * shared GatewayClass and then opens QOINBalanceActivity. The fetch runs the gateway on a
 * background thread, and a Runnable re-posted to the main-thread Handler polls the gateway's done
 * flag before it reads success and errorMessage. Cancel returns to ApplicationSelectorActivity
 * with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;

public class QBalanceMenuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * One gateway instance is shared across screens, so the balance fetched here is read later by
	 * QOINBalanceActivity from the same object.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	List<String> qBalanceMenu;
	/**
	 * Kept parallel to qBalanceMenu, so index n holds the code of the entry shown at list position
	 * n; onItemClick relies on this.
	 */
	List<String> qBalanceMenuCode;
	private ProgressDialog progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qbalance_menu_layout);
		initWidg();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	private void initWidg(){
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		ListView qBalancelist = (ListView) findViewById(R.id.qBalancelist);
		qBalancelist.setOnItemClickListener(this);
		qBalancelist.setAdapter(new RegionCountryAdapter(QBalanceMenuActivity.this, R.layout.custom_rc_adapter, R.id.regCountTV, getQBalancelist()));
	}
	
	private List<String> getQBalancelist(){
		qBalanceMenu = new ArrayList<String>();
		qBalanceMenuCode = new ArrayList<String>();
		// Entries keep their order in ExtUtil.childMenus; when none has parent "0200", both lists
		// stay empty and the list shows no rows.
		for (int i=0; i<ExtUtil.childMenus.size(); i++){
			if (ExtUtil.childMenus.get(i).parent.equals("0200")){
        		qBalanceMenu.add(ExtUtil.childMenus.get(i).name);
        		qBalanceMenuCode.add(ExtUtil.childMenus.get(i).code);
        	}
		}
		return qBalanceMenu;
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.cancel:
			i = new Intent(QBalanceMenuActivity.this, ApplicationSelectorActivity.class);
			i.putExtra("timeout", false);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("QNET separator", "QBALANCEMENU : " + qBalanceMenu.get(position));
		Intent i;
		
		// A code other than the three below only logs the tap.
		if (qBalanceMenuCode.get(position).equals("0201")){
			Analytics.analytics(this, "QACCOUNTBALANCE");
			i = new Intent(QBalanceMenuActivity.this,QABalanceActivity.class);
			startActivity(i);
		}else if (qBalanceMenuCode.get(position).equals("0202")){
			Analytics.analytics(this, "QOINBALANCE");
			ViewQOINBalance();
		}else if (qBalanceMenuCode.get(position).equals("0203")){
			Analytics.analytics(this, "ECARDS");
			i = new Intent(QBalanceMenuActivity.this, ECardSecurity.class);
			startActivity(i);
		}
	}
	
	private void ViewQOINBalance(){
		// The dialog must exist before the runnable is posted, because the runnable dismisses it
		// once the gateway reports done.
		progress = ProgressDialog.show(QBalanceMenuActivity.this, "", "Loading");
		gateway.setMethod(308, QBalanceMenuActivity.this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	private Handler runHandler = new Handler();
	// Re-posts itself until the gateway call has finished
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success){
					Intent i = new Intent(QBalanceMenuActivity.this, QOINBalanceActivity.class);
					startActivity(i);
				}
				else{
					// A timeout error uses showMessageWithFinish; any other error shows a plain
					// message and leaves this screen open.
					if (gateway.errorMessage.contains("Application has timed out"))
						ExtUtil.showMessageWithFinish(gateway.errorMessage, QBalanceMenuActivity.this).show();
					else
						ExtUtil.showMessage(gateway.errorMessage, QBalanceMenuActivity.this).show();
				}
			} else {
				runHandler.post(runnable);
			}
		}
	};
	
}
