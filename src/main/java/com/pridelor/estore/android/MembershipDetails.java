/*
 * Shows a membership option and its description from the first two entries of
 * gateway.membershipDetails, and on Next runs a chain of gateway calls. The chain runs method 19,
 * then 20, 280 and 21, then either 24 or a hand-off to PaymentOptionActivity. Each call runs the
 * GatewayClass singleton on a new thread while a Runnable on the main-thread Handler re-posts
 * itself until gateway.done is set, then checks gateway.success before starting the next call.
 * Values set on the shared gateway between steps (signupPaymentCode, eCardsDetails) and read from
 * it (tpbValue, errorMessage) tie the steps to this order. One ProgressDialog covers the whole
 * chain.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.pridelor.estore.utilities.ExtUtil;

public class MembershipDetails extends Activity implements View.OnClickListener{
	/**
	 * Shared singleton: method ids, flags and results written here are the same fields the other
	 * activities read.
	 */
	private GatewayClass gateway=GatewayClass.getInstance();
	/**
	 * Created when the activity is constructed on the main thread, so every polling runnable
	 * posted to it runs there and may touch dialogs and views.
	 */
	private Handler runHandler=new Handler();
	/**
	 * Set in getMembershipValues and dismissed by whichever step ends the chain, on success or
	 * failure.
	 */
	private ProgressDialog progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membership_details_layout);

		initWidg();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bckBtn:
			// Cleared on both exits, button and back key, so leaving this screen always empties
			// the shared static.
			GatewayClass.htmlDelimiter="";
			finish();
			break;
		case R.id.nxtBtn:
			getMembershipValues();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		GatewayClass.htmlDelimiter="";
		finish();
	}
	
	private void initWidg(){
		TextView optTV=(TextView)findViewById(R.id.optTV);
		WebView descWV=(WebView)findViewById(R.id.descWV);
		// membershipDetails must hold at least two entries, index 0 for the label and index 1 for
		// the description; fewer throws IndexOutOfBoundsException.
		optTV.setText(gateway.membershipDetails.get(0));
		Button nxtBtn=(Button)findViewById(R.id.nxtBtn);nxtBtn.setOnClickListener(this);
		Button bckBtn=(Button)findViewById(R.id.bckBtn);bckBtn.setOnClickListener(this);
		
		
		descWV.setBackgroundColor(Color.TRANSPARENT);
		// Html.fromHtml decodes entities and drops tags, so markup is rendered only if it arrives
		// entity-escaped, e.g. &lt;b&gt; becomes <b>, which the WebView then draws as bold.
		descWV.loadDataWithBaseURL("", Html.fromHtml(gateway.membershipDetails.get(1)).toString(), "text/html", "utf-8", "");
		descWV.setScrollbarFadingEnabled(false);
		descWV.setInitialScale(0);
		

	}
	
	// Polls until the gateway call finishes, then starts the next step of the sign-up chain
	private Runnable runnable=new Runnable(){
		public void run(){
			// While done is false the runnable re-posts itself, so the check repeats on each pass
			// of the main looper without blocking it.
			if(gateway.done){
				if(gateway.success){
					GatewayClass.htmlDelimiter="";
					gateway.setMethod(20, MembershipDetails.this);
					new Thread(gateway).start();
					runHandler.post(new SaveSignupDataRunnable01());
				}else{
					progress.dismiss();
					// A timeout message goes to ExtUtil.showMessageWithFinish and any other error
					// to showMessage; every step repeats this split.
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage,MembershipDetails.this).show();
					}else{ExtUtil.showMessage(gateway.errorMessage,MembershipDetails.this).show();}
				}
			}else{runHandler.post(runnable);}
		}
	};
	
	private void getMembershipValues(){
		// Shown once here and kept up through every later call of the chain.
		progress=ProgressDialog.show(MembershipDetails.this, "", "Loading");
		// The method id must be set before the thread starts, since the thread reads it when it
		// runs.
		gateway.setMethod(19, MembershipDetails.this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	private class SaveSignupDataRunnable01 implements Runnable{
		public void run(){
			if(gateway.done){
				if(gateway.success){
					// signupPaymentCode is set on the shared gateway before method 280 starts.
					gateway.signupPaymentCode="NR";
					gateway.setMethod(280, MembershipDetails.this);
					new Thread(gateway).start();
					runHandler.post(new SaveSignupDataRunnable02());
				}else{
					progress.dismiss();
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage,MembershipDetails.this).show();
					}else{ExtUtil.showMessage(gateway.errorMessage,MembershipDetails.this).show();}
				}
			}else{runHandler.post(this);}
		}
	};
	
	private class SaveSignupDataRunnable02 implements Runnable{
		public void run(){
			if(gateway.done){
				if(gateway.success){
					// Method 21 supplies gateway.tpbValue, which GetTotalPayableRunnable uses to
					// choose the next step.
					gateway.setMethod(21, MembershipDetails.this);
					new Thread(gateway).start();
					runHandler.post(new GetTotalPayableRunnable());
				}else{
					progress.dismiss();
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage,MembershipDetails.this).show();
					}else{ExtUtil.showMessage(gateway.errorMessage,MembershipDetails.this).show();}
				}
			}else{runHandler.post(this);}
		}
	};
	
	private class SignUpConfirmRunnable implements Runnable{
		public void run(){
			if(gateway.done){
				if(gateway.success){
					// The dialog is dismissed on both branches; the error branch also shows a
					// message.
					progress.dismiss();
					AlertDialog.Builder bldr=new AlertDialog.Builder(MembershipDetails.this);
				
					bldr.setTitle("Sign Up Completed");
					// Not cancelable, so the Ok button is the only way out of the dialog.
					bldr.setMessage("A notice has been sent to your downline's mobile number.")
					.setCancelable(false)
					.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent i=new Intent(MembershipDetails.this, ApplicationSelectorActivity.class);
							i.putExtra("timeout", false);
							// CLEAR_TOP finishes any activities above an existing
							// ApplicationSelectorActivity in the task, and finish() removes this
							// one as well.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
							dialog.cancel();
						}
					});
					AlertDialog alert=bldr.create();
					alert.show();
				}else{
					progress.dismiss();
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage,MembershipDetails.this).show();
					}else{ExtUtil.showMessage(gateway.errorMessage,MembershipDetails.this).show();}
				}
			}else{runHandler.post(this);}
		}
	}
	private class GetTotalPayableRunnable implements Runnable{
		public void run(){
			if(gateway.done){
				if(gateway.success){
					// A string match: "0" takes the method 24 path, while "0.00" or "150" opens
					// PaymentOptionActivity.
					if(gateway.tpbValue.equals("0")){
						// eCardsDetails is cleared and the code set to "NR" before method 24
						// starts.
						gateway.eCardsDetails="";
						gateway.signupPaymentCode="NR";
						gateway.setMethod(24, MembershipDetails.this);
						new Thread(gateway).start();
						runHandler.post(new SignUpConfirmRunnable());
					}else{
						// This activity is not finished here, so pressing back on the payment
						// screen returns to it.
						progress.dismiss();
						Intent i=new Intent(MembershipDetails.this,PaymentOptionActivity.class);
						startActivity(i);
					}
				}else{
					progress.dismiss();
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage,MembershipDetails.this).show();
					}else{ExtUtil.showMessage(gateway.errorMessage,MembershipDetails.this).show();}
				}
			}else{runHandler.post(this);}
		}
	}
}
