package com.pridelor.estore.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for the cancel and two pay buttons and the two panel header images through
 * onClick below; the radio buttons, spinners and lists get their own anonymous listeners in
 * initWidg.
 */
public class EnrolStep5Activity extends Activity implements OnClickListener{

	/**
	 * Tells the polling runnable which step just finished: each request method sets it before
	 * starting the gateway thread, and the switch there reads it only once gateway.done is true,
	 * so changing it while a request runs changes which step follows.
	 */
	int category;
	/**
	 * Set from the gateway's delivery option list in initWidg when the product step was not
	 * skipped; they decide whether the deliver row and pickup radio are shown and whether the
	 * pickup spinner gets an adapter.
	 */
	boolean isDeliver, isPickup;
	/**
	 * Last pickup code chosen; choosing deliver sets the gateway's code to "0", and checking
	 * pickup again copies this value back.
	 */
	String pickupcode = "0";
	ListView lvShop;
	private TextView tvProductName,tvProductPrice,tvProductVat,tvRegistrationAmount;
	private TextView tvPurchaseAmount,tvTotalAmount,tvEurAmount;
	LinearLayout llPurchase, llShipmentOptions, vatLayout;
	LinearLayout panel1 /* Purchase Details */;
	ScrollView panel2 /* Shipment Options */;
	Spinner countrySpinner, spinnerPickup;
	private LinearLayout linearShipFeeSavings, linearEcard, linearCreditCard;
	private TextView tvShipFeeSavings, tvECard, tvCreditCard, tvVAT, tvVATLabel;
	private RadioGroup rgCurrency;
	RadioButton rdoEUR, rdoUSD, rdoDeliver, rdoPickup, rdoEcard, rdoCreditCard;
	TextView shDeliver, tvSelectedSHOption, tvTotalShipmentOptions, labelCurrency;
	private EditText etName, etLname, etEmail, etAddress, etCity, etZipCode, etPhoneNo, etMobileCode, etCountry;
	private Button btnPay, btnPayBottom, btnCancel;
	CheckBox chkSameShippingAddress;
	LinearLayout deliverLayout, pickupLayout;
	ImageView imgPurchase, imgShipmentOptions;
	LinearLayout eurAmountLayout;
	/**
	 * Written by the country spinner, the same-address checkbox and saveShippingAddress; being
	 * static, the value outlives this activity instance.
	 */
	public static String selectedCountryCode;
	private String currencyStr;
	/**
	 * Of these static fields only fname, lname, email, address, town, country, postal and mobileNo
	 * are written in this class, each by saveShippingAddress from the form or, in skip mode,
	 * partly from the step 1 activity.
	 */
	public static String fname;
	public static String lname;
	public static String email;
	public static String address;
	public static String town;
	public static String country;
	public static String postal;
	public static String mobileNo;
	public static String password;
	public static String confirmpassword;
	public static String qaPin;
	public static String confirmQaPin;
	public static String placement;
	public static String ref;
	
	Double eurValue = 0.74;
	
	/**
	 * Currency code chosen in onCreate; it prefixes the shipping fee and product price labels and
	 * decides whether the USD/EUR selector is shown.
	 */
	String defaultCurrency;
	String selectedCurrency = defaultCurrency;
	
	ExpandableListView expListView;
	ExpandableListAdapterPaymentOptions listAdapter;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    
    /**
     * One dialog reference shared by every request; whatever starts a chain shows it, and the
     * runnable dismisses it when the chain ends or fails, so a new show replaces the reference to
     * any dialog still open.
     */
    private ProgressDialog progress;
    /**
     * Created with the activity on the main thread, so the polling runnable and every view update
     * it makes run on the UI thread.
     */
    private Handler runHandler = new Handler();
	/**
	 * Singleton shared with the other enrolment screens; its fields carry both the inputs and the
	 * results of each request, and its single done and success pair is what the poller reads,
	 * which is why requests here run strictly one after another.
	 */
	private GatewayClass gateway = GatewayClass.getInstance();
	private int wrongCount = 0;
	/**
	 * Built by the e-card or credit card click and started only when the payment chain reaches its
	 * last step.
	 */
	Intent intentPayment;
	
