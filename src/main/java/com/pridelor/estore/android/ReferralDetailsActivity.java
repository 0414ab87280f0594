/*
 * Shows one referral's contact fields, each looked up by key in the static details list. That list
 * must be set before the activity is created, because getDetails reads it directly. The email
 * field is linkified and also opens a mail composer when tapped, and the back button just
 * finishes.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class ReferralDetailsActivity extends Activity implements View.OnClickListener{
	
	public static ArrayList<String> details;
	
	private TextView email;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.referral_details_layout);
		initWidg();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void initWidg() {
		Button bckBtn = (Button)findViewById(R.id.bckBtn);
		bckBtn.setOnClickListener(this);
		
		TextView name     = (TextView)findViewById(R.id.tconame);
		TextView irid     = (TextView)findViewById(R.id.irid);
		TextView mobile   = (TextView)findViewById(R.id.mobile);
		TextView home     = (TextView)findViewById(R.id.home);
		TextView office   = (TextView)findViewById(R.id.office);
		TextView fax      = (TextView)findViewById(R.id.fax);
		email             = (TextView)findViewById(R.id.email);
		TextView address  = (TextView)findViewById(R.id.address);
		
		name.setText(getDetails("Name"));
		email.setText(getDetails("email"));
		Linkify.addLinks(email, Linkify.ALL);
		// Tapping the email text builds a mailto URI from whatever text the view shows and sends
		// it as ACTION_SENDTO.
		email.setOnClickListener(this);
		irid.setText(getDetails("TCO"));
		address.setText(getDetails("CorrAddr"));
		mobile.setText(getDetails("Mobile"));
		office.setText(getDetails("OffTel"));
		fax.setText(getDetails("Fax"));
		home.setText(getDetails("HomeTel"));
	}
	// Entries are "key:value"; returns the value of the first matching key, or "".
	private String getDetails(String detail){
		String result = "";
		
		for(int i=0; i<details.size(); i++){
			// The key is the text before the first colon and is compared case-sensitively, so
			// "email" does not match "Email".
			if(details.get(i).split(":")[0].equals(detail)){
				// The -1 limit keeps trailing empty parts, so "Fax:" yields "" instead of
				// throwing. Only the text up to the next colon is returned, so "CorrAddr:a:b"
				// gives "a".
				result = details.get(i).split(":", -1)[1];
				break;
			}
		}
		return result;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bckBtn:
			finish();
			break;
		case R.id.email:
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",email.getText().toString(), null));
			startActivity(i);
			break;
		
		}		
	}

}
