package com.pridelor.estore.android;
import com.pridelor.estore.objects.UserObject;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GatewayClass implements Runnable {

	/*
	 * Constant value
	 */
	public final int purchaseCCPayment;
	public final int purchaseCreditCardAgreement;
	
	public final int getProductInfo;
	public final int getProductInfo6Steps;
	public final int getGenealogy;
	
	public final int signupCCPayment;
	public final int signupCreditCardAgreement;
	public final int signupSaveMembershipPaymentOption;
	
	public final int SMSMobileWeb;
	public final int SMSMobileWeb6Steps;
	public final int SMSMobileWebRegistration;
	
	public final int regValidateEmail;

	
	/*
	 * Purchase Credit Card Payment
	 */
	public String purchaseOrderNo;
	public String purchaseCurrency;
	public String purchaseExpMonth;
	public String purchaseExpYear;
	public String purchaseCreditCardPhoneNo;
	public String purchaseCreditCardEmail;
	public String purchaseCreditCardNumber;
	public String purchaseCreditCardType;
	public String purchaseCreditCardBankName;
	public String purchaseCreditCardTranCode;
	public String purchaseCreditCardHolderName;
	public String purchaseTotalAmount;
	public String purchaseCCIDNumber;
	
	
	public String regEmail;
	public String regMobileNo;
	
	public UserObject vldtUserObj;
	
	public String signupPaymentCode;
	public String purchaseCCAgreement;
	
	
	/*
	 * Signup Credit Card Payment
	 */
	
	public String signupCurrency;
	public String signupExpMonth;
	public String signupExpYear;
	public String signupCreditCardPhoneNo;
	public String signupCreditCardEmail;
	public String signupCreditCardNumber;
	public String signupCreditCardType;
	public String signupCreditCardBankName;
	public String signupCreditCardTranCode;
	public String signupTotalAmount;
	public String signupCCIDNumber;
	public String signupCreditCardHolderName;


	/*
	 * Return Result
	 */
	public String errorMessage;
	public String errorCode;
	
	public String enrolTransOrderNo;
	
	public boolean success;
	
	public String selectedProductCode;
	
	public ArrayList<String> tabName;
	public ArrayList<String> tabDetail;
	public ArrayList<String> productInfoImage;
	
	
	/*
	 * Genealogy Parameter
	 */
	public String genealogyTC;
		
	private void purchaseCCPayment(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op","pccardprocess"));
		nvp.add(new BasicNameValuePair("sorderno", purchaseOrderNo));
		nvp.add(new BasicNameValuePair("scccurrency", purchaseCurrency));
		nvp.add(new BasicNameValuePair("sccexpirymonth", purchaseExpMonth));
		nvp.add(new BasicNameValuePair("sccexpiryyear", purchaseExpYear));
		nvp.add(new BasicNameValuePair("sccholdercontact", purchaseCreditCardPhoneNo));
		nvp.add(new BasicNameValuePair("sccholderemail", purchaseCreditCardEmail));
		nvp.add(new BasicNameValuePair("sccno", purchaseCreditCardNumber));
		
		// The card number is not kept once it has been queued for sending
		purchaseCreditCardNumber = "";
		
		nvp.add(new BasicNameValuePair("sccvalidationoption", "true"));
		nvp.add(new BasicNameValuePair("scctype", purchaseCreditCardType));
		nvp.add(new BasicNameValuePair("sccissuebank", purchaseCreditCardBankName));
		nvp.add(new BasicNameValuePair("scctrancode", purchaseCreditCardTranCode));
		nvp.add(new BasicNameValuePair("sccpaymentamount", purchaseTotalAmount));
		nvp.add(new BasicNameValuePair("sccidno", purchaseCCIDNumber));
		nvp.add(new BasicNameValuePair("sccname", purchaseCreditCardHolderName));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		errorCode = "";
		if(results.size()>0){
			if(results.get(0).split(":",2)[0].contains("Code") && !results.get(0).split(":",2)[1].contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				errorCode = results.get(1).split(":",2)[1];
				success = false;
			}else{
				
				enrolTransOrderNo = results.get(2).split(":",2)[1].substring(14, results.get(2).split(":",2)[1].length());
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void purchaseCreditCardAgreement(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op","pccardagreement"));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if(results.size()>0){
			if(results.get(0).split(":",2)[0].contains("Code") && !results.get(0).split(":",2)[1].contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}else{
				purchaseCCAgreement = "";
				
				for(int i=0; i < results.size(); i++){
					if (results.get(i).split(":",2)[0].equalsIgnoreCase("Agreement")) {
						purchaseCCAgreement = results.get(i).split(":",2)[1];
					}
				}
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void signupCCPayment(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op","succardprocess"));
		nvp.add(new BasicNameValuePair("scccurrency", signupCurrency));
		nvp.add(new BasicNameValuePair("sccexpirymonth", signupExpMonth));
		nvp.add(new BasicNameValuePair("sccexpiryyear", signupExpYear));
		nvp.add(new BasicNameValuePair("sccholdercontact", signupCreditCardPhoneNo));
		nvp.add(new BasicNameValuePair("sccholderemail", signupCreditCardEmail));
		nvp.add(new BasicNameValuePair("sccno", signupCreditCardNumber));
		
		// The card number is not kept once it has been queued for sending
		signupCreditCardNumber = "";
		
		nvp.add(new BasicNameValuePair("sccvalidationoption", "true"));
		nvp.add(new BasicNameValuePair("scctype", signupCreditCardType));
		nvp.add(new BasicNameValuePair("sccissuebank", signupCreditCardBankName));
		nvp.add(new BasicNameValuePair("scctrancode", signupCreditCardTranCode));
		nvp.add(new BasicNameValuePair("sccpaymentamount", signupTotalAmount));
		nvp.add(new BasicNameValuePair("sccidno", signupCCIDNumber));
		nvp.add(new BasicNameValuePair("sccname", signupCreditCardHolderName));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		errorCode = "";
		if(results.size()>0){
			if(results.get(0).split(":",2)[0].contains("Code") && !results.get(0).split(":",2)[1].contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				errorCode = results.get(1).split(":",2)[1];
				success = false;
			}else{
				
				enrolTransOrderNo = results.get(2).split(":",2)[1].substring(14, results.get(2).split(":",2)[1].length());
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void signupCreditCardAgreement(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op","succardagreement"));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if(results.size()>0){
			if(results.get(0).split(":",2)[0].contains("Code") && !results.get(0).split(":",2)[1].contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}else{
				purchaseCCAgreement = "";
				
				for(int i=0; i < results.size(); i++){
					if (results.get(i).split(":",2)[0].equalsIgnoreCase("Agreement")) {
						purchaseCCAgreement = results.get(i).split(":",2)[1];
					}
				}
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void signupSaveMembershipPaymentOption(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op","susavemembershippaymentoption"));
		nvp.add(new BasicNameValuePair("signuppaymentcode", signupPaymentCode));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if(results.size()>0){
			if(isContainsCode(results) && !results.get(0).contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}else{
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void getProductInfo(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op","getproductinfo"));
		nvp.add(new BasicNameValuePair("productcode", selectedProductCode));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if(results.size()>0){
			tabName = new ArrayList<String>(); 
			tabDetail = new ArrayList<String>();
			productInfoImage = new ArrayList<String>();
			
			if(isContainsCode(results) && !results.get(0).contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}else{
				ArrayList<String> tabNameTemp = new ArrayList<String>();
				ArrayList<String> tabDetailTemp = new ArrayList<String>();
				String strTabName = "";
				String strTabDetail = "";
				
				for(int i=0; i < results.size(); i++){
					if (results.get(i).split(":",2)[0].equalsIgnoreCase("TabName")){
						tabNameTemp.add(results.get(i).split(":",2)[1]);
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("TabDetail")){
						tabDetailTemp.add(results.get(i).split(":",2)[1]);
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("ImageURL")){

						// Prefer the key benefits tab, otherwise fall back to the specifications tab
						for(int x=0; x<tabNameTemp.size(); x++){
							if (tabNameTemp.get(x).equalsIgnoreCase("Key Benefits") || tabNameTemp.get(x).equalsIgnoreCase("Key Benefit")) {
								strTabName = tabNameTemp.get(x);
								strTabDetail = tabDetailTemp.get(x);
								break;
							} else if (tabNameTemp.get(x).equalsIgnoreCase("Specifications") || tabNameTemp.get(x).equalsIgnoreCase("Specification")) {
								strTabName = tabNameTemp.get(x);
								strTabDetail = tabDetailTemp.get(x);
							}
						}
						
						
						tabName.add(strTabName);
						tabDetail.add(strTabDetail);
						productInfoImage.add(results.get(i).split(":",2)[1]);

						strTabName = "";
						strTabDetail = "";
						tabNameTemp.clear();
						tabDetailTemp.clear();
					}
				}
				success = true;
			}
		}else{
			success = true;
			tabName = new ArrayList<String>(); 
			tabDetail = new ArrayList<String>();
			productInfoImage = new ArrayList<String>();
			
			tabName.add("Key Benefits");
			tabDetail.add("");
			productInfoImage.add("");
		}
	}
	
	private void getProductInfo6Steps(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op","sgetproductinfo"));
		nvp.add(new BasicNameValuePair("productcode", selectedProductCode));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if(results.size()>0){
			tabName = new ArrayList<String>(); 
			tabDetail = new ArrayList<String>();
			productInfoImage = new ArrayList<String>();
			
			if(isContainsCode(results) && !results.get(0).contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}else{
				ArrayList<String> tabNameTemp = new ArrayList<String>();
				ArrayList<String> tabDetailTemp = new ArrayList<String>();
				String strTabName = "";
				String strTabDetail = "";
				
				for(int i=0; i < results.size(); i++){
					if (results.get(i).split(":",2)[0].equalsIgnoreCase("TabName")){
						tabNameTemp.add(results.get(i).split(":",2)[1]);
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("TabDetail")){
						tabDetailTemp.add(results.get(i).split(":",2)[1]);
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("ImageURL")){

						// Prefer the key benefits tab, otherwise fall back to the specifications tab
						for(int x=0; x<tabNameTemp.size(); x++){
							if (tabNameTemp.get(x).equalsIgnoreCase("Key Benefits") || tabNameTemp.get(x).equalsIgnoreCase("Key Benefit")) {
								strTabName = tabNameTemp.get(x);
								strTabDetail = tabDetailTemp.get(x);
								break;
							} else if (tabNameTemp.get(x).equalsIgnoreCase("Specifications") || tabNameTemp.get(x).equalsIgnoreCase("Specification")) {
								strTabName = tabNameTemp.get(x);
								strTabDetail = tabDetailTemp.get(x);
							}
						}
						
						
						tabName.add(strTabName);
						tabDetail.add(strTabDetail);
						productInfoImage.add(results.get(i).split(":",2)[1]);

						strTabName = "";
						strTabDetail = "";
						tabNameTemp.clear();
						tabDetailTemp.clear();
					}
				}
				success = true;
			}
		}else{
			success = true;
			tabName = new ArrayList<String>(); 
			tabDetail = new ArrayList<String>();
			productInfoImage = new ArrayList<String>();
			
			tabName.add("Key Benefits");
			tabDetail.add("");
			productInfoImage.add("");
		}
	}
	
	public String urlGenealogy;
	
	private void getGenealogy(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		
		XmlResultClassGenealogy.gateway_url = "https://m.shop.example/MVO/Genealogy/InvokeGenealogy.aspx";
		
		nvp.add(new BasicNameValuePair("tco",SplashActivity.irid));
		nvp.add(new BasicNameValuePair("tcext",genealogyTC));
		ArrayList<String> results = XmlResultClassGenealogy.getResult(nvp, false);
		if(results.size()>0){
			if(isContainsCode(results) && !results.get(0).contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}else{
				for(int i=0; i < results.size(); i++){
					if (results.get(i).split(":",2)[0].equalsIgnoreCase("GenealogyURL")) {
						urlGenealogy = results.get(i).split(":",2)[1];
					}
					
				}
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	
	/*
	 * Mobile Web SMS
	 */
	public String smsTCO;
	public String smsMobileNo;
	public String smsCountryCode;
	public String smsAccessCode;
	public String smsAttemptCounter;
	public String smsUrl;


private void SMSMobileWeb(){
	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
	
	XmlResultClassGenealogy.gateway_url = "http://192.168.120.217/Mobile_VOLogin/RequestCode/webmethods/WebMethods.aspx";

	nvp.add(new BasicNameValuePair("op","wsRegistrationReSendSignUpCode"));
	nvp.add(new BasicNameValuePair("ir_id", smsTCO));
	nvp.add(new BasicNameValuePair("prospect_mobilenocode", smsCountryCode));
	nvp.add(new BasicNameValuePair("prospect_mobileno", smsMobileNo));
	nvp.add(new BasicNameValuePair("signup_code", smsAccessCode));
	nvp.add(new BasicNameValuePair("attempt_counter", smsAttemptCounter));
	ArrayList<String> results = XmlResultClassGenealogy.getResult(nvp, false);
	
	if(results.size()>0){
		if(isContainsCode(results) && !results.get(0).contains("000")){
			if(results.size()>2){
				errorMessage = results.get(2).split(":",2)[1];
			}else{
				errorMessage = results.get(1).split(":",2)[1];
			}
			success = false;
		}else{
			smsUrl = results.get(0).split(":",2)[1];
			
			
			success = true;
		}
	}else{
		errorMessage = "Sorry, our server is busy. Please try again later.";
		success = false;
	}
	}
	
	
	private void SMSMobileWebRegistration(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		
		XmlResultClassGenealogy.gateway_url = "http://192.168.120.217/Mobile_VOLogin/RequestCode/webmethods/WebMethods.aspx";

		nvp.add(new BasicNameValuePair("op","wsVerificationCodeReSend"));
		nvp.add(new BasicNameValuePair("tco", smsTCO));
		nvp.add(new BasicNameValuePair("mobileno", smsMobileNo));
		nvp.add(new BasicNameValuePair("accesscode", smsAccessCode));
		nvp.add(new BasicNameValuePair("attempt_counter", smsAttemptCounter));
		ArrayList<String> results = XmlResultClassGenealogy.getResult(nvp, false);
		
		if(results.size()>0){
			if(isContainsCode(results) && !results.get(0).contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}else{
				smsUrl = results.get(0).split(":",2)[1];
				
				
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
		}
	
	/*
	 * 6 Steps Mobile Web SMS
	 */


	private void SMSMobileWeb6Steps(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		
		XmlResultClassGenealogy.gateway_url = "http://192.168.120.217/Mobile_VOLogin/RequestCode/webmethods/WebMethods.aspx";

		nvp.add(new BasicNameValuePair("op","ws6StepsReSendSignUpCode"));
		nvp.add(new BasicNameValuePair("referrer_id", smsTCO));
		nvp.add(new BasicNameValuePair("mobilenocode", smsCountryCode));
		nvp.add(new BasicNameValuePair("mobileno", smsMobileNo));
		nvp.add(new BasicNameValuePair("signup_code", smsAccessCode));
		nvp.add(new BasicNameValuePair("attempt_counter", smsAttemptCounter));
		ArrayList<String> results = XmlResultClassGenealogy.getResult(nvp, false);
		
		if(results.size()>0){
			if(isContainsCode(results) && !results.get(0).contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}else{
				smsUrl = results.get(0).split(":",2)[1];
				
				
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}


	private void regValidateEmail(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op","regvalidateemail"));
		nvp.add(new BasicNameValuePair("regemailadd", regEmail));
		nvp.add(new BasicNameValuePair("mobileno", regMobileNo));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if(results.size()>0){
			if(isContainsCode(results) && !results.get(0).contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}else{
				vldtUserObj.mobile = regMobileNo;
				
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

}
