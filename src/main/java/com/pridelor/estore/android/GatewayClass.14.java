package com.pridelor.estore.android;
import com.pridelor.estore.objects.RPPObject;
import com.pridelor.estore.objects.RepeatCategoryObject;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each private method sends one "op" request through XmlResultClass and parses the returned
 * "Key:Value" entries. It reports through public fields: success, errorMessage on failure, and
 * per-call result fields. Callers read these fields after the call.
 */
public class GatewayClass implements Runnable {
	public String accesscode;
	public boolean success;
	public String errorCode;
	public String errorMessage;
	public String successMessage;

	public String sReferrerID;
	public String sProspectMobileNoValidateEmail;
	public String sEmailValidateEmail;
	public String sCountryCodeValidateEmail;
	public String sReferrerName;
    public String signupEmail;
    public String signupCountryCode;
    public String signupMobileNo;

	public String mobileAppTNC;
	public String productNoteDisplay;

	public String QOINBalance;
	public String isShowVCON;

	public String repeatOrderedProducts;
	public String rppLinkHelpCentre;
	public String rspCalculatorURL;
	public String rspGenealogyURL;

    public String irName;
    public String liveChatKey;
    public String myCountryCode;
    public String shippingCountryCode;

	public ArrayList<String> tcoLists;

	public final int signupValidateEmail;
	public final int sixStepsValidateEmail;
	public final int sixStepsNoteDisplay;
	public final int purchaseNoteDisplay;
	public final int tncWarningPage;
	public final int signupResendCodeEmail;
	public final int regResendCodeEmail;
	public final int getQOINBalance;
	public final int showVCON;
	public final int getRepeatProducts;
	public final int getRPPLinks;
	public final int viewRPPOrders;
	public final int getRSPCalculator;
	public final int getRSPGenealogy;

	public String versionCode;
	public String appVersion;
	public String appURL;

	public String productCode;
	public String url;

