package com.pridelor.estore.android;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runs one gateway request per call through XmlResultClass.getResult and leaves its outcome in the
 * public fields. success and errorMessage describe only the most recent request, and fields that
 * request does not touch keep older values.
 */
public class GatewayClass implements Runnable{

	public final int redeem;
	public final int computeVat;
	public final int getPickupOption;
	public final int validateMethod2;
	public final int validateSQSW;
	public final int getDeliveryOption;
	
	public boolean success;
	public String errorMessage;
	
	private String tokenType;
	private String token;
	public String orderNumber;
	public String redeemedBON;
	private String cutwords;
	public String securityWord;
	private String answer;
	public String wordAnswer;
	public String secAnswer;
	public String orderlist;
	public String pickupCode;
	public String delopt;
	
	
	public String VAT;
	public String VATDescription;
	public String VATPercentage;
	public int errorValCode;
	
	
	public ArrayList<String> deliveryoption;
	public ArrayList<String> deliveryoptionvalue;
	public ArrayList<String> deliveryoptiondefault;
	public String deliveryAddress;
	public String deliveryCity;
	public String deliveryContact;
	public String deliveryEmail;
	public String deliveryPhoneNo;
	public String deliveryZipCode;
	public String deliveryCountry;
	
	public ArrayList<String> pickupOptions;
	public ArrayList<String> pickupOptionsCode;
	public ArrayList<String> pickupOptionsShippingFee;
	
	
	public ArrayList<String> perProdName;
	public ArrayList<String> perProdShippingFeePC;
	public ArrayList<String> perProdFullPricePC;
	public ArrayList<String> perProdQtyPC;
	public ArrayList<String> perProdSubTotalPC;
	
	public ArrayList<String> perProdShippingFeeSC;
	public ArrayList<String> perProdFullPriceSC;
	public ArrayList<String> perProdQtySC;
	public ArrayList<String> perProdSubTotalSC;
	
