/*
 * Lists business updates and, on a tap, fetches the chosen update's details before opening the
 * details screen. The fetch goes through the object from GatewayClass.getInstance(): it sets a
 * news code and gateway method, then runs the gateway on a new thread. A runnable re-posts itself
 * on the main-thread handler until gateway.done is set, then dismisses the progress dialog and
 * either opens the details or shows the error.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pridelor.estore.objects.BusinessObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.List;

public class BusinessUpdatesActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{ 

    private ListView buList;
    private GatewayClass gateway = GatewayClass.getInstance();
    private Handler runHandler = new Handler();
    private ProgressDialog progress;
    public static List<BusinessObject> businessupdates;
    public static List<Bitmap> thumbs;

	@Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.business_updates_layout);
    	
        initWidg();
    }

    @Override
    public void onResume(){
		super.onResume();
    }
    
    private void initWidg(){
    	Button bckBtn = (Button)findViewById(R.id.bckBtn);
    	bckBtn.setOnClickListener(this);
    	buList = (ListView)findViewById(R.id.buList);
    	buList.setOnItemClickListener(this);
    	BusinessUpdatesAdapter adapter = new BusinessUpdatesAdapter(this);
    	buList.setAdapter(adapter);
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// News codes are one-based, so the first row (position 0) requests code "1".
    	getBusinessDetails(Integer.toString(position + 1));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
    	case R.id.bckBtn:
    		finish();
    		break;    		
    	}
	}
	
	private void getBusinessDetails(String newsCode){
        progress = ProgressDialog.show(this, "", "Loading");
        // The news code and method are set on the gateway before the thread starts, so the request
        // uses them.
        gateway.setNewsCode(newsCode);
        gateway.setMethod(38, this);
        new Thread(gateway).start();
        runHandler.post(runnable);
	}
	
	private Runnable runnable = new Runnable(){

		@Override
		public void run() {
			
			// Re-posted to the main-thread handler until the gateway thread sets done.
			if(gateway.done){
				progress.dismiss();
				
				if(gateway.success){
					Intent i = new Intent(BusinessUpdatesActivity.this, BusinessUpdatesDetailsActivity.class);
					startActivity(i);
				}
				else{
					// A timeout message uses the dialog that finishes this activity; other errors
					// only show the message.
					if (gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage,
								BusinessUpdatesActivity.this).show();
					}
					else{
						ExtUtil.showMessage(gateway.errorMessage,
								BusinessUpdatesActivity.this).show();
					}
				}
			}
			else
				runHandler.post(runnable);
		}
	};

}
