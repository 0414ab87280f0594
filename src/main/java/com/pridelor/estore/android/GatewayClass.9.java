package com.pridelor.estore.android;
import android.util.Log;
import com.pridelor.estore.objects.CountryObject;
import com.pridelor.estore.objects.SpecialCountryObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each private method sends one request and reports back through the public fields. success and
 * errorMessage are shared and overwritten by every method, so they must be read before the next
 * request runs. Every result entry is expected in key:value form. split(":", 2) keeps any further
 * colons inside the value.
 */
public class GatewayClass implements Runnable {
	
	public final int estoreEcardValidate;
	public final int estoreGetTAC;
	public final int estoreConvertAmount;
    public String estoreTAC;
    public String estoreConvertedAmount;
	public final int eCardChecker;
    public final int enrolCountryList;
    public final int enrolValidateProspect;
    public final int enrolValidateSignupCode;
    public final int enrolSavePersonalInfo;
    public final int enrolGenerateOrderNo;
    public final int enrolSavePlacementOption;
    public final int purchaseGenerateOrderNo;
    public String enrolSignupCode;
    public String enrolLastName;
    public String enrolFirstName;
    public String enrolEmail;
    public String enrolAddress1;
    public String enrolAddress2;
    public String enrolCity;
    public String enrolState;
    public String enrolZipCode;
    public String enrolHomePhone;
    public String enrolIrPassword;
    public String enrolQaPin;
    public String enrolGeneratedTCO;
    public String enrolFinalTCO;
    public String enrolGeneratedOrderNo;
    public String enrolPlacement;
    public String enrolTransDate;
    public String ipAddress;
    public String accesscode;
    public String appVersion;
    public String versionCode;
    public String appURL;
    public boolean success;
    public String errorMessage;
    public String errorCode;
    public String sReferrerId;
    public String sReferrerName;
    public String sCountryCode;
    public String sProspectMobile;
    public String sEmailValidateEmail;
    public String receiptno;
    public String desc;
    public String rMode;
    public String tco;
    public String orderno;
    public String prodorderlist;
    public String contact;
    public String date;
    public String sAddress;
    public String rAddress;
    public String rEmail;
    public String name;
    private String eCardNo;
    public String eCardNoChecker;
    private String eCardPin;
    public double eCardBalance;
    public String paymentDetails;
    public String estoreReceipt;
    public ArrayList<SpecialCountryObject> specialCountries;
	public String purchaseGeneratedOrderNo;
	public ArrayList<String> eCardOriginalValue;
	public ArrayList<String> eCardRemainingValue;
	public ArrayList<String> eCardStatus;
	public ArrayList<String> eCardExpiryDate;
	public ArrayList<String> eCardNumber;
	