	private void regResendCodeEmail() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "regresendcodetoemail"));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			if (results.get(0).split(":", 2)[0].contains("Code")
					&& !results.get(0).split(":", 2)[1].contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {

				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Code")) {
						errorCode = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("SignUpCode")) {
						accesscode = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Description")) {
						// Description and DisplayMessage write the same field, so whichever comes
						// later in the response wins.
						successMessage = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("DisplayMessage")) {
						successMessage = results.get(i).split(":", 2)[1];
					}
				}
				success = true;
			}
		}else {
			// An empty response is reported as a busy server.
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void signupValidateEmail() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "signupvalidateemail"));
		nvp.add(new BasicNameValuePair("signupemailadd", signupEmail));
		nvp.add(new BasicNameValuePair("signupcountrycode", signupCountryCode));
		nvp.add(new BasicNameValuePair("signupprospectno", signupMobileNo));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				// On error, the message is the value of the third entry when there are more than
				// two entries, otherwise the value of the second. Every entry read here must
				// contain a colon, or indexing [1] throws.
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Code")) {
						errorCode = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("SignUpCode")) {
						accesscode = results.get(i).split(":", 2)[1];
					}
				}
				success = true;
			}
		}else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}


	private void signupResendCodeEmail() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "signupresendcodetoemail"));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			if (results.get(0).split(":", 2)[0].contains("Code")
					&& !results.get(0).split(":", 2)[1].contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("DisplayMessage")) {
						successMessage = results.get(i).split(":", 2)[1];
						// Breaking here makes DisplayMessage win over any Description, whether the
						// Description comes before or after it.
						break;
					}												
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Description")) {
						successMessage = results.get(i).split(":", 2)[1];
					}

				}
				success = true;
			}
		}else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void sixStepsValidateEmail() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		
		nvp.add(new BasicNameValuePair("op", "ssvalidateemail"));
		nvp.add(new BasicNameValuePair("sreferrerid", sReferrerID));
		nvp.add(new BasicNameValuePair("sprospectmobile",
				sProspectMobileNoValidateEmail));
		nvp.add(new BasicNameValuePair("ssemailadd", sEmailValidateEmail));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		nvp.add(new BasicNameValuePair("scountrycode", sCountryCodeValidateEmail));
		nvp.add(new BasicNameValuePair("deviceos", "Android"));
		// The initial capacity of 2 is only a hint. The list grows to hold all eight parameters.
		nvp.add(new BasicNameValuePair("appversion", versionCode));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		// These are cleared before parsing so values from an earlier run do not survive when this
		// response lacks them.
		errorCode = "";
		appVersion = "";
		appURL = "";
		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				// On failure the whole response is still scanned, so AppVersion and AppURL reach
				// the caller along with the error.
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Code")) {
						errorCode = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Description")) {
						errorMessage = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("DisplayMessage")) {
						// Whichever of Description and DisplayMessage comes last becomes the error
						// message.
						errorMessage = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("AppVersion")) {
						appVersion = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("AppURL")) {
						appURL = results.get(i).split(":", 2)[1];
					}
				}

				success = false;
			} else {

				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Code")) {
						errorCode = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("SignUpCode")) {
						accesscode = results.get(i).split(":", 2)[1];
					}
					else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Referrer")) {
						sReferrerName = results.get(i).split(":", 2)[1];
					}
				}
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}

	}
	
	private void sixStepsNoteDisplay() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "snotedisplay"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		productNoteDisplay = "";

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {
				// The note is the value of the first entry, whatever its key.
				productNoteDisplay = results.get(0).split(":", 2)[1];
				
				success = true;
			}
		}else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = true;
		}
	}
	
	private void purchaseNoteDisplay() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "pnotedisplay"));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		productNoteDisplay = "";

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {
				// The note is the value of the first entry, whatever its key.
				productNoteDisplay = results.get(0).split(":", 2)[1];

				success = true;
			}
		} else {
			success = true;
		}
	}
	
	
	private void tncWarningPage() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "termsandconditions"));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		// Reset first because the terms are built by appending. All TermsConditions entries are
		// joined in response order with no separator.
		mobileAppTNC = "";
		String dispMsg = "";

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {

				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Description")) {
						errorMessage += results.get(i).split(":", 2)[1];
					}
				}
				
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("DisplayMessage")) {
						dispMsg += results.get(i).split(":", 2)[1];
					}
				}
				
				// A display message, when present, replaces the description
				if(!dispMsg.equalsIgnoreCase("")){
				
					errorMessage = dispMsg;
				}
				
				success = false;
			} else {

				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("TermsConditions")) {
						mobileAppTNC += results.get(i).split(":", 2)[1];
					}
				}
				success = true;
			}
		}else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	

	private void getQOINBalance() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "qoinbalance"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}				

				success = false;
			} else {

				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("TotalBalance")) {
						QOINBalance = results.get(i).split(":", 2)[1];
					}

				}

				success = true;
			}

		} else {
			// An empty response reports success and leaves QOINBalance unchanged.
			success = true;
		}

	}

	private void showVCON() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "showvcon"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {

				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("ShowVCON")) {
						isShowVCON = results.get(i).split(":", 2)[1];
					}

				}

				success = true;
			}

		} else {
			success = true;
		}

	}

	private void getRepeatProducts() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "getrepeatproducts"));
		nvp.add(new BasicNameValuePair("orderedproducts", repeatOrderedProducts));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		// The shared category list is replaced before the result is checked, so it is empty after
		// any error or empty response.
		ShoppingCartActivity.repeatCategories = new ArrayList<RepeatCategoryObject>();
		ShoppingCartActivity.repeatCategories.clear();

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {
				String repeatCategoryId = "";
				String productCode = "";
				String repeatDescription = "";
				String repeatPrice = "";

				// Each "repeatprice" entry closes one category record
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("repeatcategoryid")) {
						repeatCategoryId = results.get(i).split(":", 2)[1];
					} else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("productcode")) {
						productCode = results.get(i).split(":", 2)[1];
					} else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("repeatdescription")) {
						repeatDescription = results.get(i).split(":", 2)[1];
					} else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("repeatprice")) {
						repeatPrice = results.get(i).split(":", 2)[1];
						if (!repeatCategoryId.equalsIgnoreCase("")
								&& !productCode.equalsIgnoreCase("")
								&& !repeatDescription.equalsIgnoreCase("")
								&& !repeatPrice.equalsIgnoreCase("")) {
							// A record is added only if all four fields are non-empty when
							// "repeatprice" arrives. Otherwise the fields are not reset and carry
							// into the next record. Commas are stripped from the price, so
							// "1,250.00" is stored as "1250.00".
							ShoppingCartActivity.repeatCategories.add(new RepeatCategoryObject(repeatCategoryId, 
									repeatDescription, repeatPrice.replace(",", ""), productCode));
							repeatCategoryId = "";
							productCode = "";
							repeatDescription = "";
							repeatPrice = "";
						}
					}
				}
				success = true;
			}

		} else {
			success = true;
		}
	}

	private void getRPPLinks() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "getrpplinks"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {

				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("URL")) {
						rppLinkHelpCentre = results.get(i).split(":", 2)[1];
					}

				}

				success = true;
			}

		} else {
			// An empty response falls back to a fixed link and still reports success.
			rppLinkHelpCentre = "m.shop.example";
			success = true;
		}

	}

	private void viewRPPOrders() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "viewrpporder"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {

				// The order list is replaced only on success, so a failed call leaves the previous
				// list in place.
				RPPListActivity.rppOrders = new ArrayList<RPPObject>();

				String productName = "";
				String frequency = "";
				String transactionDate = "";
				String status = "";

				String url = "";

				// Each "URL" entry closes one order record
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("ProdName")) {
						productName = results.get(i).split(":", 2)[1];
					} else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("RecurringType")) {
						frequency = results.get(i).split(":", 2)[1];
					} else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("CreateDate")) {
						transactionDate = results.get(i).split(":", 2)[1];
					} else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Status")) {
						status = results.get(i).split(":", 2)[1];
					} else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("URL")) {
						url = results.get(i).split(":", 2)[1];

						// Every "URL" entry adds a record, even if some fields never arrived.
						// Those fields stay empty strings because each one is reset after the add.
						com.pridelor.estore.android.RPPListActivity.rppOrders
								.add(new RPPObject(productName, frequency,
										transactionDate, status, url));
						productName = "";
						frequency = "";
						transactionDate = "";
						status = "";
						url = "";
					}
				}

				success = true;
			}

		} else {
			// Here an empty response counts as failure with a "No Record Found." message, while
			// most other calls treat it as success.
			errorMessage = "No Record Found.";
			success = false;
		}
	}

	private void getRSPCalculator() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "getrspcalc"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {

				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("URL")) {
						rspCalculatorURL = results.get(i).split(":", 2)[1];
					}
				}
				success = true;
			}
		} else {
			success = true;
		}
	}

	private void getRSPGenealogy() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "getrspvg"));
		nvp.add(new BasicNameValuePair("source", "android"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {

				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("URL")) {
						rspGenealogyURL = results.get(i).split(":", 2)[1];
					}
				}
				success = true;
			}
		} else {
			success = true;
		}
	}

    private void getIRInfo() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        nvp.add(new BasicNameValuePair("op", "getirinfo"));

        ArrayList<String> results = XmlResultClass.getResult(nvp, false);

        if (results.size() > 0) {

            if (isContainsCode(results) && !results.get(0).contains("000")) {
                if(results.size() > 2){
                    errorMessage = results.get(2).split(":", 2)[1];
                }else{
                    errorMessage = results.get(1).split(":", 2)[1];
                }
                success = false;
            } else {

                // Only keys present in the response overwrite fields. Absent keys leave the
                // earlier values.
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i).split(":", 2)[0]
                            .equalsIgnoreCase("Name")) {
                        irName = results.get(i).split(":", 2)[1];
                    }else if (results.get(i).split(":", 2)[0]
                            .equalsIgnoreCase("CountryCode")) {
                        myCountryCode = results.get(i).split(":", 2)[1];
                    }else if (results.get(i).split(":", 2)[0]
                            .equalsIgnoreCase("LiveChatKey")) {
                        liveChatKey = results.get(i).split(":", 2)[1];
                    }else if (results.get(i).split(":", 2)[0]
                            .equalsIgnoreCase("ShipCountryCode")) {
                        shippingCountryCode = results.get(i).split(":", 2)[1];
                    }
                }

                success = true;
            }
        } else {
            success = true;
        }
    }



    private void getMaxTCO() {
        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        // tcoLists must be non-null before this runs. Clearing it first means an error or empty
        // response leaves the list empty rather than holding old entries.
        tcoLists.clear();
        nvp.add(new BasicNameValuePair("op", "tcext"));
        ArrayList<String> results = XmlResultClass.getResult(nvp, false);
        if (results.size() > 0) {

            if (isContainsCode(results) && !results.get(0).contains("000")) {
                if(results.size() > 2){
                    errorMessage = results.get(2).split(":", 2)[1];
                }else{
                    errorMessage = results.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i).split(":", 2)[0]
                            .equalsIgnoreCase("TCExt")) {
                        // Every TCExt entry is appended in response order, and duplicates are
                        // kept.
                        tcoLists.add(results.get(i).split(":", 2)[1]);
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }

    }

}
