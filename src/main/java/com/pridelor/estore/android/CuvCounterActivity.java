/*
 * Lets the user pick a year, a week and an entry from the static tcext list on three wheels, then
 * loads and lists totals for that choice, and opens CuvDistributionActivity when a row is tapped.
 * Every request goes through the shared GatewayClass singleton: the activity sets its attributes
 * and method code, runs it on a new Thread, and polls its done flag by re-posting a Runnable on
 * the main thread until it turns true. Startup runs method 341 first and chains into the totals
 * request only after it succeeds. The category field tells the shared runnable which result to
 * handle.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.objects.CommissionsObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class CuvCounterActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Must be filled before this activity starts: initWidg turns it into the third wheel's items
	 * and every request reads it with tcext.get, so a null list fails at startup.
	 */
	public static List<String> tcext;
	
	private TextView noteMessage;
	private ListView cuvlist;
	private WheelView weekwv, yearwv, tcextwv;
	private String[] weeks, years;
	private ProgressDialog progress;
	private GatewayClass gateway = GatewayClass.getInstance();
		
	//Flag for switching function and handler
	private int category;
	/**
	 * Created during field setup on the main thread, so it posts to the main looper; the polling
	 * runnable re-posts itself here on each pass until the gateway reports done.
	 */
	private Handler runHandler = new Handler();
	
	//Get info for totalcuv layout
	public static List<CommissionsObject> cuvtotal;
	
	//For distribution unilevel and breakdown
	private String distributionTitle, direction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuv_counter_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	//Initialize layout
	private void initWidg() {
		//Find the layout in respective xml file
		//Buttons
		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		Button showcuv = (Button) findViewById(R.id.showcuv);
		//Listener
		bckBtn.setOnClickListener(this);
		showcuv.setOnClickListener(this);
		
		cuvlist = (ListView)  findViewById(R.id.cuvlist);
		cuvlist.setOnItemClickListener(this);
		
        weekwv = (WheelView) findViewById(R.id.weekwv);
        yearwv = (WheelView) findViewById(R.id.yearwv);
        tcextwv = (WheelView) findViewById(R.id.tcextwv);
        
        Intent intent = getIntent();
        String wsYear = intent.getStringExtra("year");
        String wsWeek = intent.getStringExtra("week");
		
		int currYear = Calendar.getInstance().get(Calendar.YEAR);
		// Years run from 2011 up to the current year inclusive; if the current year were 2013, the
		// array would hold three entries, 2011, 2012 and 2013.
		years = new String[currYear-2011+1];
		int i;
		for (i=0; i<years.length; i++) {
			years[i] = Integer.toString(i + 2011);
		}
		// Starts with 52 weeks; the scroll listener below swaps this array when the selected year
		// needs 53. Labels are "Week N", and requests split on the space to send only N.
		weeks = new String[52];
		for (i=0; i<weeks.length; i++) {
			weeks[i] = "Week " + Integer.toString(i + 1);
		}
		
		yearwv.setAdapter(new ArrayWheelAdapter<String>(years));
		yearwv.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollStarts(WheelView wheel) {
			
			};
			
			// 2017 has 53 weeks
			public void onScrollEnds(WheelView wheel) {
				// Only the year label "2017" gets 53 weeks; every other year gets 52. The weeks
				// field itself is replaced, so later lookups by wheel index use the new length.
				if (wheel.getAdapter().getItem(wheel.getCurrentItem()).equals("2017")) {
					weeks = new String[53];
					for (int i=0; i<weeks.length; i++) {
						weeks[i] = "Week " + Integer.toString(i + 1);
					}
					weekwv.setAdapter(new ArrayWheelAdapter<String>(weeks));
				}
				else {
					weeks = new String[52];
					for (int i=0; i<weeks.length; i++) {
						weeks[i] = "Week " + Integer.toString(i + 1);
					}
					weekwv.setAdapter(new ArrayWheelAdapter<String>(weeks));
					// Going from 53 entries back to 52 would leave index 52 past the end of weeks,
					// so the selection is pulled back to the last week.
					if (weekwv.getCurrentItem() >= weeks.length) {
						weekwv.setCurrentItem(weeks.length - 1);
					}
				}
			}
			});
		weekwv.setAdapter(new ArrayWheelAdapter<String>(weeks));
		tcextwv.setAdapter(new ArrayWheelAdapter<String>(tcext.toArray(new String[tcext.size()])));
		// Preselects both wheels from the year and week extras; a value with no matching label,
		// including a missing extra, leaves the wheel where it was.
		setToCurrentYear(wsYear);
		setToCurrentWeek(wsWeek);
		noteMessage = (TextView) findViewById(R.id.noteMessage);
		noteMessage.setVisibility(View.GONE);
		noteMessage.setText("");
		
		progress = ProgressDialog.show(this, "", "Loading", true);
		gateway.setMethod(341, this);
		new Thread(gateway).start();
		
		final Handler testHandler = new Handler(Looper.getMainLooper());
		testHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (gateway.done) {
					progress.dismiss();
					if (gateway.success) {
						// A positive orphanValue shows the gateway note, with literal backslash-n
						// pairs turned into real line breaks; orphanValue must parse as a number
						// or Double.valueOf throws.
						if (Double.valueOf(gateway.orphanValue) > 0) {
							String message = "Note: " + gateway.noteMessage.replace("\\n", "\n");
							noteMessage.setText(message);
							noteMessage.setVisibility(View.VISIBLE);
						} else {
							noteMessage.setVisibility(View.GONE);
						}
						// Requests totals for the wheels' current picks only after method 341 has
						// succeeded.
						getTotalUV(years[yearwv.getCurrentItem()], weeks[weekwv.getCurrentItem()].split(" ")[1], tcext.get(tcextwv.getCurrentItem()));
					} else {
						ExtUtil.showMessage(gateway.errorMessage, CuvCounterActivity.this).show();
					}
				} else {
					testHandler.post(this);
				}
			}
		});

	}
	
	private void setToCurrentYear(String wsYear){
		for(int x = 0 ; x < years.length ; x++){
			if(years[x].equalsIgnoreCase(wsYear))
			{
				yearwv.setCurrentItem(x);
				break;
			}
		}
	}
	
	private void setToCurrentWeek(String wsWeek){
		for(int x = 0 ; x < weeks.length ; x++){
			// Compares only the number part of each "Week N" label with the extra, so the extra is
			// expected as a bare number such as "7".
			String restrictWs = weeks[x].split(" ")[1];
			if(restrictWs.equalsIgnoreCase(wsWeek))
			{
				weekwv.setCurrentItem(x);
				break;
			}
		}
	}
	
	//Calling the gateway thread and initiate the run method to fetch the data
	private void getTotalUV(String cuvYear, String cuvWeek, String cuvtcext) {
		// Category 0 tells the shared runnable to rebuild the totals list when this request
		// finishes.
		category = 0;
		progress = ProgressDialog.show(CuvCounterActivity.this, "","Loading");
		gateway.setCUVAttribute(cuvYear, cuvWeek, cuvtcext);
		gateway.setMethod(40, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			finish();
			break;
		case R.id.showcuv:
			getTotalUV(years[yearwv.getCurrentItem()], weeks[weekwv.getCurrentItem()].split(" ")[1], tcext.get(tcextwv.getCurrentItem()));
			break;
		}
		
	}
	
	//Create a runnable object
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if(gateway.success) {
					// category picks the handling: 0 builds the list adapter sized by cuvtotal, 1
					// opens the distribution screen with the title and direction saved by
					// onItemClick.
					switch (category) {
					case 0:
						CommissionsAdapter adapter = new CommissionsAdapter(CuvCounterActivity.this, cuvtotal.size(), 1);
						cuvlist.setAdapter(adapter);
						break;
					case 1:
						//New Intent in distribution layout
						Intent i = new Intent(CuvCounterActivity.this, CuvDistributionActivity.class);
						i.putExtra("title", distributionTitle);
						i.putExtra("direction", direction);
						startActivity(i);
						break;
					default:
						break;
					}
				} else {
					// Errors containing the timeout text go through showMessageWithFinish; all
					// others go through showMessage.
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, CuvCounterActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, CuvCounterActivity.this).show();
					}		
				}
				
			} else {
				runHandler.post(this);
			}
		}
	};
	
	//List on click listener
	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long lo) {
		
		//Function call
		getCUVDist(Integer.toString(position));
		//Format title
		distributionTitle = cuvtotal.get(position).earningType + " (" + cuvtotal.get(position).earningValue + ")";
		// getCUVDist starts the request before these fields are set, but the runnable that reads
		// them is queued on the main thread behind this handler, so it sees the new title and
		// direction.
		direction = Integer.toString(position);
	}
	
	//Handle thread of list on click listener
	private void getCUVDist(String direction) {
		// Sends mode "0" with the tapped row index; CuvDistributionActivity later re-requests the
		// same direction with mode "0" or "1".
		category = 1;
		progress = ProgressDialog.show(CuvCounterActivity.this, "","Loading");
		gateway.setCUVDistAttribute("0", direction);
		gateway.setMethod(41, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	
}
