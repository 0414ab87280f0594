/*
 * Hides a details layout as soon as the watched card field becomes empty, and logs the stored
 * index and the field's text after every edit. Only afterTextChanged does any work.
 */
package com.pridelor.estore.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CustomTextWatcher implements TextWatcher{

	private int index;
	private EditText etEcard;
	private LinearLayout llECardDetails;

	public CustomTextWatcher(int index, EditText etEcard, LinearLayout llEcardDetails){
		this.index = index;
		this.etEcard = etEcard;	
		this.llECardDetails = llEcardDetails;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.d("EDIT CARD INDEX", Integer.toString(index));
		Log.d("ECARD:", etEcard.getText().toString());
		// Reads the length of the EditText given to the constructor, not the Editable passed in;
		// this code only hides the layout and never makes it visible again.
		if(etEcard.length()==0){
			llECardDetails.setVisibility(LinearLayout.GONE);			
		}
		Log.d("DUMAAN", "DITO");
	}
	
}
