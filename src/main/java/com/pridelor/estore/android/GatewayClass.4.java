package com.pridelor.estore.android;
import android.util.Log;
import com.pridelor.estore.objects.CountryObject;
import com.pridelor.estore.objects.MenuObject;
import com.pridelor.estore.objects.ProductCategoryObjects;
import com.pridelor.estore.objects.SpecialCountryObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.objects.ValidationObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each operation posts one "op" request through XmlResultClass.getResult and reports back through
 * success and errorMessage. Reply lines are read as "Key:Value" and split on the first colon only,
 * so values may contain colons. A line with no colon makes the [1] index throw.
 */
public class GatewayClass implements Runnable {

	public String tpbValue;
	public String signUpCurrency;

	// sign-up E-Card Values
	private String eCardNo;
	private String eCardPin;

	public String errorMessage;
	public String errorCode;
	public boolean success;
	public String productCode;
	private String chequeName;
	private String lastOrCompName;
	private String firstOrCtctName;
	private String email;
	private String type;
	private String extension;
	private String placement;
	public String signupEmail;
	public String prospMobile;
	private String countryCode;
	private String slctdRegion;
	private String validationValue;
	private String curr;
	public String desc;

	public String accesscode;

	public String appVersion;
	public String appURL;
	public String versionCode;

	public String ipAddress;
	public UserObject user;
	public ArrayList<String> currencyList;
	public List<String> membershipDetails;
	public ArrayList<String> paymentOptCode;
	public ArrayList<String> paymentOptList;
	public ArrayList<SpecialCountryObject> specialCountries;

	public final int login;
	public final int validationCode;
	public final int eCardValidation;
	public final int eCardRelease;

    /**
     * Rebuilds ApplicationSelectorActivity.menu and ExtUtil.childMenus from scratch, so old
     * entries never survive a reload. Fields accumulate line by line, and an entry is emitted as
     * soon as FuncCode, FuncName and a non-zero Ordering are all present.
     */
    private void scatterMenu(ArrayList<String> result){
        ApplicationSelectorActivity.menu = new ArrayList<MenuObject>();
        ExtUtil.childMenus = new ArrayList<>();

        String fcode = "";
        String fname = "";
        String parentFuncCode = "";
        int order = 0;
        int icon_id = 0;
        int l;
        for (l = 0; l < result.size(); l++) {
            if (result.get(l).split(":", 2)[0]
                    .equalsIgnoreCase("FuncCode")) {
                fcode = result.get(l).split(":", 2)[1];
            } else if (result.get(l).split(":", 2)[0]
                    .equalsIgnoreCase("FuncName")) {
                fname = result.get(l).split(":", 2)[1];
            } else if (result.get(l).split(":", 2)[0]
                    .equalsIgnoreCase("Ordering")) {
                // A non-numeric Ordering throws NumberFormatException. An Ordering of 0 never
                // completes an entry.
                order = Integer.parseInt(result.get(l).split(":", 2)[1]);
            } else if (result.get(l).split(":", 2)[0]
                    .equalsIgnoreCase("ParentFuncCode")) {
                parentFuncCode = result.get(l).split(":", 2)[1];
            }
            // The check runs after every line. ParentFuncCode must therefore arrive before the
            // last of the other three fields, or the entry is emitted as a top-level menu instead
            // of a child.
            if(!fcode.equals("") && !fname.equals("") && order != 0 && !parentFuncCode.equals("")){
                ExtUtil.childMenus.add(new MenuObject(fcode, fname,parentFuncCode,order,0));
                fcode = "";
                fname = "";
                order = 0;
                parentFuncCode = "";
            }
            else if (!fcode.equals("") && !fname.equals("") && order != 0 && parentFuncCode.equals("")) {
                //icons
                if(fcode.equals("0900")){
                    icon_id = R.drawable.ic_signup_prospect;
                }
                else if(fcode.equals("0100")){
                    icon_id = R.drawable.ic_bv_counter;
                }
                else if(fcode.equals("0200")){
                    icon_id = R.drawable.ic_qaccount_balance;
                }
                else if(fcode.equals("0300")){
                    icon_id = R.drawable.ic_commissions;
                }
                else if(fcode.equals("0400")){
                    icon_id = R.drawable.ic_new_referrals;
                }
                else if(fcode.equals("0500")){
                    icon_id = R.drawable.ic_business_update;
                }
                else if(fcode.equals("0600")){
                    icon_id = R.drawable.ic_shop_now;
                }
                else if(fcode.equals("0700")){
                    icon_id = R.drawable.ic_ecards;
                }
                else if(fcode.equals("0800")){
                    icon_id = R.drawable.feedback;
                }
                else if(fcode.equals("1000")){
                    icon_id = R.drawable.ic_visual_genealogy;
                }
                else if(fcode.equals("1100")){
                    icon_id = R.drawable.ic_myanp;
                }
                else if(fcode.equals("1200")){
                    icon_id = R.drawable.ic_rpp;
                }
                else if(fcode.equals("1300")){
                    icon_id = R.drawable.ic_rsp_cal;
                }
                else if(fcode.equals("1400")){
                    icon_id = R.drawable.ic_support;
                }
                ApplicationSelectorActivity.menu.add(new MenuObject(fcode, fname,"",order,icon_id));
                fcode = "";
                fname = "";
                order = 0;
                icon_id = 0;
            }
        }
    }

