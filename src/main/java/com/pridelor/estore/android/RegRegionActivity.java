/*
 * Loads the region list from the server when the screen is created and shows it. When a region is
 * picked, it loads that region's countries and moves on to RegCountryActivity. Both requests run
 * the shared GatewayClass on a new thread and are polled by one runnable. The cat field records
 * which request is in flight, so the runnable knows whether to fill the list or open the next
 * screen. Back returns to ValidateUserActivity.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;

public class RegRegionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Read after a successful region request to fill the list, then indexed by row position on
	 * click.
	 */
	public static ArrayList<String> regregionlist;
	
	private ProgressDialog progress;
	private Handler runHandler=new Handler();
	
	private GatewayClass gateway = GatewayClass.getInstance();
	/**
	 * Holds 0 while the region list is loading and 1 while a country list is loading.
	 */
	private int cat;
	private ListView regionLV;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_country_layout);
		initWidg();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void initWidg() {

		// The request starts before regionLV is looked up. This works because the posted runnable
		// only runs after onCreate returns, and regionLV is set by then.
		getRegionList();
		
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		
		regionLV = (ListView)findViewById(R.id.regCountLV);
		regionLV.setOnItemClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.region_title));
	}
	@Override
	public void onClick(View v) {
		goBack();
	}
	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long lo) {
		getCountryList(regregionlist.get(pos));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;	
	}
	private void goBack(){
		Intent i = new Intent(this, ValidateUserActivity.class);
		// CLEAR_TOP closes the activities above an existing ValidateUserActivity in the task
		// instead of stacking a new one, and the "timeout" extra is passed as false.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("timeout", false);
		startActivity(i);
		finish();
	}
	private void getRegionList(){
		cat = 0;
		// The final true makes the loading dialog indeterminate.
		progress = ProgressDialog.show(this, "", "Loading", true);
		gateway.setMethod(1, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	private void getCountryList(String slctdRegion){
		cat = 1;
		progress = ProgressDialog.show(this, "", "Loading", true);
		gateway.setSelectedRegion(slctdRegion);
		gateway.setMethod(2, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	// Re-posts itself until the gateway thread reports completion; cat 1 = country list, otherwise region list.
	private Runnable runnable = new Runnable(){
		 	
	 	public void run() {
	 		if(gateway.done){
	 			progress.dismiss();
	 			if(gateway.success){
	 				if(cat == 1){
	 					// On success this screen finishes, so back from RegCountryActivity reaches
	 					// this screen only through that screen's goBack, which starts it again and
	 					// reloads the regions.
	 					Intent i = new Intent(RegRegionActivity.this, RegCountryActivity.class);   
	 					startActivity(i);
	 					finish();
	 				}else{
	 					regionLV.setAdapter(new RegionCountryAdapter(RegRegionActivity.this,
	 																R.layout.custom_rc_adapter,
	 															    R.id.regCountTV,
	 															    regregionlist) );
 					}
	 			}else{
	 				// A timeout uses the registration-close dialog helper, and other errors show
	 				// the server message as is.
	 				if(gateway.errorMessage.contains("Application has timed out")){
	 					ExtUtil.showMessageWithRegistrationClose(gateway.errorMessage, RegRegionActivity.this).show();
 					}else{
 						ExtUtil.showMessage(gateway.errorMessage, RegRegionActivity.this).show();
 					}
 				}
 			}else{
				runHandler.post(runnable);
 			}
	 	}
	};
}
