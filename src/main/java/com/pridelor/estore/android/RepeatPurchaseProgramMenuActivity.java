/*
 * Shows a menu built from the entries of the shared ExtUtil.childMenus list whose parent code is
 * "1200", and acts on a tap according to the tapped entry's code. Codes "1201" and "1202" each
 * start a request on the shared GatewayClass singleton in a new thread. A Runnable reposted on the
 * main-thread Handler checks gateway.done until the request ends, then opens the next screen or
 * shows the gateway's error text. The name and code lists are filled together, so one list
 * position indexes both.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;

public class RepeatPurchaseProgramMenuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	TextView title;
	/**
	 * Display names for the list rows; rppMenuCode holds the matching code at the same index, and
	 * getQBalancelist fills both.
	 */
	List<String> rppMenu;
	List<String> rppMenuCode;
	private ProgressDialog progress;
	/**
	 * Singleton shared with the other screens: request inputs are set on it before its thread
	 * starts, and done, success and errorMessage are read back from it afterwards.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rpp_menu_layout);
		ProductSubCategoryActivity.isBVRSPNoteShow = false;
		initWidg();
	}

	@Override
	public void onResume(){
	  super.onResume();
	}

	private void initWidg() {
		title = (TextView) findViewById(R.id.title);
		// The launching Intent must carry extras holding "header"; with no extras at all,
		// getExtras() returns null and this line throws.
		title.setText(Html.fromHtml(getIntent().getExtras().getString("header")));
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		ListView rppMenuList = (ListView) findViewById(R.id.rppMenulist);
		rppMenuList.setOnItemClickListener(this);
		// The adapter receives rppMenu, so a row's position is also its index in rppMenuCode,
		// which onItemClick depends on.
		rppMenuList.setAdapter(new RegionCountryAdapter(this, R.layout.custom_rc_adapter, R.id.regCountTV, getQBalancelist()));
	}
	
	/**
	 * Both lists are rebuilt from scratch and keep the order of ExtUtil.childMenus. For example,
	 * children A (parent "1200", code "1201"), B (parent "1300") and C (parent "1200", code
	 * "1202") give names [A, C] and codes ["1201", "1202"]. If no child matches, the menu is
	 * empty.
	 */
	private List<String> getQBalancelist(){
		rppMenu = new ArrayList<String>();
		rppMenuCode = new ArrayList<String>();
		for(int i = 0; i < ExtUtil.childMenus.size(); i++){
			if(ExtUtil.childMenus.get(i).parent.equals("1200")){
				rppMenu.add(ExtUtil.childMenus.get(i).name);
				rppMenuCode.add(ExtUtil.childMenus.get(i).code);
			}
		}
		return rppMenu;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// The position is valid for rppMenuCode because both lists were filled in step.
		if(rppMenuCode.get(position).equals("1201")){
			viewRPPOrders();
		}else if(rppMenuCode.get(position).equals("1202")){
			// These values are stored in static fields and on the gateway rather than in the
			// Intent, so they stay set after this screen moves on.
			ProductCategoryActivity.bvType = "Merged";
			gateway.category = ProductCategoryActivity.bvType;
			ProductSubCategoryActivity.prodCatId = "4910000|5910000";
			getProductList("","ByProductLine",ProductSubCategoryActivity.prodCatId);
		}else{			
			// Any code other than "1201" or "1202" opens the help link in a browser. "&amp;" is
			// unescaped first so query parameters separate correctly.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gateway.rppLinkHelpCentre.replace("&amp;", "&")));
			startActivity(browserIntent);
		}
	}
	
	private void getProductList(String keyword, String priceListMode, String categoryID){
		// The dialog stays up until the polling Runnable sees the request finish and dismisses it.
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setPriceListAttribute(keyword, priceListMode,categoryID);
		// Parameters are set first, then the method number, then the thread starts, and polling
		// begins only after that.
		gateway.setMethod(49, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	// Polls until the gateway thread has finished the request
	private Runnable runnable = new Runnable(){
		
		@Override
		public void run() {
			if(gateway.done){
				progress.dismiss();
				if(gateway.success){
					Intent i = new Intent(RepeatPurchaseProgramMenuActivity.this, ProductListActivity.class);
					i.putExtra("header", "Repeat Purchase Program");
					startActivity(i);
				}else{
					// Error text containing "Application has timed out" goes through
					// showMessageWithFinish; any other error goes through showMessage.
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, RepeatPurchaseProgramMenuActivity.this).show();
					}else{
						ExtUtil.showMessage(gateway.errorMessage, RepeatPurchaseProgramMenuActivity.this).show();
					}
				}
			}else{
				runHandler.post(runnable);
			}
		}		
	};
	
	/**
	 * No request parameters are set before method 312 runs; on success RPPListActivity opens with
	 * no extras.
	 */
	private void viewRPPOrders(){
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(312, this);
		new Thread(gateway).start();
		runHandler.post(runnableViewRPPOrders);
	}
	
	// Polls until the gateway thread has finished the request
	private Runnable runnableViewRPPOrders = new Runnable(){
		@Override
		public void run() {
			if(gateway.done){
				progress.dismiss();
				if(gateway.success){
					Intent i = new Intent(RepeatPurchaseProgramMenuActivity.this, RPPListActivity.class);
					startActivity(i);
				}else{
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, RepeatPurchaseProgramMenuActivity.this).show();
					}else{
						ExtUtil.showMessage(gateway.errorMessage, RepeatPurchaseProgramMenuActivity.this).show();
					}
				}
			}else{
				runHandler.post(runnableViewRPPOrders);
			}
		}	
	};
}
