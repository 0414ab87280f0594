/*
 * Lists the country names from the static countryList. On a tap it looks in the gateway's
 * specialCountries for an entry with the same country code. A blocked match shows that entry's
 * message, where OK opens the entry's URL in a browser and Cancel dismisses. Otherwise
 * SendCodeActivity starts with the country's name, mobile code and country code. The adapter and
 * the tap handler both index countryList by position, so the list must not change while the screen
 * is shown.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pridelor.estore.objects.CountryObject;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private GatewayClass gateway = GatewayClass.getInstance();
	/**
	 * getAllCountryName copies the names in the same order, so list position pos maps to
	 * countryList.get(pos).
	 */
	public static List<CountryObject> countryList = new ArrayList<CountryObject>();
	/**
	 * Index into gateway.specialCountries of the entry last matched, or -1. The OK handler reads
	 * it later, when the dialog button is pressed.
	 */
	private int position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_country_layout);
		initWidgets();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private void initWidgets()
	{
			Button bckBtn = (Button)findViewById(R.id.bckBtn);
			bckBtn.setOnClickListener(this);
			
			ListView countryLV = (ListView)findViewById(R.id.regCountLV);
			countryLV.setOnItemClickListener(CountryActivity.this);
			countryLV.setAdapter(new RegionCountryAdapter(CountryActivity.this,R.layout.custom_rc_adapter,R.id.regCountTV,getAllCountryName()));
	}

	@Override
	public void onClick(View v) 
	{
		// Only bckBtn registers this listener, so any click routed here closes the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long lo) 
	{
		Intent i;

		// Only the first special entry with a matching code counts. A country with no match keeps
		// isBlocked false and goes on to SendCodeActivity.
		Boolean isBlocked = false;
		position = -1;
		for (int index = 0; index < this.gateway.specialCountries.size(); index++)
		{
			if (countryList.get(pos).countryCode.equals(this.gateway.specialCountries.get(index).getCountryCode()))
			{
				isBlocked = this.gateway.specialCountries.get(index).getBlocked();
				this.position = index;
				break;
			}
		}
		if (isBlocked)
		{
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage(this.gateway.specialCountries.get(this.position).getDisplayMessage()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CountryActivity.this.gateway.specialCountries.get(CountryActivity.this.position).getUrl()));
					CountryActivity.this.startActivity(browserIntent);
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					dialogInterface.dismiss();
				}
			}).create();
			dialog.show();
		}
		else
		{
			i = new Intent(CountryActivity.this,SendCodeActivity.class);
			i.putExtra("name", countryList.get(pos).name);
			i.putExtra("code", countryList.get(pos).mobileCode);
			i.putExtra("countrycode", countryList.get(pos).countryCode);
			startActivity(i);
		}
	}
	
	/**
	 * Builds the display names in countryList order; an empty countryList gives an empty list
	 * view.
	 */
	private List<String> getAllCountryName()
	{
		List<String> countries = new ArrayList<String>();
		for(int i = 0; i < countryList.size(); i++)
		{
			countries.add(countryList.get(i).name);
		}
		return countries;
	}
}
