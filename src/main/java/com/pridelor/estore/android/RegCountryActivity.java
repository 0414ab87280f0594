/*
 * Lists the countries of the region picked on the previous screen and passes the chosen country to
 * RegCodeSendActivity. The static regCountryList must be filled before this activity starts. Its
 * names are copied in order into the adapter, so a row position indexes the same CountryObject on
 * click. The back button and the back key both return to RegRegionActivity.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelor.estore.objects.CountryObject;

import java.util.ArrayList;
import java.util.List;

public class RegCountryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	public static List<CountryObject> regCountryList;
	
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
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.country_title));
		
		ListView countryLV = (ListView)findViewById(R.id.regCountLV);
		countryLV.setOnItemClickListener(this);
		
		// Rows come from getAllCountryName, which keeps regCountryList's order so that onItemClick
		// can use pos directly.
		countryLV.setAdapter(new RegionCountryAdapter(this,
				R.layout.custom_rc_adapter,
			    R.id.regCountTV,
			    getAllCountryName()));
	}
	@Override
	public void onClick(View v) {
		goBack();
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
		Intent i = new Intent(this, RegRegionActivity.class);
		startActivity(i);
		finish();	
	}
	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long lo) {
		Intent i = new Intent(this, RegCodeSendActivity.class);
		// RegCodeSendActivity reads AreaCode and Name. Because this screen finishes, that screen's
		// goBack starts a fresh copy of this activity.
		i.putExtra("AreaCode", regCountryList.get(pos).mobileCode);
		i.putExtra("Name", regCountryList.get(pos).name);
		i.putExtra("CountryCode", regCountryList.get(pos).countryCode);
		startActivity(i);
		finish();
	}
	private ArrayList<String> getAllCountryName(){
		ArrayList<String> countries = new ArrayList<String>();
		
		// An empty regCountryList gives an empty list view.
		for(int i=0; i<regCountryList.size(); i++){
			countries.add(regCountryList.get(i).name);
		}
		
		return countries;
	}
}
