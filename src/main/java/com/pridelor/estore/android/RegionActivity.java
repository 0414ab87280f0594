/*
 * Shows the static regionList and, when a region is picked, asks the shared gateway for that
 * region's countries, then opens CountryActivity. The request runs on its own thread while a
 * runnable on the UI-thread handler polls the gateway's done flag. On success this screen does not
 * finish, so back from CountryActivity returns here. The back button just finishes.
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

import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;

public class RegionActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler=new Handler();

	/**
	 * Starts empty, so the screen shows no rows unless the list is filled before it opens.
	 */
	public static List<String> regionList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_country_layout);
		initWidgets();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void initWidgets() {
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		
		ListView regionLV = (ListView)findViewById(R.id.regCountLV);
		regionLV.setOnItemClickListener(this);
		
		regionLV.setAdapter(new RegionCountryAdapter(this,
													R.layout.custom_rc_adapter,
												    R.id.regCountTV,
												    regionList) );
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long lo) {
		getCountries(regionList.get(pos));
	}
	private void getCountries(String slctdRegion){
		// The dialog is kept in progress so that the runnable can dismiss it once the gateway
		// reports done.
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setSelectedRegion(slctdRegion);
		// The region must be set and setMethod called before the thread starts, since the thread
		// runs whatever the gateway is configured for.
		gateway.setMethod(8, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	// Re-posts itself until the gateway thread reports completion.
	private Runnable runnable = new Runnable(){
		 	
	 	public void run() {
	 		if(gateway.done){
	 			progress.dismiss();
	 			if(gateway.success){
	 				Intent i = new Intent(RegionActivity.this, CountryActivity.class);
	 				startActivity(i);
	 		
	 			}else{
	 				// A timeout uses the helper that also finishes this activity, while other
	 				// errors show the plain message and leave the screen open.
	 				if(gateway.errorMessage.contains("Application has timed out")){
	 					ExtUtil.showMessageWithFinish(gateway.errorMessage, RegionActivity.this).show();
 					}else{
 						ExtUtil.showMessage(gateway.errorMessage, RegionActivity.this).show();
 					}
 				}
 			}else{
				runHandler.post(runnable);
 			}
	 	}
	};

}
