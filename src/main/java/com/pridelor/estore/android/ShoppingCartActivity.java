/*
 * Shows the cart built from the parallel lists in ShopObject, grouped under one header per parent
 * category, and runs checkout as a chain of calls on the shared GatewayClass singleton. Each step
 * sets a method number and parameters on the gateway, starts it on a new thread, then posts a
 * Runnable to runHandler that re-posts itself until gateway.done is set. On success that Runnable
 * starts the next step: checkOut (69), getEstoreDoDaPo (98), convertAmount (112), computeVAT (68),
 * then CheckOutActivity. The terms link (105) runs its own single step in the same way. Many
 * fields are static and shared with ShoppingCartAdapter and ProductListActivity, and cart edits
 * are written back through CreateXML.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.pridelor.estore.objects.RepeatCategoryObject;
import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.CreateXML;
import com.pridelor.estore.utilities.EntryItem;
import com.pridelor.estore.utilities.ExtUtil;
import com.pridelor.estore.utilities.Item;
import com.pridelor.estore.utilities.SectionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every clickable widget registers this activity as its listener, and onClick dispatches by view
 * id.
 */
public class ShoppingCartActivity extends Activity implements View.OnClickListener {
	
	/* Controls */
	Button slideHandleButton;
	SlidingDrawer slidingDrawer;
	/**
	 * These views are static so other classes can reach them; onDestroy clears them only when they
	 * still belong to this instance.
	 */
	public static ListView cartItemList;
	/**
	 * initWidg assigns a new SeparatedListAdapter here, while the list itself gets a local
	 * ShoppingCartAdapter; runnableUpdate and deleteItem call notifyDataSetChanged on this static
	 * one.
	 */
	public static SeparatedListAdapter adapter;
	public static Button checkoutBtn;
	public static EditText txtQty;
	private RadioGroup rgCurrency;
	private CheckBox chkDonate;
	public static EditText rfDonation;
	private RadioButton rdoEUR;
	private ProgressDialog progress;
	
	/* Variables */
	public static String caption = "CheckOut";
	public static String currency;
	public static boolean isDeliver = false;
	public static boolean isPickup = false;
	public static boolean isrfDonate = false;
	/**
	 * Set to 1 or 0 by fillOrderlist from the selected repeat descriptions.
	 */
	public static int isWithRepeatProducts = 0;
	private static int editTextPos;
	/**
	 * Whole-number text; checkOut sets it to at least "1" when the donation box is ticked and to
	 * "0" otherwise.
	 */
	public static String rfDonationAmount = "0";
	public static ArrayList<String> categoryHeader = new ArrayList<String>();
	/**
	 * delopt and pickupcode are filled by runnableEstoreDoDaPo and sent to the gateway in
	 * computeVAT.
	 */
	private String delopt = ""; //Holds Default Delivery Option
	private String pickupcode = "0"; //Holds Default Store Code for Pick up
	/**
	 * Must be set before initWidg runs if the cart holds items from the two repeat parent
	 * categories, because the loop there reads its size.
	 */
	public static List<RepeatCategoryObject> repeatCategories; 
	
	/**
	 * Keys of the map built by createItem.
	 */
	public static final String ITEM_NAME = "name";
	public static final String ITEM_QTY = "qty";
	public static final String ITEM_PRICE = "price";
	public static final String ITEM_BV = "bv";
	TextView imptReminder, tac;
	/**
	 * One shared instance: each step overwrites its method and parameters, so the steps run one
	 * after another through the chained Runnables.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	
	/**
	 * Created with the activity on the main thread, so every Runnable posted to it runs on the UI
	 * thread and may touch views.
	 */
	private Handler runHandler = new Handler();
	
