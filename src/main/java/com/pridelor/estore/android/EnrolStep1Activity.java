/*
 * Runs the first enrolment screen, which collects a referrer ID, a country, a mobile number and an
 * email, then asks a shared gateway object to validate them. Tapping the country spinner starts a
 * gateway request on a background thread. A Handler then polls the gateway's done flag on the main
 * thread and, once it is set, shows a searchable country list built from enrolCountryList. Picking
 * a country stores its name, country code and mobile code in public static fields and checks it
 * against the gateway's special countries, which may block it with a dialog. Each submit button
 * runs the same checks and then starts one of two validation chains, each made of two gateway
 * requests. On success the chain saves the currency and offers a redirect to EnrolStep2Activity.
 * currentMethod must be set before polling starts, because the poller uses it to choose which
 * result to handle.
 */
package com.pridelor.estore.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.objects.CountryObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles every button by switching on the view id, while the spinner, the list, the
 * link and the search box each have their own anonymous listeners.
 */
public class EnrolStep1Activity extends Activity implements View.OnClickListener {
	// values of currentMethod
	private static final int TYPE_GET_ENROL_COUNTRY = 1;
	/**
	 * Both validate types get the same success handling in runnable. They differ only in which
	 * method started the request: validateProspect sets TYPE_ENROL_VALIDATE_PROSPECT and
	 * sendToEmail sets TYPE_ENROL_S6_VALIDATE_PROSPECT.
	 */
	private static final int TYPE_ENROL_VALIDATE_PROSPECT = 2;
	private static final int TYPE_ENROL_S6_VALIDATE_PROSPECT = 3;

	// values of verificationMode
	private static final int RADIO_BUTTON_PHONE = 0;
	/**
	 * onClick writes one of these into verificationMode before its input checks run, so the mode
	 * is recorded even when a check then fails.
	 */
	private static final int RADIO_BUTTON_EMAIL = 1;

	private Button btnActivateApp, btnCancel, btnSendCode, btnSendEmail;
	private EditText	etMobileNumber,etCountryCode,
						etReferrer, etEmail;
	private LinearLayout linearForm, linearCountrySearch;
	/**
	 * Filled in initWidg as index-aligned pairs. This class never reads them back.
	 */
	ArrayList<String> 	countryList = new ArrayList<String>(),
						countryCode = new ArrayList<String>();
	/**
	 * Set from gateway.enrolCurrency after the first validation request succeeds, alongside the
	 * "CURRENCY" preference.
	 */
	public static String G_CURRENCY;
	/**
	 * Static, so the values outlive this instance. The three selection fields are written when a
	 * country row is tapped. ReferrerID and email are written on submit. mobileNo and
	 * mobileNoWithoutCode are written only after a validation chain succeeds.
	 */
	public static String selectedCountry,selectedCountryCode,selectedMobileCode,
			ReferrerID,mobileNo,mobileNoWithoutCode,email;
	private Spinner spinnerCountry; // select Country
	/**
	 * Read by runnable's switch to decide what a successful result means. It stays unchanged while
	 * a validation chain moves on to its second request.
	 */
	int currentMethod; // current gateway request
	private EditText etKeywords; // enter Spinner string to filter
	private ListView lvCountry; // allow user select country
	/**
	 * Static and only read here, by the search filter, the row click handler and
	 * getAllCountryName. When it is empty the list shows no rows and taps match nothing.
	 */
	public static List<CountryObject> enrolCountryList = new ArrayList<CountryObject>();
	private ProgressDialog progress; // to show loading while a gateway request runs

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private int wrongCount = 0;
	// index of the matching special country
	private int position;
	
