/*
 * Shows the membership option layout and holds a polling runnable that dismisses a progress dialog
 * once gateway.done is set. It uses the same shared GatewayClass singleton and re-post loop on a
 * main-thread Handler as the other screens.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

public class MembershipOptionActivity extends Activity{
	private ProgressDialog progress;
	private GatewayClass gateway=GatewayClass.getInstance();
	private Handler runHandler=new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membership_option_layout);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	private Runnable runnable=new Runnable(){
		public void run(){
			if(gateway.done){
				progress.dismiss();
			}else{runHandler.post(runnable);}
		}
	};
}