	/**
	 * Registration amount parsed once from gateway.enrolTotalAmount; every total and EUR figure on
	 * this screen starts from it.
	 */
	private Double regAmount = 0.0;
	/**
	 * Set while scanning delivery options and applied at the end of initWidg by checking the
	 * matching radio, which fires that radio's listener.
	 */
	boolean isDeliverDefault = false;
	boolean isPickupDefault = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrol_step5_layout);
		
		labelCurrency = (TextView) findViewById(R.id.labelCurrency);
		
		// CURRENCY uses "NULL" as its missing marker: with no stored value the currency comes from
		// the gateway, otherwise the stored value is read again, so the "USD" fallback in that
		// second read is not reached.
		SharedPreferences pin = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        String currency = pin.getString("CURRENCY", "NULL");

        if(currency.equals("NULL")) 
		{
			defaultCurrency = gateway.enrolCurrency;
		}
		else
		{
			defaultCurrency = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getString("CURRENCY", "USD");
		}
        
        // currencyStr prefixes the registration, VAT and total labels; it holds the same code as
        // defaultCurrency.
        currencyStr = defaultCurrency;
        
	    // Must run before onResume, which unchecks the payment radios created here.
	    initWidg();
	    
		// isSkip is the step 4 flag for leaving out the product purchase; when a product was
		// chosen, the gateway's message is shown over this screen.
		if(!EnrolStep4ProductListExpandableActivity.isSkip){
			ExtUtil.showMessage(gateway.enrolBVMessage, this).show();
		}
    }
	
	private void initWidg()
	{
		tvECard = (TextView) findViewById(R.id.tvECard);
		tvCreditCard = (TextView) findViewById(R.id.tvCredit);
		
		// Throws NumberFormatException for non-numeric text; a value such as "49.00" gives 49.0.
		regAmount = Double.parseDouble(gateway.enrolTotalAmount.toString());
		
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);

		// EUR layout
		eurAmountLayout = (LinearLayout) findViewById(R.id.linearEURAmount);
		// Hidden at start; the EUR radio listener shows it.
		eurAmountLayout.setVisibility(View.GONE);
		
		vatLayout = (LinearLayout) findViewById(R.id.linearTotalVAT);
        tvVAT = (TextView) findViewById(R.id.tvVAT);
        tvVATLabel = (TextView) findViewById(R.id.TextView20);
        
        // set Value Added Tax
        Log.d("gateway.enrolVAT", gateway.enrolVAT);
        // The VAT row hides only for the exact string "0" or in skip mode, so "0.00" still shows
        // as a zero amount.
        if(gateway.enrolVAT.equalsIgnoreCase("0") || EnrolStep4ProductListExpandableActivity.isSkip) {
        	// no tax
        	vatLayout.setVisibility(View.GONE);
        } else {
        	vatLayout.setVisibility(View.VISIBLE);
        	// Commas are stripped before parsing and re-added by the US format, e.g. "1,234.5"
        	// becomes 1234.5 and shows as "USD 1,234.50 ".
        	tvVAT.setText(currencyStr + " " + String.format(Locale.US, "%,.2f", Double.parseDouble(gateway.enrolVAT.replace(",", ""))) + " ");
        	tvVATLabel.setText(gateway.enrolVATDescription + ":");
        }
        
        // Reset before the scan so a list without a pickup option leaves the code at "0".
        gateway.enrolSelectedPickupCode = "0";
        
		// default value for Ship fee savings
		linearShipFeeSavings = (LinearLayout) findViewById(R.id.linearShipFeeSavings);
		tvShipFeeSavings = (TextView) findViewById(R.id.tvShipFeeSavings);

		
		if(!EnrolStep4ProductListExpandableActivity.isSkip){
			//Check Delivery OPTION
			isDeliver = false;
			isPickup = false;
			// enrolDeliveryOption and enrolDeliveryDefault are parallel lists read at the same
			// index and matched case-insensitively on "deliver" and "pickup"; the PICKUP selection
			// made in the pickup branch is replaced by the first list entry a little further down.
			for(int i=0; i<gateway.enrolDeliveryOption.size(); i++){
				if(gateway.enrolDeliveryOption.get(i).equalsIgnoreCase("deliver")){
					isDeliver = true; 
					if (gateway.enrolDeliveryDefault.get(i).equalsIgnoreCase("true")){
						isDeliverDefault = true;
						
						// The savings row appears only when the savings amount parses above zero;
						// "0" or "-1" hide it.
						if(Double.parseDouble(gateway.enrolShipFeeSavings) <= 0 || EnrolStep4ProductListExpandableActivity.isSkip) {
			        		linearShipFeeSavings.setVisibility(View.GONE);
			        	} else {
			        		linearShipFeeSavings.setVisibility(View.VISIBLE);
			        	}
					}
				 }
				if(gateway.enrolDeliveryOption.get(i).equalsIgnoreCase("pickup")){
					isPickup = true;
					if (gateway.enrolDeliveryDefault.get(i).equalsIgnoreCase("true")) {
						isPickupDefault = true;
					}
					
					gateway.enrolSelectedDeliveryOption = "PICKUP";
					// Takes the first pickup code, so enrolPickupCode must be non-empty whenever
					// pickup is offered.
					gateway.enrolSelectedPickupCode = gateway.enrolPickupCode.get(0);
					pickupcode = gateway.enrolSelectedPickupCode;
					linearShipFeeSavings.setVisibility(View.GONE);
				}
			}
		}
		
		// With no deliver option, which is always so in skip mode where the scan does not run and
		// isDeliver keeps false, the shipping fee used by every total below becomes the pickup
		// fee.
		if(!isDeliver){
			gateway.enrolShippingFee = gateway.enrolShippingPickupFee;
		}
		
		rdoUSD = (RadioButton) findViewById(R.id.rdoUSD);
		// The two currency radios also clear each other on check, on top of the radio group.
		rdoUSD.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					rdoEUR.setChecked(false);
			}
		});
		// A click, unlike a check change made from code, writes the currency to the gateway for
		// later requests and hides the EUR equivalent.
		rdoUSD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gateway.enrolCurrency = "USD";
				eurAmountLayout.setVisibility(View.GONE);
			}
		});
		
		rdoEUR = (RadioButton) findViewById(R.id.rdoEUR);
		rdoEUR.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the next setChecked call is inside the if; the visibility test below runs
				// on every change, so the EUR row is shown whenever the stored or gateway currency
				// is USD.
				if (isChecked)
					rdoUSD.setChecked(false);
					
					// show the EUR equivalent when the base currency is USD
					
					if (getSharedPreferences("PREFERENCES",
							Context.MODE_PRIVATE).getString("CURRENCY", "USD")
							.equals("USD")
							|| gateway.enrolCurrency.equals("USD")) {
						eurAmountLayout.setVisibility(View.VISIBLE);
					}

			}
		});
		rdoEUR.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Writes EUR to the gateway; the EUR row itself is shown by the check listener
				// above.
				gateway.enrolCurrency = "EUR";
			}
		});

		rgCurrency = (RadioGroup) findViewById(R.id.rgCurrency);
		// A non-USD default has no selector: its code is shown as a plain label instead.
		if (!defaultCurrency.equals("USD"))
		{
			labelCurrency.setText(defaultCurrency);	
			rgCurrency.setVisibility(View.GONE);
		}
		else {
			labelCurrency.setVisibility(View.GONE);
		}

		// Initial check: USD when either the stored or gateway currency is USD, otherwise EUR with
		// the USD radio hidden. These checks fire the check listeners above but not the click
		// handlers, so gateway.enrolCurrency is not written here.
		if (getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)
				.getString("CURRENCY", "USD").equals("USD")
				|| gateway.enrolCurrency.equals("USD")) {
			rgCurrency.check(R.id.rdoUSD);
			rdoEUR.setChecked(false);
			rdoUSD.setChecked(true);
		} else {
			rgCurrency.check(R.id.rdoEUR);
			rdoEUR.setChecked(true);
			rdoUSD.setChecked(false);
			rdoUSD.setVisibility(View.GONE);
		}
		
		tvSelectedSHOption = (TextView) findViewById(R.id.tvSelectedSHOption);
		if(!EnrolStep4ProductListExpandableActivity.isSkip){
			// Both reads need a non-empty delivery option list when the product step was not
			// skipped; its first entry becomes the shown and selected option.
			tvSelectedSHOption.setText(gateway.enrolDeliveryOption.get(0));
		}
		
		if(!EnrolStep4ProductListExpandableActivity.isSkip){
			gateway.enrolSelectedDeliveryOption = gateway.enrolDeliveryOption.get(0);
		}
			
		shDeliver = (TextView)findViewById(R.id.shDeliver);
		if(!EnrolStep4ProductListExpandableActivity.isSkip){
			// Shows the fee string as the gateway holds it, without reformatting.
			shDeliver.setText(gateway.enrolShippingFee + " ");
		}

		// The cart list gets a fixed height of 112 pixels per item, e.g. three items give 336;
		// with an empty cart lvShop is not assigned.
		if(ShopObject.code.size()>0){
		lvShop = (ListView) findViewById(R.id.lvShopCart);
		EnrolStep5ShoppingCartAdapter adp = new EnrolStep5ShoppingCartAdapter(EnrolStep5Activity.this);
		lvShop.setAdapter(adp);
		android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams (
				android.view.ViewGroup.LayoutParams.FILL_PARENT,(ShopObject.code.size()) *112);
			
		lvShop.setLayoutParams(param);
		}
		
		deliverLayout = (LinearLayout) findViewById(R.id.deliverLayout);
		pickupLayout = (LinearLayout) findViewById(R.id.PickupLayout);
		
		//Function for Pickup Spinner
		spinnerPickup = (Spinner)findViewById(R.id.spinner1);
			// The adapter is attached only when pickup is offered, while the listener below is
			// attached in every case.
			if(isPickup){
				ArrayAdapter<String> adp = new ArrayAdapter<String>(EnrolStep5Activity.this,
						android.R.layout.simple_spinner_item, gateway.enrolPickupOptions);
				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerPickup.setAdapter(adp);
				spinnerPickup.setPrompt("Select Pickup Option");
			}
		
		// Spinner also reports its initial selection after layout, so with pickup offered this can
		// run once without user action and start a fee request.
		spinnerPickup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				gateway.enrolSelectedDeliveryOption = "PICKUP";
				// position indexes enrolPickupCode, which has to line up with enrolPickupOptions,
				// the list the adapter shows.
				gateway.enrolSelectedPickupCode = gateway.enrolPickupCode.get(position);
				gateway.enrolShippingFee = gateway.enrolShippingPickupFee;
				pickupcode = gateway.enrolSelectedPickupCode;
				// Starts category 4: the pickup fee request, then VAT, after which case 5 redraws
				// the totals and closes the dialog shown there.
				getPickupFee();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
		});
		
		rdoDeliver = (RadioButton) findViewById(R.id.RadioButtonDeliver);
		LinearLayout linearRdoDeliver = (LinearLayout) findViewById(R.id.linearRdoDeliver);
		if(isDeliver){
			linearRdoDeliver.setVisibility(View.VISIBLE);
		} else {
			linearRdoDeliver.setVisibility(View.GONE);
		}
		
		// Checking deliver swaps the visible layouts, clears pickup, marks DELIVER with pickup
		// code "0", shows a dialog and fetches the shipping fee; categories 6 then 5 redraw the
		// figures and dismiss the dialog.
		rdoDeliver.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					rdoPickup.setChecked(false);
					deliverLayout.setVisibility(View.VISIBLE);
					pickupLayout.setVisibility(View.GONE);
					tvSelectedSHOption.setText(gateway.enrolDeliveryOption.get(0));
					tvTotalShipmentOptions.setText(defaultCurrency + " " + String.format(Locale.US, "%,.2f", Double.parseDouble(gateway.enrolShippingFee)) + " ");
					
					if(ShopObject.code.size()>0 || !EnrolStep4ProductListExpandableActivity.isSkip){					
						tvTotalShipmentOptions.setText(defaultCurrency + " " + String.format(Locale.US, "%,.2f", Double.parseDouble(gateway.enrolShippingFee)) + " ");
					}
					
					// Interim EUR figure without VAT: with regAmount 100, prodPrice 50, fee "10"
					// and rate 0.8 it is 80 + 48 = "EUR 128.00"; case 5 later rewrites it with VAT
					// included.
					tvEurAmount.setText("EUR " + String.format(Locale.US, "%,.2f",
							((regAmount * gateway.enrolEURORate) + ((EnrolStep4ProductListExpandableActivity.prodPrice + Double.parseDouble(gateway.enrolShippingFee.replace(",", ""))) * gateway.enrolEURORate))) + " ");
					
					gateway.enrolSelectedDeliveryOption = "DELIVER";
					gateway.enrolSelectedPickupCode = "0";
					gateway.enrolShippingFee = gateway.enrolShippingFee;
					// Dismissed by case 5 or by the failure branch of the runnable.
					progress = ProgressDialog.show(EnrolStep5Activity.this, "", "Loading", true);
					linearShipFeeSavings.setVisibility(View.VISIBLE);
					
					Log.e("AndroidRuntime", "rdoDeliver");
					 lvShop.invalidateViews();
					 
					 getShippingFee();
					
				}
			}
			
		});
		
		rdoPickup = (RadioButton) findViewById(R.id.RadioButtonPickup);
		if(isPickup){
			rdoPickup.setVisibility(View.VISIBLE);
		}else{
			rdoPickup.setVisibility(View.INVISIBLE);
		}
		
		// Checking pickup redraws the figures locally from the pickup fee already held, with no
		// server request, and restores the last pickup code.
		rdoPickup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					rdoDeliver.setChecked(false);
					linearShipFeeSavings.setVisibility(View.GONE);
					deliverLayout.setVisibility(View.GONE);
					pickupLayout.setVisibility(View.VISIBLE);
					// Shows the label of the last pickup entry in the delivery options.
					for(int i=0; i<gateway.enrolDeliveryOption.size(); i++) {
						if(gateway.enrolDeliveryOption.get(i).equalsIgnoreCase("pickup")){
							tvSelectedSHOption.setText(gateway.enrolDeliveryOption.get(i));
						}
					}
					
					tvTotalShipmentOptions.setText(defaultCurrency + " " + String.format(Locale.US, "%,.2f", Double.parseDouble(gateway.enrolShippingPickupFee)) + " ");
					if(ShopObject.code.size()>0 || !EnrolStep4ProductListExpandableActivity.isSkip){					
						tvTotalShipmentOptions.setText(defaultCurrency + " " + String.format(Locale.US, "%,.2f", Double.parseDouble(gateway.enrolShippingPickupFee)) + " ");
					}
					
					tvEurAmount.setText("EUR " + String.format(Locale.US, "%,.2f",
								((regAmount * gateway.enrolEURORate) + ((EnrolStep4ProductListExpandableActivity.prodPrice 
										+ Double.parseDouble(gateway.enrolShippingPickupFee.replace(",", "")) + Double.parseDouble(gateway.enrolVAT.replace(",", ""))) * gateway.enrolEURORate))) + " ");
						
						// Total is regAmount + prodPrice + pickup fee + VAT, e.g. 100 + 50 + 5 +
						// 7.5 gives "USD 162.50".
						tvTotalAmount.setText(currencyStr + " " + String.format(Locale.US, "%,.2f", regAmount + EnrolStep4ProductListExpandableActivity.prodPrice + Double.parseDouble(gateway.enrolShippingPickupFee) + Double.parseDouble(gateway.enrolVAT.replace(",", ""))) + " ");
					gateway.enrolSelectedDeliveryOption = "PICKUP";
					gateway.enrolSelectedPickupCode = pickupcode;
					
					lvShop.invalidateViews();
					
				}
			}
			
		});
		
		rdoEcard = (RadioButton) findViewById(R.id.rdoEcard);
		// Both payment radios start unchecked and are cleared again in onResume and after any
		// failed request, so a click always acts as a fresh choice.
		rdoEcard.setChecked(false);
		rdoEcard.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					rdoCreditCard.setChecked(false);
				}
			}
		});
		
		rdoEcard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// Index 0 in the extra and in enrolPaymentOptionValue stands for e-card here,
					// matching the header order built in prepareListData.
					intentPayment = new Intent(EnrolStep5Activity.this, EnrolStep5PaymentActivity.class);
					intentPayment.putExtra("index", 0);
					gateway.enrolSelectedPaymentOption = gateway.enrolPaymentOptionValue.get(0);
				
				// In skip mode there is no shipping address to check, so the chain enters at the
				// enrol total (category 3) and goes on through shipping address and card types to
				// the payment screen.
				if(EnrolStep4ProductListExpandableActivity.isSkip){
					progress = ProgressDialog.show(EnrolStep5Activity.this, "", "Loading");
					getEnrolTotalPayable();
				}else{
					String name = etName.getText().toString();
					String email = etEmail.getText().toString();
					String address = etAddress.getText().toString();
					String city = etCity.getText().toString();
					String zipCode = etZipCode.getText().toString();
					String phoneNo = etPhoneNo.getText().toString();
					String mobileCode = etMobileCode.getText().toString();
					String lName = etLname.getText().toString();
					
				// Every address field except the mobile code must be non-empty; on failure both
				// payment radios are cleared and no request starts, otherwise saveTempOrder begins
				// the full chain at category 1.
				if(name.equalsIgnoreCase("") || email.equalsIgnoreCase("") || address.equalsIgnoreCase("") || city.equalsIgnoreCase("")
						|| zipCode.equalsIgnoreCase("") || phoneNo.equalsIgnoreCase("") || lName.equalsIgnoreCase("")) {
					ExtUtil.showMessage("All delivery address fields are required.", EnrolStep5Activity.this).show();
					rdoEcard.setChecked(false);
					rdoCreditCard.setChecked(false);
				}
				else
				{	
					saveTempOrder();
				}
				}
			}
		});
		
		rdoCreditCard = (RadioButton) findViewById(R.id.rdoCreditCard);
		rdoCreditCard.setChecked(false);
		rdoCreditCard.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					rdoEcard.setChecked(false);
			}
		});
		
		rdoCreditCard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Index 1 of enrolPaymentOptionValue is taken as the credit card value.
				gateway.enrolSelectedPaymentOption = gateway.enrolPaymentOptionValue.get(1);
				
				// A blocked flag of "true", in any case, stops here with the gateway's message and
				// starts no request.
				if(gateway.enrolCCBlocked.equalsIgnoreCase("true")){
					ExtUtil.showMessage(gateway.enrolCCMessage, EnrolStep5Activity.this).show();
				}else{
					intentPayment = new Intent(EnrolStep5Activity.this, EnrolStep5PaymentActivity.class);
					intentPayment.putExtra("index", 1);
					
					// The currency comes from the position of the checked radio inside the group:
					// position 0 gives USD and any other gives EUR, so this follows the child
					// order in the layout.
					int radioButtonID = rgCurrency.getCheckedRadioButtonId();
					
					View radioButton = rgCurrency.findViewById(radioButtonID);
					int idx = rgCurrency.indexOfChild(radioButton);
					
					if(idx == 0) {
						gateway.enrolCurrency = "USD";
					} else {
						gateway.enrolCurrency = "EUR";
					}
					
					
					if(EnrolStep4ProductListExpandableActivity.isSkip){
						progress = ProgressDialog.show(EnrolStep5Activity.this, "", "Loading");
						getEnrolTotalPayable();
					}else{
						String name = etName.getText().toString();
						String email = etEmail.getText().toString();
						String address = etAddress.getText().toString();
						String city = etCity.getText().toString();
						String zipCode = etZipCode.getText().toString();
						String phoneNo = etPhoneNo.getText().toString();
						String mobileCode = etMobileCode.getText().toString();
						String lName = etLname.getText().toString();
						
					if(name.equalsIgnoreCase("") || email.equalsIgnoreCase("") || address.equalsIgnoreCase("") || city.equalsIgnoreCase("")
							|| zipCode.equalsIgnoreCase("") || phoneNo.equalsIgnoreCase("") || lName.equalsIgnoreCase("")) {
						ExtUtil.showMessage("All delivery address fields are required.", EnrolStep5Activity.this).show();
						rdoEcard.setChecked(false);
						rdoCreditCard.setChecked(false);
					}
					else
					{	
						saveTempOrder();
					}
					}
					
				}
				
			}
		});

		tvProductName = (TextView) findViewById(R.id.tvProductName);
		tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
		tvProductVat = (TextView) findViewById(R.id.tvProductVat);
		
		if(ShopObject.code.size()>0){
			tvProductName.setText(ShopObject.title.get(0));
			// Title and price of the first cart entry only.
			tvProductPrice.setText(defaultCurrency + " " +String.format(Locale.US, "%,.2f", ShopObject.price.get(0)));
		}
		
		etName = (EditText) findViewById(R.id.etName);
		etLname = (EditText) findViewById(R.id.etLname);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etCity = (EditText) findViewById(R.id.etCity);
		etZipCode = (EditText) findViewById(R.id.etZipCode);
		etPhoneNo = (EditText) findViewById(R.id.etPhoneNo);
		etMobileCode = (EditText) findViewById(R.id.etMobileCode);
		
		// Length caps per field: names and email 100, address 130, city and phone 60, postal code
		// 12 characters.
		etName.setFilters(new InputFilter[]{
		 new InputFilter.LengthFilter(100)
		   });
		
		etLname.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(100)
			    });
		
		etEmail.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(100)
			    });
		
		etAddress.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(130)
			    });
		
		etCity.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(60)
			    });
		
		etZipCode.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(12)
			    });
		
		etPhoneNo.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(60)
			    });
		
		// Filled only from the selected country's mobile code, never typed.
		etMobileCode.setEnabled(false);
		
		countrySpinner = (Spinner)findViewById(R.id.etCountry);
		ArrayList<String> ct = new ArrayList<String>();
		// Country names come from the step 1 list, and the pre-selection matches the step 1
		// country by name, ignoring case.
		for(int x=0; x<EnrolStep1Activity.enrolCountryList.size(); x++){
			ct.add(EnrolStep1Activity.enrolCountryList.get(x).name);
		}
		
		ArrayAdapter<String> adp = new ArrayAdapter<String>(EnrolStep5Activity.this,
				android.R.layout.simple_spinner_item, ct);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(adp);
		countrySpinner.setPrompt("Select Country");
		
		for(int x=0; x<EnrolStep1Activity.enrolCountryList.size(); x++){
			if(EnrolStep1Activity.enrolCountryList.get(x).name.equalsIgnoreCase(EnrolStep1Activity.selectedCountry)){
			
				countrySpinner.setSelection(x);
				break;
			}
		}
		
		// With an empty step 1 list the spinner holds only the step 1 country name as its single
		// item.
		if(EnrolStep1Activity.enrolCountryList.size() <= 0) {
			ArrayList<String> ct1 = new ArrayList<String>();
			ct1.add(EnrolStep1Activity.selectedCountry);
			ArrayAdapter<String> adp1 = new ArrayAdapter<String>(EnrolStep5Activity.this,
					android.R.layout.simple_spinner_item, ct1);
			adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			countrySpinner.setAdapter(adp1);
		}

		// position indexes enrolCountryList, the same list the adapter was built from; the
		// one-country fallback has no entry there.
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {

	        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
	        {
	        	 if(EnrolStep1Activity.enrolCountryList.size() <= 0) {
	        		 return;
	        	 }
	        	 etMobileCode.setText(EnrolStep1Activity.enrolCountryList.get(position).mobileCode);
	        	 selectedCountryCode = EnrolStep1Activity.enrolCountryList.get(position).countryCode;
	        }

	        public void onNothingSelected(AdapterView<?> parentView)
	        {
	        }
	    });

		chkSameShippingAddress = (CheckBox) findViewById(R.id.chkSameShippingAddress);
		// Checked, it copies the step 3 personal details and the step 1 country and phone into the
		// form and locks each field; unchecked, it empties and unlocks them but keeps the current
		// country, taking its code from the spinner position.
		chkSameShippingAddress.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					etName.setText(EnrolStep3Activity.fname);
					etName.setEnabled(false);
					
					etLname.setText(EnrolStep3Activity.lname);
					etLname.setEnabled(false);
					
					etEmail.setText(EnrolStep3Activity.email);
					etEmail.setEnabled(false);
					
					etAddress.setText(EnrolStep3Activity.address);
					etAddress.setEnabled(false);
					
					etCity.setText(EnrolStep3Activity.town);
					etCity.setEnabled(false);
					
					etZipCode.setText(EnrolStep3Activity.postal);
					etZipCode.setEnabled(false);
					
					for(int x=0; x<EnrolStep1Activity.enrolCountryList.size(); x++) {
						if(EnrolStep1Activity.enrolCountryList.get(x).name.equalsIgnoreCase(EnrolStep1Activity.selectedCountry)){
							countrySpinner.setSelection(x);
							countrySpinner.setEnabled(false);
							
							etMobileCode.setText(EnrolStep1Activity.enrolCountryList.get(x).mobileCode);
							selectedCountryCode = EnrolStep1Activity.enrolCountryList.get(x).countryCode;
							break;
						}
					}
					
							
					// The phone without its code goes here; the code from the country entry sits
					// in the separate mobile code field, and saveShippingAddress joins the two.
					etPhoneNo.setText(EnrolStep1Activity.mobileNoWithoutCode);
					etPhoneNo.setEnabled(false);
				}else{
					etName.setText("");
					etName.setEnabled(true);

					etLname.setText("");
					etLname.setEnabled(true);

					etEmail.setText("");
					etEmail.setEnabled(true);
					
					etAddress.setText("");
					etAddress.setEnabled(true);
					
					etCity.setText("");
					etCity.setEnabled(true);
					
					etZipCode.setText("");
					etZipCode.setEnabled(true);
					
					countrySpinner.setEnabled(true);
										
					etPhoneNo.setText("");
					etPhoneNo.setEnabled(true);
					
					// Guarded because with an empty step 1 list the spinner position indexes
					// nothing there.
					if(EnrolStep1Activity.enrolCountryList.size() > 0)
						selectedCountryCode = EnrolStep1Activity.enrolCountryList.get(countrySpinner.getSelectedItemPosition()).countryCode;
				}
			}
		});
		// Checked by default, which fires the listener and pre-fills the form.
		chkSameShippingAddress.setChecked(true);
				
		btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
		
		btnPayBottom = (Button) findViewById(R.id.btnPayBottom);
		btnPayBottom.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		imgPurchase = (ImageView)findViewById(R.id.imgShipAddress);
		imgPurchase.setOnClickListener(this);
		imgShipmentOptions = (ImageView)findViewById(R.id.imgShipmentOptions);
		imgShipmentOptions.setOnClickListener(this);
		
		tvTotalShipmentOptions = (TextView) findViewById(R.id.tvTotalShipmentOption);
		// The shipping label needs a cart entry or a non-skipped product step, while the purchase
		// panels and the full total below need both.
		if(ShopObject.code.size()>0 || !EnrolStep4ProductListExpandableActivity.isSkip){					
			tvTotalShipmentOptions.setText(defaultCurrency + " " + String.format(Locale.US, "%,.2f", Double.parseDouble(gateway.enrolShippingFee)) + " ");
		}

		tvRegistrationAmount = (TextView) findViewById(R.id.tvRegistrationAmount);
		tvRegistrationAmount.setText(defaultCurrency + " " + String.format(Locale.US, "%,.2f", Double.parseDouble(gateway.enrolTotalAmount)) + " ");
		
		tvPurchaseAmount = (TextView) findViewById(R.id.tvPurchasePrice);
		
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		
		tvEurAmount = (TextView) findViewById(R.id.tvEurAmount);
		
		llPurchase = (LinearLayout) findViewById(R.id.linearPurchase);
		llShipmentOptions = (LinearLayout) findViewById(R.id.linearShipmentOptions);
		
		panel1 = (LinearLayout) findViewById(R.id.linearPurchaseDetails);
		panel2 = (ScrollView) findViewById(R.id.scrollShipmentOptions);
		
		String totalAmount;
		// Full total is regAmount + prodPrice + shipping fee + VAT, e.g. 100 + 50 + 10 + "7.50"
		// gives "USD 167.50"; otherwise only the registration amount is shown.
		if(ShopObject.code.size()>0 && !EnrolStep4ProductListExpandableActivity.isSkip){	
			llPurchase.setVisibility(View.VISIBLE);
			llShipmentOptions.setVisibility(View.VISIBLE);
			
			totalAmount = currencyStr + " " + String.format(Locale.US, "%,.2f", regAmount + EnrolStep4ProductListExpandableActivity.prodPrice + Double.parseDouble(gateway.enrolShippingFee) + Double.parseDouble(gateway.enrolVAT.replace(",", "")));
		}else{
			llPurchase.setVisibility(View.GONE);
			llShipmentOptions.setVisibility(View.GONE);
			
			totalAmount = currencyStr + " " + String.format(Locale.US, "%,.2f", regAmount);
		}
		
		tvRegistrationAmount.setText(currencyStr + " " + String.format(Locale.US, "%,.2f", regAmount) + " ");
		
		if(ShopObject.code.size()>0 || !EnrolStep4ProductListExpandableActivity.isSkip){
			tvPurchaseAmount.setText(currencyStr + " " + String.format(Locale.US, "%,.2f", EnrolStep4ProductListExpandableActivity.prodPrice) + " ");
		}
		
		tvTotalAmount.setText(totalAmount + " ");
		
		if(ShopObject.code.size()>0 && !EnrolStep4ProductListExpandableActivity.isSkip){
			// The registration part is rounded to a whole number before the product, fee and VAT
			// part is added: with regAmount 99.99 and rate 0.8, 79.992 rounds to 80, and (50 + 10
			// + 7.5) × 0.8 = 54, giving "EUR 134.00".
			Long value = Math.round(regAmount * gateway.enrolEURORate); 
			tvEurAmount.setText("EUR " + String.format(Locale.US, "%,.2f", Double.valueOf(value.toString()) + ((EnrolStep4ProductListExpandableActivity.prodPrice + Double.parseDouble(gateway.enrolShippingFee.replace(",", "")) + Double.parseDouble(gateway.enrolVAT.replace(",", ""))) * gateway.enrolEURORate)) + " ");
		}else{
            Long value = Math.round(regAmount * gateway.enrolEURORate);
			tvEurAmount.setText("EUR " + String.format(Locale.US, "%,.2f", Double.valueOf(value.toString())) + " ");
		}
		
		expListView = (ExpandableListView) findViewById(R.id.paymentOptions);
		
		// preparing list data
		prepareListData();

		listAdapter = new ExpandableListAdapterPaymentOptions(this, listDataHeader, listDataChild);
		
		expListView.setAdapter(listAdapter);
		 // Listview Group click listener
        expListView.setOnGroupClickListener(new OnGroupClickListener() {
 
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                 
                // Returning false keeps the list's normal click handling, so a tap expands the
                // group and fires the expand listener.
                return false;
            }
        });
 
        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new OnGroupExpandListener() {
 
            @Override
            public void onGroupExpand(int groupPosition) {
            	
            	// Collapsing the groups at once means no header stays open; the tap only opens the
            	// payment screen with the group position as its index.
            	expListView.collapseGroup(0);
            	expListView.collapseGroup(1);
            	expListView.collapseGroup(2);
            	
            	
            	Intent i = new Intent(EnrolStep5Activity.this, EnrolStep5PaymentActivity.class);
				i.putExtra("index", groupPosition);
				startActivity(i);
            	
            	
            }
        });
        // Listview Group collapsed listener
        expListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
 
            @Override
            public void onGroupCollapse(int groupPosition) {
                
            }
        });
		
		// Looked up again; the savings text uses gateway.enrolCurrency as its prefix, not
		// defaultCurrency.
		linearShipFeeSavings = (LinearLayout) findViewById(R.id.linearShipFeeSavings);
		tvShipFeeSavings = (TextView) findViewById(R.id.tvShipFeeSavings);
		tvShipFeeSavings.setText(gateway.enrolCurrency + " " + gateway.enrolShipFeeSavings + " ");
		
		// set as default if pickup is set to default
		if(isPickupDefault) {
			rdoPickup.setChecked(true);
			rdoDeliver.setChecked(false);
			linearShipFeeSavings.setVisibility(View.GONE);
		}
		
		if(isDeliverDefault) {
			rdoPickup.setChecked(false);
			rdoDeliver.setChecked(true);
			linearShipFeeSavings.setVisibility(View.VISIBLE);
			tvShipFeeSavings.setText(gateway.enrolCurrency + " " + gateway.enrolShipFeeSavings + " ");
		}
		
		// Runs after the defaults so a zero or negative saving, or skip mode, hides the row
		// whatever they set.
		if(Double.parseDouble(gateway.enrolShipFeeSavings) <= 0 || EnrolStep4ProductListExpandableActivity.isSkip) {
    		linearShipFeeSavings.setVisibility(View.GONE);
    	}
		
		linearEcard = (LinearLayout) findViewById(R.id.linearEcard);
		linearEcard.setVisibility(View.GONE);
		linearCreditCard = (LinearLayout) findViewById(R.id.linearCreditCard);
		linearCreditCard.setVisibility(View.GONE);
		
		// show e-card or credit card depends on variable
		for(int i=0; i<gateway.enrolPaymentOptionValue.size(); i++){
			
			// e-card
			if(gateway.enrolPaymentOptionValue.get(i).equalsIgnoreCase("qe")){
				linearEcard.setVisibility(View.VISIBLE);
				tvECard.setText(gateway.enrolPaymentOption.get(i) + " ");
			}
			
			// credit card
			else if(gateway.enrolPaymentOptionValue.get(i).equalsIgnoreCase("cc")){
				linearCreditCard.setVisibility(View.VISIBLE);
				tvCreditCard.setText(gateway.enrolPaymentOption.get(i) + " ");
			}
		}
				
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Clears any payment choice left from before this screen was left.
		rdoEcard.setChecked(false);
		rdoCreditCard.setChecked(false);
		
		// check if terms and conditions are agreed, then pay
		if(EnrolStep5CreditCardAgreement.isAgree){
			
			EnrolStep5CreditCardAgreement.isAgree = false;
			
			if(EnrolStep4ProductListExpandableActivity.isSkip){
				progress = ProgressDialog.show(EnrolStep5Activity.this, "", "Loading");
				getEnrolTotalPayable();
			}else{
				String name = etName.getText().toString();
				String email = etEmail.getText().toString();
				String address = etAddress.getText().toString();
				String city = etCity.getText().toString();
				String zipCode = etZipCode.getText().toString();
				String phoneNo = etPhoneNo.getText().toString();
				String mobileCode = etMobileCode.getText().toString();
				String lName = etLname.getText().toString();
				
			// This check also requires the mobile code, which the two radio click handlers do not.
			if(name.equalsIgnoreCase("") || email.equalsIgnoreCase("") || address.equalsIgnoreCase("") || city.equalsIgnoreCase("")
					|| zipCode.equalsIgnoreCase("") || phoneNo.equalsIgnoreCase("") || mobileCode.equalsIgnoreCase("") || lName.equalsIgnoreCase("")) {
				ExtUtil.showMessage("All delivery address fields are required.", EnrolStep5Activity.this).show();
				rdoEcard.setChecked(false);
				rdoCreditCard.setChecked(false);
			}
			else
			{	
				saveTempOrder();
			}
			}
			
		}
		
		// close when the enrolment has been finished or timed out
		else {
			// Otherwise this screen closes when the home activity's flags say the enrolment
			// finished or timed out.
			if(HomeActivity.isFinish){
				finish();
			}
			
			if(HomeActivity.isTimedOut){
				finish();
			}
		}	
	}
	
	@Override
	public void onDestroy(){
		// Result code 2 is the same code onActivityResult below reacts to by finishing.
		setResult(2);
		super.onDestroy();
	}
	
	/**
	 * Each request method keeps the same order: set category, configure the gateway with a method
	 * number and this context, run the gateway on a new thread, then post the poller. The category
	 * must be set before posting, since the poller reads it only when the request is done. This
	 * one shows the dialog and starts the payment chain at category 1.
	 */
	private void saveTempOrder() {
		category = 1;
		progress = ProgressDialog.show(this, "", "Loading");
		gateway.setMethod(147, this);
		
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Category 2, second step of the payment chain; it reuses the dialog already shown.
	 */
	private void getPurchaseTotalPayable()
	{
		category = 2;
		gateway.setMethod(257, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Category 3, reached from category 2 or directly in skip mode; on success the shipping
	 * address is saved.
	 */
	private void getEnrolTotalPayable() {
		category = 3;
		gateway.setMethod(134, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Shows its own dialog; category 4 sets the fee to the pickup fee and goes on to computeVAT.
	 */
	public void getPickupFee() {
		category = 4;
		progress = ProgressDialog.show(this, "", "Loading", true);
		gateway.setMethod(145, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Category 6 uses the dialog shown by the deliver listener and continues to computeVAT.
	 */
	private void getShippingFee()
	{
		category = 6;
		gateway.setMethod(137, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}

	/**
	 * Category 5 ends both fee chains by redrawing the amounts and dismissing the dialog.
	 */
	public void computeVAT() {
		category = 5;
		gateway.setMethod(262, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Copies the form into the static fields and hands them to the gateway before starting request
	 * category 7.
	 */
	private void saveShippingAddress(){
		
		category = 7;
		
		fname = etName.getText().toString();
		lname = etLname.getText().toString();
		email = etEmail.getText().toString();
		address = etAddress.getText().toString();
		town = etCity.getText().toString();
		postal = etZipCode.getText().toString();
		
		// In skip mode country, code and full mobile number come from step 1; name, email,
		// address, city and postal code still come from the form.
		if(EnrolStep4ProductListExpandableActivity.isSkip){
			country = EnrolStep1Activity.selectedCountry;
			selectedCountryCode = EnrolStep1Activity.selectedCountryCode;
			mobileNo = EnrolStep1Activity.mobileNo;
		}else{
			country = countrySpinner.getSelectedItem().toString();
			// Mobile code and phone are joined with nothing between, e.g. "63" and "5550100" give
			// "635550100".
			mobileNo = etMobileCode.getText().toString() + etPhoneNo.getText().toString();
		}

		gateway.setEnrolSaveShippingAddress(lname, fname, email, address, address, town, country, postal, mobileNo, selectedCountryCode);	
		
		gateway.setMethod(263, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * On success, case 8 closes the dialog and opens the payment screen built by the radio click.
	 */
	public void creditCardTypes() {
		category = 8;
		gateway.setMethod(265, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	/**
	 * Shows its own dialog; on success case 9 opens the card agreement screen, whose acceptance
	 * flag onResume acts on.
	 */
	public void creditCardAgreement(){
		category = 9;
		progress = ProgressDialog.show(EnrolStep5Activity.this, "", "Loading");
		gateway.setMethod(274, this);
		new Thread(gateway).start();
		runHandler.post(runnable);
	}
	
	// polls the gateway until the request is done, then starts the next step of the chain
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself with no delay, so it runs on every pass of the main loop until the
			// background request sets done.
			if(!gateway.done){
				runHandler.post(runnable);
			}
			else {
				if(gateway.success){
					// Success paths: 1, 2, 3, 7, 8 for payment (skip mode enters at 3), 4 then 5
					// after a pickup change, 6 then 5 after choosing deliver, and 9 for the
					// agreement screen.
					switch (category) {
					case 1:
						getPurchaseTotalPayable();
						break;
						
					case 2:
						getEnrolTotalPayable();
						break;
	
					case 3:
						saveShippingAddress();
						break;
						
					case 4:
							// The pickup fee just fetched becomes the shipping fee before VAT is
							// computed.
							gateway.enrolShippingFee = gateway.enrolShippingPickupFee;
							computeVAT();
						
						break;	
						
					case 5:
						NumberFormat formatter = NumberFormat.getInstance();
						formatter.setMinimumFractionDigits(2);
						formatter.setMaximumFractionDigits(2);
						
						// Pickup replaces the shipping fee with the pickup fee so the totals below
						// use it.
						if(gateway.enrolSelectedDeliveryOption.equalsIgnoreCase("PICKUP")){
							gateway.enrolShippingFee = gateway.enrolShippingPickupFee;
						}
						
						tvTotalShipmentOptions.setText(defaultCurrency + " " + String.format(Locale.US, "%,.2f", Double.parseDouble(gateway.enrolShippingFee)) + " ");
						
						// EUR with VAT: regAmount 100, prodPrice 50, fee 10, VAT 7.5 and rate 0.8
						// give 80 + 54 = "EUR 134.00"; unlike the first draw, the registration
						// part is not rounded here.
						tvEurAmount.setText("EUR " + String.format(Locale.US, "%,.2f",
								((regAmount * gateway.enrolEURORate) + ((EnrolStep4ProductListExpandableActivity.prodPrice + Double.parseDouble(gateway.enrolShippingFee.replace(",", "")) + Double.parseDouble(gateway.enrolVAT.replace(",", ""))) * gateway.enrolEURORate))) + " ");
						
						if(gateway.enrolVAT.equalsIgnoreCase("0") || EnrolStep4ProductListExpandableActivity.isSkip) {
				        	// no tax
				        	vatLayout.setVisibility(View.GONE);
				        } else {
				        	vatLayout.setVisibility(View.VISIBLE);
				        	tvVAT.setText(currencyStr + " " + formatter.format(Double.parseDouble(gateway.enrolVAT.replace(",", ""))) + " ");
				        }
						
						// Both branches write the same total; they differ only in whether the
						// savings row shows, hidden for zero savings, skip mode or pickup.
						if(Double.parseDouble(gateway.enrolShipFeeSavings) <= 0 || EnrolStep4ProductListExpandableActivity.isSkip || gateway.enrolSelectedDeliveryOption.equalsIgnoreCase("PICKUP")) {
				    		linearShipFeeSavings.setVisibility(View.GONE);
				    		tvTotalAmount.setText(currencyStr + " " + formatter.format(((regAmount + EnrolStep4ProductListExpandableActivity.prodPrice + Double.parseDouble(gateway.enrolShippingFee)) + Double.parseDouble(gateway.enrolVAT.replace(",", "")))) + " ");
				    	} else {
				    		linearShipFeeSavings.setVisibility(View.VISIBLE);
				    		tvTotalAmount.setText(currencyStr + " " + formatter.format(((regAmount + EnrolStep4ProductListExpandableActivity.prodPrice + Double.parseDouble(gateway.enrolShippingFee)) + Double.parseDouble(gateway.enrolVAT.replace(",", "")))) + " ");
				    	}
						
						progress.dismiss();
						break;
						
					case 6:
						computeVAT();
						break;
						
					case 7:
						creditCardTypes();
						break;
					
					case 8:
						// Last step of the payment chain.
						progress.dismiss();
						startActivity(intentPayment);
						
						break;
						
					case 9:
						progress.dismiss();
						
						Intent i = new Intent(EnrolStep5Activity.this, EnrolStep5CreditCardAgreement.class);
						startActivity(i);
						break;
						
						
					case 16:
						progress.dismiss();
						break;
	
					default:
						break;
					}
				}else{
					// Any failure closes the dialog, shows the gateway's message and clears both
					// payment radios so the user can choose again; the timeout text gets the
					// message variant that ends the enrolment.
					progress.dismiss();
					
					if(gateway.errorMessage.contains("Application has timed out")) {
						ExtUtil.showMessageWithFinishEnrol(gateway.errorMessage, EnrolStep5Activity.this).show();
					} else {
						ExtUtil.showMessage(gateway.errorMessage, EnrolStep5Activity.this).show();
					}
					
					rdoEcard.setChecked(false);
					rdoCreditCard.setChecked(false);
				}
			}
		}
	};

	
	@Override
	public void onClick(View v) {
		// Both pay buttons go to step 6 with CLEAR_TOP and close this screen; cancel only closes
		// it.
		switch (v.getId()) {
		
		case R.id.btnCancel:
			finish();
			break;

		case R.id.btnPay:
		case R.id.btnPayBottom:
			Intent i = new Intent(EnrolStep5Activity.this, EnrolStep6Activity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;

		case R.id.imgShipAddress:
			hideOthers(v);
			break;
			
		case R.id.imgShipmentOptions:
			hideOthers(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Set to the view being shown and cleared when a hide animation is built.
	 */
	View openLayout ;
	/**
	 * Toggles one of the two panels from its header image. The old visibility is read first so the
	 * icon and animation follow it; hiding sets INVISIBLE at once and the hide animation makes the
	 * panel GONE at its end.
	 */
	private void hideOthers(View layoutView) {

		if(layoutView.getId() == R.id.imgShipAddress) {
				int v = panel1.getVisibility();
				if (v != View.VISIBLE) {
					panel1.setVisibility(View.VISIBLE);
				} else {
					panel1.setVisibility(View.INVISIBLE);
				}
				if (v != View.VISIBLE) {
					panel1.startAnimation(new ScaleAnimToShow(1f, 1f, 1f, 0f, 500, panel1, true));
					imgPurchase.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
				} else {
					panel1.startAnimation(new ScaleAnimToHide(1f, 1f, 1f, 0f, 500, panel1, true));
					imgPurchase.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
				}
		} else if(layoutView.getId() == R.id.imgShipmentOptions) {
				int v = panel2.getVisibility();
				if (v != View.VISIBLE) {
					panel2.setVisibility(View.VISIBLE);
				} else {
					panel2.setVisibility(View.INVISIBLE);
				}
				if (v != View.VISIBLE) {
					panel2.startAnimation(new ScaleAnimToShow(1f, 1f, 1f, 0f, 500, panel2, true));
					imgShipmentOptions.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
				} else {
					panel2.startAnimation(new ScaleAnimToHide(1f, 1f, 1f, 0f, 500, panel2, true));
					imgShipmentOptions.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
				}
			}
		
	}
	

	/**
	 * Folds a view by scaling it vertically while animating its bottom margin from its current
	 * value to minus its height, so the views after it move up; at the end the view is set GONE
	 * when vanishAfter is true.
	 */
	public class ScaleAnimToHide extends ScaleAnimation {

		private boolean mVanishAfter = false;
		private LinearLayout.LayoutParams mLayoutParams;
		private int mMarginBottomFromY, mMarginBottomToY;
		private View mView;
		
		public ScaleAnimToHide(float fromX, float toX, float fromY, float toY,
				int duration, View view, boolean vanishAfter) {
			super(fromX, toX, fromY, toY);
			setDuration(duration);
			openLayout = null;
			mView = view;
			mVanishAfter = vanishAfter;
			mLayoutParams = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			
			// Height is read when the animation is built, so a view not yet laid out gives 0 and
			// no margin change.
			int height = mView.getHeight();

			// With fromY 1 and toY 0 as hideOthers passes them, the start is bottomMargin and the
			// end is minus bottomMargin minus height: a 300-pixel panel with margin 0 goes from 0
			// to -300.
			mMarginBottomFromY = (int) (height * fromY)
					+ mLayoutParams.bottomMargin - height;
			mMarginBottomToY = (int) (0 - ((height * toY) + mLayoutParams.bottomMargin))
					- height;
			Log.v("CZ" , "height..." + height + " , mMarginBottomFromY...." + mMarginBottomFromY + " , mMarginBottomToY.." + mMarginBottomToY);

		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				// Linear interpolation of the margin, so halfway through that example gives -150;
				// requestLayout on the parent applies the change each frame.
				int newMarginBottom = mMarginBottomFromY
						+ (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);
				((LinearLayout.LayoutParams) mLayoutParams).setMargins(mLayoutParams.leftMargin,
						mLayoutParams.topMargin, mLayoutParams.rightMargin,
						newMarginBottom);
				mView.getParent().requestLayout();
			} 
			else if (mVanishAfter) {
				mView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Unfolds a view: parameters are taken as (to, from) and passed to ScaleAnimation as (from,
	 * to), so hideOthers' (1, 1, 1, 0) scales Y from 0 up to 1 while the bottom margin grows back
	 * from minus the height.
	 */
	public class ScaleAnimToShow extends ScaleAnimation {

		private boolean mVanishAfter = false;
		private LinearLayout.LayoutParams mLayoutParams;
		private int mMarginBottomFromY, mMarginBottomToY;
		private View mView;
		public ScaleAnimToShow(float toX, float fromX, float toY, float fromY, int duration, View view, boolean vanishAfter) {
			super(fromX, toX, fromY, toY);
			openLayout= view;
			setDuration(duration);
			mView = view;
			mVanishAfter = vanishAfter;
			mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

			// Made visible before measuring; the height is read at construction, as in the hide
			// animation.
			mView.setVisibility(View.VISIBLE);
			int height = mView.getHeight();
			mMarginBottomFromY = 0; 
			mMarginBottomToY =  0+height;
			Log.v("CZ" , ".................height..." + mMarginBottomToY + " , mMarginBottomFromY...." + mMarginBottomFromY + " , mMarginBottomToY.." + mMarginBottomToY);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f){
				// Margin is height × time minus height: for a 300-pixel panel it is -300 at the
				// start, -150 halfway and nears 0 at the end.
				int newMarginBottom = ((int)((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime))-mMarginBottomToY;
				((LinearLayout.LayoutParams) mLayoutParams).setMargins(mLayoutParams.leftMargin,
						mLayoutParams.topMargin, mLayoutParams.rightMargin,
						newMarginBottom);
				mView.getParent().requestLayout();
			}
		}
	}
	
	/*
	 * Preparing the list data
	 */
	private void prepareListData() {
		// Two headers in the order e-card, credit card, so group positions match the index extra
		// the radio handlers give the payment screen; each header maps to a one-item child list.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();
		
		listDataHeader.add("eCard");
		listDataHeader.add("Credit Card");

		// Adding child data
		List<String> hotDeals = new ArrayList<String>();
		hotDeals.add("The Shawshank Redemption");
		
		List<String> energy = new ArrayList<String>();
		energy.add("The Conjuring");
		
		List<String> batteries = new ArrayList<String>();
		batteries.add("2 Guns");
		
		
		listDataChild.put(listDataHeader.get(0), hotDeals); // Header, Child data
		listDataChild.put(listDataHeader.get(1), energy);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    // Result code 2 closes this screen too, the same code onDestroy sets.
	    if(resultCode==2){
	    	finish();
	    }
	}


}