    private void estoreEcardValidate(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "estorevalidateecard"));
	    // An English locale keeps upper-casing the same on every device, for example under a
	    // Turkish locale that would otherwise change how "i" is cased.
	    nvp.add(new BasicNameValuePair("ecardno", eCardNo.toUpperCase(Locale.ENGLISH)));
	    nvp.add(new BasicNameValuePair("ecardpin", eCardPin));
	    nvp.add(new BasicNameValuePair("currency", ShoppingCartActivity.currency));
	    // the PIN is kept out of the log
	    Log.d("eCard param", "ecardno=" + eCardNo + ", currency=" + ShoppingCartActivity.currency);
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
    	Log.d("eCard results","" + results.toString());
    	
		if(results.size()>0){
			// An error needs a Code entry that is not 000. The message sits at position 2 when
			// there are more than two entries, otherwise at position 1.
			if(isContainsCode(results) && !results.get(0).split(":",2)[1].equalsIgnoreCase("000")){
				success = false;
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
			}
			else if(results.get(0).split(":",2)[1].equalsIgnoreCase("000")){
				// Thousands separators are stripped before parsing, so "1,250.50" becomes 1250.5.
				// The card balance then reduces ECardPayment.balance1 and never takes it below
				// zero: with 100 due, a card of 30 leaves 70 and a card of 150 leaves 0.
				this.eCardBalance = Double.parseDouble(results.get(1).split(":",2)[1].replace(",", ""));
				if (ECardPayment.balance1 <= this.eCardBalance) {
					ECardPayment.balance1 = 0;
				}
				else {
					ECardPayment.balance1 -= this.eCardBalance;
				}
				success = true;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    
    private void getReceiptDetails(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "estoregetreceiptdetails"));
	    nvp.add(new BasicNameValuePair("receiptno", estoreReceipt));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
    	Log.d("log","" + results.toString());
    	
		if(results.size()>0){
			// Success is recognised either by a leading tco key or by the lack of any Code entry.
			// Positions 0 to 10 must then all be present.
			if(results.get(0).split(":",2)[0].equalsIgnoreCase("tco") || !isContainsCode(results)){
				this.tco = results.get(0).split(":",2)[1];
				this.orderno = results.get(1).split(":",2)[1];
				this.receiptno = results.get(2).split(":",2)[1];
				this.date = results.get(3).split(":",2)[1];
				this.desc = results.get(4).split(":",2)[1];
				this.name = results.get(5).split(":",2)[1];
				this.rAddress = results.get(6).split(":",2)[1];
				this.sAddress = results.get(7).split(":",2)[1];
				this.contact = results.get(8).split(":",2)[1];
				this.rEmail = results.get(9).split(":",2)[1];
				this.rMode = results.get(10).split(":",2)[1];
				// Position 11 is read only for the qa mode, so other modes may send just eleven
				// entries.
				if(this.rMode.equalsIgnoreCase("qa")){
					this.paymentDetails = results.get(11).split(":",2)[1];
				}
				success = true;
			}
			else {
				success = false;
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
	    
    private void estoreGetTAC(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "estoregettac"));
	    nvp.add(new BasicNameValuePair("prodorderlist", prodorderlist));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).split(":",2)[1].equalsIgnoreCase("000") || !isContainsCode(results)){
				success = true;
				// The TAC is taken from position 4. On error the message is at position 5 when
				// there are more than six entries, otherwise at position 3.
				this.estoreTAC = results.get(4).split(":",2)[1];
			}
			else {
				success = false;
				if(results.size()>6){
					errorMessage = results.get(5).split(":",2)[1];
				}
				else{
					errorMessage = results.get(3).split(":",2)[1];
				}
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    
    private void estoreConvertAmount(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "estoregetconvertedamount"));
	    // A fixed amount of 1 is sent, so the returned figure is the converted value of one unit.
	    nvp.add(new BasicNameValuePair("totalpayamount", "1"));
	    nvp.add(new BasicNameValuePair("currency", ShoppingCartActivity.currency));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).split(":",2)[1].equalsIgnoreCase("000") || !isContainsCode(results)){
				success = true;
				// The converted figure is read from position 4.
				this.estoreConvertedAmount = results.get(4).split(":",2)[1];
				Log.d("amountConvertion",""+this.estoreConvertedAmount);
			}
			else {
				success = false;
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}

    }

	private void eCardChecker(){
		// The lists are cleared first so cards from an earlier lookup do not pile up with this
		// one.
		this.eCardOriginalValue.clear();
		this.eCardRemainingValue.clear();
		this.eCardStatus.clear();
		this.eCardExpiryDate.clear();
		this.eCardNumber.clear();
		
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "ecardchecker"));
	    nvp.add(new BasicNameValuePair("ecardorderno", eCardNoChecker));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
    	
		if(results.size()>0){
			if(results.size()>1){
				if(results.get(0).split(":",2)[1].equalsIgnoreCase("000") || !isContainsCode(results)){
					success = true;
					// Each key appends to its own list, so entries at the same index in different
					// lists belong to the same card only if the server sends every field once per
					// card.
					for(int x=0; x<results.size(); x++){
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("Original_x0020_Value")){
							this.eCardOriginalValue.add(results.get(x).split(":",2)[1].trim());
						}
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("Remaining_x0020_Value")){
							this.eCardRemainingValue.add(results.get(x).split(":",2)[1].trim());
						}
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("Status")){
							this.eCardStatus.add(results.get(x).split(":",2)[1].trim());
						}
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("Expiry_x0020_Date")){
							this.eCardExpiryDate.add(results.get(x).split(":",2)[1].trim());
						}
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("eCardNumber")){
							this.eCardNumber.add(results.get(x).split(":",2)[1].trim());
						}
					}
				}
				else {
					if(results.size()>2){
						errorMessage = results.get(2).split(":",2)[1];
					}
					else{
						errorMessage = results.get(1).split(":",2)[1];
					}
					// Code 999 replaces any server text with the busy message.
					if(results.get(0).split(":",2)[1].equalsIgnoreCase("999")){
						errorMessage = "Sorry, our server is busy. Please try again later.";
					}
					success = false;
				}
			}
			else{
				// A response with exactly one entry is treated as success with no card data.
				success = true;
				this.eCardOriginalValue.clear();
				this.eCardRemainingValue.clear();
				this.eCardStatus.clear();
				this.eCardExpiryDate.clear();
			}
		}
		else {
			// An empty response still counts as success, with a single blank entry in eCardNumber
			// and every other list empty.
			this.eCardNumber.add(" ");
			success = true;
		}
	 }
    
	private void enrolCountryList(){
	    ArrayList <String> ctryName = new ArrayList <String>();
	    ArrayList <String> ctryCode = new ArrayList <String>();
	    ArrayList <String> mobileCC = new ArrayList <String>();
	    String specialCountryCode = "";
	    
	    String mUrl = "";
		String mMessage = "";
		Boolean mIsBlocked = false;
		
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>(4);
	    nvp.add(new BasicNameValuePair("op", "sgetcountrylist"));
	    nvp.add(new BasicNameValuePair("app_type", "1"));
	    nvp.add(new BasicNameValuePair("clientip", ipAddress));

    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		specialCountries.clear();
		// errorCode is cleared so a successful call leaves no stale code behind.
		this.errorCode = "";
		if(results.size() > 0){
			if(!isContainsCode(results)){
				// The shared country list is replaced only when the response has no Code entry. On
				// error the previous list stays in place.
				EnrolStep1Activity.enrolCountryList = new ArrayList <CountryObject>();
				for(int i = 0; i < results.size(); i++){
					SpecialCountryObject specialCountryObject = new SpecialCountryObject();
					if(results.get(i).split(":",2)[0].equalsIgnoreCase("CountryName")){
						ctryName.add(results.get(i).split(":",2)[1]);
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("CountryCode")){
						ctryCode.add(results.get(i).split(":",2)[1]);
						// Each country gets an empty mobile code first, so a country with no
						// MobileCountryCode entry still lines up with its name and code at the
						// same index.
						mobileCC.add("");
						specialCountryCode = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("MobileCountryCode")){
						// This fills the blank slot that the preceding CountryCode added, which
						// keeps mobileCC index-aligned with ctryCode. It assumes a CountryCode
						// entry always comes before any MobileCountryCode entry.
						mobileCC.set(mobileCC.size()-1, results.get(i).split(":",2)[1]);
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("IsBlocked")){
						if(results.get(i).split(":",2)[1].equalsIgnoreCase("true")){
							mIsBlocked = true;
						}else{
							mIsBlocked = false;
						}
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("DisplayMessage")){
						mMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("URL")){
						// A URL entry ends one special-country record. It takes the latest
						// IsBlocked, DisplayMessage and CountryCode seen, so a record that omits
						// one of these inherits the value from an earlier record.
						mUrl = results.get(i).split(":",2)[1];
						
						specialCountryObject.setBlocked(mIsBlocked);
						specialCountryObject.setUrl(mUrl);
						specialCountryObject.setDisplayMessage(mMessage);
						specialCountryObject.setCountryCode(specialCountryCode);
						specialCountries.add(specialCountryObject);
					}
				}
				Log.d("QNET separator",""+ctryName.toString());
				// Names and codes are paired by index, so the response must list them in matching
				// order. Countries with an empty name or code are left out.
				for(int i = 0; i < ctryName.size(); i++){
					if(!ctryName.get(i).equals("") && !ctryCode.get(i).equals("")) {
						EnrolStep1Activity.enrolCountryList.add(
								new CountryObject(ctryName.get(i),ctryCode.get(i),mobileCC.get(i)));
					}
				}
				success = true;
			}
			else{
				success = false;
				for(int i = 0; i < results.size(); i++){
					if(results.get(i).split(":",2)[0].equalsIgnoreCase("Code")){
						errorCode = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("Description")){
						errorMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("DisplayMessage")){
						errorMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("AppVersion")){
						// This takes the value at position 2, not the entry that matched, so it
						// relies on AppVersion arriving third.
						appVersion = results.get(2).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("AppURL")){
						// This likewise relies on AppURL being at position 3.
						appURL = results.get(3).split(":",2)[1];
					}
				}
			}
		}
		else{
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
	
    
    private void enrolValidateProspect(){
        List<NameValuePair> nvp = new ArrayList<NameValuePair>(4);
        nvp.add(new BasicNameValuePair("op", "svalidateprospect"));
        nvp.add(new BasicNameValuePair("sreferrerid", sReferrerId));
        nvp.add(new BasicNameValuePair("scountrycode", sCountryCode));
        nvp.add(new BasicNameValuePair("sprospectmobile", sProspectMobile));
        nvp.add(new BasicNameValuePair("ssemailadd", sEmailValidateEmail));
        nvp.add(new BasicNameValuePair("app_type", "1"));
	    nvp.add(new BasicNameValuePair("deviceos", "Android"));
	    nvp.add(new BasicNameValuePair("appversion", this.versionCode));

      	ArrayList <String> results = XmlResultClass.getResult(nvp, false);
        
        // These are reset before parsing so values from an earlier call do not survive into this
        // result.
        this.appVersion = "";
        this.appURL = "";
        this.errorCode = "";
		if(results.size()>0)
        {
            // The first entry only has to contain "000", not equal it, so "Code:000" passes.
            if(!results.get(0).contains("000"))
            {
                success = false;
                for(int i = 0; i < results.size(); i++){
					if(results.get(i).split(":",2)[0].equalsIgnoreCase("Code")){
						this.errorCode = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("Description")){
						this.errorMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("DisplayMessage")){
						this.errorMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("AppVersion")){
						// This reads fixed position 2 whatever i is, as in the country list
						// parser.
						this.appVersion = results.get(2).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("AppURL")){
						this.appURL = results.get(3).split(":",2)[1];
					}
                }
            }
            else
            {
                // On success the access code is at position 2 and the referrer name at position 5.
                this.accesscode = results.get(2).split(":",2)[1];
                this.sReferrerName = results.get(5).split(":",2)[1];
                success = true;
            }
        }
        else
        {
            success = false;
            this.errorMessage = "Sorry, our server is busy. Please try again later.";
        }
    }
    private void enrolValidateSignupCode(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
	    nvp.add(new BasicNameValuePair("op", "svalidatesignupcode"));
	    nvp.add(new BasicNameValuePair("scode", this.enrolSignupCode));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		nvp.add(new BasicNameValuePair("sprospectmobile", EnrolStep1Activity.mobileNo));
		nvp.add(new BasicNameValuePair("sreferrerid", EnrolStep1Activity.ReferrerID));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,true);
    	
		if(results.size()>0){
			// The error test here uses contains("000") on the first entry rather than an exact
			// match.
			if(isContainsCode(results) && !results.get(0).contains("000")){
				if(results.size()<=2){
					success = false;
					errorMessage = results.get(1).split(":",2)[1];
				}
				else{
					success = false;
					errorMessage = results.get(2).split(":",2)[1];
				}
			}
			else{
				// Any other response is passed as a whole to scatterMenu before success is set.
				scatterMenu(results);
				success = true;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    
    /* beginning of Step3 */
    
    
    private void enrolSavePersonalInfo(){
       	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
   	   	nvp.add(new BasicNameValuePair("op", "ssavepersonalinfo"));
   	   	nvp.add(new BasicNameValuePair("slname", this.enrolLastName));
   	   	nvp.add(new BasicNameValuePair("sfname", this.enrolFirstName));
   	   	nvp.add(new BasicNameValuePair("semail", this.enrolEmail));
   	   	nvp.add(new BasicNameValuePair("saddress1", this.enrolAddress1));
   	   	nvp.add(new BasicNameValuePair("saddress2", this.enrolAddress2));
   	   	nvp.add(new BasicNameValuePair("scity", this.enrolCity));
   	   	nvp.add(new BasicNameValuePair("sstate", this.enrolState));
   	   	nvp.add(new BasicNameValuePair("szipcode", this.enrolZipCode));
   	   	nvp.add(new BasicNameValuePair("shomephone", this.enrolHomePhone));
   	   	nvp.add(new BasicNameValuePair("sirpass", this.enrolIrPassword));
   	   	nvp.add(new BasicNameValuePair("sqapin", this.enrolQaPin));
		nvp.add(new BasicNameValuePair("scountrycode", EnrolStep1Activity.selectedCountryCode));
	    nvp.add(new BasicNameValuePair("app_type", "1"));
		nvp.add(new BasicNameValuePair("sprospectmobile", EnrolStep1Activity.mobileNo));
		nvp.add(new BasicNameValuePair("sreferrerid", EnrolStep1Activity.ReferrerID));
   	   	
		XmlResultClass.isStep3 = true;
	   	ArrayList <String> results = XmlResultClass.getResult(nvp,true);
	   	
		if(results.size()>0){
			if(results.get(0).contains("000") || !isContainsCode(results)){
				this.enrolGeneratedTCO = results.get(1).split(":",2)[1];
				// The final TCO starts out equal to the generated one.
				this.enrolFinalTCO = this.enrolGeneratedTCO;
				success = true;
			}
			else{
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    
    private void enrolGenerateOrderNo(){
       	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
   	   	nvp.add(new BasicNameValuePair("op", "sgenerateorderno"));
   	   	
	   	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).contains("000") || !isContainsCode(results)){
				// The order number is read from position 1.
				this.enrolGeneratedOrderNo = results.get(1).split(":",2)[1];
				success = true;
			}
			else{
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    private void purchaseGenerateOrderNo(){
       	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
   	   	nvp.add(new BasicNameValuePair("op", "sgenerateorderno"));
   	   	
	   	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).contains("000") || !isContainsCode(results)){
				// This uses the same operation as enrolGenerateOrderNo but writes to its own
				// field, so enrolment and purchase order numbers do not overwrite each other.
				this.purchaseGeneratedOrderNo = results.get(1).split(":",2)[1];
				success = true;
			}
			else{
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    private void enrolSavePlacementOption(){
    	
       	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
   	   	nvp.add(new BasicNameValuePair("op", "ssaveplacementoption"));
   	   	// This sends the order number stored by enrolGenerateOrderNo, so that call must have
   	   	// succeeded first.
   	   	nvp.add(new BasicNameValuePair("sorderno", this.enrolGeneratedOrderNo));
   	   	nvp.add(new BasicNameValuePair("sreferrerext", "001"));
   	   	nvp.add(new BasicNameValuePair("sselectedlr", this.enrolPlacement));
   	   	
	   	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).contains("000") || !isContainsCode(results)){
				// The transaction date is read from position 1.
				this.enrolTransDate = results.get(1).split(":",2)[1];
				success = true;
			}
			else{
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
}
