package com.pridelor.estore.android;
import com.pridelor.estore.objects.CountryObject;
import com.pridelor.estore.objects.UserObject;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GatewayClass implements Runnable{
	public String errorCode;
	
	public String errorMessage;
	
	public boolean success;

	public String versionCode;
	public String appVersion;
	public String appURL;
	public String successMessage;

	private String slctdRegion;
	public UserObject vldtUserObj;
	public String accesscode;
	private String usersMobile;
	private String usersEmailAdd;
	
	/**
	 * Blank finals: the Java compiler requires each of these to be assigned exactly once in every
	 * constructor.
	 */
	public final int validateUser;
	public final int regSendCode;
	public final int regCodeCheck;
	public final int login;
	public final int validationCode;
	public final int eCardValidation;
	public final int eCardRelease;
	public final int getEcardDetails;
	public final int preRedeem;
	public final int validationMethod;
	public final int computeVat;
	public final int getPickupOption;
	public final int saveTempOrder;
	public final int confirmPayment;
	public final int emailReceipt;
	public final int validateMethod2;
	public final int validateSQSW;
	public final int getDeliveryOption;
	public final int getDeliveryAddress;
	public final int getShippingFee;
	public final int estoreGetValidationMethod;
	public final int estoreValidateMethod0;
	public final int estoreValidateMethod1;
	public final int estoreValidateMethod2;
	public final int estoreGetPaymentOptions;
	public final int estoreGetReceiptURL;
	public final int estoreEcardValidate;
	public final int estoreGetTotalPayable;
	public final int estoreGetPickupFee;
	public final int estoreGetTAC;
	public final int estoreConvertAmount;
	public final int eCardChecker;
	public final int enrolCountryList;
	public final int enrolValidateProspect;
	public final int enrolValidateSignupCode;
	public final int enrolSavePersonalInfo;
	public final int enrolGenerateOrderNo;
	public final int enrolSavePlacementOption;
	public final int enrolGetMembershipOptions;
	public final int enrolGetMembershipDetails;
	public final int enrolSaveMembership;
	public final int enrolProductCategories;
	public final int enrolProductCategoriesList;
	public final int enrolGetProductList;
	public final int enrolTNC;
	public final int purchaseGenerateOrderNo;
	public final int enrolGetTotalPayableAmount;
	public final int enrolGetDeliveryOptions;
	public final int enrolGetDeliveryAddress;
	public final int enrolGetShippingFee;
	public final int enrolGetPickupOptions;
	public final int enrolGetPickupFee;
	public final int enrolGetConvertedAmount;
	public final int enrolSaveTempOrder;
	public final int enrolGetPaymentOption;
	public final int enrolSaveMembershipPaymentOption;
	public final int enrolSaveTempOrderPaymentOption;
	public final int enrolRegistrationConfirm;
	public final int enrolEcardValidation;
	public final int enrolEcardRelease;
	public final int enrolPurchaseConfirm;
	public final int enrolPurchaseGetTotalPayableAmount;
	public final int enrolRegistrationReceiptDetails;
	public final int enrolPurchaseReceiptDetails;
	public final int enrolPurchaseGetConvertedAmount;
	public final int enrolResendCode;
	public final int enrolGetComputedVat;
	public final int enrolSaveShippingAddress;
	public final int enrolRegistrationAgreement;
	public final int enrolGetCardType;
	public final int enrolRegistrationAgreementDocument;
	public final int enrolCreditCardPayment;
	public final int enrolCreditCardAgreement;
	public final int enrolBVDisplay;
	public final int purchaseCCPayment;
	public final int purchaseCreditCardAgreement;
	public final int signupCCPayment;
	public final int signupCreditCardAgreement;
	public final int signupSaveMembershipPaymentOption;
	public final int getProductInfo;
	public final int getGenealogy;
	public final int SMSMobileWeb;
	public final int SMSMobileWeb6Steps;
	public final int SMSMobileWebRegistration;
	public final int getProductInfo6Steps;
	public final int regValidateEmail;
	public final int signupValidateEmail;
	public final int sixStepsValidateEmail;
	public final int sixStepsNoteDisplay;
	public final int purchaseNoteDisplay;
	public final int tncWarningPage;
	public final int enrolResendCodeEmail;
	public final int signupResendCodeEmail;
	public final int regResendCodeEmail;
	public final int getQOINBalance;
	public final int showVCON;
	public final int getRepeatProducts;
	public final int getRPPLinks;
	public final int viewRPPOrders;
	public final int getRSPCalculator;
	public final int getRSPGenealogy;
	public final int confirmPaymentWithCC;
	public final int enrolRegistrationConfirmWithCC;
	public final int enrolPurchaseConfirmWithCC;
	public final int sixStepsGetCurrency;
	public final int mainGetCurrency;
	public final int getSignupCountryCodeFromIP;
	public final int getSixStepsCountryCodeFromIP;
	public final int getCoinifyPaymentUrl;
	public final int getOrphanValue;
	public final int checkMaintenance;
	
	private String registrationCode;
	
	/**
	 * Runs the request chosen by i; the numbers have gaps and are not in order, so match on the
	 * value, not on the position. Any value without a case does nothing and leaves success,
	 * errorMessage and the other result fields as the previous call left them.
	 */
	public void getMethod(int i){
		switch(i){
			case 0:
				validateUser();
				break;
			case 1:
				regRegionList();
				break;
			case 2:
				regCountryList();
				break;
			case 3:
				regSendCode();
				break;
			case 5:
				regResendCode();
				break;
			case 4:
				regCodeCheck();
				break;
			case 6:
				login();
                break;
			case 8:
				countriesSignUp();
				break;
			case 7:
				regionsSignUp();
				break;
			case 9:
				sendSignUpCode();
				break;
			case 16:
				validationCode();
				break;
			case 17:
				savePersonalInformation();
				break;
			case 18:
				PlacementOption();
				break;
			case 19:
				MembershipValues();
				break;
			case 20:
				SaveMembershipOption();
				break;
			case 21:
				TotalPayableBalance();
				break;
			case 22:
				eCardValidation();
				break;
			case 23:
				eCardRelease();
				break;
			case 24:
				ConfirmationRegistration();
				break;
			case 25:
				SendFeedback();
				break;
			case 32:
				QuestAccountBalance();
				break;
			case 33:
				getReferralsList();
				break;
			case 34:
				getReferralDetails();
				break;
			case 35:
				getCurrentYearWeek();
				break;
			case 36:
				getCommissions();
				break;
			case 37:
				getBusinessUpdates();
				break;
			case 38:
				getBusinessUpdatesDetails();
				break;
			case 39:
				getTCExtension();
				break;
			case 40:
				getTotalUV();
				break;
			case 41:
				getCUVDistribution();
				break;
			case 48:
				getProductCategoryList();
				break;
			case 67:
				getProductSubCategoryList();
				break;
			case 49:
				getProductList();
				break;
			case 50:
				validateQAPin();
				break;
			case 52:
				getSettlementNos();
				break;
			case 51:
				signUpResendCode();
				break;
			case 53:
				getEcardDetails();
				break;
			case 54:
				getEcardCurrencyList();
				break;
			case 55:
				preRedeem();
				break;
			case 56:
				validationMethod();
				break;
			case 57:
				validateSecruityQuestion();
				break;
			case 83:
				validateSQSW();
				break;
			case 82:
				validateMethod2();
				break;
			case 64:
				validateSecurityWord();
				break;
			case 65:
				runRedeem();
				break;
			case 66:
				validateToken();
				break;
			case 68:
				computeVat();
				break;
			case 69:
				getNextOrderNo();
				break;
			case 70:
				getPickupOption();
				break;
			case 71:
				saveTempOrder();
				break;
			case 73:
				confirmPayment();
				break;
			case 80:
				emailReceipt();
				break;
			case 84:
				getDeliveryOption();
				break;
			case 85:
				getDeliveryAddress();
				break;
			case 86:
				getShippingFee();
				break;
			case 87:
				estoreGetValidationMethod();
				break;
			case 88:
				estoreValidateMethod0();
				break;
			case 89:
				estoreValidateMethod1();
				break;
			case 96:
				estoreValidateMethod2();
				break;
			case 97:
				estoreSavePaymentOption();
				break;
			case 98:
				estoreGetdodapo();
				break;
			case 99:
				estoreGetPaymentOptions();
				break;
			case 100:
				estoreGetReceiptURL();
				break;
			case 101:
				estoreEcardValidate();
				break;
			case 102:
				estoreGetTotalPayable();
				break;
			case 103:
				estoreGetPickupFee();
				break;
			case 104:
				getReceiptDetails();
				break;
			case 105:
				estoreGetTAC();
				break;
			case 112:
				estoreConvertAmount();
				break;
			case 113:
				eCardChecker();
				break;
			case 114:
				enrolCountryList();
				break;
			case 115:
				enrolValidateProspect();
				break;
			case 116:
				enrolValidateSignupCode();
				break;
			case 117:
				enrolSavePersonalInfo();
				break;
			case 118:
				enrolGenerateOrderNo();
				break;
			case 119:
				enrolSavePlacementOption();
				break;
			case 120:
				enrolGetMembershipOptions();
				break;
			case 121:
				enrolGetMembershipDetails();
				break;
			case 128:
				enrolSaveMembership();
				break;
			case 129:
				enrolProductCategories();
				break;
			case 130:
				enrolProductCategoriesList();
				break;
			case 131:
				enrolGetProductList();
				break;
			case 132:
				enrolTNC();
				break;
			case 133:
				purchaseGenerateOrderNo();
				break;
			case 134:
				enrolGetTotalPayableAmount();
				break;
			case 135:
				enrolGetDeliveryOptions();
				break;
			case 136:
				enrolGetDeliveryAddress();
				break;
			case 137:
				enrolGetShippingFee();
				break;
			case 144:
				enrolGetPickupOptions();
				break;
			case 145:
				enrolGetPickupFee();
				break;
			case 146:
				enrolGetConvertedAmount();
				break;
			case 147:
				enrolSaveTempOrder();
				break;
			case 148:
				enrolGetPaymentOption();
				break;
			case 149:
				enrolSaveMembershipPaymentOption();
				break;
			case 150:
				enrolSaveTempOrderPaymentOption();
				break;
			case 151:
				enrolRegistrationConfirm();
				break;
			case 152:
				enrolEcardValidation();
				break;
			case 153:
				enrolEcardRelease();
				break;
			case 256:
				enrolPurchaseConfirm();
				break;
			case 257:
				enrolPurchaseGetTotalPayableAmount();
				break;
			case 258:
				enrolRegistrationReceiptDetails();
				break;
			case 259:
				enrolPurchaseReceiptDetails();
				break;
			case 260:
				enrolPurchaseGetConvertedAmount();
				break;
			case 261:
				enrolResendCode();
				break;
			case 262:
				enrolGetComputedVat();
				break;
			case 263:
				enrolSaveShippingAddress();
				break;
			case 264:
				enrolRegistrationAgreement();
				break;
			case 265:
				enrolGetCardType();
				break;
			case 272:
				enrolRegistrationAgreementDocument();
				break;
			case 273:
				enrolCreditCardPayment();
				break;
			case 274:
				enrolCreditCardAgreement();
				break;
			case 275:
				enrolBVDisplay();
				break;
			case 276:
				purchaseCCPayment();
				break;
			case 277:
				purchaseCreditCardAgreement();
				break;
			case 278:
				signupCCPayment();
				break;
			case 279:
				signupCreditCardAgreement();
				break;
			case 280:
				signupSaveMembershipPaymentOption();
				break;
			case 281:
				getProductInfo();
				break;
			case 288:
				getGenealogy();
				break;
			case 289:
				SMSMobileWeb();
				break;
			case 290:
				SMSMobileWeb6Steps();
				break;
			case 291:
				SMSMobileWebRegistration();
				break;
			case 292:
				getProductInfo6Steps();
				break;
			case 293:
				regValidateEmail();
				break;
			case 294:
				signupValidateEmail();
				break;
			case 295:
				sixStepsValidateEmail();
				break;
			case 296:
				sixStepsNoteDisplay();
				break;
			case 297:
				purchaseNoteDisplay();
				break;
			case 304:
				tncWarningPage();
				break;
			case 305:
				enrolResendCodeEmail();
				break;
			case 306:
				signupResendCodeEmail();
				break;
			case 307:
				regResendCodeEmail();
				break;
			case 308:
				getQOINBalance();
				break;
			case 309:
				showVCON();
				break;
			case 310:
				getRepeatProducts();
				break;
			case 311:
				getRPPLinks();
				break;
			case 312:
				viewRPPOrders();
				break;
			case 313:
				getRSPCalculator();
				break;
			case 320:
				getRSPGenealogy();
				break;
			case 321:
				confirmPaymentWithCC();
				break;
			case 322:
				ConfirmationRegistrationWithCC();
				break;
			case 323:
				enrolRegistrationConfirmWithCC();
				break;
			case 324:
				enrolPurchaseConfirmWithCC();
				break;
			case 325:
				getIRInfo();
				break;
			case 326:
				getMaxTCO();
				break;
			case 327:
				getCashbackMessage();
				break;
			case 328:
				sixStepsGetCurrency();
				break;
			case 329:
				mainGetCurrency();
				break;
			case 336:
				signupGetCurrency();
				break;
			case 337:
				getSignupCountryCodeFromIP();
				break;
			case 338:
				getSixStepsCountryCodeFromIP();
				break;
			case 339:
				getCoinifyPaymentUrl();
				break;
			case 340:
				getSignupCoinifyPaymentUrl();
				break;
			case 341:
				getOrphanValue();
				break;
			case 342:
				checkMaintenance();
				break;
			case 343:
				checkForUpdate();
				break;
			default:
				break;
		}
	}

	// An error response carries "Code:" and "Description:" entries but no "Category".
	private boolean isContainsCode(ArrayList<String> resultList) {
		// Entries are joined and searched as one string, so any entry whose text contains "Code:",
		// such as "CountryCode:", meets the "Code:" test. Only a "Category" anywhere in the list
		// turns a Code/Description response into a non-error.
		StringBuilder checkCode = new StringBuilder();
		for (int i = 0; i < resultList.size(); i++) {
			checkCode.append(resultList.get(i));
		}
		if (checkCode.toString().contains("Code:") &&  checkCode.toString().contains("Description:") && !checkCode.toString().contains("Category")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Success is decided only by the first entry containing "000". Every entry is read as
	 * "key:value"; split with limit 2 keeps any further colons inside the value, but an entry with
	 * no colon would throw on index 1.
	 */
	private void validateUser() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "registercheck"));
		nameValuePairs.add(new BasicNameValuePair("app_type", "1"));
		nameValuePairs.add(new BasicNameValuePair("tco", UserObject.irid));
		nameValuePairs.add(new BasicNameValuePair("tcopassword", vldtUserObj.password));
		nameValuePairs.add(new BasicNameValuePair("deviceID", UserObject.uuid));
		nameValuePairs.add(new BasicNameValuePair("deviceos", "Android"));
		nameValuePairs.add(new BasicNameValuePair("appversion", versionCode));
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs, true);
		// Cleared before parsing so that a failure without AppVersion, AppURL or Code fields does
		// not report values left from an earlier call. errorMessage is not cleared here, so after
		// a success it still holds whatever an earlier call set.
		appVersion = "";
		appURL = "";
		errorCode = "";
		if (resultList.size() > 0) {
			if (resultList.get(0).contains("000")) {
				success = true;
			} else {
				// Keys match without regard to case. When both Description and DisplayMessage are
				// present, whichever comes later in the list wins.
				for (int i = 0; i < resultList.size(); i++) {
					if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("Code")) {
						errorCode = resultList.get(i).split(":", 2)[1];
					} else if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
						errorMessage = resultList.get(i).split(":", 2)[1];
					} else if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
						errorMessage = resultList.get(i).split(":", 2)[1];
					} else if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("AppVersion")) {
						appVersion = resultList.get(i).split(":", 2)[1];
					} else if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("AppURL")) {
						appURL = resultList.get(i).split(":", 2)[1];
					}
				}
				success = false;
			}
		} else {
			// An empty list is the only case treated as no usable server response.
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void regRegionList() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "regregion"));
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs,false);
	
		if (resultList.size() > 0) {
			// Error responses put the message at index 2 when there are more than two entries,
			// otherwise at index 1, so at least two entries are needed here.
			if (isContainsCode(resultList)) {
				success = false;
				if (resultList.size() > 2) {
					errorMessage = resultList.get(2).split(":", 2)[1];
				} else {
					errorMessage = resultList.get(1).split(":", 2)[1];
				}
			} else {
				// The list is replaced, not appended to, and keeps the value of every entry in
				// response order with its key dropped.
				RegRegionActivity.regregionlist = new ArrayList<String>();
				for (int i = 0; i < resultList.size(); i++) {
					RegRegionActivity.regregionlist.add(resultList.get(i).split(":",2)[1]);
				}
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void regCountryList() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "regcountrylist"));
		nameValuePairs.add(new BasicNameValuePair("regregionname",slctdRegion));
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs,false);
		if (resultList.size() > 0) {
			if (isContainsCode(resultList)) {
				success = false;
				if (resultList.size() > 2) {
					errorMessage = resultList.get(2).split( ":", 2)[1];
				} else {
					errorMessage = resultList.get(1).split(":", 2)[1];
				}
			} else {
				// Three parallel lists are built by key and then zipped. A country is kept only
				// when both its name and its code are non-empty.
				RegCountryActivity.regCountryList = new ArrayList<CountryObject>();
				ArrayList<String> ctryName = new ArrayList<String>();
				ArrayList<String> ctryCode = new ArrayList<String>();
				ArrayList<String> mobileCC = new ArrayList<String>();
				for (int i = 0; i < resultList.size(); i++) {
					if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("CountryName")) {
						ctryName.add(resultList.get(i).split(":", 2)[1]);
					} else if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("CountryCode")) {
						ctryCode.add(resultList.get(i).split(":", 2)[1]);
						// A blank mobile code is added with every CountryCode so mobileCC stays
						// the same length as ctryCode even when a country has no
						// MobileCountryCode.
						mobileCC.add("");
					} else if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("MobileCountryCode")) {
						// The mobile code goes to the slot of the most recent CountryName, so
						// CountryName must come before its MobileCountryCode. For example,
						// "CountryName:A", "CountryCode:AA", "MobileCountryCode:1",
						// "CountryName:B", "CountryCode:BB" gives mobileCC ["1", ""].
						mobileCC.set(ctryName.size() - 1, resultList.get(i).split(":", 2)[1]);
					}
				}
				// ctryCode and mobileCC are indexed by ctryName, so the response must carry at
				// least as many CountryCode entries as CountryName entries, or get(j) throws.
				for (int j = 0; j < ctryName.size(); j++) {
					if (!(ctryName.get(j).equals("") || ctryCode.get(j).equals(""))) {
						RegCountryActivity.regCountryList.add(new CountryObject(ctryName.get(j), ctryCode.get(j),mobileCC.get(j)));
					}
				}
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void regSendCode() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "regcodesend"));
		nameValuePairs.add(new BasicNameValuePair("mobileno", usersMobile));
		nameValuePairs.add(new BasicNameValuePair("regemailadd", usersEmailAdd));
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs, false);
		if (resultList.size() > 0) {
			if (resultList.get(0).contains("000")) {
				// The mobile number is kept on the user object only after the server accepts it;
				// regResendCode later sends this stored value.
				vldtUserObj.mobile = usersMobile;
				// The access code is read from the third entry, so a success response needs at
				// least three entries.
				accesscode = resultList.get(2).split(":", 2)[1];
				success = true;
			} else {
				// Every entry is scanned, so a later DisplayMessage or Description replaces an
				// earlier one.
				for (int i = 0; i < resultList.size(); i++) {
					if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
						errorMessage = resultList.get(i).split( ":", 2)[1];
					} else if (resultList.get(i).split( ":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
						errorMessage = resultList.get(i).split( ":", 2)[1];
					}
				}
				success = false;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void regResendCode() {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "regcoderesend"));
		nameValuePairs.add(new BasicNameValuePair("regapptype", "1"));
		nameValuePairs.add(new BasicNameValuePair("regtco", UserObject.irid));
		nameValuePairs.add(new BasicNameValuePair("regtcopass", vldtUserObj.password));
		nameValuePairs.add(new BasicNameValuePair("regtcomobileno", vldtUserObj.mobile));
		
		// Sends the password from vldtUserObj and the mobile number saved by a successful
		// regSendCode, so that call should have run first.
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs, true);
		
		if (resultList.size() > 0) {
			if (resultList.get(0).contains("000")) {
				// On success the message is the value of the second entry, so the response needs
				// at least two entries.
				successMessage = resultList.get(1).split(":", 2)[1];
				success = true;
			} else {
				// The error message is taken from index 2 when present, otherwise from index 1.
				if (resultList.size() > 2) {
					errorMessage = resultList.get(2).split(":", 2)[1];
				} 
				
				else { 
					errorMessage = resultList.get(1).split(":", 2)[1];
				}
				success = false;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void regCodeCheck() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "regcodecheck"));
		nameValuePairs.add(new BasicNameValuePair("registrationcode", registrationCode));
		// Set before getResult so the flag is already in place when the request runs.
		XmlResultClass.isLogin = true;
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs, true);
		if (resultList.size() > 0) {
			if (isContainsCode(resultList)) {
				// Both branches fail; they differ only in which entry holds the message, index 1
				// for responses of two entries or fewer and index 2 otherwise.
				if (resultList.size() <= 2) {
					success = false;
					errorMessage = resultList.get(1).split(":", 2)[1];
				} else {
					success = false;
					errorMessage = resultList.get(2).split(":", 2)[1];
				}
			} else {
				// The whole response list goes to scatterMenu unfiltered, and success is set only
				// after it returns.
				scatterMenu(resultList);
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
}
