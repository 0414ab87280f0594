/*
 * Lets the user pick a placement and an extension, submits them through the shared gateway, and
 * opens membership details when the request succeeds. Tapping either read-only field loads the
 * matching static list into one shared wheel and records which list is active. Done copies the
 * wheel's index into that field and its spinner. Next sends the two spinner selections, runs the
 * gateway on a worker thread, and polls its done flag on the UI thread through the handler.
 * placementList and extensionList must be set before onCreate runs, because initWidg builds the
 * spinner adapters from them.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.List;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class PlacementOptionActivity extends Activity implements View.OnClickListener, OnWheelScrollListener {

	private EditText placementET, extensionET;
	private WheelView optionWV;
	private RelativeLayout optTitleRL;
	/**
	 * Which list the wheel is showing, as placementCat or extensionCat, so Done knows which list
	 * to index. Any other value, including the initial 0, sends Done to the extension branch.
	 */
	private int category;
	private final int placementCat = 1, extensionCat = 2;
	public static List<String> placementList, extensionList;
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;
	private Handler runHandler = new Handler();
	private boolean wheelScrolled = false;
	 private Spinner spinnerPlacement, spinnerExtension; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placement_option_layout);
		initWidg();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bckBtn:
			finish();
			break;
		case R.id.nxtBtn:
			placementExtension();
			break;
		case R.id.placementET:
			optionWV.setAdapter(new ArrayWheelAdapter<String>(placementList.toArray(new String[placementList.size()])));
			optionWV.setCurrentItem(1);
	        optionWV.setCurrentItem(0);
			optionWV.setVisibility(View.VISIBLE);
			optTitleRL.setVisibility(View.VISIBLE);
			// Remembered so that Done applies the wheel index to placementList rather than
			// extensionList.
			category = placementCat;
			break;
		case R.id.extensionET:
			optionWV.setAdapter(new ArrayWheelAdapter<String>(extensionList.toArray(new String[extensionList.size()])));
			optionWV.setCurrentItem(1);
	        optionWV.setCurrentItem(0);
	        optionWV.setCurrentItem(1);
	        optionWV.setCurrentItem(0);
			optionWV.setVisibility(View.VISIBLE);
			optTitleRL.setVisibility(View.VISIBLE);
			category = extensionCat;
			break;
		case R.id.doneBtn:
			// The wheel index is applied to the list belonging to the field tapped last, so the
			// index lines up with the adapter set there.
			// The spinners hold the same lists and are what Next sends, so they follow the wheel.
			if(category==placementCat) {
				placementET.setText(placementList.get(optionWV.getCurrentItem()));
				spinnerPlacement.setSelection(optionWV.getCurrentItem());
			} else {
				extensionET.setText(extensionList.get(optionWV.getCurrentItem()));
				spinnerExtension.setSelection(optionWV.getCurrentItem());
			}
			optionWV.setVisibility(View.GONE);
			optTitleRL.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	public void onScrollStarts(WheelView wheel) {
		wheelScrolled = true;
	}
	@Override
	public void onScrollEnds(WheelView wheel) {
		wheelScrolled = false;
	}
	private void initWidg(){
		Button nxtBtn = (Button)findViewById(R.id.nxtBtn);
		nxtBtn.setOnClickListener(this);
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		Button doneBtn = (Button)findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(this);

		placementET = (EditText)findViewById(R.id.placementET);
		// The fields are not focusable, so a tap opens the wheel instead of the keyboard and the
		// text can only come from a list.
		placementET.setFocusable(false);
		placementET.setOnClickListener(this);
		extensionET = (EditText)findViewById(R.id.extensionET);
		extensionET.setFocusable(false);
		extensionET.setOnClickListener(this);

		optTitleRL = (RelativeLayout)findViewById(R.id.optTitleRL);
		optionWV = (WheelView)findViewById(R.id.optionWV);	
		// The activity receives the wheel's scroll start and end callbacks, which set and clear
		// wheelScrolled.
		optionWV.addScrollingListener(this);

		spinnerPlacement = (Spinner)findViewById(R.id.spinnerPlacement);
		spinnerExtension = (Spinner)findViewById(R.id.SpinnerExtension);

		// The spinner is built from the same placementList object as the wheel, so the positions
		// line up. Done relies on this when it passes the wheel index to setSelection.
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this,R.layout.enrol_step3_irship_package_adapter,placementList);
		adp.setDropDownViewResource(R.layout.enrol_step3_irship_package_dropdown_item);		
		spinnerPlacement.setAdapter(adp);
		spinnerPlacement.setPrompt("Select Placement");

		ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this,R.layout.enrol_step3_irship_package_adapter,extensionList);
		adp1.setDropDownViewResource(R.layout.enrol_step3_irship_package_dropdown_item);		
		spinnerExtension.setAdapter(adp1);
		spinnerExtension.setPrompt("Select Extension");
	}
	/**
	 * Waits for the gateway without blocking the UI. While done is false, it reposts itself to the
	 * main-thread handler and runs again after other queued UI work. On success it opens
	 * MembershipDetails. On failure, an error containing "Application has timed out" uses the
	 * dialog that finishes the activity; any other error shows a plain message and is logged.
	 */
	private Runnable runnable = new Runnable() {
		@SuppressWarnings("static-access")
		public void run() {					
			if(gateway.done){ 
				progress.dismiss();
				if(gateway.success){
					Intent i = new Intent(PlacementOptionActivity.this, MembershipDetails.class);
					startActivity(i);		
				}else{
					if(gateway.errorMessage.contains("Application has timed out") ){
						 ExtUtil.showMessageWithFinish(gateway.errorMessage, PlacementOptionActivity.this).show();
						
					}else{
						ExtUtil.showMessage(gateway.errorMessage, PlacementOptionActivity.this).show();
						Log.d("error", gateway.errorMessage);
					}
				}
			}else{
				runHandler.post(runnable);
			}
		}
	};
	/**
	 * The extension text is sent as is, but only the placement text before the first hyphen,
	 * trimmed, is sent. For example, "12 - Left" sends "12", and text with no hyphen is sent
	 * whole. The gateway is configured before its thread starts. The polling runnable is posted
	 * right after and dismisses the progress dialog once done is set.
	 */
	private void placementExtension(){
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setPlacementExtension(spinnerExtension.getSelectedItem().toString(), spinnerPlacement.getSelectedItem().toString().split("-")[0].trim());
		gateway.setMethod(18, this);		
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
}
