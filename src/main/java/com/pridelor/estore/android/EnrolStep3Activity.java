/*
 * Third enrolment screen: it collects personal details, placement side, passwords and seven
 * agreement boxes, then drives a chain of server calls through the shared GatewayClass singleton.
 * Each call sets the gateway method, runs the gateway on a new thread, and posts one runnable that
 * re-posts itself on the main thread until gateway.done is set. The integer category, set just
 * before each call, tells the runnable which step finished and which call comes next. On create
 * the chain loads membership options, details and agreement texts; on Next it saves personal info,
 * gets an order number, saves placement and membership, then opens step four. Signup fields and
 * the enrolment state are kept in two private files so a verified signup can be resumed.
 */
package com.pridelor.estore.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Activity for enrolment step three; it is its own click listener for the buttons, expand icons
 * and details link.
 */
public class EnrolStep3Activity extends Activity implements View.OnClickListener{

	/**
	 * One loading dialog is shown at the start of each chain and shared by every step after it;
	 * only cases 6 and 8 and the failure branch dismiss it.
	 */
	private ProgressDialog progress;
	LinearLayout panel1, panel2;
	View openLayout;
	Random rnd = new Random();
	/**
	 * Static, so these values outlive this instance; next() fills them from the form and
	 * getSignupInformation() fills some of them from the signupInfo file.
	 */
	public static  String ref, fname, lname, email, address, town, country, postal, 
	password, confirmpassword, qaPin, confirmQaPin, placement;
	String policies = "https://m.vendor-site.example/PoliciesandProcedures.html";
	String codeEthics = "https://m.vendor-site.example/CodeofEthics.html";
	String earnings = "https://m.vendor-site.example/EarningsDisclaimer.html";
	
	/**
	 * Step selector read by the polling runnable: 1 to 3 and 6 belong to the Next chain, 4, 5, 7
	 * and 8 to the start-up chain.
	 */
	int category;
	