	/**
	 * Polls the terms request; on success opens TermsConditionActivity with a fade, and on failure
	 * shows the error, using showMessageWithFinish when the text mentions a timeout.
	 */
	public Runnable runnableGetTerms = new Runnable() {

		@Override
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {

					Intent i = new Intent(ShoppingCartActivity.this,
							TermsConditionActivity.class);
		            startActivity(i);
		            overridePendingTransition(R.anim.fadein, R.anim.fadeout);

				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ShoppingCartActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ShoppingCartActivity.this).show();
					}
					progress.dismiss();
				}
			} else {
				// Not finished yet, so the check is queued again straight away and the main thread
				// keeps polling until the worker thread sets done.
				runHandler.post(runnableGetTerms);
			}
		}
	};
	
	/**
	 * Posted from updateItem's worker thread so the list refresh and the message run on the UI
	 * thread.
	 */
	public Runnable runnableUpdate = new Runnable() {
		public void run() {
			cartItemList.invalidateViews();
			adapter.notifyDataSetChanged();
			ExtUtil.showMessage("Your cart has been updated.", ShoppingCartActivity.this).show();
		};
	};
	
	/**
	 * Returns a map holding the four values under the ITEM_ keys.
	 */
	public Map<String, ?> createItem(String name, String qty, String price, String bv) {
		Map<String, String> item = new HashMap<String, String>();
		
		item.put(ITEM_NAME, name);
		item.put(ITEM_QTY, qty);
		item.put(ITEM_PRICE, price);
		item.put(ITEM_BV, bv);
	    return item;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_layout);
		TextView note = (TextView) findViewById(R.id.txtNote);
		// The currency comes from the PREFERENCES file and falls back to "USD" when none is
		// stored.
		note.setText(getString(R.string.note_all_amount_are_in) + getSharedPreferences("PREFERENCES", MODE_PRIVATE).getString("CURRENCY", "USD")); 
		currency = getSharedPreferences("PREFERENCES", MODE_PRIVATE).getString("CURRENCY", "USD");
		tCurrency = (TextView) findViewById(R.id.tvTotalAmount);
		tCurrency.setText(currency + " ");

		ProductCategoryActivity.bvType = "Merged";
		
		// The reminder pops up only while the shared flag is true; showReminder clears it, so it
		// appears once until the cart is emptied.
		if (XmlResultClass.isShowReminder)
			showReminder();
		
		initWidg();
        
        // Runs after initWidg so that orderlist and isWithRepeatProducts match the cart as soon as
        // the screen opens.
        fillOrderlist();
	}
	
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer cart screen may already have replaced these statics; comparing the list's
		// context with this keeps its views from being cleared.
		if (cartItemList != null && cartItemList.getContext() == this) {
			cartItemList = null;
			adapter = null;
			checkoutBtn = null;
			txtQty = null;
			rfDonation = null;
			ShoppingCartAdapter.holder = null;
		}
	}
	
	public static String orderlist;
	LinearLayout linearRSP;
	
	public static void scroll() {
		
	}
	
	LinearLayout linearCurrency;
	private TextView tCurrency;
	private CheckBox chkTerms;
	private void initWidg() {
		cartItemList = (ListView) findViewById(R.id.cartitemslist);
		cartItemList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		linearCurrency  = (LinearLayout) findViewById(R.id.linearCurrency);
		rgCurrency = (RadioGroup) findViewById(R.id.radioGroupCurrency);
		rdoEUR = (RadioButton) findViewById(R.id.EUR);
		// INVISIBLE hides the EUR option but keeps its space in the layout.
		rdoEUR.setVisibility(View.INVISIBLE);
		
		chkDonate = (CheckBox) findViewById(R.id.chkDonate);
		rfDonation = (EditText) findViewById(R.id.rfDonation);
		
		TextView emptyCart = (TextView)findViewById(R.id.emptyBtn);
		emptyCart.setOnClickListener(this);
		ImageView imgEmpty = (ImageView)findViewById(R.id.imgEmpty);
		imgEmpty.setOnClickListener(this);
		
		
		Button addCart = (Button)findViewById(R.id.addBtn);
		addCart.setOnClickListener(this);
		
		checkoutBtn = (Button)findViewById(R.id.checkoutBtn);
		checkoutBtn.setOnClickListener(this);
		// Reset on every build, so a recreated screen always starts in checkout mode.
		caption = "CheckOut";
		checkoutBtn.setText(caption);
		
		imptReminder = (TextView) findViewById(R.id.importantReminder);
		imptReminder.setOnClickListener(this);
		ImageView imgReminder = (ImageView) findViewById(R.id.imgReminder);
		imgReminder.setOnClickListener(this);
		
		chkTerms = (CheckBox) findViewById(R.id.chkTerms);
		chkTerms.setOnClickListener(this);

		tac = (TextView) findViewById(R.id.tac);
		tac.setOnClickListener(this);
		
		/* Initialize Shopping Cart List */
		ShoppingCartAdapter.qtyListTemp = ShopObject.qty;
		adapter = new SeparatedListAdapter(this);
		
		// The set drops exact duplicates and keeps first-seen order. Names that differ only in
		// case or spaces stay separate sections, and because of the loose match below, each of
		// those sections lists the items of both.
		Set<String> s=new LinkedHashSet<String>(ShopObject.parentCategoryName);
    	Log.d("scat",s.toString());
    	Log.d("cat",ShopObject.parentCategoryName.toString());
	    ArrayList<Item> items = new ArrayList<Item>();
	    items.clear();
	    int index = 0;
        for(int i=0;i<s.size();i++) {
			    LinkedList<String> codeFiltered = new LinkedList<String>();
              
			    // The i-th category is taken from the set in its first-seen order.
			    String cat = new ArrayList<String>(s).get(i);

		    String strPrice;
		    String strRSP;
		    String strBV;
		    items.add(new SectionItem(cat.toUpperCase()));
            
            for (int x = 0; x < ShopObject.code.size(); x++){
				// Spaces and case are ignored when an item's category is matched to its header.
				if (ShopObject.parentCategoryName.get(x).replace(" ", "").equalsIgnoreCase(cat.replace(" ", ""))){
				    index++;
				    // Line totals are quantity times unit value with US grouping, e.g. qty 3 and
				    // bv 1200 give "3,600".
				    strBV = String.format(java.util.Locale.US, "%,d", ShopObject.qty.get(x).intValue() * ShopObject.bv.get(x).intValue());
				    strRSP = String.format(java.util.Locale.US, "%,d", ShopObject.qty.get(x).intValue() * ShopObject.rsp.get(x).intValue());

							// For items in these two parent categories, the first matching repeat
							// option found replaces the item's price and selected repeat fields
							// before the row is built.
							if (ShopObject.parentCategoryId.get(x).equals("4910000") || ShopObject.parentCategoryId.get(x).equals("5910000")) {
								List<String> freqsCode = new ArrayList<String>();
								List<String> freqsDescription = new ArrayList<String>();
								List<String> freqsPrice = new ArrayList<String>();
								freqsCode.clear();
								freqsDescription.clear();
								freqsPrice.clear();
								for(int rCount = 0; rCount < repeatCategories.size(); rCount++) {
									// The product code is matched to the first '|' field of
									// repeatProductCode. repeatCategoryID, repeatDescription and
									// repeatPrice are parallel '|' lists read by the same
									// position, so freqsPrice needs at least as many fields as
									// freqsCode.
									if (ShopObject.code.get(x).equalsIgnoreCase(repeatCategories.get(rCount).repeatProductCode.split("\\|")[0])) {
										freqsCode = Arrays.asList(repeatCategories.get(rCount).repeatCategoryID.split("\\|"));
										freqsDescription = Arrays.asList(repeatCategories.get(rCount).repeatDescription.split("\\|"));
										freqsPrice = Arrays.asList(repeatCategories.get(rCount).repeatPrice.split("\\|"));

										// Select the first repeat frequency found for this product
										for (int fCounter = 0; fCounter < freqsCode.size(); fCounter++) {
											if (freqsCode.get(fCounter).equals("6010000") || freqsCode.get(fCounter).equals("6020000") || freqsCode.get(fCounter).equals("6030000") || freqsCode.get(fCounter).equals("6040000")) {
												// Commas are removed because Double.parseDouble
												// rejects grouping separators. For example, ids
												// "6000000|6020000" with prices "1,250.00|1,150.00"
												// skip position 0, match at position 1 and set the
												// price to 1150.0 with selected index 1.
												ShopObject.price.set(x, Double.parseDouble(freqsPrice.get(fCounter).replace(",", "")));
												ShopObject.repeatSelectedDescription.set(x, freqsDescription.get(fCounter));
												ShopObject.repeatSelectedCategory.set(x, freqsCode.get(fCounter));
												ShopObject.repeatSelectedIndex.set(x, fCounter);

												break;
											}
										}

										// Only the first repeatCategories entry whose code matches
										// is used.
										break;
									}
								}
							}

				    // Shown as quantity times unit price, e.g. "2 x 1,150.00".
				    strPrice = String.valueOf(ShopObject.qty.get(x)) + " x " +  String.format(java.util.Locale.US, "%,.2f", ShopObject.price.get(x));
				    items.add(new EntryItem(index
				    		, ShopObject.title.get(x)
				    		, String.valueOf(ShopObject.qty.get(x))
				    		, strPrice
				    		, strBV
				    		, strRSP
				    		, ShopObject.code.get(x)
				    		, ShopObject.repeatCategoryID.get(x)
				    		, ShopObject.repeatDescription.get(x)
				    		, ShopObject.repeatPrice.get(x)
				    		, ShopObject.repeatSelectedIndex.get(x)
				    		, ShopObject.repeatSelectedCategory.get(x)
				    		, ShopObject.repeatSelectedDescription.get(x)));
                }
            
			}
		}
           
	    // This local adapter hides the static field of the same name; only this one is attached to
	    // the list.
	    ShoppingCartAdapter adapter = new ShoppingCartAdapter(this, items);
	    cartItemList.setAdapter(adapter);

	    // Copied once here and not updated when the adapter's pos changes later.
	    editTextPos = adapter.pos; 
		
		final View activityRootView = findViewById(R.id.ShoppingCartLayout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 200) { // if more than 200 pixels, it's probably a keyboard
                 }
             }
        });
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.addBtn:
			// Refreshes the product list's item count before closing and returning to it.
			updateProductListview();
			finish();
			break;
			  
		case R.id.checkoutBtn:
			
			// Update mode: after the rows are redrawn with the edited quantities, the button goes
			// back to CheckOut.
			if(caption.equalsIgnoreCase("Update Qty")) {
				  InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				  
				  cartItemList.invalidateViews();
					
				  caption = "CheckOut";
				  checkoutBtn.setText(caption);
				  
			} else {
				
				// Checkout needs the terms box ticked. The test runs on the whole list's text: if
				// any selected description contains "Repeat" (case-sensitive) or "rpp" (any case),
				// checkOut runs only after OK on the RPP notice.
				if (chkTerms.isChecked()) {
					if ((ShopObject.repeatSelectedDescription.toString().contains("Repeat")) || (ShopObject.repeatSelectedDescription.toString().toLowerCase(Locale.ENGLISH).contains("rpp"))) { 

						new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("I understand that I am ordering product(s) under Repeat Purchase Programme (RPP). I understand that my RPP order(s) shall continue in force unless I specifically request that my RPP order(s) be canceled.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkOut();
								
							}
						}).show();
						
					} else {
					checkOut();
					}
				} else {
					// The OK button only closes the dialog; nothing else happens until the box is
					// ticked.
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("Please read and agree to our Terms & Conditions.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				}
			}
			
			break;
		   
		case R.id.emptyBtn:
			emptyCart();
			break;
		   
		case R.id.imgEmpty:
			emptyCart();
			break;
			
		case R.id.imgReminder:
			showReminder();
			break;
			
		case R.id.importantReminder:
			showReminder();
			break;
			
		case R.id.tac:
			getTerms();
			break;
		}
	}

	/**
	 * Rebuilds orderlist first so the terms request (method 105) covers the cart as it is now.
	 */
	private void getTerms() {
		progress = ProgressDialog.show(this, "", "Loading", true);
		fillOrderlist();
		gateway.setProductOrderList(orderlist);
		gateway.setMethod(105, this); // GET TERMS
		
		new Thread(gateway).start();
		runHandler.post(runnableGetTerms);
	}

	/**
	 * Builds "code;qty;repeatSelectedCategory" for each line, joined by '|' with none after the
	 * last, e.g. "A;2;X|B;1;Y". An empty cart gives "" and leaves isWithRepeatProducts as it was,
	 * because the loop body never runs.
	 */
	private void fillOrderlist() {
		/* Fill up orderlist */
		orderlist = "";
		String delimiter = "|";
        for (int i = 0; i < ShopObject.code.size(); i++){
        	if (i == ShopObject.code.size() - 1) {
        		delimiter = "";
        	}

        	orderlist = orderlist 
					+ ShopObject.code.get(i).toString() + ";"
					+ ShopObject.qty.get(i).toString() + ";"
					+ ShopObject.repeatSelectedCategory.get(i).toString() + delimiter;
        	
        	// Checks the whole description list, not line i, so every pass sets the same value.
        	if ((ShopObject.repeatSelectedDescription.toString().contains("Repeat")) || (ShopObject.repeatSelectedDescription.toString().toLowerCase(Locale.ENGLISH).contains("rpp")) ) {
				isWithRepeatProducts = 1;
        	} else {
				isWithRepeatProducts = 0;
        	}
			
        }
	}
	
	/**
	 * Starts the checkout chain with the progress dialog open; later steps read the donation
	 * fields set here.
	 */
	public void checkOut() {
		/* Create progress dialog */
		progress = ProgressDialog.show(this, "", "Loading", true);
		
		isrfDonate = false;
		if (chkDonate.isChecked()){
			isrfDonate = true;
			rfDonationAmount = rfDonation.getText().toString();
			// Empty text or a value below 1 becomes "1", e.g. "0" turns into "1"; text that is not
			// a whole number makes parseInt throw.
			if (rfDonationAmount.equalsIgnoreCase("") || Integer.parseInt(rfDonationAmount) < 1) {
				rfDonationAmount = "1";
				rfDonation.setText("1");
			}
		} else {
			rfDonationAmount = "0";
		}

		fillOrderlist();
		gateway.setMethod(69, this);
		new Thread(gateway).start();
		runHandler.post(runnableCheckOut);
	}
	
	public Runnable runnableCheckOut = new Runnable() {

		@Override
		public void run() {
			if (gateway.done) {
				if (gateway.success) {
					getEstoreDoDaPo();
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ShoppingCartActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ShoppingCartActivity.this).show();
					}
					progress.dismiss();
				}
			} else {
				runHandler.post(runnableCheckOut);
			}
		}
	};
	
	/**
	 * The second step sends the order list built in checkOut with method 98.
	 */
	public void getEstoreDoDaPo() {
		gateway.setOrderList(orderlist);
		gateway.setMethod(98, this);
		
		new Thread(gateway).start();
		runHandler.post(runnableEstoreDoDaPo);
	}
	
	public Runnable runnableEstoreDoDaPo = new Runnable() {

		@Override
		public void run() {
			if (gateway.done) {
				if (gateway.success) {
					isDeliver = false;
					isPickup = false;
					// Each flag is set if any returned option matches it; pickupcode takes the
					// first pickup code, so the pickup code list must not be empty when a pickup
					// option is returned.
					for(int i=0; i<gateway.deliveryoptionvalue.size();i++){
						if (gateway.deliveryoptionvalue.get(i).equalsIgnoreCase("deliver")){
							isDeliver = true;
						}
						if (gateway.deliveryoptionvalue.get(i).equalsIgnoreCase("pickup")) {
							isPickup = true;
							pickupcode = gateway.pickupOptionsCode.get(0);//default pickup code
						}
					}
					//set default delopt
					for (int i = 0; i < gateway.deliveryoptionvalue.size(); i++) {
						if (gateway.deliveryoptiondefault.get(i).equalsIgnoreCase("true")) {
							delopt = gateway.deliveryoptionvalue.get(i);
						}
					}		
					convertAmount();
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ShoppingCartActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ShoppingCartActivity.this).show();
					}
					progress.dismiss();
				}
			} else {
				runHandler.post(runnableEstoreDoDaPo);
			}
		}
	};
	
	/**
	 * The third step, method 112, uses no parameters set here.
	 */
	public void convertAmount() {
		gateway.setMethod(112, this);
		new Thread(gateway).start();
		runHandler.post(runnableConvertAmount);
	}
	
	public Runnable runnableConvertAmount = new Runnable() {

		@Override
		public void run() {
			if (gateway.done) {
				if (gateway.success) {
					computeVAT();
					
					
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ShoppingCartActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ShoppingCartActivity.this).show();
					}
					progress.dismiss();
				}
			} else {
				runHandler.post(runnableConvertAmount);
			}
		}
	};
	
	/**
	 * The fourth step sets prodorderlist directly and passes the chosen delivery option and pickup
	 * code to method 68.
	 */
	public void computeVAT() {
		gateway.prodorderlist = orderlist;
		gateway.setComputeVATParams(delopt, pickupcode);
		gateway.setMethod(68, this);
		
		new Thread(gateway).start();
		runHandler.post(runnableComputeVAT);
	}
	
	public Runnable runnableComputeVAT = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					// The VAT label and value are stored in PREFERENCES under "VAT Label" and
					// "VAT" before CheckOutActivity opens; apply writes them in the background.
					SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
					pref.edit().putString("VAT Label", gateway.VATDescription).putString("VAT", gateway.VAT).apply();

					Intent i = new Intent(ShoppingCartActivity.this, CheckOutActivity.class);
					startActivity(i);
					
					/* Uncheck terms and condition and donation option */
					chkTerms.setChecked(false);
					chkDonate.setChecked(false);
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ShoppingCartActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ShoppingCartActivity.this).show();
					}
					progress.dismiss();
				}
			} else {
				runHandler.post(runnableComputeVAT);
			}
		}
	};
	
	/**
	 * Opens CheckOutActivity once method 102 succeeds. It does not create the progress dialog, so
	 * one must already be showing when this is called.
	 */
	public void getTotalPayable() {
		gateway.setMethod(102, this);
		
		new Thread(gateway).start();
		runHandler.post(runnableTotalPayable);
	}
	
	public Runnable runnableTotalPayable = new Runnable() {
		public void run() {
			if (gateway.done) {
				progress.dismiss();
				if (gateway.success) {
					Intent i = new Intent(ShoppingCartActivity.this, CheckOutActivity.class);
					startActivity(i);
				} else {
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinish(gateway.errorMessage, ShoppingCartActivity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, ShoppingCartActivity.this).show();
					}
					progress.dismiss();
				}
			} else {
				runHandler.post(runnableTotalPayable);
			}
		}
	};
	
	/**
	 * On a worker thread, swaps in the edited quantity list from ShoppingCartAdapterOld, rewrites
	 * the stored order for UserObject.irid, and then posts runnableUpdate.
	 */
	public void updateItem() {
		progress = ProgressDialog.show(this, "", "Loading", true);
		
		new Thread() {
			public void run() {
				ShopObject.qty = ShoppingCartAdapterOld.qtyListTemp;
				CreateXML.createXML(UserObject.irid);
				
				runHandler.post(runnableUpdate);
				progress.dismiss();
			}
		}.start();
	}
	
	/**
	 * Removes one cart line after a 500 ms delay, using the row's list position as the index into
	 * both ShopObject and ShoppingCartAdapter.items. When only one line is left, it asks to empty
	 * the cart instead.
	 */
	public void deleteItem(View v) {
		if (ShopObject.code.size() > 1) {
			final int index = cartItemList.getPositionForView(v);
			progress = ProgressDialog.show(this, "", "Loading", true);
		
			final Handler handle = new Handler();
			handle.postDelayed(new Runnable() {
				@Override
				public void run() {
					ShopObject.Remove(index);
					ShoppingCartAdapter.items.remove(index);
					CreateXML.createXML(UserObject.irid);
				
					cartItemList.invalidateViews();
					adapter.notifyDataSetChanged();
					updateProductListview();
					progress.dismiss();
				}
			}, 500);
		} else {
			emptyCart();
		}
	}
	
	public void emptyCart() {
		showMessageEmptyCart();
	}
	
	/**
	 * Redraws the product list and shows the sum of all quantities, e.g. [2, 1, 3] gives "6".
	 * Needs ProductListActivity's static views to exist.
	 */
	public void updateProductListview() {
		ProductListActivity.productList.invalidateViews();
		int totalQty = 0;
		for (int i = 0; i < ShopObject.code.size(); i++){
			totalQty += ShopObject.qty.get(i);
		}
		
		ProductListActivity.totalCartItems.setText(String.valueOf(totalQty));	
	}
	
	/**
	 * Yes re-arms the reminder, deletes the stored order for UserObject.irid, clears ShopObject,
	 * updates the product list and closes this screen; No leaves everything as it is.
	 */
	public void showMessageEmptyCart() {
		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Empty Cart")
			.setMessage("Are you sure you want to empty the cart?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					XmlResultClass.isShowReminder = true;
					CreateXML.delCurrentOrderList(UserObject.irid);
					ShopObject.RemoveAll();
					ProductListActivity.productList.invalidateViews();
					updateProductListview();
					finish();
					
				}
		}).setNegativeButton("No", null).show();
	}
	
	/* The back key is ignored on this screen */
	@Override
	public void onBackPressed() {
		
	}
	
	public void showReminder() {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("IMPORTANT REMINDER")
		.setMessage(R.string.important_reminder)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
		
		// Cleared right after the dialog is shown so onCreate does not show it again.
		XmlResultClass.isShowReminder = false;
	}
	
	/**
	 * Back-key release returns false without being handled here; any other event goes to
	 * Activity.dispatchKeyEvent and its result is returned.
	 */
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)){
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	 }
	
	public void closeMe() {
		finish();
	}
}
