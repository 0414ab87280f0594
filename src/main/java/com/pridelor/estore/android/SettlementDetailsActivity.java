/*
 * Lists eCards from the static ecards list with checkboxes. It either copies the selected cards to
 * the clipboard or, under menu code "0600", marks an eCard selection and closes. The selection is
 * kept in the static lists of ECardsCopyObject. checkItem adds or removes a card as its checkbox
 * changes, the adapter reads the same lists to restore checkbox state, and the copy button reads
 * them to build the clipboard text.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelor.estore.objects.ECardsCopyObject;
import com.pridelor.estore.objects.EcardObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.List;

public class SettlementDetailsActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Must be set before this activity is created, because the adapter reads its size and rows
	 * from it.
	 */
	public static List<EcardObject> ecards;
	public static ImageView ivCopyToClipboard;

	ListView ecardList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settlement_details_layout);
		initWidg();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initWidg() {
		ecardList = (ListView) findViewById(R.id.ecardList);

		SettlementDetailsAdapter adapter = new SettlementDetailsAdapter(this);
		ecardList.setAdapter(adapter); 
		

		Button bckBtn = (Button) findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		TextView header = (TextView) findViewById(R.id.header);
		// The launching intent must carry extras with a "header" string; without extras, getExtras
		// returns null.
		header.setText(getIntent().getExtras().getString("header"));

		ecardList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ecardList.setOnItemClickListener(this);
		
		Button btnCopy = (Button) findViewById(R.id.btnCopy);
		btnCopy.setOnClickListener(this);
		
		if(ApplicationSelectorActivity.currentMenuCode.equalsIgnoreCase("0600")) {
			btnCopy.setText("Add");
		}
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bckBtn:
			finish();
			// finish only requests the close, so this log of the checked positions still runs.
			Log.i("selected", ecardList.getCheckedItemPositions().toString());
			break;
		case R.id.btnCopy:
			if(ApplicationSelectorActivity.currentMenuCode.equalsIgnoreCase("0600")) {
				// Under menu code "0600" the button reads "Add" and only raises this flag before
				// closing; nothing is copied.
				ECardPayment.isEcardSelection = true;
				finish();
			}
			else {
				if(ECardsCopyObject.ecardNo.size()>0){
					
					String ecards = "", delimiter = "";
					// ecardNo and ecardPw are read at the same index, so they are treated as
					// parallel lists. Two cards give "N1\nP1\n\nN2\nP2", with a blank line between
					// cards.
					for(int i=0; i<ECardsCopyObject.ecardNo.size(); i++){
						if(i>0){
							delimiter = "\n\n";
						}
						ecards+= delimiter+ECardsCopyObject.ecardNo.get(i)+"\n"+ECardsCopyObject.ecardPw.get(i);
					}
					// Honeycomb and later releases use ClipData with the label "ecards"; older
					// releases fall back to the text-only clipboard.
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						android.content.ClipboardManager  clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			 	    	android.content.ClipData clip = android.content.ClipData.newPlainText("ecards",ecards);
			 	    	clipboard.setPrimaryClip(clip);
			 	    }
					else{
						android.text.ClipboardManager  clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			 	    	clipboard.setText(ecards);
					}
			 	    	
					// The toast count is the number of stored selections, not the number of
					// checked list rows.
					Toast.makeText(this, String.valueOf(ECardsCopyObject.ecardNo.size())+" eCard(s) copied to clipboard ", Toast.LENGTH_SHORT).show();
				}
				else{
					ExtUtil.showMessage("No ECards selected. ", this).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	public void checkItem(View v) throws Exception {
		CheckBox chk = (CheckBox) v;
		// The adapter tags each checkbox with its row position, and that position indexes ecards
		// here.
		int index = Integer.parseInt(v.getTag().toString());
		
		if(chk.isChecked())
		{	
			Log.i("TAG","Checked : "+v.getTag().toString());
			// The card number is the key, so checking an already stored card adds no duplicate.
			if(!ECardsCopyObject.ecardNo.contains(ecards.get(index).ecardno)){
				ECardsCopyObject.Add(ecards.get(index).ecardno, ecards.get(index).ecardpin);
			}
		}
		else
		{
			Log.i("TAG","Not Check : "+v.getTag().toString());
			// Unchecking removes by card number, matched against ecardNo entries.
			for(int i=0;i<ECardsCopyObject.ecardNo.size();i++){
			    if (ecards.get(index).ecardno.equals(ECardsCopyObject.ecardNo.get(i))) {
			    	ECardsCopyObject.Remove(i);
			    }
			}
		}
			
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Row clicks are only logged; selection changes arrive through checkItem.
		Log.i("CLICK", "CLICK");
	}
}