	public String estoreShippingFee;
	public String estorePickupFee;
	public String estoreShipFeeSavings;
	public String estoreShipFeeWeight;
	public String estoreShipFeeTotal;
	
	
	private void validateSecurityWord() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "securityword"));
		nvp.add(new BasicNameValuePair("securitywordanswer", cutwords));
		nvp.add(new BasicNameValuePair("securitywordsequence", securityWord));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			// Each response line is key:value and the first line carries the status code, with 000
			// meaning success. The split limit of 2 keeps any colons inside the value, and a line
			// without a colon makes [1] throw. On success the redemption runs at once, so success
			// reports the redeem result.
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000"))
				success = redeem();
			else {
				this.errorMessage = results.get(2).split(":", 2)[1];
				success = false;
			}
		} else {
			// An empty result list is reported as a busy server.
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void validateSQSW() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "method2"));
		nvp.add(new BasicNameValuePair("securityquestionanswer", this.answer));
		nvp.add(new BasicNameValuePair("securitywordsequence", this.securityWord));
		nvp.add(new BasicNameValuePair("securitywordanswer", this.cutwords));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000"))
				success = redeem();
			else if (results.get(0).split(":", 2)[1].equalsIgnoreCase("300")){
				this.errorMessage = results.get(2).split(":", 2)[1];
				success = false;
			}
			else {
				
				// errorValCode is only set for 402, 403 and 404 and is not reset, so for other
				// codes it keeps whatever it held before.
				if(results.get(0).split(":", 2)[1].equalsIgnoreCase("402"))
					errorValCode = 402;				
				else if(results.get(0).split(":", 2)[1].equalsIgnoreCase("403"))
					errorValCode = 403;		
				else if(results.get(0).split(":", 2)[1].equalsIgnoreCase("404"))
					errorValCode = 404;		
				
				// The message comes from the third line when there is one, else from the second.
				if (results.size() > 2)
					this.errorMessage = results.get(2).split(":", 2)[1];
				else 
					this.errorMessage = results.get(1).split(":", 2)[1];
				success = false;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	
	}
	
	private void validateToken() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "method1"));
		nvp.add(new BasicNameValuePair("twofatokencode", this.token));
		nvp.add(new BasicNameValuePair("twofatokentype", this.tokenType));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000"))
				success = redeem();
			else {
				this.errorMessage = results.get(2).split(":", 2)[1];
				success = false;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void validateMethod2() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "method2"));
		nvp.add(new BasicNameValuePair("securityquestionanswer", this.secAnswer));
		nvp.add(new BasicNameValuePair("securitywordsequence", this.securityWord));
		nvp.add(new BasicNameValuePair("securitywordanswer", this.wordAnswer));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if (results.size() > 0) {
			// A 000 here does not redeem; success only means the answers were accepted.
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000"))
				success = true;
			else { 
				if (results.size() > 2)
					this.errorMessage = results.get(2).split(":", 2)[1];
				else 
					this.errorMessage = results.get(1).split(":", 2)[1];
				success = false;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
		
	}

	/**
	 * Returns whether the redeem request succeeded and sets errorMessage on failure. It leaves
	 * success to its callers.
	 */
	private boolean redeem() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "redeem"));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		boolean redeemed;
		
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000")){
				// On success the third line's value is kept as redeemedBON.
				this.redeemedBON = results.get(2).split(":", 2)[1];
				redeemed = true;
			}
			else {	
				if (results.size() > 2)
					this.errorMessage = results.get(2).split(":", 2)[1];
				else 
					this.errorMessage = results.get(1).split(":", 2)[1];
				redeemed = false;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			redeemed = false;
		}	
		return redeemed;
	}
	
	private void runRedeem() {
		if (redeem())
			success = true;
		else 
			success = false;
	}
	
	private void computeVat() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "computevat"));
		// Within this class delopt is only assigned by getDeliveryOption and estoreGetdodapo, from
		// the option whose default contains true.
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		nvp.add(new BasicNameValuePair("deliveryoption", delopt));
		nvp.add(new BasicNameValuePair("pickupcode", pickupCode));
		nvp.add(new BasicNameValuePair("bvtype", ProductCategoryActivity.bvType));
		
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000")){
				// Values are found by key anywhere in the response. An absent key leaves its field
				// as an earlier call set it.
				for(int i=0;i<results.size();i++){
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("VATAmount"))
						VAT = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("VATDescription"))
						VATDescription = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("VATPercentage"))
						VATPercentage = results.get(i).split(":", 2)[1];
				}
				success = true;
			}
			else {
				if (results.size() > 2)
					this.errorMessage = results.get(2).split(":", 2)[1];
				else 
					this.errorMessage = results.get(1).split(":", 2)[1];
				success = false;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
		
	}
	
	private void getNextOrderNo() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getnextorderno"));;
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000")){
				// The next order number is the value on the second line.
				orderNumber = results.get(1).split(":", 2)[1];
				success = true;
			}
			else {
				if (results.size() > 2)
					this.errorMessage = results.get(2).split(":", 2)[1];
				else 
					this.errorMessage = results.get(1).split(":", 2)[1];
				success = false;
			}	
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
		
	}
	
	private void estoreGetdodapo() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estoregetdodapo"));
		nvp.add(new BasicNameValuePair("bvtype", ProductCategoryActivity.bvType));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		// A pickupCode of 0 leaves the pickupcode parameter out. pickupCode must not be null here,
		// or equalsIgnoreCase throws.
		if(!pickupCode.equalsIgnoreCase("0"))
			nvp.add(new BasicNameValuePair("pickupcode", pickupCode));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		Log.d("Results", results.toString());
		
		String returnCode = "";
		boolean isOptionCodePassed = false;
				
		if (results.size() > 0) {
			
			// Only the key of the first line is checked. returnCode ends up as that line's value
			// when its key is code, and as 000 otherwise.
			for(int i=0; i<results.size(); i++)			{
				if(results.get(0).split(":", 2)[0].equalsIgnoreCase("code"))
				{
					returnCode = results.get(i).split(":", 2)[1];
					i = results.size();
				}
				else returnCode = "000";
			}
			
			// validate /retrieve all data received
			if(isContainsCode(results) && !returnCode.equalsIgnoreCase("000"))
			{
				// A displaymessage line wins and ends the scan; otherwise the last description
				// line seen becomes the message.
				for(int i=0; i<results.size(); i++) {
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("displaymessage"))
					{
						errorMessage = results.get(i).split(":", 2)[1];
						i = results.size();
					}
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("description"))
					{
						errorMessage = results.get(i).split(":", 2)[1];
					}
				}
					success = false;
			}
			else
			{
				// Every list and fee is rebuilt here so values from an earlier call do not carry
				// over. Fees missing from the response stay at these zero defaults.
				deliveryoption = new ArrayList<String>();
				deliveryoptionvalue = new ArrayList<String>();
				deliveryoptiondefault = new ArrayList<String>();
				
				pickupOptions = new ArrayList<String>();
				pickupOptionsCode = new ArrayList<String>();
				pickupOptionsShippingFee = new ArrayList<String>();
				
				perProdName = new ArrayList<String>();
				perProdShippingFeePC = new ArrayList<String>();
				perProdFullPricePC = new ArrayList<String>();
				perProdQtyPC = new ArrayList<String>();
				perProdSubTotalPC = new ArrayList<String>();
				
				perProdShippingFeeSC = new ArrayList<String>();
				perProdFullPriceSC = new ArrayList<String>();
				perProdQtySC = new ArrayList<String>();
				perProdSubTotalSC = new ArrayList<String>();
				
				estoreShippingFee = "0.00";
				estorePickupFee = "0.00";
				estoreShipFeeSavings = "0";
				estoreShipFeeWeight = "0";
				estoreShipFeeTotal = "0";
				
				// Lines before the first optioncode go to the SC product lists and lines after it
				// go to the PC lists. ProdName from both phases lands in the single perProdName
				// list. For example quantity:2, optioncode:A, quantity:1 gives perProdQtySC [2]
				// and perProdQtyPC [1].
				isOptionCodePassed = false;
				
				// A shippingfee line is sorted by the key just before it. After fullprice it is a
				// per-product fee, after displaytext a pickup option fee, and after description
				// the estore shipping fee.
				for(int i=0; i<results.size(); i++){
					if (results.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
						deliveryoption.add(results.get(i).split(":", 2)[1]);
					}
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("value")) {
						deliveryoptionvalue.add(results.get(i).split(":", 2)[1]);
					}
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("default")) {
						deliveryoptiondefault.add(results.get(i).split(":", 2)[1]);
						// The value line must come before its default line, since delopt takes the
						// last value added. A default containing true with no value seen yet makes
						// get(-1) throw.
						if(results.get(i).split(":", 2)[1].contains("true"))
							delopt = deliveryoptionvalue.get(deliveryoptionvalue.size()-1).toString();
					}
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("address"))
						deliveryAddress = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("city"))
						deliveryCity = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("contactname"))
						deliveryContact = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("country"))
						deliveryCountry = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("contactemail"))
						deliveryEmail = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("phoneno"))
						deliveryPhoneNo = results.get(i).split(":", 2)[1];
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("quantity") 
						&& isOptionCodePassed == false)
						perProdQtySC.add(results.get(i).split(":", 2)[1]);
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("ProdName") 
						&& isOptionCodePassed == false)
						perProdName.add(results.get(i).split(":", 2)[1]);
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("fullprice") 
						&& isOptionCodePassed == false)
						perProdFullPriceSC.add(results.get(i).split(":", 2)[1]);
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("shippingfee") && 
							 results.get(i-1).split(":", 2)[0].equalsIgnoreCase("fullprice") 
							 && isOptionCodePassed == false)
						perProdShippingFeeSC.add(results.get(i).split(":", 2)[1]);
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("subtotal") 
						&& isOptionCodePassed == false)
						perProdSubTotalSC.add(results.get(i).split(":", 2)[1]);
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("zipcode"))
						deliveryZipCode = results.get(i).split(":", 2)[1];
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("displaytext"))
						pickupOptions.add(results.get(i).split(":", 2)[1]);
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("optioncode")){
						pickupOptionsCode.add(results.get(i).split(":", 2)[1]);
						isOptionCodePassed = true;	
					}
					
					// This is a separate if chain, not an else of the one above, so it runs for
					// every line. Before any optioncode it only picks up the fee keys and the
					// shippingfee lines that follow displaytext or description. After optioncode
					// it also takes the product fields.
					if (results.get(i).split(":", 2)[0].equalsIgnoreCase("quantity") 
							&& isOptionCodePassed == true)
							perProdQtyPC.add(results.get(i).split(":", 2)[1]);
						else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("ProdName") 
							&& isOptionCodePassed == true)
							perProdName.add(results.get(i).split(":", 2)[1]);
						else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("fullprice") 
							&& isOptionCodePassed == true)
							perProdFullPricePC.add(results.get(i).split(":", 2)[1]);
						else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("shippingfee") && 
								 results.get(i-1).split(":", 2)[0].equalsIgnoreCase("fullprice") 
								 && isOptionCodePassed == true)
							perProdShippingFeePC.add(results.get(i).split(":", 2)[1]);
						else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("subtotal") 
							&& isOptionCodePassed == true)
							perProdSubTotalPC.add(results.get(i).split(":", 2)[1]);
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("shippingfee") && 
							 results.get(i-1).split(":", 2)[0].equalsIgnoreCase("displaytext"))
						pickupOptionsShippingFee.add(results.get(i).split(":", 2)[1]);
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("shippingfee") && 
							 results.get(i-1).split(":", 2)[0].equalsIgnoreCase("description"))
						estoreShippingFee = results.get(i).split(":", 2)[1];
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("pickupfee"))
						estorePickupFee = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("ShipFeeSavings"))
						estoreShipFeeSavings = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("TotalWeightShipFee"))
						estoreShipFeeWeight = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("TotalShipFee"))
						estoreShipFeeTotal = results.get(i).split(":", 2)[1];
				}
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void getDeliveryOption(){
		
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getdeliveryoption"));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		
		Log.d("log", nvp.toString());
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		Log.d("log", results.toString());
		if(results.size() > 0){
			// Any response for which isContainsCode holds is handled as an error here, whatever
			// its code value.
			if(isContainsCode(results)){
				
				if(results.size() > 2)
					errorMessage = results.get(2).split(":", 2)[1];
				else 
					errorMessage = results.get(1).split(":", 2)[1];				
				success = false;
			}
			
			else{

				deliveryoption = new ArrayList<String>();
				deliveryoptionvalue = new ArrayList<String>();
				deliveryoptiondefault = new ArrayList<String>();
				
				for(int i=0; i<results.size(); i++){
					
					if (results.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
						deliveryoption.add(results.get(i).split(":", 2)[1]);
					}
					if (results.get(i).split(":", 2)[0].equalsIgnoreCase("value")) {
						deliveryoptionvalue.add(results.get(i).split(":", 2)[1]);
					}
					
					if (results.get(i).split(":", 2)[0].equalsIgnoreCase("default")) {
						deliveryoptiondefault.add(results.get(i).split(":", 2)[1]);
						// Same order rule as above: value must precede default. delopt keeps its
						// earlier value when no default contains true.
						if(results.get(i).split(":", 2)[1].contains("true"))
							delopt = deliveryoptionvalue.get(deliveryoptionvalue.size()-1).toString();
					}
				}
				
				success = true;
			}		
			
		}
		else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void getPickupOption(){
		
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getpickupoption"));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0){
			// A response whose first value is 000 falls through to the option parsing.
			if(isContainsCode(results) && !results.get(0).split(":", 2)[1].equalsIgnoreCase("000")){
			
				if(results.size() > 2)
					errorMessage = results.get(2).split(":", 2)[1];
				else 
					errorMessage = results.get(1).split(":", 2)[1];
				success = false;
			}
			
			else{
				
				pickupOptions = new ArrayList<String>();
				pickupOptionsCode = new ArrayList<String>();
				pickupOptionsShippingFee = new ArrayList<String>();
				// The three pickup lists line up by index only when each option sends displaytext,
				// optioncode and shippingfee once each. A missing key shifts every later index.
				for(int i=0; i<results.size(); i++){
					
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("displaytext")){
						pickupOptions.add(results.get(i).split(":", 2)[1]);
					}
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("optioncode")){
						pickupOptionsCode.add(results.get(i).split(":", 2)[1]);
					}
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("shippingfee")){
						pickupOptionsShippingFee.add(results.get(i).split(":", 2)[1]);
					}
				}
				
				success = true;
			}					
		}
		else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
}
