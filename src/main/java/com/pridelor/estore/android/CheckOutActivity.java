/*
 * Shows the checkout summary for the cart held in the shared GatewayClass singleton, lets the user
 * pick delivery or pickup, and drives the chain of background gateway requests that reprices the
 * order and then moves on to payment. Every request follows one pattern: set parameters and a
 * request code on the gateway, run it on a new Thread, then post a Runnable to the main-thread
 * Handler that reposts itself until gateway.done and then reads gateway.success and errorMessage.
 * Choosing an option calls computeVAT, which for pickup chains into getPickupFee, and both end in
 * setShippingFee, which rebuilds the totals. Continue runs three requests in a fixed order, each
 * started only when the previous one succeeded, and the last one's dialog opens
 * ShopPaymentOptionActivity. Two collapsible panels, order details and delivery options, are
 * opened and closed with the inner margin-animating ScaleAnimation subclasses.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.utilities.CurrencyFormatterClass;
import com.pridelor.estore.utilities.ExtUtil;

/**
 * Implements both click interfaces: the View one routes the radio buttons and panel headers
 * through onClick(View), while the dialog one and the activity-level item-selected methods have
 * empty bodies; the spinner uses its own anonymous listener.
 */
public class CheckOutActivity extends Activity implements
		DialogInterface.OnClickListener, android.view.View.OnClickListener, AdapterView.OnItemSelectedListener {

	
	TextView name,email,address,city,zipcode,country,phone,vatDesc,vat, txtTotal,shipfee,shipFeeSavings;
	/**
	 * One gateway object serves every request here, so its done, success and errorMessage fields
	 * are read as the outcome of whichever request was started last.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	/**
	 * Static and rebuilt by invalidateViews whenever the delivery mode changes, so the list rows
	 * follow CheckOutAdapter.isShippingCart.
	 */
	public static CheckOutAdapter adapter;
	public static ListView checkoutItemList;
	LinearLayout deliverLayout, pickupLayout, linear1,linear2, linearShippingFee, linearShipFeeSavings, linearRFDonation;
	RadioButton radioBtnDeliver, radioBtnPickup;
	Spinner pickupOption;
	/**
	 * deliveryoption holds the tag of the chosen radio button and is sent with the temporary order
	 * on Continue.
	 */
	public static String  deliveryoption,pickupoption,pickupdate,deliveryaddress,name1,email1,address1,city1,zipcode1,country1,phone1,orderno;
	Button backBtn,continueBtn;
	public View.OnLongClickListener longClickListner;
	/**
	 * After onCreate fills the spinner this holds the code of the last entry in
	 * gateway.pickupOptionsCode; the code actually sent to the gateway is the private pickupcode
	 * field.
	 */
	public static String pickupoptionCode="0";
	/**
	 * Sum of product subtotals, VAT and donation computed by setShippingFee; the shipping fee and
	 * savings are applied only to the displayed total, not to this field.
	 */
	public static double totalPayPrice;
	/**
	 * Reassigned by each request that shows a dialog, so a dialog has to be dismissed before the
	 * field is overwritten or it can no longer be reached.
	 */
	private ProgressDialog progress;
	/**
	 * Created on the main thread, so the polling Runnables posted to it run there and may touch
	 * views.
	 */
	private Handler runHandler = new Handler();
	/**
	 * Last step of the Continue chain and the one that dismisses, on success, the progress dialog
	 * opened by onContinue.
	 */
	public Runnable runnablegetBVMessage = new Runnable() {
		public void run() {
			// While the request is unfinished the Runnable posts itself again, so it keeps polling
			// on each main-loop pass until the background thread sets done.
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					// Reads the first product's flag, so ProductListActivity.products must hold at
					// least one item; a flag of "1" shows the gateway's enrolment message, any
					// other value a fixed text, and both OK buttons start
					// ShopPaymentOptionActivity.
					if (ProductListActivity.products.get(0).FPRFlag.equals("1"))
					{
							new AlertDialog.Builder(CheckOutActivity.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage(gateway.enrolBVMessage)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(CheckOutActivity.this, ShopPaymentOptionActivity.class);
											startActivity(i);
										}
									}).show();
					}
					else
					{
						new AlertDialog.Builder(CheckOutActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Your BV and/or TCs earned will be placed on your BV and/or TC Banks.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										Intent i = new Intent(CheckOutActivity.this, ShopPaymentOptionActivity.class);
										startActivity(i);
									}
								}).show();
					}
				} 
				else {
					// An error message containing this timeout text goes through
					// showMessageWithFinish; every other error goes through showMessage.
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, CheckOutActivity.this).show();
					}else{
						ExtUtil.showMessage(gateway.errorMessage, CheckOutActivity.this).show();
					}
				}
               
			} else {
				runHandler.post(this);
			}
		}
	};
	
	/**
	 * Second step of the Continue chain; on success the progress dialog stays up because
	 * getBVMessage keeps using it and its poller dismisses it.
	 */
	public Runnable runnablePaymentOption = new Runnable() {
		public void run() {
			if (gateway.done) {
				if (gateway.success) {
						getBVMessage();
				}else {
					progress.dismiss();
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, CheckOutActivity.this).show();
					}else{
						ExtUtil.showMessage(gateway.errorMessage, CheckOutActivity.this).show();
					}
				}
               
			} else {
				runHandler.post(this);
			}
		}
	};
	
	
	/**
	 * First step of the Continue chain, polling the temporary-order save started in onContinue;
	 * success hands straight on to getPaymentOption with the dialog still showing.
	 */
	public Runnable runnable = new Runnable() {
		public void run() {
			if (gateway.done) {
				if (gateway.success) {
					getPaymentOption();
				} else {
					if(gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage, CheckOutActivity.this).show();
					}else{
						ExtUtil.showMessage(gateway.errorMessage, CheckOutActivity.this).show();
					}
                    progress.dismiss();
				}
               
			} else {
				runHandler.post(this);
			}
		}
	};
	/**
	 * Starts empty and holds "DELIVER" or "PICKUP" once an option is chosen; setShippingFee and
	 * runnableComputeVAT branch on it, and computeVAT and getPickupFee send it to the gateway.
	 */
	private String delopt="";
	 /**
	  * Opening animation: scales the view vertically from 0 to 1 while sliding its bottom margin
	  * from minus its height up to zero, and records the view as the open panel.
	  */
	 public class ScaleAnimToShow extends ScaleAnimation { 
		 
	        private View mView;  
	 
	        private LinearLayout.LayoutParams mLayoutParams;  
	 
	        private int mMarginBottomFromY,mMarginBottomToY;  
	 
	        private boolean mVanishAfter = false;  
	 
	         
	 
	        /**
	         * Parameters arrive in to-before-from order and are swapped in the super call, so the
	         * callers' (1, 1, 1, 0) yields a Y scale from 0 to 1.
	         */
	        public ScaleAnimToShow(float toX, float fromX, float toY, float fromY,int duration,View view,boolean vanishAfter) {  
	 
	            super(fromX, toX, fromY, toY);  
	 
	            // Sets the activity's openLayout as soon as the animation is built, which
	            // hideOthers relies on when it decides which panel to close next.
	            openLayout = view;
	            
	            setDuration(duration);  
	 
	            mView = view;  
	 
	            mVanishAfter = vanishAfter;  
	 
	            mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();  
	            mView.setVisibility(View.VISIBLE);
                int height = mView.getHeight();
	 
	            mMarginBottomFromY = 0;  
	 
	            // The margin target is the height read at construction; a view not yet laid out
	            // reports 0, and then every frame sets a bottom margin of 0.
	            mMarginBottomToY = height;  
	           
	            Log.v("CZ", ".................height..."+mMarginBottomToY+" , mMarginBottomFromY...."+mMarginBottomFromY+" , mMarginBottomToY.."+mMarginBottomToY);
	        }  
	 
	     
	 
	        @Override  
	 
	        protected void applyTransformation(float interpolatedTime, Transformation t) {  
	 
	            super.applyTransformation(interpolatedTime, t);  
	 
	            // The last frame (time 1.0) leaves the margin untouched, so the final margin is
	            // whatever the frame before it set.
	            if (interpolatedTime < 1.0f) {  
	 
	                int newMarginBottom = (int) (mMarginBottomFromY  
	 
	                        + (mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);  
	 
	                // Example: height 200 at interpolatedTime 0.5 gives 0 + 200 × 0.5 = 100, and
	                // subtracting the height gives a bottom margin of -100; across the run it
	                // moves from -200 towards 0.
	                newMarginBottom = newMarginBottom - mMarginBottomToY;
	               mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, newMarginBottom); 
	                // Margins only take effect on the next layout pass, so the parent is asked to
	                // lay out again on every frame.
	                mView.getParent().requestLayout();  
	 
	            }  
	 
	        }  
	    }  
	 
	    /**
	     * Closing animation: scales the view vertically from 1 to 0 while pushing its bottom
	     * margin down by its full height, and can set the view to GONE at the end.
	     */
	    public class ScaleAnimToHide extends ScaleAnimation {  
	 
	     
	        private View mView;  
	 
	        private LinearLayout.LayoutParams mLayoutParams;  
	 
	        private int mMarginBottomFromY,mMarginBottomToY; 
	 
	        private boolean mVanishAfter = false;  
	 
	         
	 
	        public ScaleAnimToHide(float fromX, float toX, float fromY, float toY,int duration,View view,boolean vanishAfter) {  
	 
	            super(fromX, toX, fromY, toY);
	            setDuration(duration); 
	            // Clears openLayout at once, so hideThemAll sees no open panel until a
	            // ScaleAnimToShow is built again.
	            openLayout = null;
	            mView = view;  
	 
	            mVanishAfter = vanishAfter;  
	 
	            mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();  
	            
	             
	            
	            int height = mView.getHeight();  
	 
	            // With the callers' fromY 1 and toY 0 and a bottom margin m, the start is h + m −
	            // h = m and the end is −m − h; for h = 200 and m = 0 the margin slides from 0 to
	            // −200.
	            mMarginBottomFromY = (int) (height * fromY) + mLayoutParams.bottomMargin-height;  
	 
	            mMarginBottomToY = (int) (0 - (height * toY + mLayoutParams.bottomMargin)) - height;
                  Log.v("CZ", "height..."+height+" , mMarginBottomFromY...."+mMarginBottomFromY+" , mMarginBottomToY.."+mMarginBottomToY);
	 
	        }  
	 
	     
	 
	        @Override  
	 
	        protected void applyTransformation(float interpolatedTime, Transformation t) {  
	 
	            super.applyTransformation(interpolatedTime, t);  
	 
	             
	 
	            if (interpolatedTime < 1.0f) {  
	 
	                // Linear interpolation between the two margins: at time 0.25 in the example
	                // above the margin is 0 + (−200 × 0.25) = −50.
	                int newMarginBottom = mMarginBottomFromY  

	                        + (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);  
	 
	               
	 
	                mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, newMarginBottom);  
	                 
	                mView.getParent().requestLayout();  
	 
	            } else {  
	 
	                // Only the final frame applies vanishAfter, so the view stays visible while it
	                // slides and is removed from layout at the end; every caller shown passes
	                // true.
	                if (mVanishAfter) {  
	 
	                    mView.setVisibility(View.GONE);  
	 
	                }  
	 
	            }  
	 
	        }  
	    } 
	    
	    TextView txtNote, txtNote1;
	    
	    @Override
	    public void onResume()
	    {
	    	super.onResume();
	    }
	    
	    /**
	     * Panel currently open, written only by the two animation constructors; onClick compares
	     * it with panel1 and panel2 to skip reopening a panel that is already open.
	     */
	    View openLayout; 
		LinearLayout panel1;
		ScrollView panel2;
		TextView text1,text2,shDeliver, shPickup;
		/**
		 * Builds the two note lines from the stored CURRENCY preference (USD when absent), fills
		 * the pickup spinner when the cart allows pickup, wires the headers, then runs initWidg
		 * and opens the order-details panel by calling onClick with its header.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.checkout_layout);
			
			txtNote = (TextView)findViewById(R.id.txtNote);
			txtNote.setText(getString(R.string.note_all_amount_are_in) + getSharedPreferences("PREFERENCES",Context.MODE_PRIVATE).getString("CURRENCY", "USD"));
			txtNote1 = (TextView)findViewById(R.id.txtNote1);
			txtNote1.setText(getString(R.string.note_all_amount_are_in) + getSharedPreferences("PREFERENCES",Context.MODE_PRIVATE).getString("CURRENCY", "USD"));
			
			panel1 = (LinearLayout)findViewById(R.id.panel1);
			panel2 = (ScrollView)findViewById(R.id.scrollViewPanel2);
			linear1 = (LinearLayout)findViewById(R.id.linear1);
			linear2 = (LinearLayout)findViewById(R.id.linear2);
			text1 = (TextView)findViewById(R.id.orderdetails);
			
	        text2 = (TextView)findViewById(R.id.text2);
	        shDeliver = (TextView) findViewById(R.id.shDeliver);
	        shPickup = (TextView) findViewById(R.id.shPickup);
	        
	        text1.setOnClickListener(this);
	        text2.setOnClickListener(this);
			
	        // The spinner is set up only when ShoppingCartActivity.isPickup is true; it starts
	        // disabled and the pickup radio button enables it.
	        if(ShoppingCartActivity.isPickup){
				pickupOption = (Spinner) findViewById(R.id.spinner1);
				pickupOption.setPrompt("Pickup Options");
				pickupOption.setEnabled(false);
				ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(this,R.layout.spinner_layout);
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Codes and labels are parallel lists: entry i of pickupOptionsCode is the code
				// for label i in the spinner.
				for (int i = 0; i < gateway.pickupOptionsCode.size(); i++) {
					pickupoptionCode = gateway.pickupOptionsCode.get(i);
					spinnerAdapter.add(gateway.pickupOptions.get(i));
				}
				pickupOption.setAdapter(spinnerAdapter);
				pickupOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						//set the shipping fee for pickup
						shTotal = 0.0;
						// Pickup shipping is fee times quantity per product, with thousands commas
						// removed first; fees "1,200.50" and "3.00" with quantities 2 and 1 give
						// 2401.0 + 3.0 = 2404.0.
						for(int i=0;i<gateway.perProdShippingFeePC.size();i++){
							shTotal = shTotal + (Double.parseDouble(gateway.perProdShippingFeePC.get(i).replace(",", "")) * Integer.parseInt(gateway.perProdQtyPC.get(i)));
						}
						shPickup.setText(CurrencyFormatterClass.formatString(String.valueOf(shTotal)) + " ");
						
						// The selection the screen opens with is the centre already priced.
						if (gateway.pickupOptionsCode.get(position).equals(pickupcode))
							return;
						delopt =  "PICKUP";
						pickupcode = gateway.pickupOptionsCode.get(position);
						computeVAT();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
						
					}
					
				});
				// Seeds pickupcode from the spinner's selected position after the adapter is set;
				// without it the first selection callback would see a different code and start a
				// VAT request as the screen opens.
				pickupcode = gateway.pickupOptionsCode.get(pickupOption.getSelectedItemPosition());
			}
			initWidg();
			// Opens the order-details panel as the screen appears.
			onClick(text1);
		}
		
		/**
		 * Both radio cases set the option, rebuild the item list for the new mode and start
		 * computeVAT; the header cases go to hideOthers only when their panel is not already the
		 * open one.
		 */
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
		    	case R.id.RadioButtonDeliver:
		    		radioBtnDeliver.setChecked(true);
		    		radioBtnPickup.setChecked(false);
					deliveryoption = radioBtnDeliver.getTag().toString();
					if (ShoppingCartActivity.isPickup) {
						pickupOption.setEnabled(false);
					}
					delopt =  "DELIVER";
					text2.setText("Delivery Options : " + "DELIVER");
					// Delivery sends pickup code "0" with the VAT request.
					pickupcode = "0";
					CheckOutAdapter.isShippingCart = true;
					invalidateViews();
					computeVAT();
					break;
				case R.id.RadioButtonPickup:
		    		radioBtnPickup.setChecked(true);
		    		if(ShoppingCartActivity.isDeliver)
		    			radioBtnDeliver.setChecked(false);
					deliveryoption = radioBtnPickup.getTag().toString();
					pickupOption.setEnabled(true);
					delopt =  "PICKUP";
					text2.setText("Delivery Options : " + delopt);
					// Pickup takes the code of whichever centre the spinner currently shows.
					pickupcode = gateway.pickupOptionsCode.get(pickupOption.getSelectedItemPosition());
					CheckOutAdapter.isShippingCart = false;
					invalidateViews();
					computeVAT();
					break;
				case R.id.orderdetails:
					if(openLayout != panel1){ 
						hideOthers(v);  
					}
					break;
				case R.id.text2:
					if(openLayout != panel2){
						hideOthers(v);
					}
					break;
				default:
					hideOthers(v);
					break;
	    	}
		}
		
		/**
		 * Builds a fresh adapter rather than notifying the old one, so rows are recreated with the
		 * current CheckOutAdapter.isShippingCart value.
		 */
		private void invalidateViews(){
			adapter = new CheckOutAdapter(this);
			checkoutItemList.setAdapter(adapter);
			checkoutItemList.invalidateViews();
		}
		
		/**
		 * Starts the closing animation on the open panel, if any; building that animation sets
		 * openLayout to null.
		 */
		private void hideThemAll() {  
			 
	        if(openLayout!=null){  
	  
	            if(openLayout==panel1){  
	  	
	            	panel1.startAnimation(new ScaleAnimToHide(1, 1, 1, 0, 500, panel1, true)); 
	  
	            }  
	            if(openLayout==panel2){  
	            	
	            	panel2.startAnimation(new ScaleAnimToHide(1, 1, 1, 0, 500, panel2, true));  
	  
	            }  
	            
	        } 
 
		}  
		/**
		 * Toggles the tapped section: its panel flips between VISIBLE and INVISIBLE and both
		 * header backgrounds swap, then the open panel closes and either the tapped panel or, if
		 * it was already visible, the other panel opens.
		 */
		private void hideOthers(
                                                                  View layoutView) {
            
			
            if(layoutView.getId()==R.id.orderdetails)  
      
            {  
                int v = panel1.getVisibility();
                if (v != View.VISIBLE) {  
                    linear1.setBackgroundResource(R.drawable.order_detail1);
                    linear2.setBackgroundResource(R.drawable.delivery_opt2);
                    panel1.setVisibility(View.VISIBLE);

                    Log.v("CZ", "height..."+panel1.getHeight());
                } else {  
                    linear1.setBackgroundResource(R.drawable.order_detail2);
                    linear2.setBackgroundResource(R.drawable.delivery_opt1);
                    panel1.setVisibility(View.INVISIBLE);
                }   


                // Must run before the new ScaleAnimToShow is built, because that constructor sets
                // openLayout to the panel being opened; reversed, hideThemAll would close the
                // panel just opened.
                hideThemAll();  
                
                if (v != View.VISIBLE) {  
                	panel1.startAnimation(new ScaleAnimToShow(1, 1, 1, 0, 500, panel1, true));  
                	// Height 0 with weight 5 lets panel1 take its share of the parent's free
                	// space; the two-argument form used when closing gives weight 0 and so zero
                	// height.
                	panel1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5));
                  }  
                else{
                	panel2.startAnimation(new ScaleAnimToShow(1, 1, 1, 0,500, panel2, true));
                	panel1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)); 
                }
             } 
              
            else if(layoutView.getId() == R.id.text2)
            {
                int v = panel2.getVisibility();
                
                if(v!=View.VISIBLE){
                    
                    linear1.setBackgroundResource(R.drawable.order_detail2);
                    linear2.setBackgroundResource(R.drawable.delivery_opt1);
                    panel2.setVisibility(View.VISIBLE);
                    Log.v("CZ", "height..."+panel1.getHeight());
                    
                }else{
                    
                    linear1.setBackgroundResource(R.drawable.order_detail1);
                    
                    linear2.setBackgroundResource(R.drawable.delivery_opt2);
                    
                    panel2.setVisibility(View.INVISIBLE);
                }
                hideThemAll();
                if (v != View.VISIBLE) {
            
                	panel2.startAnimation(new ScaleAnimToShow(1, 1, 1, 0, 500, panel2, true));
                	panel1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                	
                   }  
                else{
                	panel1.startAnimation(new ScaleAnimToShow(1, 1, 1, 0, 500, panel1, true));  
                	panel1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5));
                	
                }
            } 
 
    }  
		
		/**
		 * Fills the address rows from the gateway's delivery fields, sets up the fee, VAT and
		 * donation rows and the item list, then shows a radio button for each delivery option the
		 * gateway lists, checking the one marked default, and ends with setShippingFee.
		 */
		private void initWidg() {
			
			Log.d("log",name1+email1+address1+city1+zipcode1+country1+phone1);

			name = (TextView) findViewById(R.id.contact);
			email = (TextView) findViewById(R.id.email);
			address = (TextView) findViewById(R.id.address);
			city = (TextView) findViewById(R.id.city);
			zipcode = (TextView) findViewById(R.id.zip);
			country = (TextView) findViewById(R.id.country);
			phone = (TextView) findViewById(R.id.phone);
						
			// Each value gets a trailing space, matching the other text and amount rows on this
			// screen.
			name.setText(gateway.deliveryContact + " ");
			email.setText(gateway.deliveryEmail + " ");
			address.setText(gateway.deliveryAddress + " ");
			city.setText(gateway.deliveryCity + " ");
			zipcode.setText(gateway.deliveryZipCode + " ");
			country.setText(gateway.deliveryCountry + " ");
			phone.setText(gateway.deliveryPhoneNo + " ");
			
			linearShippingFee = (LinearLayout)findViewById(R.id.linearShippingFee);
			linearShippingFee.setVisibility(View.VISIBLE);
			shipfee = (TextView)findViewById(R.id.shipFee); 
			
			
			linearShipFeeSavings = (LinearLayout)findViewById(R.id.linearShipFeeSavings);
			shipFeeSavings = (TextView)findViewById(R.id.tvShipFeeSavings); 
			shipFeeSavings.setText(gateway.estoreShipFeeSavings + " ");
			
			
			vatDesc = (TextView) findViewById(R.id.vatDesc);
			vatDesc.setText(gateway.VATDescription.toString() + " : ");
			vat = (TextView) findViewById(R.id.vat);
			vat.setText(gateway.VAT + " ");
			txtTotal = (TextView) findViewById(R.id.total);
			
			checkoutItemList = (ListView) findViewById(R.id.checkoutList);
			
			linearRFDonation = (LinearLayout)findViewById(R.id.linearRFDonation);
			linearRFDonation.setVisibility(View.GONE);
			// The donation row stays GONE unless the cart marked a donation.
			if (ShoppingCartActivity.isrfDonate)
			{
				linearRFDonation.setVisibility(View.VISIBLE);
				TextView rfAmount = (TextView)findViewById(R.id.rfdonationamount);
				rfAmount.setText(CurrencyFormatterClass.formatString(ShoppingCartActivity.rfDonationAmount) + " ");
			}
			
			adapter = new CheckOutAdapter(this);
			checkoutItemList.setAdapter(adapter);
			
		
			
			deliverLayout = (LinearLayout)findViewById(R.id.DeliverLayout);
			deliverLayout.setVisibility(View.GONE);
			pickupLayout = (LinearLayout)findViewById(R.id.PickupLayout);
			pickupLayout.setVisibility(View.GONE);
			
			radioBtnDeliver = (RadioButton)findViewById(R.id.RadioButtonDeliver);
			radioBtnDeliver.setOnClickListener(this);

			radioBtnPickup = (RadioButton)findViewById(R.id.RadioButtonPickup);
			radioBtnPickup.setOnClickListener(this);
			// deliveryoption, deliveryoptionvalue and deliveryoptiondefault are parallel lists;
			// values are matched ignoring case, and an entry that is neither value shows no
			// layout.
			for(int i=0;i<gateway.deliveryoptionvalue.size();i++){
				if(gateway.deliveryoptionvalue.get(i).equalsIgnoreCase("deliver")){
					deliverLayout.setVisibility(View.VISIBLE);
					radioBtnDeliver.setText(gateway.deliveryoption.get(i));
					radioBtnDeliver.setTag(gateway.deliveryoptionvalue.get(i));
					deliveryoption = radioBtnDeliver.getTag().toString();
					
					Double scTotal = 0.0;
					for(int x=0;x<gateway.perProdShippingFeeSC.size();x++){
						scTotal = scTotal + (Double.parseDouble(gateway.perProdShippingFeeSC.get(x).replace(",", "")) * Integer.parseInt(gateway.perProdQtySC.get(x)));
					}
					
					// The delivery label shows the gateway's estoreShipFeeWeight value with commas
					// stripped, formatted as currency.
					scTotal = Double.parseDouble(gateway.estoreShipFeeWeight.replace(",", ""));
					shDeliver.setText(CurrencyFormatterClass.formatString(String.valueOf(scTotal)) + " ");
					
					// A default of "true" (any case) checks this radio and sets the shipping-cart
					// mode without calling computeVAT, so the figures come from values the gateway
					// already holds.
					if(gateway.deliveryoptiondefault.get(i).equalsIgnoreCase("true")){
						radioBtnDeliver.setChecked(true);
						deliveryoption = radioBtnDeliver.getTag().toString();
						CheckOutAdapter.isShippingCart = true;
						invalidateViews();
						text2.setText("Delivery Options : " + "DELIVER");
						delopt =  "DELIVER";
						if (Double.parseDouble(gateway.estoreShipFeeSavings) > 0)
							linearShipFeeSavings.setVisibility(View.VISIBLE);
						else
							linearShipFeeSavings.setVisibility(View.GONE);
					}
					else
						radioBtnDeliver.setChecked(false);
				}
				else if(gateway.deliveryoptionvalue.get(i).equalsIgnoreCase("pickup")){
					pickupLayout.setVisibility(View.VISIBLE);
					radioBtnPickup.setText(gateway.deliveryoption.get(i));
					radioBtnPickup.setTag(gateway.deliveryoptionvalue.get(i));
					if(gateway.deliveryoptiondefault.get(i).equalsIgnoreCase("true")){
						radioBtnPickup.setChecked(true);
						pickupOption.setEnabled(true);
						deliveryoption = radioBtnPickup.getTag().toString();
						CheckOutAdapter.isShippingCart = false;
						invalidateViews();
						text2.setText("Delivery Options : " + deliveryoption);
						delopt =  "PICKUP";
					}
					else
						radioBtnPickup.setChecked(false);
				}
			}
			
			// Runs after the loop so the checked radio decides which fee list is summed.
			setShippingFee();
		}
		
		/**
		 * Recomputes every amount on screen from the gateway's current lists; it runs at start-up
		 * and after each VAT or pickup-fee request.
		 */
		public void setShippingFee(){
			
			double value = 0.0;
			// Here fees are summed without multiplying by quantity; fees "2.00" and "1.50" give a
			// shipping fee of 3.5 before formatting.
			if(radioBtnDeliver.isChecked()){
				for(int i=0;i<gateway.perProdShippingFeeSC.size();i++){
					value += Double.valueOf(gateway.perProdShippingFeeSC.get(i).replace(",", ""));
				}
				shipfee.setText(CurrencyFormatterClass.formatString(String.valueOf(value)) + " ");
			}
			else if(radioBtnPickup.isChecked()){
				for(int i=0;i<gateway.perProdShippingFeePC.size();i++){
					value += Double.valueOf(gateway.perProdShippingFeePC.get(i).replace(",", ""));
				}
				shipfee.setText(CurrencyFormatterClass.formatString(String.valueOf(value)) + " ");
			}
			
			// The fee row is hidden for the qbv category or when the formatted fee is empty, 0 or
			// 0.00 once spaces are removed.
			if(gateway.category.equalsIgnoreCase("qbv") || 
					shipfee.getText().toString().equalsIgnoreCase("") || 
					shipfee.getText().toString().replace(" ", "").equalsIgnoreCase("0") || 
					shipfee.getText().toString().replace(" ", "").equalsIgnoreCase("0.00") ){
				linearShippingFee.setVisibility(View.GONE);
			}
			else{
				linearShippingFee.setVisibility(View.VISIBLE);
			}
			
			totalPayPrice = 0.00;
			
			// The subtotal list follows CheckOutAdapter.isShippingCart, not the radio buttons, so
			// the two have to be set together when the mode changes.
			if (CheckOutAdapter.isShippingCart)
			{
				for(int i=0;i<gateway.perProdSubTotalSC.size();i++){
					totalPayPrice += Double.parseDouble(gateway.perProdSubTotalSC.get(i).replace(",", ""));
				}	
			}
			else{
				for(int i=0;i<gateway.perProdSubTotalPC.size();i++){
					totalPayPrice += Double.parseDouble(gateway.perProdSubTotalPC.get(i).replace(",", ""));
				}
			}
			LinearLayout linearVAT = (LinearLayout) findViewById(R.id.linearVAT);
			vat.setText(CurrencyFormatterClass.formatString(gateway.VAT) + " ");
			// The VAT row is hidden when VAT is zero or less and shown otherwise.
			if (Double.parseDouble(gateway.VAT) <= 0)
			{
				linearVAT.setVisibility(View.GONE);
			}
			else
			{
				linearVAT.setVisibility(View.VISIBLE);
			}
			
			// VAT and donation are added on; with subtotals 10.00 and 5.50, VAT 1.55 and no
			// donation the field ends at 17.05.
			totalPayPrice += Double.parseDouble(gateway.VAT);
			
			totalPayPrice += Double.parseDouble(ShoppingCartActivity.rfDonationAmount.replace(",", ""));
			
			// The displayed total adds the shipping fee read back from its label and, for delivery
			// with positive savings, subtracts the savings: 17.05 + 3.00 − 1.00 gives 19.05.
			if (delopt.equalsIgnoreCase("DELIVER") && Double.parseDouble(gateway.estoreShipFeeSavings) > 0)
			{
				linearShipFeeSavings.setVisibility(View.VISIBLE);
				txtTotal.setText(CurrencyFormatterClass.formatString(Double.toString(totalPayPrice + Double.parseDouble(shipfee.getText().toString()) - Double.parseDouble(gateway.estoreShipFeeSavings))) + " ");
			}
			else
			{
				linearShipFeeSavings.setVisibility(View.GONE);
				txtTotal.setText(CurrencyFormatterClass.formatString(Double.toString(totalPayPrice + Double.parseDouble(shipfee.getText().toString()))) + " ");
			}
			
			// The euro line appears only when the stored currency preference is not EUR and the
			// cart currency is eur in any case.
			if(!getSharedPreferences("PREFERENCES",Context.MODE_PRIVATE).getString("CURRENCY", "USD").equals("EUR") && ShoppingCartActivity.currency.equalsIgnoreCase("eur"))
			{
				LinearLayout linearEuroConvert = (LinearLayout)findViewById(R.id.linearEuroConvert);
				linearEuroConvert.setVisibility(View.VISIBLE);
				TextView eurAmount = (TextView)findViewById(R.id.eurAmount);
				// The euro figure is totalPayPrice, less the savings for delivery with positive
				// savings, times estoreConvertedAmount, rounded to a whole number by Math.round;
				// 17.05 at a rate of 2 gives 34.
				String eurGrandAmount = String.valueOf(Math.round(totalPayPrice * Double.parseDouble(gateway.estoreConvertedAmount)));
				if (delopt.equalsIgnoreCase("DELIVER") && Double.parseDouble(gateway.estoreShipFeeSavings) > 0)
					eurGrandAmount = String.valueOf(Math.round(   (totalPayPrice - Double.parseDouble(gateway.estoreShipFeeSavings)) * Double.parseDouble(gateway.estoreConvertedAmount)));
				else
					eurGrandAmount = String.valueOf(Math.round( totalPayPrice * Double.parseDouble(gateway.estoreConvertedAmount)));
				
				
				eurAmount.setText(CurrencyFormatterClass.formatString(eurGrandAmount) + " ");
			}
			
		}
		
		/**
		 * Returns true without adding items, so the activity contributes no menu entries.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return true;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
		
		public void onBack(View v)
		{
			finish();
		}
		
		//continue button click
		public void onContinue(View v) {
			// The dialog opened here stays up through all three Continue requests and is dismissed
			// by whichever step fails or by the last one.
			progress = ProgressDialog.show(this, "", "Loading");
			// Copies the order number, donation, order list, chosen delivery tag, pickup code, BV
			// type and currency onto the gateway before the request code is set and the thread
			// started.
			gateway.setSaveTempOrderDetails(gateway.orderNumber,ShoppingCartActivity.rfDonationAmount,ShoppingCartActivity.orderlist,deliveryoption,pickupcode, ProductCategoryActivity.bvType, ShoppingCartActivity.currency);
			gateway.setMethod(71, this);
			new Thread(gateway).start(); 
			// The poller is posted right after the thread starts; it runs on the main thread and
			// waits for gateway.done.
			runHandler.post(runnable);
			
		}
		
		/**
		 * Third request of the Continue chain, run from runnablePaymentOption on success; it
		 * reuses the open progress dialog.
		 */
		public void getBVMessage()
		{
			gateway.setMethod(275, this);
			new Thread(gateway).start(); 
			runHandler.post(runnablegetBVMessage);
		}
		
		/**
		 * Second request of the Continue chain, run from the first poller on success.
		 */
		public void getPaymentOption()
		{
			gateway.setMethod(99, this);
			new Thread(gateway).start(); 
			runHandler.post(runnablePaymentOption);
		}
		
		/**
		 * Pickup code sent with the VAT, pickup-fee and Continue requests: "0" for delivery,
		 * otherwise the spinner's current code.
		 */
		private String pickupcode = "0";
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
			//not being use
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
			
		}
		
		private Double totalProductShipFee=0.0;
		private Double shTotal=0.0;
		/**
		 * Opens a dialog, passes delopt and pickupcode to the gateway and starts the VAT request;
		 * its poller decides whether the pickup-fee request follows.
		 */
		public void computeVAT() {
			progress = ProgressDialog.show(this, "", "Loading", true);
			gateway.setComputeVATParams(delopt, pickupcode);
			gateway.setMethod(68, this);
			new Thread(gateway).start(); 
			runHandler.post(runnableComputeVAT);
		}
		
		/**
		 * Sends the same delopt and pickupcode as computeVAT under a different request code,
		 * polled by runnablePickupFee.
		 */
		public void getPickupFee() {
			progress = ProgressDialog.show(this, "", "Loading", true);
			gateway.setComputeVATParams(delopt, pickupcode);
			gateway.setMethod(98, this);
			new Thread(gateway).start(); 
			runHandler.post(runnablePickupFee);
		}
		
		public Runnable runnablePickupFee = new Runnable() 
		{
			public void run() 
			{
				if (gateway.done) 
				{
					// The dialog is dismissed as soon as the request finishes, whatever its
					// outcome.
					progress.dismiss();
					if (gateway.success) 
					{
						//shipfee
						shTotal=0.0;
						// Same fee-times-quantity sum as the spinner listener, recomputed from the
						// lists this request just filled.
						for(int i=0;i<gateway.perProdShippingFeePC.size();i++){
							shTotal = shTotal + (Double.parseDouble(gateway.perProdShippingFeePC.get(i).replace(",", "")) * Integer.parseInt(gateway.perProdQtyPC.get(i)));
						}
						shPickup.setText(CurrencyFormatterClass.formatString(String.valueOf(shTotal)) + " ");
						// The fees are those of the centre now picked.
						setShippingFee();
					} 
					else 
					{
						if(gateway.errorMessage.contains("Application has timed out")){
							ExtUtil.showMessageWithFinish(gateway.errorMessage, CheckOutActivity.this).show();
						}else{
							ExtUtil.showMessage(gateway.errorMessage, CheckOutActivity.this).show();
						}
                        progress.dismiss();
					}
				} 
				else 
				{
					runHandler.post(this);
				}
			}
		};
		
		/**
		 * setShippingFee runs before success is checked, so the totals are rebuilt from the
		 * gateway's current values whether or not the request succeeded.
		 */
		public Runnable runnableComputeVAT = new Runnable() 
		{
			public void run() 
			{
				if (gateway.done) 
				{
					setShippingFee();
					if (gateway.success) 
					{
						vat.setText(gateway.VAT + " ");
						
						// Only pickup needs the second request; dismissing before getPickupFee
						// matters because that call overwrites progress, after which this dialog
						// could no longer be dismissed.
						if (delopt.equalsIgnoreCase("PICKUP"))
						{
							// The pickup fee call shows its own dialog.
							progress.dismiss();
							getPickupFee();
						}
						else
							progress.dismiss();
					} 
					else 
					{
						if(gateway.errorMessage.contains("Application has timed out")){
							ExtUtil.showMessageWithFinish(gateway.errorMessage, CheckOutActivity.this).show();
						}else{
							ExtUtil.showMessage(gateway.errorMessage, CheckOutActivity.this).show();
						}
                        progress.dismiss();
					}
				} 
				else 
				{
					runHandler.post(this);
				}
			}
		};
	
}
