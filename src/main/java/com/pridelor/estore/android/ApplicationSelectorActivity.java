/*
 * Shows the main menu grid and a product keyword search. Each menu choice either opens a screen
 * directly or starts a request run by the object from GatewayClass.getInstance(). A request method
 * records a category code, shows a progress dialog, sets the gateway method, starts the gateway on
 * a new thread and posts a polling runnable to the main-thread handler. That runnable re-posts
 * itself until gateway.done is true, then dismisses the dialog and uses category to pick the next
 * screen or error message. Live chat is set up at creation from a key kept in shared preferences.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pridelor.estore.objects.MenuObject;
import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.ExtUtil;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import java.util.List;

public class ApplicationSelectorActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
	private EditText keyword;
	private Button clear, support;
	private GatewayClass gateway = GatewayClass.getInstance();
	private Handler runHandler = new Handler();
	private ProgressDialog progress;
	/**
	 * Set by each request method before its thread starts, and read by runnable once the gateway
	 * is done to decide which screen follows. A later request overwrites it.
	 */
	private int category;
	public static boolean isVisualGenealogyOpen = false;
	/**
	 * Indexed by grid position in onItemClick and scanned for code "1200" when naming the RPP
	 * screen, so its order must match the items the grid shows.
	 */
	public static List<MenuObject> menu;
	/**
	 * Holds the code of the last tapped menu entry. It is set before any branch runs, including
	 * for codes that match no branch.
	 */
	public static String currentMenuCode;
	Button btnLogout, btnFeedback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.application_selector_layout);

		SharedPreferences preferences = getSharedPreferences("PREFERENCES",
				Context.MODE_PRIVATE);
		// A key from the gateway is saved first, so ZopimChat.init reads either the fresh key or
		// the one saved on an earlier launch.
		if(gateway.liveChatKey!=null){
			preferences.edit().putString("LIVE_CHAT_KEY", gateway.liveChatKey).apply();
		}
		ZopimChat.init(
				preferences.getString("LIVE_CHAT_KEY", "null"));
		
		// Falls back to "USD" when no currency has been saved.
		gateway.currency = getSharedPreferences("PREFERENCES",
				Context.MODE_PRIVATE).getString("CURRENCY", "USD");

		Analytics.analytics(this, "APPLICATIONSELECTOR");
		// initWidg may finish the activity, yet the support button below is still wired after it
		// returns.
		initWidg();
		support = (Button) findViewById(R.id.support);
		support.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chat visitor is named by UserObject.irid, with the phone from gateway.user.
				// The menu entry "1400" instead builds the visitor from saved preferences.
				VisitorInfo.Builder builder = new VisitorInfo.Builder();
				VisitorInfo visitorInfo = builder
						.name(UserObject.irid)
						.phoneNumber(gateway.user.mobile)
						.build();

				ZopimChat.setVisitorInfo(visitorInfo);
				Intent i = new Intent(getApplicationContext(),
						com.zopim.android.sdk.prechat.ZopimChatActivity.class);

				startActivity(i);
			}
		});

		initializeParseNotification();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initializeParseNotification() {

	}

	private void initWidg() {

		Bundle extras = getIntent().getExtras();
		// When launched with the extra timeout set to true, the activity closes at once and none
		// of the menu or search widgets are wired.
		if (extras != null && extras.getBoolean("timeout")) {
			finish();
		} else {
			MainMenuAdapter mmAdapter = new MainMenuAdapter(this);
			GridView menu = (GridView) findViewById(R.id.menu);

			menu.setAdapter(mmAdapter);
			menu.setOnItemClickListener(this);

			clear = (Button) findViewById(R.id.clear);
			clear.setOnClickListener(this);

			keyword = (EditText) findViewById(R.id.keyword);
			keyword.clearFocus();
			// Registers this activity as the TextWatcher, so afterTextChanged toggles the clear
			// button as the keyword changes.
			keyword.addTextChangedListener(this);
			keyword.setOnEditorActionListener(new DoneOnEditorActionListener());

			Button search = (Button) findViewById(R.id.keyword_search);
			search.setOnClickListener(this);

			btnLogout = (Button) findViewById(R.id.LogoutBtn);
			btnLogout.setOnClickListener(this);

			btnFeedback = (Button) findViewById(R.id.FeedbackBtn);
			btnFeedback.setOnClickListener(this);

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.FeedbackBtn:
			Intent iFeedback = new Intent(this, FeedbackActivity.class);
			startActivity(iFeedback);
			break;
		case R.id.LogoutBtn:
			logout().show();
			break;
		case R.id.clear:
			keyword.setText("");
			break;
		case R.id.keyword_search:
			// The search button reuses the editor listener with the search action and a null
			// event, so tapping it behaves like the keyboard search key.
			new DoneOnEditorActionListener().onEditorAction(keyword, EditorInfo.IME_ACTION_SEARCH, null);
			break;

		default:
			break;
		}

	}

	private AlertDialog logout() {
		
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		bldr.setMessage("Are you sure you want to logout?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Chat is ended and the widget service stopped once the user confirms.
						// Any exception is only logged, so logout still proceeds.
						try {
							ZopimChatActivity.mChat.endChat();
							stopService(new Intent(ApplicationSelectorActivity.this, ChatWidgetService.class));
						} catch (Exception e) {
							Log.e("ZOPIM", e.getMessage());
						}
						// LoginActivity is started and this activity finished whether or not the
						// chat cleanup above threw.
						Intent i = new Intent(ApplicationSelectorActivity.this,
								LoginActivity.class);
						startActivity(i);
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return bldr.create();
	}

	private void setAnalytics(String screenName) {

		Analytics.analytics(this, screenName);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// pos indexes the static menu list. A code that matches no branch below only updates
		// currentMenuCode.
		currentMenuCode = menu.get(pos).code;

		if (menu.get(pos).code.equals("0900")) {
			setAnalytics("SIGNUP");
			getRegions();
		} else if (menu.get(pos).code.equals("0100")) {
			setAnalytics("BVCOUNTER");
			getTCExtension();
		} else if (menu.get(pos).code.equals("0200")) {
			Intent i = new Intent(this, QBalanceMenuActivity.class);
			startActivity(i);
		} else if (menu.get(pos).code.equals("0300")) {
			setAnalytics("COMMISSIONS");
			getCurrentYearWeek();
		} else if (menu.get(pos).code
				.equals("0400")) {
			setAnalytics("NEWREFERRALS");
			getReferralList();
		} else if (menu.get(pos).code
				.equals("0500")) {
			setAnalytics("BUSINESSUPDATES");
			getBusinessUpdates();
		} else if (menu.get(pos).code.equals("0600")) {
			setAnalytics("SHOPNOW");
			gateway.currentMenu = "SHOPNOW";
			ProductCategoryActivity.bvType = "Merged";
			// The checkout reads the type from the gateway, as the RPP menu leaves it.
			gateway.category = ProductCategoryActivity.bvType;
			// Shop Now takes two requests. This one sets category 8, and its success in runnable
			// calls getNoteDisplay, whose own success opens ProductSubCategoryActivity. Here the
			// keyword is "", the mode is "ByProductLine" and the category id is "Merged".
			getSubCategoryList("", "ByProductLine",
					ProductCategoryActivity.bvType);
		} else if (menu.get(pos).code.equals("0700")) {
			setAnalytics("ECARDS");
			Intent i = new Intent(this, ECardSecurity.class);
			startActivity(i);
		} else if (menu.get(pos).code.equals("0800")) {
			setAnalytics("FEEDBACK");
			Intent i = new Intent(this, FeedbackActivity.class);
			startActivity(i);
		} else if (menu.get(pos).code.equals("1000")) {
			setAnalytics("VISUALGENEALOGY");
			Intent i = new Intent(this, VisualGenealogyActivity.class);
			startActivity(i);
		} else if (menu.get(pos).code.equals("1200")) {
			// Sets currentMenu to "RPP" before the request; runnable later takes the screen header
			// from this same entry's name.
			gateway.currentMenu = "RPP";
			getRPPLinks();
		} else if (menu.get(pos).code
				.equals("1100")) {
			Intent i = new Intent(this, GenealogyReportsMenuActivity.class);
			i.putExtra("header", menu.get(pos).name);
			startActivity(i);
		} else if (menu.get(pos).code.equals("1300")) {
			// The RSP calculator request is polled by runnableRSPCalculator, which does not read
			// category.
			getRSPCalculatorURL();
		} else if (menu.get(pos).code.equals("1400")) {
			Analytics.sendLiveChatEvent(38L);
			
			SharedPreferences preferences = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
			Log.d("SUPPORT_INFO", preferences.getString("NAME", "N/A") + " - " + preferences.getString("IRID", "") + " " + preferences.getString("EMAIL",  "N/A") + " " + preferences.getString("MOBILE_NO", "N/A"));
			
			// The name is sent as NAME then " - " then IRID. A missing name, mobile or email falls
			// back to "N/A" and a missing IRID to an empty string, so with nothing saved the name
			// is "N/A - ".
			VisitorInfo visitorInfo = new VisitorInfo.Builder().name(preferences.getString("NAME", "N/A") + " - " + preferences.getString("IRID", "")).
										phoneNumber(preferences.getString("MOBILE_NO", "N/A")).
										email(preferences.getString("EMAIL",  "N/A")).
										build();
			ZopimChat.setVisitorInfo(visitorInfo);
			
			Intent i = new Intent(getApplicationContext(),
					ZopimChatActivity.class);

			startActivity (i);
		}
	}

	/***************************************************************************
	 * 
	 * Sign up
	 * 
	 **************************************************************************/

	private void getRegions() {
		// category and the progress dialog are set before the thread starts because runnable reads
		// both as soon as it runs. setMethod must come before start so the thread runs the chosen
		// request. The request methods below follow the same order.
		category = 0;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(7, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	/***************************************************************************
	 * 
	 * New Referrals
	 * 
	 **************************************************************************/

	private void getReferralList() {
		category = 1;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(33, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	/***************************************************************************
	 * 
	 * Commissions
	 * 
	 **************************************************************************/

	private void getCurrentYearWeek() {
		category = 2;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(35, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	/***************************************************************************
	 * 
	 * Business Updates
	 * 
	 **************************************************************************/

	private void getBusinessUpdates() {
		category = 3;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(37, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	/***************************************************************************
	 * 
	 * BV Counter
	 * 
	 **************************************************************************/

	private void getTCExtension() {
		category = 4;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(39, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	private void getGenealogy() {
		// genealogyTC is set on the gateway before the request. Success with category 7 opens
		// VisualGenealogyActivity.
		gateway.genealogyTC = "001";
		category = 7;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(288, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	/***************************************************************************
	 * 
	 * Shop Now
	 * 
	 **************************************************************************/

	private void getProductCategoryList() {
		category = 5;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(48, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	/***************************************************************************
	 * 
	 * getSubCategoryList
	 * 
	 **************************************************************************/

	private void getSubCategoryList(String keyword, String priceListMode,
			String categoryID) {
		category = 8;
		progress = ProgressDialog.show(this, "", "Loading");
		// The price-list attributes are stored on the gateway before the thread starts, so the
		// request can read them.
		gateway.setPriceListAttribute(keyword, priceListMode, categoryID);
		gateway.setMethod(67, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	/***************************************************************************
	 * 
	 * getNoteDisplay
	 * 
	 **************************************************************************/

	private void getNoteDisplay() {
		// Reached only as the second step after the sub-category request succeeds. Category 9
		// success clears ShopObject and opens ProductSubCategoryActivity.
		category = 9;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(297, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}

	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action is handled and consumed. Any other action returns false, so
			// default handling goes on.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// The check uses the untrimmed text, so a keyword of only spaces is still
				// searched, even though afterTextChanged hides the clear button for it.
				if (!v.getText().toString().equals("")) {
					// Searches by name with an empty category id. Category 6 success opens
					// ProductListActivity titled "Search Results".
					getProductList(v.getText().toString(), "ByName", "");
				} else
					ExtUtil.showMessage("Keyword is required",
							ApplicationSelectorActivity.this).show();

				return true;
			}

			return false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The button is hidden when the trimmed text is empty and shown otherwise.
		if (s.toString().trim().length() == 0) {
			clear.setVisibility(View.GONE);
		} else {
			clear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private void getProductList(String keyword, String priceListMode,
			String categoryID) {
		category = 6;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setPriceListAttribute(keyword, priceListMode, categoryID);
		gateway.setMethod(49, this);
		new Thread(gateway).start();
		runHandler.post(runnable);

	}
	
	/***************************************************************************
	 * 
	 * RPP Links
	 * 
	 **************************************************************************/
	
	private void getRPPLinks(){
		
		category = 16;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(311, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	@Override
	public void onBackPressed() {

		// Back sends the user to the home screen instead of finishing, so this activity stays in
		// its task.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);

	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// While the gateway thread runs, this runnable re-posts itself to the main-thread
			// handler and checks done on each pass until it turns true.
			if (gateway.done) {
				progress.dismiss();

				if (gateway.success) {

					// Categories 0 to 4 and 7 open a screen directly. Categories 2 and 4 pass year
					// and week taken from different gateway fields.
					if (category == 0) {
						Intent i = new Intent(ApplicationSelectorActivity.this,
								RegionActivity.class);
						startActivity(i);
					} else if (category == 1) {
						Intent i = new Intent(ApplicationSelectorActivity.this,
								NewReferralsActivity.class);
						startActivity(i);
					} else if (category == 2) {
						Intent i = new Intent(ApplicationSelectorActivity.this,
								CommissionsActivity.class);
						i.putExtra("year", gateway.yearCommissions);
						i.putExtra("week", gateway.weekCommissions);
						startActivity(i);
					} else if (category == 3) {
						Intent i = new Intent(ApplicationSelectorActivity.this,
								BusinessUpdatesActivity.class);
						startActivity(i);
					} else if (category == 4) {
						Intent i = new Intent(ApplicationSelectorActivity.this,
								CuvCounterActivity.class);
						i.putExtra("year", gateway.year);
						i.putExtra("week", gateway.week);
						startActivity(i);
					} else if (category == 5) {
						// Category 5 clears ShopObject before opening product categories; category
						// 9 does the same before sub-categories.
						ShopObject.RemoveAll();
						Intent i = new Intent(ApplicationSelectorActivity.this,
								ProductCategoryActivity.class);
						startActivity(i);
					} else if (category == 6) {
						Intent i = new Intent(ApplicationSelectorActivity.this,
								ProductListActivity.class);
						i.putExtra("header", "Search Results");
						startActivity(i);
					} else if (category == 7) { // for Visual Genealogy
						Intent i = new Intent(ApplicationSelectorActivity.this,
								VisualGenealogyActivity.class);
						startActivity(i);
					} else if (category == 8) { // for Sub Category List
						// Category 8 opens no screen. It starts the note request, which replaces
						// category with 9 and posts this runnable again.
						getNoteDisplay();
					} else if (category == 9) {
						ShopObject.RemoveAll();
						Intent i = new Intent(ApplicationSelectorActivity.this,
								ProductSubCategoryActivity.class);
						i.putExtra("header", "Products Categories");
						startActivity(i);
					} else if (category == 16){ //For RPP Links
						Intent i = new Intent(ApplicationSelectorActivity.this,
								RepeatPurchaseProgramMenuActivity.class);
						String headerString = "Repeat Purchase Programme";
						// The default header is kept when no menu entry has code "1200".
						for(int x = 0; x < menu.size(); x++){
							if(menu.get(x).code.equals("1200")){
								headerString = menu.get(x).name;
								break;
							}
						}
						i.putExtra("header", headerString);
						startActivity(i);
					}
					
				} else {
					// A timeout message uses the close-app dialog here, while
					// runnableRSPCalculator uses the finishing dialog for the same text.
					if (gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithCloseApp(gateway.errorMessage,
								ApplicationSelectorActivity.this).show();
					}
					else{
						ExtUtil.showMessage(gateway.errorMessage,
								ApplicationSelectorActivity.this).show();
					}
					
				}
			} else
				runHandler.post(runnable);
		}
	};
	
	private Runnable runnableRSPCalculator = new Runnable() {

		@Override
		public void run() {
			
			// Polls like runnable, but there is one fixed outcome on success, so no category is
			// needed.
			if(gateway.done){
				progress.dismiss();
				
				if (gateway.success) {
					Analytics.analytics(ApplicationSelectorActivity.this, "RSPCALCULATOR");
					Intent i = new Intent(ApplicationSelectorActivity.this, RSPCalculatorActivity.class);
					startActivity(i);
					
				}
				else{
					if (gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinish(gateway.errorMessage,
								ApplicationSelectorActivity.this).show();
					}
					else{
						ExtUtil.showMessage(gateway.errorMessage,
								ApplicationSelectorActivity.this).show();
					}
				}
			}
			else
				runHandler.post(runnableRSPCalculator);
		}
	};
	
	private void getRSPCalculatorURL(){
		
		// Unlike the other requests, this leaves category untouched and polls with
		// runnableRSPCalculator.
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(313, this);
		new Thread(gateway).start();
		runHandler.post(runnableRSPCalculator);
		
	}

}