	CheckBox chk1, chk2, chk3, chk4, chk5, chk6, chk7; 
	private Button btnNext, btnNextBottom, btnCancel;
	Spinner irPackage;
	TextView tvPolicy, tvCodeOfEthics, tvEarnings, tvPrivacy, tvViewDetails;
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread and
	 * may touch views.
	 */
	private Handler runHandler = new Handler();
	/**
	 * Singleton shared with other screens; its request inputs and results are fields that this
	 * class writes before and reads after each call.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	private EditText etReferrer, etFirstName, etLastName, etEmail, etAddress, etTown, etPostal, etCountry, etPassword, etConfirmPassword, etQaPin, etConfirmQaPin;
	private RadioGroup rgPlacement;
	private CheckBox chkTerms;
	RadioButton rdoLeft, rdoRight;
	private int wrongCount = 0;
	
	ImageView imgPurchase, imgShipmentOptions;
	
	/**
	 * The membership request is started before initWidg(), but its runnable is only posted, so it
	 * cannot run until onCreate returns and all widgets are bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrol_step3_layout);
		
		getMembershipOptions();
		HomeActivity.isTimedOut = false;
		initWidg();
	}
	
	/**
	 * Makes the seven agreement boxes visible again each time the screen returns to the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		chk1.setVisibility(View.VISIBLE); 
		chk2.setVisibility(View.VISIBLE);
		chk3.setVisibility(View.VISIBLE);
		chk4.setVisibility(View.VISIBLE);
		chk5.setVisibility(View.VISIBLE); 
		chk6.setVisibility(View.VISIBLE); 
		chk7.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called from every checkbox listener: the bottom Next button is enabled with white text only
	 * when all seven boxes are checked, otherwise it is disabled and grey.
	 */
	private void isCheckAll(){
		if (chk1.isChecked() && 
			chk2.isChecked() && 
			chk3.isChecked() &&
			chk4.isChecked() &&
			chk5.isChecked() &&
			chk6.isChecked() &&
			chk7.isChecked()){
				
			btnNextBottom.setEnabled(true);
			btnNextBottom.setTextColor( getResources().getColor(android.R.color.white));
				
		} else {
			
			btnNextBottom.setEnabled(false);
			btnNextBottom.setTextColor( getResources().getColor(android.R.color.darker_gray));
			
		}
	}
	
	
	/**
	 * Binds views, wires listeners, sets length limits and pre-fills the form; the form fields are
	 * filled either from the saved signup file or from step one's static values.
	 */
	private void initWidg(){
		tvPolicy = (TextView)findViewById(R.id.tvPolicy);
		tvPolicy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The three document links open in a browser only once the gateway holds a
				// non-empty URL; getRegistrationTNC() blanks these fields, so taps do nothing
				// until non-empty values are stored again.
				if (gateway.enrolPNPURL == null || gateway.enrolPNPURL.length() == 0) {
					return;
				}
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gateway.enrolPNPURL));
				startActivity(i);	
			}
		});
		
		tvCodeOfEthics = (TextView)findViewById(R.id.tvCodeOfEthics);
		tvCodeOfEthics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (gateway.enrolCOEURL == null || gateway.enrolCOEURL.length() == 0) {
					return;
				}
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gateway.enrolCOEURL));
				startActivity(i);
				
			}
		});
		
		tvEarnings = (TextView)findViewById(R.id.tvEarnings);
		tvEarnings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (gateway.enrolDisclaimerURL == null || gateway.enrolDisclaimerURL.length() == 0) {
					return;
				}
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(gateway.enrolDisclaimerURL));
				startActivity(i);
				
			}
		});

		tvPrivacy = (TextView)findViewById(R.id.tvPrivacy);
		tvPrivacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-site.example/trustepandp.htm"));
				startActivity(i);
				
			}
		});
		
		chk1 = (CheckBox)findViewById(R.id.chk1);
		chk2 = (CheckBox)findViewById(R.id.chk2);
		chk3 = (CheckBox)findViewById(R.id.chk3);
		chk4 = (CheckBox)findViewById(R.id.chk4);
		chk5 = (CheckBox)findViewById(R.id.chk5);
		chk6 = (CheckBox)findViewById(R.id.chk6);
		chk7 = (CheckBox)findViewById(R.id.chk7);
		
		chk1.setVisibility(View.VISIBLE); 
		chk2.setVisibility(View.VISIBLE);
		chk3.setVisibility(View.VISIBLE);
		chk4.setVisibility(View.VISIBLE);
		chk5.setVisibility(View.VISIBLE); 
		chk6.setVisibility(View.VISIBLE); 
		chk7.setVisibility(View.VISIBLE);
		
		// Each box re-runs isCheckAll(), so also setting boxes from code, as uncheckAll() does,
		// updates the button state.
		chk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				isCheckAll();
			}
		});
		
		chk2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				isCheckAll();
			}
		});
		
		chk3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				isCheckAll();
			}
		});
		chk4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				isCheckAll();
			}
		});
		chk5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				isCheckAll();
			}
		});
		chk6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				isCheckAll();
			}
		});
		chk7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				isCheckAll();
			}
		});

		// Two collapsible sections, each toggled by its own icon through hideOthers().
		panel1 = (LinearLayout) findViewById(R.id.linearShipAddress);
        panel2 = (LinearLayout) findViewById(R.id.linearHomeAddress);
                
        imgPurchase  = (ImageView)findViewById(R.id.imgShipAddress);
        imgPurchase.setOnClickListener(this);
        imgShipmentOptions = (ImageView)findViewById(R.id.imgHomeAddress);
        imgShipmentOptions.setOnClickListener(this);
		
        btnNext = (Button)findViewById(R.id.btnNext); 
        // The top Next button is hidden, but it shares the click handler with the bottom one,
        // which starts disabled until all boxes are ticked.
        btnNext.setVisibility(View.INVISIBLE);
        btnNextBottom = (Button)findViewById(R.id.btnNextBottom);
        btnNext.setOnClickListener(this);
        btnNextBottom.setOnClickListener(this);
        btnNextBottom.setEnabled(false);
        btnNextBottom.setTextColor(getResources().getColor(android.R.color.darker_gray));
        
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        
        rgPlacement = (RadioGroup)findViewById(R.id.rgPlacement);
        irPackage = (Spinner)findViewById(R.id.spinnerIRPackage);
        
        tvViewDetails = (TextView)findViewById(R.id.tvViewDetails);
        tvViewDetails.setOnClickListener(this);
        
        etReferrer = (EditText)findViewById(R.id.etReferrer);     
        etFirstName = (EditText)findViewById(R.id.etFirstName);
        etLastName = (EditText)findViewById(R.id.etLastName);
        etEmail = (EditText)findViewById(R.id.etEmail);
        // Email is shown but not editable here; it comes from step one or the saved signup file.
        etEmail.setEnabled(false);
        etAddress = (EditText)findViewById(R.id.etAddress);
        etTown = (EditText)findViewById(R.id.etTownCity);
        etPostal = (EditText)findViewById(R.id.etPostalZip);
        etCountry = (EditText)findViewById(R.id.etCountry);
        etPassword = (EditText)findViewById(R.id.etPassword);
        etConfirmPassword = (EditText)findViewById(R.id.etConfirmPassword);
        etQaPin = (EditText)findViewById(R.id.etQAPassword);
        etConfirmQaPin = (EditText)findViewById(R.id.etConfirmQAPassword);
        
        // Length caps combine with the checks in next(): passwords end up 6 to 15 characters and
        // the PIN 6 to 10.
        etFirstName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(72)});
        etLastName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(72)});
        etEmail.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        etAddress.setFilters(new InputFilter[] {new InputFilter.LengthFilter(130)});
        etTown.setFilters(new InputFilter[] {new InputFilter.LengthFilter(60)});
        etPostal.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        etPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
        etConfirmPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
        etQaPin.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        etConfirmQaPin.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        
        
  
        // Resume path: fields are restored from the signupInfo file, but country is always taken
        // from step one's current selection.
        if(SplashActivity.currentState.equalsIgnoreCase("verified-signup"))
        {
        	getSignupInformation();
        	
        	etReferrer.setText(ref);
        	etFirstName.setText(fname);
        	etLastName.setText(lname);
        	etEmail.setText(email);
        	etCountry.setText(EnrolStep1Activity.selectedCountry);
        	etAddress.setText(address);
        	etTown.setText(town);
        	etPostal.setText(postal);
         	
        }
        else
        {
        	etCountry.setText(EnrolStep1Activity.selectedCountry);
        	etEmail.setText(EnrolStep1Activity.email);
        }

        
                  
        chkTerms = (CheckBox) findViewById(R.id.chkTerms);
        rdoLeft = (RadioButton)findViewById(R.id.rdoLeft); 
    	rdoRight = (RadioButton)findViewById(R.id.rdoRight);
    	// Neither side is preselected, so next() rejects the form until the user picks one.
    	rdoLeft.setChecked(false);
        rdoRight.setChecked(false);
	}
	
	/**
	 * Copies the form into the static fields and validates in a fixed order: empty fields,
	 * placement, password length and match, PIN length and match, password against PIN, agreement
	 * boxes, email. Every rejection except the agreement one also calls uncheckAll(false), so the
	 * user must re-enter passwords and PINs and re-tick all boxes.
	 */
	public void next(){
		ref = etReferrer.getText().toString();
		fname =  etFirstName.getText().toString();
		lname =  etLastName.getText().toString();
		
		// The upper-cased full name is stored before any validation, e.g. "Ann" and "Lee" become
		// "ANN LEE", even if the form is then rejected.
		SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putString("NAME", fname.toUpperCase()+" "+lname.toUpperCase());
	    editor.apply();
	    
		
		email = etEmail.getText().toString();
		address = etAddress.getText().toString();
		town = etTown.getText().toString();
		postal =  etPostal.getText().toString();
		country =  etCountry.getText().toString();
		password =  etPassword.getText().toString();
		confirmpassword =  etConfirmPassword.getText().toString();
		qaPin =  etQaPin.getText().toString();
		confirmQaPin =  etConfirmQaPin.getText().toString();
		
		
		// equalsIgnoreCase("") is only true for an empty string, so whitespace-only entries pass
		// this check.
		if (fname.equalsIgnoreCase("") || 
			lname.equalsIgnoreCase("") || 
			email.equalsIgnoreCase("") ||
			address.equalsIgnoreCase("") ||
			town.equalsIgnoreCase("") ||
			postal.equalsIgnoreCase("")||
			country.equalsIgnoreCase("")||
			password.equalsIgnoreCase("")||
			confirmpassword.equalsIgnoreCase("")||
			qaPin.equalsIgnoreCase("")||
			confirmQaPin.equalsIgnoreCase(""))
		{
			ExtUtil.showMessage("All fields are required.", EnrolStep3Activity.this).show();
			uncheckAll(false);
			return;
		}
		
		//placement
		if(!(rdoLeft.isChecked()) && !(rdoRight.isChecked())){
			ExtUtil.showMessage("Please select your preferred placement.", EnrolStep3Activity.this).show();
			uncheckAll(false);
			return;
		}
		
		//password
		if(password.length() < 6)
		{
			ExtUtil.showMessage("Password must be at least 6 characters.", EnrolStep3Activity.this).show();
			uncheckAll(false);
			return;
		}
		
		//password verification
		if(!(password.equals(confirmpassword)))
		{
			ExtUtil.showMessage("Password do not match.", EnrolStep3Activity.this).show();
			uncheckAll(false);
			return;
			
		}
		
		//qaPin
		if(qaPin.length() < 6)
		{
			ExtUtil.showMessage("Q Account Pin must be at least 6 characters.", EnrolStep3Activity.this).show();
			uncheckAll(false);
			return;
		}
		
		//qaPin verification
		if(!(qaPin.equals(confirmQaPin)))
		{
			ExtUtil.showMessage("Q Account Pin do not match.", EnrolStep3Activity.this).show();
			uncheckAll(false);
			return;
			
		}
		
		//prevent same password and qaPin
		if(qaPin.equalsIgnoreCase(password))
		{
			ExtUtil.showMessage("Password and Q Account Pin cannot be the same", EnrolStep3Activity.this).show();
			uncheckAll(false);
			etPassword.requestFocus();
			return;
		}
		
		//terms agreement
		if( !(chk1.isChecked()) || 
			!(chk2.isChecked()) || 
			!( chk3.isChecked()) ||
			!(chk4.isChecked()) ||
			!(chk5.isChecked()) ||
			!(chk6.isChecked()) ||
			!(chk7.isChecked()) )
		{
			ExtUtil.showMessage("Please agree to our Terms & Condition.", EnrolStep3Activity.this).show();
			
		}
		else
		{
			//placement choice
			if(rdoLeft.isChecked())
			{
				placement = "LEFT";
			}
			else if(rdoRight.isChecked())
			{
				placement = "RIGHT";
			}
			
			if (email.contains("@") && email.contains(".")){
				savePersonalInfo();
			} else {
				ExtUtil.showMessage("Invalid email address format.", EnrolStep3Activity.this).show();
				uncheckAll(false);
				etEmail.requestFocus();
			}
		}
	}
	
	@SuppressLint("NewApi")
	boolean isEmailValid(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	/**
	 * Despite the name, this sets all seven boxes to the given value and always clears both
	 * password and both PIN fields; each change fires isCheckAll(), so passing false disables the
	 * bottom button.
	 */
	private void uncheckAll(boolean isChecked){
		chk1.setChecked(isChecked); 
		chk2.setChecked(isChecked);
		chk3.setChecked(isChecked);
		chk4.setChecked(isChecked);
		chk5.setChecked(isChecked); 
		chk6.setChecked(isChecked); 
		chk7.setChecked(isChecked);
		etPassword.setText("");
		etConfirmPassword.setText("");
		etQaPin.setText("");
		etConfirmQaPin.setText("");;
		
	}
	
	/**
	 * First step of the Next chain; it opens the loading dialog that stays up until case 6 or a
	 * failure.
	 */
	private void savePersonalInfo()
	{
		category = 1;
		progress = ProgressDialog.show(this, "", "Loading");
		// Passes the confirmation entries. The password matched exactly and the PIN ignoring case.
		gateway.setEnrolSavePersonalInfo(lname, fname, email, address, address, town, country, postal, EnrolStep1Activity.mobileNo, confirmpassword, confirmQaPin);
		// The method code tells the gateway which request to run; the runnable posted below polls
		// until that run reports done.
		gateway.setMethod(117, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Step 2 of the Next chain, reached from case 1; it sends no new inputs here.
	 */
	private void generateOrderNo()
	{
		category = 2;
		gateway.setMethod(118, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Step 3: the placement chosen in next(), "LEFT" or "RIGHT", is set on the gateway before the
	 * request runs.
	 */
	private void savePlacementOption()
	{
		category = 3;
		gateway.setEnrolPlacement(placement);
		gateway.setMethod(119, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Start of the start-up chain 4, 5, 7, 8; its dialog is dismissed only in case 8 or on
	 * failure.
	 */
	private void getMembershipOptions()
	{
		progress = ProgressDialog.show(this, "", "Loading");
		category = 4;
		gateway.setMethod(120, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Step 5; its result, gateway.enrolMembershipOption, is read in case 5.
	 */
	private void getMembershipDetails()
	{
		category = 5;
		gateway.setMethod(121, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Final step 6 of the Next chain, reached after the placement is saved.
	 */
	private void saveMembership()
	{
		category = 6;
		gateway.setMethod(128, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	
	/**
	 * Step 7; on success the runnable goes straight on to getRegistrationTNC().
	 */
	private void getRegistrationAgreement()
	{
		category = 7;
		gateway.setMethod(264, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Step 8; this request runs after the agreement request, so the agreement text is ready when
	 * case 8 shows it.
	 */
	private void getRegistrationTNC()
	{
		category = 8;
		
		// Blanked before the request so stale links are not opened while it runs.
		gateway.enrolPNPURL = "";
		gateway.enrolCOEURL = "";
		gateway.enrolDisclaimerURL = "";
		gateway.enrolPrivacyURL = "";
		
		gateway.setMethod(272, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}


	/**
	 * Polling loop and step dispatcher: while gateway.done is false it re-posts itself, which
	 * keeps checking on the main thread without blocking it. When done, success moves to the next
	 * step for the current category, and failure ends the chain with an error message.
	 */
	private Runnable runnable = new Runnable() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			if (gateway.done){
				if (gateway.success) {
					switch (category) {
					// Saves the entered details with an empty placement, marks the state
					// "verified-signup" so a reopened step three restores them, then continues
					// with step 2.
					case 1:
						saveSignupInformation(ref, fname, lname, email, country, "", address, town, postal);
						saveCurrentState("verified-signup");
						generateOrderNo();
						break;
						
					case 2:
						savePlacementOption();
						break;
						
					case 3:
						saveMembership();
						break;
					
					// Start-up chain: 4 leads to 5, 5 to 7, 7 to 8, each posting a new poll.
					case 4:
						getMembershipDetails();
						break;
						
					// The spinner gets a single entry, the one option string the gateway returned.
					case 5:
						ArrayList<String> packages = new ArrayList<String>();
						packages.add(gateway.enrolMembershipOption);
						ArrayAdapter<String> adp = new ArrayAdapter<String>(EnrolStep3Activity.this, R.layout.enrol_step3_irship_package_adapter, packages);
						adp.setDropDownViewResource(R.layout.enrol_step3_irship_package_dropdown_item);
						irPackage.setAdapter(adp);
						irPackage.setPrompt("Select IRShip Package");
						getRegistrationAgreement();
						break;
						
					// Enrolment complete: the shop list is cleared, the generated id is stored
					// under "IRID", step four opens and this screen finishes so Back does not
					// return here.
					case 6:
						progress.dismiss();
						ShopObject.RemoveAll();
						SharedPreferences.Editor editor = getSharedPreferences("PREFERENCES", EnrolStep3Activity.MODE_PRIVATE).edit();
						editor.putString("IRID", gateway.enrolGeneratedTCO);
				        editor.apply();
						Intent i = new Intent(EnrolStep3Activity.this, EnrolStep4ProductListExpandableActivity.class);
						startActivity(i);
						finish();
						break;
						
					case 7:
						getRegistrationTNC();
						break;
					
					// The dialog title depends only on whether step one's country code equals
					// "AZ", ignoring case.
					case 8:
						String title =  "";
						if(EnrolStep1Activity.selectedCountryCode.equalsIgnoreCase("AZ"))
						{
							title =  "ENROLMENT PACKAGE AGREEMENT";
						}
						else
						{
							title =  "REGISTRATION AGREEMENT";
						}
						
						// An empty agreement text shows no dialog, but the loading dialog is still
						// dismissed below.
						if(!(gateway.enrolRegistrationAgreementText.equalsIgnoreCase("")))
						{
							// Each U+FFFD replacement character becomes an apostrophe before the
							// HTML is parsed, and links in the result are made tappable.
							SpannableString s = new SpannableString(Html.fromHtml(gateway.enrolRegistrationAgreementText.replaceAll("\ufffd", "'").toString()));
							Linkify.addLinks(s, Linkify.ALL);
						
							AlertDialog d = new AlertDialog.Builder(EnrolStep3Activity.this)
							.setTitle(title)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							})
							.setMessage(s)
							.create();
							// The message view exists only after show(), so the link movement
							// method has to be set after this call for links to respond to taps.
							d.show();
							((TextView)d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
						}
						
						progress.dismiss();
						break;
						
					default:
						break;
					}
					
					
				} else {
					// Any failed step ends the chain: the dialog closes, passwords, PINs and boxes
					// are cleared, and a time-out message gets a dialog that also finishes
					// enrolment.
					progress.dismiss();
					uncheckAll(false);
					if (gateway.errorMessage.contains("Application has timed out")){
						ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, EnrolStep3Activity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, EnrolStep3Activity.this).show();
					}

				}
			} else {
				// Not done yet: the runnable queues itself again on the main thread.
				runHandler.post(runnable);
			}
		}
	};
	
	/**
	 * Both Next buttons run next(); each expand icon is passed to hideOthers(), which toggles its
	 * own section.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
		case R.id.btnNextBottom:
			next();
			break;
			
		case R.id.btnCancel:
			cancelRegistration().show();
			break;
			
		case R.id.imgHomeAddress:
			hideOthers(v);
			break;
			
		case R.id.imgShipAddress:
			hideOthers(v);
			break;
		case R.id.tvViewDetails:
			Intent i = new Intent(this, EnrolStep3MembershipDetailsActivity.class);
			startActivity(i);

			break;

		default:
			break;
		}
	}
	
	/**
	 * Back does not leave directly; it asks for confirmation first.
	 */
	@Override
	public void onBackPressed(){
		cancelRegistration().show();
	}


	/**
	 * Builds but does not show the leave dialog; it cannot be dismissed by tapping outside.
	 * Confirming clears the saved state and signup data and returns to home with the back stack
	 * above it cleared.
	 */
	private AlertDialog cancelRegistration()
	{
		AlertDialog.Builder bldr = new AlertDialog.Builder(this);
		bldr.setMessage("Are you sure you want to leave the Enrolment process?")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								// The state file keeps step one's values but with an empty state
								// line, and signupInfo becomes nine empty lines.
								saveCurrentState("");
								saveSignupInformation("", "", "", "", "", "", "", "", "");
								SplashActivity.currentState = "";
								
								Intent i = new Intent(EnrolStep3Activity.this, HomeActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.putExtra("timeout", false);
								startActivity(i);
								finish();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		
		return bldr.create();
	}
	
	/**
	 * Writes eight lines to the private file "currentState": the state, then step one's mobile
	 * number, country, country code, mobile code, referrer id, number without code and email, with
	 * no newline after the last.
	 */
	protected void saveCurrentState(String state)
	{
		String fileName = "currentState";
		FileInputStream fis;

		try
		{	
			// Opening is only a probe: a missing file raises FileNotFoundException, an
			// IOException, which goes to the catch branch that creates it.
			fis = openFileInput(fileName);
			
			byte[] buff = new byte[1024];
			int ch = fis.read(buff);
			fis.close();
			
			// read() returns -1 for an empty file, so an existing but empty file is left unchanged
			// and nothing is written.
			if (ch > 0)
			{
				try
				{
					String clear_content = "";
					// MODE_PRIVATE replaces the earlier content instead of appending to it.
					FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
					fos.write(clear_content.getBytes());
					
					StringBuilder content = new StringBuilder();
					content.append(state).append("\n");
					content.append(EnrolStep1Activity.mobileNo).append("\n");
					content.append(EnrolStep1Activity.selectedCountry).append("\n");
					content.append(EnrolStep1Activity.selectedCountryCode).append("\n");
					content.append(EnrolStep1Activity.selectedMobileCode).append("\n");
					content.append(EnrolStep1Activity.ReferrerID).append("\n");
					content.append(EnrolStep1Activity.mobileNoWithoutCode).append("\n");
					content.append(EnrolStep1Activity.email);
					
					fos.write(content.toString().getBytes());
					
					Log.d("log", content.toString());
					
					fos.close();
				}
				catch (IOException e)
				{
					android.util.Log.e("IOException", e.getMessage());
				}
			}
		}
		catch (IOException e)
		{			
			// The file could not be opened for reading, so it is written fresh with the same eight
			// lines.
			StringBuilder content = new StringBuilder();
			content.append(state).append("\n");
			content.append(EnrolStep1Activity.mobileNo).append("\n");
			content.append(EnrolStep1Activity.selectedCountry).append("\n");
			content.append(EnrolStep1Activity.selectedCountryCode).append("\n");
			content.append(EnrolStep1Activity.selectedMobileCode).append("\n");
			content.append(EnrolStep1Activity.ReferrerID).append("\n");
			content.append(EnrolStep1Activity.mobileNoWithoutCode).append("\n");
			content.append(EnrolStep1Activity.email);
			
			FileOutputStream fos;
			try
			{
				fos = openFileOutput(fileName, Context.MODE_PRIVATE);
				fos.write(content.toString().getBytes());
				fos.close();
			}
			catch (IOException ex){
				
			}
			
		}
	}
	
	/**
	 * Writes nine newline-terminated lines to "signupInfo" in this order: referrer, first name,
	 * last name, email, country, placement, address, town, postal. A missing file is created in
	 * the catch branch; an existing one is overwritten in the second block.
	 */
	protected void saveSignupInformation(String referrer, String fname, String lname, String email, String country, String placement,  String address, String town, String postal)
	{
		String fileName = "signupInfo";
		FileInputStream fis = null;

		try
		{
			// Used only to test whether the file exists; nothing is read here.
			fis = openFileInput(fileName);
			fis.close();
		}
		catch (IOException e)
		{			
			// Same layout as the overwrite below; for example "R1", "Ann", "Lee" fill the first
			// three lines.
			StringBuilder content = new StringBuilder();
			content.append(referrer).append("\n");
			content.append(fname).append("\n");
			content.append(lname).append("\n");
			content.append(email).append("\n");
			content.append(country).append("\n");
			content.append(placement).append("\n");
			content.append(address).append("\n");
			content.append(town).append("\n");
			content.append(postal).append("\n");
			
			FileOutputStream fos;
			try
			{
				fos = openFileOutput(fileName, Context.MODE_PRIVATE);
				fos.write(content.toString().getBytes());
				fos.close();
			}
			catch (IOException ex){
				
			}			
			return;
		}
		
		// The file exists, so it is replaced with the new content.
		try
		{
			String clear_content = "";
			FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(clear_content.getBytes());
			
			StringBuilder content = new StringBuilder();
			content.append(referrer).append("\n");
			content.append(fname).append("\n");
			content.append(lname).append("\n");
			content.append(email).append("\n");
			content.append(country).append("\n");
			content.append(placement).append("\n");
			content.append(address).append("\n");
			content.append(town).append("\n");
			content.append(postal).append("\n");
			
			fos.write(content.toString().getBytes());
			
			Log.d("log", content.toString());
			
			fos.close();
		}
		catch (IOException e)
		{
						
		}
	}
	
	public void getSignupInformation()
	{
		FileInputStream fis;
		try
		{			
			fis = openFileInput("signupInfo");
			
	        byte[] buff = new byte[1024];
	        int ch = 0;
	        
	        StringBuilder fileContent = new StringBuilder();
	        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	        // Reads in 1024-byte chunks until end of stream, so files of any size are read whole.
	        while ((ch = fis.read(buff)) != -1)
	        {
	            bytes.write(buff, 0, ch);
	        }
	        fileContent.append(bytes.toString());
	        
	        // split with limit -1 keeps empty and trailing parts, so nine newline-terminated lines
	        // give ten parts and empty fields keep their positions.
	        ref = fileContent.toString().split("\n", -1)[0].trim();
			fname = fileContent.toString().split("\n", -1)[1].trim();
			lname = fileContent.toString().split("\n", -1)[2].trim();
			email = fileContent.toString().split("\n", -1)[3].trim();
			country = fileContent.toString().split("\n", -1)[4].trim();
			// Index 6 is the address; index 5 holds the placement and is not restored.
			address = fileContent.toString().split("\n", -1)[6].trim();
			town = fileContent.toString().split("\n", -1)[7].trim();
			postal = fileContent.toString().split("\n", -1)[8].trim();

			fis.close();
		}
        catch (FileNotFoundException e){
        	Log.d("log", e.getMessage());
        }
        catch (IOException ex){
        	Log.d("log", ex.getMessage());
        }
	}
	
	/**
	 * Toggles one section: the visibility read before the change picks the animation. For example,
	 * a VISIBLE panel becomes INVISIBLE, plays the hide animation and ends GONE; the next tap sees
	 * GONE, shows it again and turns the icon up.
	 */
	private void hideOthers(View layoutView){
        if(layoutView.getId() == R.id.imgShipAddress){
            int v = panel1.getVisibility();
            if (v != View.VISIBLE) {
            	panel1.setVisibility(LinearLayout.VISIBLE);
            } else {
            	panel1.setVisibility(LinearLayout.INVISIBLE);
            }
            if (v != View.VISIBLE) {
            	panel1.startAnimation(new ScaleAnimToShow(1, 1, 1, 0f, 500, panel1, true));
            	imgPurchase.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
            } else {
            	panel1.startAnimation(new ScaleAnimToHide(1, 1, 1, 0f, 500, panel1 , true));
            	imgPurchase.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
            }

        } else if(layoutView.getId() == R.id.imgHomeAddress){
            int v = panel2.getVisibility();
            if (v != View.VISIBLE) {
            	panel2.setVisibility(LinearLayout.VISIBLE);
            } else {
            	panel2.setVisibility(LinearLayout.INVISIBLE);
            }
            if (v != View.VISIBLE) {
            	panel2.startAnimation(new ScaleAnimToShow(1, 1, 1, 0f, 500, panel2, true));
            	imgShipmentOptions.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
            } else {
            	panel2.startAnimation(new ScaleAnimToHide(1, 1, 1, 0f, 500, panel2 , true));
            	imgShipmentOptions.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
            }
        }
    }
	
	/**
	 * Collapses a view by scaling it vertically and moving its bottom margin down to minus its
	 * height plus margin, which pulls the views below it up.
	 */
	public class ScaleAnimToHide extends ScaleAnimation {

        private View mView;

        private LinearLayout.LayoutParams mLayoutParams;

        private int mMarginBottomFromY;

        private int mMarginBottomToY;

        private boolean mVanishAfter = false;


        /**
         * Clears openLayout, so no section counts as open after a hide starts.
         */
        public ScaleAnimToHide(float fromX, float toX, float fromY, float toY , int duration, View view, boolean vanishAfter) {
            super(fromX, toX, fromY, toY);
            setDuration(duration);
            openLayout = null;
            mView = view;
            mVanishAfter = vanishAfter;
            mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            int height = mView.getHeight();

            // With fromY 1 and toY 0, a height of 200 and a bottom margin of 10 give a start
            // margin of 10 and an end margin of -210.
            mMarginBottomFromY = (int) (height * fromY) + mLayoutParams.bottomMargin - height;
            mMarginBottomToY = (int) (0 - ((height * toY) + mLayoutParams.bottomMargin)) - height;

           Log.v("CZ","height..."+height+" , mMarginBottomFromY...."+mMarginBottomFromY+" , mMarginBottomToY.."+mMarginBottomToY);
        }


        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // The margin is interpolated, e.g. 10 + (-220 * 0.5) = -100 at the halfway point, and
            // the parent is asked to lay out again; at the end the view is set GONE if vanishAfter
            // is true.
            if (interpolatedTime < 1.0f) {
                // Calculating the new bottom margin, and setting it
                int newMarginBottom = mMarginBottomFromY + (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);

                mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, newMarginBottom);
                mView.getParent().requestLayout();
            } else if (mVanishAfter) {
                mView.setVisibility(View.GONE);
            }
        }
    }
	
	
	/**
	 * Expands a view by scaling it vertically while its bottom margin rises from minus its height
	 * toward zero.
	 */
	public class ScaleAnimToShow extends ScaleAnimation {
		
		private boolean mVanishAfter = false;
		private View mView;
        private LinearLayout.LayoutParams mLayoutParams;
        private int mMarginBottomFromY;
        private int mMarginBottomToY;

                /**
                 * The parameters are ordered to, from, so hideOthers' call (1, 1, 1, 0) scales Y
                 * from 0 to 1, the reverse of the hide animation with the same arguments.
                 */
                public ScaleAnimToShow(float toX, float fromX, float toY, float fromY , int duration, View view, boolean vanishAfter) {
                    // Makes the view visible before measuring, and records it as the open layout.
                    super(fromX, toX, fromY, toY);
                    openLayout = view;
                    setDuration(duration);
                    mView = view;
                    mVanishAfter = vanishAfter;
                    mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    mView.setVisibility(View.VISIBLE);
                    int height = mView.getHeight();

                    // Only the height is used in the margin formula below; the start value is
                    // zero.
                    mMarginBottomFromY = 0;
                    mMarginBottomToY = height;

                    Log.v("CZ",".................height..."+mMarginBottomToY+" , mMarginBottomFromY...."+mMarginBottomFromY+" , mMarginBottomToY.."+mMarginBottomToY);
                }

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);

                    // The margin is h * t - h: for a height of 200 it is -200 at the start, -100
                    // halfway and nears 0 at the end; no margin is set on the final frame.
                    if (interpolatedTime < 1.0f) {
                        // Calculating the new bottom margin, and setting it
                        int newMarginBottom = (int) (((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime)) - (mMarginBottomToY);

                        mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, newMarginBottom);
                        mView.getParent().requestLayout();
                    }
                }
            }

	

	
}
