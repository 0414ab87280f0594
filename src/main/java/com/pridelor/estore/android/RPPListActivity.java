/*
 * Shows the orders held in the static rppOrders list, which must be filled before this screen is
 * created because RPPListAdapter reads that list directly. The list view and adapter are also
 * exposed as static fields, so other code can reach the current instance's list.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pridelor.estore.objects.RPPObject;

import java.util.List;

public class RPPListActivity extends Activity implements View.OnClickListener{

	public static List<RPPObject> rppOrders;
	public static ListView rppList;
	public static RPPListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.rpp_list_layout);
        initWidg();
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    }
	
	@Override
	public void onDestroy() {
		// Cleared only when the static list belongs to this instance, so a newer instance that has
		// already replaced these fields keeps its references.
		if (rppList != null && rppList.getContext() == this) {
			rppList = null;
			adapter = null;
		}
		super.onDestroy();
	}
	
	private void initWidg(){
		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		
		rppList = (ListView) findViewById(R.id.rpplist);
		adapter = new RPPListAdapter(RPPListActivity.this);
		rppList.setAdapter(adapter);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			finish();
			break;
		}
	}
	
}
