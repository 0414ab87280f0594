/*
 * Shows commission earnings for a chosen year and week. initWidg fills a year wheel from 2011 to
 * the current year and a week wheel, selects the year and week passed in the intent, and requests
 * that week at once; the show button later requests whatever the wheels point to. getCommissions
 * starts the gateway on a background thread and posts a runnable on the main handler that re-posts
 * itself until gateway.done is set. It then fills the list from the static commissions list or
 * shows the gateway's error text. This class reads the commissions list but never adds to it.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pridelor.estore.objects.CommissionsObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class CommissionsActivity extends Activity implements View.OnClickListener,OnWheelScrollListener{
	
	/**
	 * Static so CommissionsAdapter can read rows by position; its size becomes the adapter's row
	 * count when results arrive.
	 */
	public static List<CommissionsObject> commissions = new ArrayList<CommissionsObject>();
	private ListView commlist;
	private String[] years;
	private String[] weeks;
	private WheelView yearwv;
	private WheelView weekwv;
	private boolean wheelScrolled = false;
	private GatewayClass gateway = GatewayClass.getInstance();
	private ProgressDialog progress;
	private Handler runHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commissions_layout);
		
		initWidg();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private void initWidg()
	{
			Button bckBtn = (Button)findViewById(R.id.bckBtn);
			bckBtn.setOnClickListener(this);
			
			Button showcomm = (Button)findViewById(R.id.showcomm);
			showcomm.setOnClickListener(this);

			commlist = (ListView)findViewById(R.id.commlist);
			commlist.setClickable(false);
			
			yearwv = (WheelView) findViewById(R.id.yearwv);
			weekwv = (WheelView) findViewById(R.id.weekwv);
			
			Intent intent = this.getIntent();
			String wsYear = intent.getStringExtra("year");
			String wsWeek = intent.getStringExtra("week");
			
			int currYear = Calendar.getInstance().get(Calendar.YEAR);
			// Index i holds the year 2011+i, so index 0 is "2011" and the last index is the
			// current year.
			years = new String[currYear-2011+1];
			
			for (int i = 0; i < years.length; i++) {
				years[i]=Integer.toString(i+2011);
			}
			
			// Starts with 53 entries, "Week 1" to "Week 53". The year wheel's scroll listener
			// later swaps in 52 or 53 entries.
			weeks = new String[53];
			for(int i = 0; i < weeks.length; i++)
			{
				weeks[i] = "Week "+Integer.toString(i+1);
			}

			yearwv.setAdapter(new ArrayWheelAdapter<String>(years));
			
			yearwv.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollStarts(WheelView wheel) {
				}

				@Override
				public void onScrollEnds(WheelView wheel) {
					// 2017 has 53 weeks, every other year 52
					if(years[wheel.getCurrentItem()].equals("2017"))
					{
						weeks = new String[53];
						for(int i = 0; i < weeks.length; i++)
						{
							weeks[i] = "Week "+Integer.toString(i+1);
						}	
						
						weekwv.setAdapter(new ArrayWheelAdapter<String>(weeks));
					}
					else
					{
						weeks = new String[52];
						for(int i = 0; i < weeks.length; i++)
						{
							weeks[i] = "Week "+Integer.toString(i+1);
						}	
						
						weekwv.setAdapter(new ArrayWheelAdapter<String>(weeks));
						// When the list shrinks to 52, a selection at index 52 ("Week 53") would
						// point past the new adapter, so it is clamped to index 51 ("Week 52").
						if(weekwv.getCurrentItem() >= weeks.length)
						{
							weekwv.setCurrentItem(weeks.length - 1);
						}
					}
				}
				
			});
			
			weekwv.setAdapter(new ArrayWheelAdapter<String>(weeks));
			
			// setToCurrentWeek matches against the weeks array as it stands at this point, which
			// still holds the initial 53 entries.
			setToCurrentYear(wsYear);
			setToCurrentWeek(wsWeek);
			// The first request uses the raw intent strings rather than the wheels' values, so it
			// is sent even when neither string matched a wheel entry.
			getCommissions(wsWeek,wsYear);
	}
	
	/**
	 * If wsYear matches no entry, the wheel stays on its default item. This includes null, since
	 * equalsIgnoreCase returns false for it.
	 */
	private void setToCurrentYear(String wsYear)
	{
		for(int i = 0; i < years.length;i++)
		{
			if(years[i].equalsIgnoreCase(wsYear))
			{
				yearwv.setCurrentItem(i);
				break;
			}
		}
	}
	
	private void setToCurrentWeek(String wsWeek)
	{
		for(int i = 0; i < weeks.length;i++)
		{
			// Compares only the number after "Week ", so an extra of "7" selects index 6, while
			// "07" matches nothing and leaves the wheel where it was.
			if(weeks[i].split(" ")[1].equalsIgnoreCase(wsWeek))
			{
				weekwv.setCurrentItem(i);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.bckBtn:
				finish();
				break;
			case R.id.showcomm:
				// The week is sent as its bare number, so "Week 12" becomes "12", the same form
				// the "week" extra is compared in.
				String week = weeks[weekwv.getCurrentItem()].split(" ")[1];
				String year = years[yearwv.getCurrentItem()];
				getCommissions(week, year);
				break;
		}
	}

	@Override
	public void onScrollStarts(WheelView wheel) {
	}

	@Override
	public void onScrollEnds(WheelView wheel) {
	}
	
	private void getCommissions(String slctdWeek,String slctdYear)
	{
		progress =  ProgressDialog.show(CommissionsActivity.this,"", "Loading");
		
		gateway.setCommissionsAttribute(slctdYear,slctdWeek);
		// 36: commissions request
		gateway.setMethod(36, CommissionsActivity.this);
		Thread thread = new Thread(gateway);
		thread.start();
		runHandler.post(runnable);
	}
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// While gateway.done is false the runnable re-posts itself straight away, so the main
			// thread checks again on each pass of its message queue until the background request
			// ends.
			if(gateway.done)
			{
				progress.dismiss();
				if(gateway.success)
				{
					CommissionsAdapter adapter = new CommissionsAdapter(CommissionsActivity.this,commissions.size(),0);
					commlist.setAdapter(adapter);
					commlist.setClickable(false);
				}
				else
				{
					if(gateway.errorMessage.contains("Application has timed out"))
					{
						ExtUtil.showMessageWithFinish(gateway.errorMessage, CommissionsActivity.this).show();
					}
					else
					{
						ExtUtil.showMessage(gateway.errorMessage, CommissionsActivity.this).show();
					}
					
				}
			}else{
				runHandler.post(runnable);
			}
		}
	};
}
