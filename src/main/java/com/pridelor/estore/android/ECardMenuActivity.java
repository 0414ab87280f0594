/*
 * Builds the eCard menu from the shared child menu list, shows the names in a list, and starts a
 * screen by the code at the tapped position; Cancel closes it. The screen also closes itself on
 * resume while an eCard selection for a payment is under way.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the child menus whose parent is "0700": 0701 opens the eCard settlements and 0702 redeems
 * eCards.
 */
public class ECardMenuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Both lists are filled together in getECardMenuList, called once from initWidg. onItemClick
	 * relies on them having equal length and order.
	 */
	List<String> eCardMenu;
	List<String> eCardMenuCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecard_menu_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
		// An eCard picked for a payment returns through this screen to ECardPayment.
		if (ECardPayment.isEcardSelection)
			finish();
	}

	private void initWidg() {
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		ListView eCardMenuList = (ListView) findViewById(R.id.eCardMenulist);
		eCardMenuList.setOnItemClickListener(this);
		eCardMenuList.setAdapter(new RegionCountryAdapter(this, R.layout.custom_rc_adapter, R.id.regCountTV, getECardMenuList()));
	}

	/**
	 * Names and codes are built in the same order, so a list position indexes both.
	 */
	private List<String> getECardMenuList() {
		eCardMenu = new ArrayList<String>();
		eCardMenuCode = new ArrayList<String>();
		// Example: child menus with parents 0600, 0700 and 0700 give two rows. Positions 0 and 1
		// map to the second and third entries' codes.
		for (int i = 0; i < ExtUtil.childMenus.size(); i++) {
			// Calls equals on parent, so every child menu's parent must be non-null.
			if (ExtUtil.childMenus.get(i).parent.equals("0700")) {
				eCardMenu.add(ExtUtil.childMenus.get(i).name);
				eCardMenuCode.add(ExtUtil.childMenus.get(i).code);
			}
		}
		return eCardMenu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i;
		// Codes other than 0701 and 0702 are ignored, so tapping such a row does nothing.
		if (eCardMenuCode.get(position).equals("0701")) {
			i = new Intent(ECardMenuActivity.this, ViewSettlementActivity.class);
			startActivity(i);
		} else if (eCardMenuCode.get(position).equals("0702")) {
			i = new Intent(ECardMenuActivity.this, RedeemAmountActivity.class);
			startActivity(i);
		}
	}
}