	// LOGIN
	private void login() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "login"));
		postvals.add(new BasicNameValuePair("app_type", "1"));
		postvals.add(new BasicNameValuePair("tco", UserObject.irid));
		postvals.add(new BasicNameValuePair("tcoPassword", user.password));
		postvals.add(new BasicNameValuePair("mobileno", user.mobile));
		postvals.add(new BasicNameValuePair("deviceID", UserObject.uuid));
		postvals.add(new BasicNameValuePair("deviceos", "Android"));
		postvals.add(new BasicNameValuePair("appversion", versionCode));

		// Set before the request so getResult sees this call as a login.
		XmlResultClass.isLogin = true;
		ArrayList<String> result = XmlResultClass.getResult(postvals, true);
		appVersion = "";
		appURL = "";
		// Cleared up front so values from an earlier login never survive this reply; errorMessage
		// is not cleared here.
		errorCode = "";
		if (result != null && result.size() > 0) {
			if (isContainsCode(result)) {
				for (int j = 0; j < result.size(); j++) {
					if (result.get(j).split(":", 2)[0]
							.equalsIgnoreCase("Code")) {
						errorCode = result.get(j).split(":", 2)[1];
					} else if (result.get(j).split(":", 2)[0]
							.equalsIgnoreCase("Description")) {
						errorMessage = result.get(j).split(":", 2)[1];
					} else if (result.get(j).split(":", 2)[0]
							.equalsIgnoreCase("DisplayMessage")) {
						errorMessage = result.get(j).split(":", 2)[1];
					} else if (result.get(j).split(":", 2)[0]
							.equalsIgnoreCase("AppVersion")) {
						appVersion = result.get(2).split(":", 2)[1];
					} else if (result.get(j).split(":", 2)[0]
							.equalsIgnoreCase("AppURL")) {
						appURL = result.get(3).split(":", 2)[1];
					}
				}

				success = false;
			} else {
                // On success the same reply carries both the menu lines and the category lines, so
                // both parsers scan the full list.
                scatterMenu(result);
				String des = "";
				ProductCategoryActivity.productCategories = new ArrayList<ProductCategoryObjects>();
				for (int l = 0; l < result.size(); l++) {
					// In this branch a "description" line (case-insensitive) becomes a product
					// category with empty first fields, one per line.
					if (result.get(l).split(":", 2)[0]
							.equalsIgnoreCase("description")) {
						des = result.get(l).split(":", 2)[1];
					}
					if (!des.equals("")) {
						ProductCategoryActivity.productCategories
								.add(new ProductCategoryObjects("", "", des));
						des = "";
					}
				}
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// sign-up
    private void regionsSignUp() {
        List<NameValuePair> postvals = new ArrayList<NameValuePair>();
        postvals.add(new BasicNameValuePair("op", "signupregion"));
        ArrayList<String> result = XmlResultClass.getResult(postvals, false);
        if (result.size() > 0) {
            if (isContainsCode(result)) {
                success = false;
                // Error replies put the message on the third line when there are more than two
                // lines, otherwise on the second. The other signup calls follow the same rule.
                if (result.size() > 2) {
                    errorMessage = result.get(2).split(":", 2)[1];
                } else {
                    errorMessage = result.get(1).split(":", 2)[1];
                }
            } else {
                RegionActivity.regionList = new ArrayList<String>();
                for (int i = 0; i < result.size(); i++) {
                    // Every line's value is taken as a region name, whatever its key.
                    RegionActivity.regionList.add(result.get(i).split(":", 2)[1]);
                }
                success = true;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    private void countriesSignUp() {
        List<NameValuePair> postvals = new ArrayList<NameValuePair>();
        postvals.add(new BasicNameValuePair("op", "signupcountrylist"));
        postvals.add(new BasicNameValuePair("signupselregion", slctdRegion));
        postvals.add(new BasicNameValuePair("clientip", ipAddress));
        // Cleared before the request, so a failed call leaves no special countries behind. The
        // list itself must already exist.
        specialCountries.clear();
		ArrayList<String> result = XmlResultClass.getResult(postvals, false);
		if (result.size() > 0) {
			if (isContainsCode(result)) {
				success = false;
				if (result.size() > 2) {
					errorMessage = result.get(2).split(":", 2)[1];
				} else {
					errorMessage = result.get(1).split(":", 2)[1];
				}
			} else {

                ArrayList<String> ctryName = new ArrayList<String>();
                ArrayList<String> ctryCode = new ArrayList<String>();
				ArrayList<String> mobileCC = new ArrayList<String>();
				String _url = "";
				String specialCountryCode = "";
                String _message = "";
				Boolean _isBlocked = false;
                SpecialCountryObject obj = new SpecialCountryObject();
                CountryActivity.countryList = new ArrayList<CountryObject>();
                for (int i = 0; i < result.size(); i++) {
					if(result.get(i).split(":", 2)[0].equalsIgnoreCase("CountryName")){
						ctryName.add(result.get(i).split(":", 2)[1]);
					}
					else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("CountryCode")){
						ctryCode.add(result.get(i).split(":", 2)[1]);
						specialCountryCode =result.get(i).split(":", 2)[1];
						// The empty placeholder keeps mobileCC index-aligned with ctryCode even
						// when a country has no MobileCountryCode.
						mobileCC.add("");
					}
					else if (result.get(i).split(":", 2)[0].equalsIgnoreCase("MobileCountryCode")) {
						// Overwrites the placeholder of the most recent country. A
						// MobileCountryCode before any CountryCode would index -1 and throw.
						mobileCC.set(mobileCC.size()-1,result.get(i).split(":", 2)[1]);
					}
                    else if (result.get(i).split(":", 2)[0].equalsIgnoreCase("IsBlocked")) {
                        // Any value other than "true" (case-insensitive) counts as not blocked.
                        if (result.get(i).split(":", 2)[1].equalsIgnoreCase("true")){
                            _isBlocked=true;
                        }
                        else {
                            _isBlocked=false;
                        }
                        obj.setCountryCode(specialCountryCode);
                    }
                    else if (result.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
						_message = result.get(i).split(":", 2)[1];
					}
					else if (result.get(i).split(":", 2)[0].equalsIgnoreCase("URL")) {
                        _url = result.get(i).split(":", 2)[1];
                        obj.setBlocked(_isBlocked);
                        obj.setUrl(_url);
                        obj.setDisplayMessage(_message);
                        obj.setCountryCode(specialCountryCode);
						specialCountries.add(obj);
						// each special country gets its own entry
						obj = new SpecialCountryObject();
					}
                }
                // Iterates by name count, so ctryCode and mobileCC need at least as many entries
                // as ctryName.
                for (int i = 0; i < ctryName.size(); i++) {
                    if (!ctryName.equals("") && !ctryCode.equals("")) {
                        CountryActivity.countryList.add(new CountryObject(ctryName.get(i),
                                ctryCode.get(i),mobileCC.get(i)));
                    }
                }
                success = true;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    private void sendSignUpCode() {
        List<NameValuePair> postvals = new ArrayList<NameValuePair>();
        postvals.add(new BasicNameValuePair("op", "signupcodesend"));
        postvals.add(new BasicNameValuePair("signupcountrycode", countryCode));
        postvals.add(new BasicNameValuePair("signupprospectno", prospMobile));
        postvals.add(new BasicNameValuePair("signupemailadd", signupEmail));
        ArrayList<String> result = XmlResultClass.getResult(postvals, false);

        if (result.size() > 0) {
            // This is a substring test, and "000" is tested before "100". A first line containing
            // both counts as success.
            if (result.get(0).contains("000")) {
                // Needs at least three lines on success.
                accesscode = result.get(2).split(":", 2)[1];
                success = true;
            } else if (result.get(0).contains("100")) {
                errorMessage = "Sorry, our server is busy. Please try again later.";
                success = false;
            } else {
                if (result.size() > 2) {
                    errorMessage = result.get(1).split(":", 2)[1];
                } else {
                    errorMessage = result.get(1).split(":", 2)[1];
                }
                success = false;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

	// SIGN UP CODE CHECK
	private void validationCode() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupcodecheck"));
		postvals.add(new BasicNameValuePair("signupcode", validationValue));

		ArrayList<String> result = XmlResultClass.getResult(postvals, false);
		if (result.size() > 0) {
			if (result.get(0).contains("000")) {
				success = true;
			} else {
				if (result.size() > 2) {
					errorMessage = result.get(2).split(":", 2)[1];
				} else {
					errorMessage = result.get(1).split(":", 2)[1];
				}
				success = false;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// SIGN UP SAVE PERSON INFO
	private void savePersonalInformation() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>(2);
		postvals.add(new BasicNameValuePair("op", "signupsavepinfo"));
		postvals.add(new BasicNameValuePair("signupregtype", type));

		// Type "i" (case-insensitive) sends last and first name. Any other type sends
		// lastOrCompName as the company name with an empty last name. type must be non-null.
		if (type.equalsIgnoreCase("i")) {
			postvals.add(new BasicNameValuePair("signuplastname",
					lastOrCompName));
			postvals.add(new BasicNameValuePair("signfirstname",
					firstOrCtctName));
			postvals.add(new BasicNameValuePair("signupcompname", ""));
			postvals.add(new BasicNameValuePair("signupchequename", chequeName));
			postvals.add(new BasicNameValuePair("signupemailadd", email));
		} else {
			postvals.add(new BasicNameValuePair("signuplastname", ""));
			postvals.add(new BasicNameValuePair("signupfirstname",
					firstOrCtctName));
			postvals.add(new BasicNameValuePair("signupcompname",
					lastOrCompName));
			postvals.add(new BasicNameValuePair("signupchequename", chequeName));
			postvals.add(new BasicNameValuePair("signupemailadd", email));
		}

		ArrayList<String> result = XmlResultClass.getResult(postvals, false);
		// Both lists are replaced before the reply is checked, so a failure leaves them empty
		// rather than stale.
		PlacementOptionActivity.placementList = new ArrayList<String>();
		PlacementOptionActivity.extensionList = new ArrayList<String>();
		if (result.size() > 0) {
			if (result.get(0).contains("Code:")) {
				errorMessage = result.get(1).split(":", 2)[1];
				success = false;
			} else {
				// The first four lines form two placement entries. For example, lines "A:x", "B:y"
				// give "x - y". A success reply needs at least four lines.
				PlacementOptionActivity.placementList.add(result.get(0).split(
						":", 2)[1]
						+ " - "
						+ result.get(1).split(":", 2)[1]);
				PlacementOptionActivity.placementList.add(result.get(2).split(
						":", 2)[1]
						+ " - "
						+ result.get(3).split(":", 2)[1]);
				// Only OptionText lines from the fifth line on become extensions; other keys are
				// skipped.
				for (int i = 4; i < result.size(); i++) {
					if (result.get(i).split(":", 2)[0]
							.equalsIgnoreCase("OptionText")) {
						PlacementOptionActivity.extensionList.add(result.get(i)
								.split(":", 2)[1]);
					}
				}
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// SIGN UP PLACEMENT OPT
	private void PlacementOption() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupsaveplacement"));
		postvals.add(new BasicNameValuePair("signuprefext", extension));
		postvals.add(new BasicNameValuePair("signupsellr", placement));
		ArrayList<String> result = XmlResultClass.getResult(postvals, false);

		if (result.size() > 0) {
			if (result.get(0).contains("Code:")) {
				Log.d("results", String.valueOf(result));
				errorMessage = result.get(1).split(":", 2)[1];
				success = false;
				Log.d("error", errorMessage);
			} else {
				membershipDetails = new ArrayList<>();

				// membershipDetails holds the first line's value at index 0 and the HTML text at
				// index 1.
				membershipDetails.add(result.get(0).split(":", 2)[1]);

				StringBuilder html_value = new StringBuilder();
				html_value.append("<html>");
				html_value.append("<body>");
				if (result.size() > 2) {
					html_value.append(result.get(1).split(":", 2)[1].toString()
							+ result.get(2).split(":", 2)[1].toString());
				} else {
					html_value.append(result.get(1).split(":", 2)[1]
							.toString());
				}
				html_value.append("</html>");
				html_value.append("</body>");
				membershipDetails.add(html_value.toString());

				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// SIGN UP MEMBERSHIP OPT
	private void MembershipValues() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupmemberdetails"));

		ArrayList<String> result = XmlResultClass.getResult(postvals, false);

		if (result.size() > 0) {
			// The reply is not checked for an error code. The first line's value becomes
			// productCode, which SaveMembershipOption sends next.
			productCode = result.get(0).split(":", 2)[1];
			success = true;
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void SaveMembershipOption() {
        List<NameValuePair> postvals = new ArrayList<NameValuePair>();
        postvals.add(new BasicNameValuePair("op", "signupsavemembershipopt"));
        postvals.add(new BasicNameValuePair("signupproductcode", productCode));
        postvals.add(new BasicNameValuePair("signupoptioncode", ""));
		ArrayList<String> result = XmlResultClass.getResult(postvals, false);

		if (result.size() > 0) {
			if (isContainsCode(result)) {
				if (result.get(0).contains("000")) {
					paymentOptList = new ArrayList<>();
					paymentOptCode = new ArrayList<>();
					currencyList = new ArrayList<>();

					String optText = "";
					String optVal = "";
					// These locals shadow the desc and curr fields, which this method leaves
					// untouched.
					String desc = "";
					String curr = "";
					for (int i = 0; i < result.size(); i++) {
						// Matching uses contains, not the key, so a line is tested against
						// OptionText, OptionValue, Description and Currency in that order.
						if (result.get(i).contains("OptionText")) {
							optText = result.get(i).split(":", 2)[1];
						} else if (result.get(i).contains("OptionValue")) {
							optVal = result.get(i).split(":", 2)[1];
						} else if (result.get(i).contains("Description")) {
							desc = result.get(i).split(":", 2)[1];
						} else if (result.get(i).contains("Currency")) {
							curr = result.get(i).split(":", 2)[1];
						}
						// A payment option is recorded once both its text and value have been
						// seen; the pair is then reset.
						if (!optText.equals("") && !optVal.equals("")) {
							paymentOptList.add(optText);
							paymentOptCode.add(optVal);
							optText = "";
							optVal = "";
						} else if (!desc.equals("") && !curr.equals("")) {
							// Adds the value of whichever line, Description or Currency, completed
							// the pair.
							currencyList.add(result.get(i).split(":", 2)[1]);
							desc = "";
							curr = "";
						}
					}
					success = true;
				} else {
					errorMessage = result.get(1).split(":", 2)[1];
					success = false;
				}
			} else {
				paymentOptList = new ArrayList<>();
				paymentOptCode = new ArrayList<>();
				currencyList = new ArrayList<>();
				String optText = "";
				String optVal = "";
				String desc = "";
				String curr = "";
				for (int i = 0; i < result.size(); i++) {
					if (result.get(i).contains("OptionText")) {
						optText = result.get(i).split(":", 2)[1];
					} else if (result.get(i).contains("OptionValue")) {
						optVal = result.get(i).split(":", 2)[1];
					} else if (result.get(i).contains("Description")) {
						desc = result.get(i).split(":", 2)[1];
					} else if (result.get(i).contains("Currency")) {
						curr = result.get(i).split(":", 2)[1];
					}
					if (!optText.equals("") && !optVal.equals("")) {
						paymentOptList.add(optText);
						paymentOptCode.add(optVal);
						optText = "";
						optVal = "";
					} else if (!desc.equals("") && !curr.equals("")) {
						currencyList.add(result.get(i).split(":", 2)[1]);
						desc = "";
						curr = "";
					}
				}
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void TotalPayableBalance() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupgettotalpayable"));
		postvals.add(new BasicNameValuePair("signupselcurrency", signUpCurrency));
		ArrayList<String> result = XmlResultClass.getResult(postvals, false);
		if (result.size() > 0) {
			if (result.get(0).contains("000")) {
				// Kept as the server's text. It may contain thousands separators, which
				// eCardValidation strips before parsing.
				tpbValue = result.get(1).split(":", 2)[1];
				success = true;
			} else {
				if (result.size() > 2) {
					errorMessage = result.get(2).split(":", 2)[1];
				} else {
					errorMessage = result.get(1).split(":", 2)[1];
				}
				success = false;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void eCardValidation() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupecardvalidate"));
		postvals.add(new BasicNameValuePair("signupecardno", eCardNo));
		postvals.add(new BasicNameValuePair("signupecardpin", eCardPin));
		ArrayList<String> result = XmlResultClass.getResult(postvals, false);
		if (result.size() > 0) {
			if (result.get(0).contains("000")) {
				Double totalPayableDue=0.0;
				// tpbValue must already be set by TotalPayableBalance, or this throws.
				totalPayableDue=Double.parseDouble(tpbValue.replace(",",""));
				Double currentPaidAmount;
				currentPaidAmount=0.0;
				// subtract what earlier e-cards already cover
				for (int x=0; x<PaymentConfirmationActivity.eCardValidations.size(); x++){
					// Sums the totalDue of each card already validated, which must be a plain
					// decimal string. The Locale.US format below keeps the decimal point a '.' so
					// this parse accepts it.
					currentPaidAmount=currentPaidAmount+ Double.parseDouble(PaymentConfirmationActivity.eCardValidations.get(x).totalDue);
				}
				totalPayableDue=totalPayableDue-currentPaidAmount;
				String deductToBalance;

				Double balance = 0.0d;
				balance = Double.parseDouble(result.get(1).split(":", 2)[1].replace(",",""));

				// The card covers the smaller of its balance and what is still due. For example, a
				// total of "1,200.00" with 300 already covered leaves 900 due. A balance of 500
				// deducts 500; a balance of 1000 deducts 900.
				if(totalPayableDue>balance)
				{
					deductToBalance=Double.toString(balance);
				}
				else
				{
					deductToBalance=Double.toString(totalPayableDue);
				}

				PaymentConfirmationActivity.eCardValidations
						.add(new ValidationObject(eCardNo, String.format(Locale.US,"%.2f",balance), String.format(Locale.US,
								"%.2f", Double.parseDouble(deductToBalance))));
				success = true;
			} else {
				if (result.size() > 2) {
					errorMessage = result.get(2).split(":", 2)[1];
				} else {
					errorMessage = result.get(1).split(":", 2)[1];
				}
				success = false;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void eCardRelease() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupecardrelease"));
		postvals.add(new BasicNameValuePair("signupecardno", eCardNo));
		ArrayList<String> result = XmlResultClass.getResult(postvals, false);
		// An empty reply is checked first, so the get(0) calls below always have a line to read.
		if (result.size() == 0) {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		} else if (result.get(0).contains("000")) {
			success = true;
		} else {
			if (result.size() > 2) {
				errorMessage = result.get(2).split(":", 2)[1];
			} else {
				errorMessage = result.get(1).split(":", 2)[1];
			}
			success = false;
		}
	}
}