	/**
	 * Static, so it keeps the last chosen mode from one instance to the next until a submit button
	 * sets it again.
	 */
	public static int verificationMode = RADIO_BUTTON_PHONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrol_step1_layout);
		
		// The same "PREFERENCES" file is opened again in the validation callbacks, where the
		// currency is stored.
		preferences = getSharedPreferences("PREFERENCES",Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		// These statics may still hold a previous run's selection. Clearing them makes onClick's
		// empty-string check on selectedCountryCode demand a fresh country pick.
		selectedCountryCode = "";
		selectedCountry = "";
		selectedMobileCode = "";
		
		initWidg();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// When HomeActivity's isFinish flag is set, this screen closes itself as soon as it comes
		// back to the foreground.
		if (HomeActivity.isFinish) {
			finish();
		}
	}

	private void initWidg() {
		
		try{
			// Copies the app's versionName into the gateway for later requests. If the package
			// lookup fails, a fixed version string is used instead.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			gateway.versionCode = pInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			gateway.versionCode = "5.1.1";
		}

		// Click on the link
		TextView tvLink = (TextView) findViewById(R.id.tvLink);
		tvLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Adds an http scheme to the mobile_site string resource and hands the result to
				// whatever app handles ACTION_VIEW.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://" + getResources().getString(R.string.mobile_site)));
				startActivity(browserIntent);
			}
		});

		// layout search
		linearCountrySearch = (LinearLayout) findViewById(R.id.linearCountrySearch);
		// The search panel stays hidden until a country list has been loaded.
		linearCountrySearch.setVisibility(View.GONE);
		// edittext search
		etKeywords = (EditText) findViewById(R.id.keyword);
		etKeywords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// if user enter character in search box
				if (!etKeywords.getText().toString().equalsIgnoreCase("")) {
					String keywordSearch = etKeywords.getText().toString();
					List<String> countries = new ArrayList<String>();
					// loop through the list of country
					for (int i = 0; i < enrolCountryList.size(); i++) {
						// get length of country name>= keyword
						if (enrolCountryList.get(i).name.length() >= keywordSearch
								.length()){
							if(enrolCountryList.get(i).name.substring(0, keywordSearch.length())
									.equalsIgnoreCase(keywordSearch)){
								countries.add(enrolCountryList.get(i).name);
							}
						}
					}
					// A new adapter is built on every edit, so the rows always match the current
					// text.
					lvCountry.setAdapter(new RegionCountryAdapter(
							EnrolStep1Activity.this, R.layout.custom_rc_adapter,
							R.id.regCountTV, countries));
				} else {
					// user does not enter anything would display all the
					// countries
					lvCountry.setAdapter(new RegionCountryAdapter(
							EnrolStep1Activity.this, R.layout.custom_rc_adapter,
							R.id.regCountTV, getAllCountryName()));
				}
			}
		});

		// edittext country codes
		etCountryCode = (EditText) findViewById(R.id.etCountryCode);

		// layout enter information to enrol
		linearForm = (LinearLayout) findViewById(R.id.linearForm);
		// The form is shown first, and the country list replaces it only after a load succeeds.
		linearForm.setVisibility(View.VISIBLE);

		// button next
		btnActivateApp = (Button) findViewById(R.id.btnActivateApp);
		btnActivateApp.setOnClickListener(this);
		//send verification code by email
		btnSendEmail = (Button) findViewById(R.id.btnSendEmail);
		btnSendEmail.setOnClickListener(this);
		//send verification code by sms
		btnSendCode = (Button) findViewById(R.id.btnSendCode);
		btnSendCode.setOnClickListener(this);	

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		// edittext enter mobile number
		etMobileNumber = (EditText) findViewById(R.id.etPhoneNumber);

		//edittext enter email
		etEmail = (EditText) findViewById(R.id.etEmail);
		// edittext enter referrerID
		etReferrer = (EditText) findViewById(R.id.etReferrer);

		// listview show list of country
		lvCountry = (ListView) findViewById(R.id.enrolCountLV);
		// The list stays hidden until runnable handles a successful country load. Its visibility
		// also decides what Back and Cancel do.
		lvCountry.setVisibility(View.GONE);
		
		//country names and their phone codes
		countryList.add("Afghanistan");
		countryList.add("Armenia");
		countryList.add("Hong Kong, SAR");
		countryList.add("Indonesia");
		countryList.add("Iran");
		countryList.add("Philippines");
		countryList.add("Malaysia");

		countryCode.add("93");
		countryCode.add("374");
		countryCode.add("852");
		countryCode.add("62");
		countryCode.add("98");
		countryCode.add("63");
		countryCode.add("60");

		// SPINNER SELECT COUNTRY
		spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);
		// Returning true consumes every touch, so the spinner never opens its own dropdown.
		// Instead, each finger lift hides the keyboard and fetches the country list again.
		spinnerCountry.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) 
							getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					getCountries();
				}
				return true;
			}
		});

		// Listener to select country from list view
		lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				ArrayList<String> myCountry = new ArrayList<String>();
				// Compares the tapped row's text with each name, ignoring case, and stops at the
				// first match. The match's mobile code goes into etCountryCode, and its name,
				// country code and mobile code go into the static selection fields.
				for (int i = 0; i < enrolCountryList.size(); i++) {
					String name = enrolCountryList.get(i).name;
					String checkCountry = lvCountry.getItemAtPosition(arg2).toString();
					if (name.equalsIgnoreCase(checkCountry)) {
						myCountry.add(enrolCountryList.get(i).name);
						etCountryCode.setText(enrolCountryList.get(i).mobileCode);
						//countryCode stores the 2 alphabet code
						selectedCountry = enrolCountryList.get(i).name;
						selectedCountryCode = enrolCountryList.get(i).countryCode;
						//mobileCode stores the phone code
						selectedMobileCode = enrolCountryList.get(i).mobileCode;

						break;
					}
				}

				// nothing to do if the tapped country is not in the list
				if (myCountry.isEmpty()) {
					return;
				}

				// sets list country in the spinner which was selected
				ArrayAdapter<String> adp = new ArrayAdapter<String>(
						EnrolStep1Activity.this, android.R.layout.simple_spinner_item,
						myCountry);
				spinnerCountry.setAdapter(adp);

				//check for blocked countries
				Boolean isBlocked = false;
				// position is a field because the dialog's OK listener reads it after this method
				// returns. isBlocked only becomes true when a matching code is found, so position
				// is a real index whenever the dialog uses it.
				position = -1;
				for(int i=0; i < gateway.specialCountries.size() ; i++){
					if(selectedCountryCode.equals(gateway.specialCountries.get(i).getCountryCode())){
						isBlocked = gateway.specialCountries.get(i).getBlocked();
						position = i;
						break;
					}
				}
				
				// A blocked pick shows the country's message. OK opens that country's URL and
				// Cancel does nothing, so the list stays visible. The selection is already stored,
				// but the submit handlers repeat this check.
				if(isBlocked){
					//show country specific alert
					AlertDialog dialog = new AlertDialog.Builder(EnrolStep1Activity.this)
					.setMessage(gateway.specialCountries.get(position).getDisplayMessage())
					.setPositiveButton(R.string.ok, 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
											Uri.parse(gateway.specialCountries.get(position).getUrl()));
									startActivity(browserIntent);
								}
							})
							.setNegativeButton(R.string.cancel, 
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											
										}})
							.create();
					dialog.show();
				}
				else{
					// show country was selected

					// hide search layout
					linearCountrySearch.setVisibility(View.GONE);
					// hide listview search
					etKeywords.setText("");
					lvCountry.setVisibility(View.GONE);
					// show layout enter information
					linearForm.setVisibility(View.VISIBLE);
					// Every place in this class that sets btnActivateApp's visibility makes it
					// INVISIBLE, which keeps its space in the layout.
					btnActivateApp.setVisibility(View.INVISIBLE);
					
					etMobileNumber.requestFocus();
				}
				
				// hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard using the tapped row's window token.
				imm.hideSoftInputFromWindow(arg1.getWindowToken(), 0);
			}
		});
	}
	
	//method to hardcode user details for quick testing
	private void hardcode() {
		
		etMobileNumber.setText("123456789");
		etReferrer.setText("HG807130");
		etCountryCode.setText("355");
		
		selectedCountry = "Albania";
		selectedCountryCode = "AL";
		selectedMobileCode = "355";
	}
	
	private void getCountries() {
		// Set before the request starts so that runnable, which polls right after, handles the
		// result as a country load.
		currentMethod = TYPE_GET_ENROL_COUNTRY;
		progress = ProgressDialog.show(this, "", "Loading");

		// The request runs on a new thread over the gateway singleton, and runHandler reposts
		// runnable until gateway.done turns true.
		gateway.setMethod(114, EnrolStep1Activity.this);
		new Thread(gateway).start();

		runHandler.post(runnable); // use runhandler to handle the gateway results
	}

	/**
	 * The first link in the phone-verification chain. Each pass of the local handler checks done
	 * and reposts itself until the first request finishes. On success it saves the currency,
	 * starts the follow-up request and hands polling to runnable, which dismisses the progress
	 * dialog and shows the referrer prompt. On failure it dismisses the dialog and shows the
	 * error.
	 */
	private void validateProspect() {
		currentMethod = TYPE_ENROL_VALIDATE_PROSPECT;
		progress = ProgressDialog.show(this, "", "Loading");
		
		//email for the verification status call on gateway
		gateway.sEmailValidateEmail = etEmail.getText().toString();
		
		// The mobile number is sent with the country's mobile code in front: code "60" and input
		// "123456" become "60123456".
		gateway.setValidateProspect(ReferrerID,
				selectedCountryCode,
				selectedMobileCode + etMobileNumber.getText().toString());
		gateway.setMethod(328,
				EnrolStep1Activity.this);
		new Thread(gateway).start();

		//use this handler instead of runhandler
		Handler handler = new Handler();
		handler.post(new Runnable() {	
			@Override
			public void run() {
				if (gateway.done) {
					if (gateway.success) {
						
						// The currency is saved both to preferences under "CURRENCY" and to the
						// static G_CURRENCY before the follow-up request starts.
						SharedPreferences preferences = getSharedPreferences(
								"PREFERENCES", Context.MODE_PRIVATE);

						// save currency to SharedPreferences
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("CURRENCY", gateway.enrolCurrency);
						editor.apply();
						
						G_CURRENCY = gateway.enrolCurrency;
						
						gateway.setMethod(115, EnrolStep1Activity.this);
						new Thread(gateway).start();
						runHandler.post(runnable);
						
					} else {
						progress.dismiss();
						ExtUtil.showMessage(gateway.errorMessage,EnrolStep1Activity.this).show();
					}

				} else {
					handler.post(this);
				}
			}
		});
		
	}

	/**
	 * Works like validateProspect, but fills the gateway through setSixStepsValidateEmail using
	 * its parameters and uses a different follow-up request. The progress dialog stays up across
	 * both requests until runnable dismisses it.
	 */
	private void sendToEmail(String sEmail, String sCountryCode, String sProspectMobileNo, String sReferrerID) {

		currentMethod = TYPE_ENROL_S6_VALIDATE_PROSPECT;
		progress = ProgressDialog.show(this, "", "Loading");
		
		gateway.setSixStepsValidateEmail(sEmail, sCountryCode, sProspectMobileNo, sReferrerID);
		gateway.setMethod(328, EnrolStep1Activity.this);
		new Thread(gateway).start();

		//use this handler instead of runhandler
		Handler handler = new Handler();
		handler.post(new Runnable() {	
			@Override
			public void run() {
				if (gateway.done) {
					if (gateway.success) {
						
						SharedPreferences preferences = getSharedPreferences(
								"PREFERENCES", Context.MODE_PRIVATE);

						// save currency to SharedPreferences
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("CURRENCY", gateway.enrolCurrency);
						editor.apply();
						
						G_CURRENCY = gateway.enrolCurrency;
						
						gateway.setMethod(295, EnrolStep1Activity.this);
						new Thread(gateway).start();
						runHandler.post(runnable);
						
					} else {
						progress.dismiss();
						ExtUtil.showMessage(gateway.errorMessage,EnrolStep1Activity.this).show();
					}

				} else {
					handler.post(this);
				}
			}
		});
		
	}
		
	// handle results from gateway request
	private Handler runHandler = new Handler();
	/**
	 * Field initializers run before onCreate, so the singleton is ready when initWidg writes
	 * versionCode into it. Every request reports back through its done, success, errorMessage and
	 * errorCode fields.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	
	/**
	 * The shared poller. It reposts itself until done is set, then dismisses the progress dialog
	 * that the starting method opened. This means each caller must create progress before posting
	 * it.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (gateway.done) {
				progress.dismiss();

				if (gateway.success) {
					switch (currentMethod) {

					// user taps on the country spinner to get list of country
					case TYPE_GET_ENROL_COUNTRY:

						// display layout search
						linearCountrySearch.setVisibility(View.VISIBLE);
						// show listview
						lvCountry.setVisibility(View.VISIBLE);
						// hide layout enter information
						linearForm.setVisibility(View.GONE);
						btnActivateApp.setVisibility(View.INVISIBLE);
						// display listview country list
						lvCountry.setAdapter(new RegionCountryAdapter(
								EnrolStep1Activity.this, R.layout.custom_rc_adapter,
								R.id.regCountTV, getAllCountryName()));
						break;

					// mobileNo joins the country-code box with the number, for example "60" and
					// "123456" give "60123456". The confirmation dialog then redirects to
					// EnrolStep2Activity.
					case TYPE_ENROL_VALIDATE_PROSPECT:
						mobileNoWithoutCode = etMobileNumber.getText().toString();
						mobileNo = etCountryCode.getText().toString()
								+ etMobileNumber.getText().toString();

						ExtUtil.showMessageOKCancelthenRedirect("You have chosen "+gateway.sReferrerName+" as your referrer.",
								EnrolStep1Activity.this, EnrolStep2Activity.class, "",false).show();
						break;
						
					case TYPE_ENROL_S6_VALIDATE_PROSPECT:
						mobileNoWithoutCode = etMobileNumber.getText().toString();
						mobileNo = etCountryCode.getText().toString()
								+ etMobileNumber.getText().toString();

						ExtUtil.showMessageOKCancelthenRedirect("You have chosen "+gateway.sReferrerName+" as your referrer.",
								EnrolStep1Activity.this, EnrolStep2Activity.class, "",false).show();
						break;

					default:
						break;
					}
				} else {
					// The timeout text is checked first, so a timed-out response gets the
					// enrolment-finishing message whatever its errorCode. Only otherwise does
					// error code "800" open SplashUpdateActivity with IS_DEAD set to true.
					if (gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage,EnrolStep1Activity.this).show();
					} else {
						if (gateway.errorCode.equalsIgnoreCase("800")) {
							Intent i = new Intent(getApplicationContext(), SplashUpdateActivity.class);
							i.putExtra("IS_DEAD", true);
							startActivity(i);
						} else {
							ExtUtil.showMessage(gateway.errorMessage,EnrolStep1Activity.this).show();
						}
					}
				}

			} else {
				// loops until the gateway request is done with result
				runHandler.post(this);
			}
		}
	};

	// Method put all the country name in array
	private List<String> getAllCountryName() {

		// Copies the names in list order and returns an empty list when nothing has been loaded.
		List<String> countries = new ArrayList<String>();
		for (int i = 0; i < enrolCountryList.size(); i++) {

			countries.add(enrolCountryList.get(i).name);
		}

		return countries;
	}

	// check if user press on button
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnCancel:
			new AlertDialog.Builder(EnrolStep1Activity.this).setMessage("Are you sure you want to leave the Enrolment process?")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener()
							{ 
						public void onClick(DialogInterface dialog, int id){ 
							// Confirming Cancel mirrors onBackPressed. While the country list is
							// showing, it only returns to the form. Otherwise it goes to
							// HomeActivity with timeout false, clears the activities above it and
							// finishes this one.
							if (lvCountry.getVisibility() != View.VISIBLE){
								Intent i = new Intent(EnrolStep1Activity.this, HomeActivity.class);
								i.putExtra("timeout", false);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								finish();
							}
							else{
								//hide search layout
								linearCountrySearch.setVisibility(View.GONE);
								//hide listview search
								etKeywords.setText("");
								lvCountry.setVisibility(View.GONE);
								//show layout enter information
								linearForm.setVisibility(View.VISIBLE);
								btnActivateApp.setVisibility(View.INVISIBLE); 
							}
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) { 
							dialog.cancel();
						} 
					}).create().show();

			break;
		
		// No break, so btnActivateApp and btnSendCode share the phone path below.
		case R.id.btnActivateApp: //button next
		case R.id.btnSendCode: //button next send by sms
			verificationMode = RADIO_BUTTON_PHONE;
			// All four inputs are required. When any is missing, only the first one found is
			// reported, checked in the order referrer, country, mobile, email, which is a
			// different order from this condition.
			if (!etMobileNumber.getText().toString().equalsIgnoreCase("")
					&& !etReferrer.getText().toString().equalsIgnoreCase("")
					&& !selectedCountryCode.equalsIgnoreCase("")
					&& !etEmail.getText().toString().equalsIgnoreCase("")) {
				ReferrerID = etReferrer.getText().toString();
				email = etEmail.getText().toString();
				
				//check for blocked countries
				Boolean isBlocked = false;
				// The blocked-country check is repeated here, so a blocked country picked earlier,
				// with its dialog dismissed by Cancel, still cannot be submitted.
				position = -1;
				for(int i=0; i < gateway.specialCountries.size() ; i++){
					if(selectedCountryCode.equals(gateway.specialCountries.get(i).getCountryCode())){
						isBlocked = gateway.specialCountries.get(i).getBlocked();
						position = i;
						break;
					}
				}
				
				//show country specific alert if blocked
				if(isBlocked){
					AlertDialog dialog = new AlertDialog.Builder(EnrolStep1Activity.this)
					.setMessage(gateway.specialCountries.get(position).getDisplayMessage())
					.setPositiveButton(R.string.ok, 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
											Uri.parse(gateway.specialCountries.get(position).getUrl()));
									startActivity(browserIntent);
								}
							})
							.setNegativeButton(R.string.cancel, 
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
										}
							})
					.create();
					
					dialog.show();
				}
				else{
					
					// The email format is checked only after the country passes, and the request
					// starts only when both pass.
					if(checkEmail(email))
						validateProspect();
					else{
						ExtUtil.showMessage("Invalid email address format.", this).show();
						etEmail.requestFocus();
					}
				}
			} else {
				
				if(etReferrer.getText().toString().equalsIgnoreCase(""))
					ExtUtil.showMessage("Please enter your Referrer IR ID.", this).show();
				else if(selectedCountryCode.equalsIgnoreCase(""))
					ExtUtil.showMessage("Please select a country.", this).show();
				else if(etMobileNumber.getText().toString().equalsIgnoreCase(""))
					ExtUtil.showMessage("Please enter your Mobile Number.", this).show();
				else if(etEmail.getText().toString().equalsIgnoreCase(""))
					ExtUtil.showMessage("Please enter your Email.", this).show();
			}
			break;
		// The email path runs the same checks but passes its values to sendToEmail as parameters,
		// with the mobile code placed in front of the number.
		case R.id.btnSendEmail: //button next, send by email
			verificationMode = RADIO_BUTTON_EMAIL;
			if (!etMobileNumber.getText().toString().equalsIgnoreCase("")
					&& !etReferrer.getText().toString().equalsIgnoreCase("")
					&& !selectedCountryCode.equalsIgnoreCase("")
					&& !etEmail.getText().toString().equalsIgnoreCase("")) {
				ReferrerID = etReferrer.getText().toString();
				email = etEmail.getText().toString();
				
				//check for blocked countries
				Boolean isBlocked = false;
				position = -1;
				for(int i=0; i < gateway.specialCountries.size() ; i++){
					if(selectedCountryCode.equals(gateway.specialCountries.get(i).getCountryCode())){
						isBlocked = gateway.specialCountries.get(i).getBlocked();
						position = i;
						break;
					}
				}
				
				//show country specific alert if blocked
				if(isBlocked){
					AlertDialog dialog = new AlertDialog.Builder(EnrolStep1Activity.this)
					.setMessage(gateway.specialCountries.get(position).getDisplayMessage())
					.setPositiveButton(R.string.ok, 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
											Uri.parse(gateway.specialCountries.get(position).getUrl()));
									startActivity(browserIntent);
								}
							})
							.setNegativeButton(R.string.cancel, 
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
										}})
							.create();
					dialog.show();
				}
				else {
					
					if(checkEmail(email))
						sendToEmail(email, selectedCountryCode, selectedMobileCode+etMobileNumber.getText().toString(), ReferrerID);
					else{
						ExtUtil.showMessage("Invalid email address format.", this).show();
						etEmail.requestFocus();
					}
				}
			} else {
				
				if(etReferrer.getText().toString().equalsIgnoreCase(""))
					ExtUtil.showMessage("Please enter your Referrer IR ID.", this).show();
				else if(selectedCountryCode.equalsIgnoreCase(""))
					ExtUtil.showMessage("Please select a country.", this).show();
				else if(etMobileNumber.getText().toString().equalsIgnoreCase(""))
					ExtUtil.showMessage("Please enter your Mobile Number.", this).show();
				else if(etEmail.getText().toString().equalsIgnoreCase(""))
					ExtUtil.showMessage("Please enter your Email.", this).show();
			}
			break;
		}
	}
	
	/**
	 * Passes when both '@' and '.' appear anywhere in the text, in any order: "a.b@c" passes and
	 * "ab@c" fails. A null argument would throw.
	 */
	public boolean checkEmail(String email) {

		if(email.contains("@") && email.contains("."))
			return true;
		else
			return false;
	}

	@Override
	public void onBackPressed() {

		// Back first closes the country search and returns to the form. Only when the list is
		// hidden does it leave for HomeActivity.
		if (lvCountry.getVisibility() != View.VISIBLE) {
			Intent i = new Intent(EnrolStep1Activity.this, HomeActivity.class);
			i.putExtra("timeout", false);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else {

			// hide search layout
			linearCountrySearch.setVisibility(View.GONE);
			// hide listview search
			etKeywords.setText("");
			lvCountry.setVisibility(View.GONE);
			// show layout enter information
			linearForm.setVisibility(View.VISIBLE);
			btnActivateApp.setVisibility(View.INVISIBLE);

		}

	}
}
