package com.pridelor.estore.android;

import android.graphics.Bitmap;
import android.util.Log;

import com.pridelor.estore.objects.BusinessObject;
import com.pridelor.estore.objects.CommissionsObject;
import com.pridelor.estore.objects.ProductCategoryObjects;
import com.pridelor.estore.objects.ReferralsObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runs one request against the server and reports the outcome through success and errorMessage.
 * Data is returned in public fields or in static lists on activity classes. Each response arrives
 * as a list of "key:value" lines.
 */
public class GatewayClass implements Runnable {

	public static boolean isGone = false;
	
	public boolean success;
	public String errorMessage, successMessage, 
				bodyDetail, dateDetail, titleDetail, 
				year, week, yearCommissions, weekCommissions, 
				currBal, QACurrentBalance, date, expiry;
	public String tco;
	public String signupCreditCardNumber, signupCreditCardTranCode,
	signupCCIDNumber, signupCreditCardType, signupCreditCardBankName,
	signupCurrency, signupTotalAmount;
	public String name;
	public String signupCreditCardHolderName, signupCreditCardEmail,
	signupCreditCardPhoneNo, signupExpMonth, signupExpYear;
	public String signupPaymentCode;
	public String eCardsDetails;

	private String slctdWeek, slctdYear;
	private String cuvWeek, cuvYear, cuvtcext, mode, direction;
	private String categoryID;
	private String slctdTCO;
	private String pinbal;
	private String msg, newsCode;
	
	public ArrayList<String> value;

	/**
	 * eCardsDetails must be non-null before this runs, because toUpperCase is called on it
	 * directly.
	 */
	private void ConfirmationRegistration() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "signupconfirm"));
	    nameValuePairs.add(new BasicNameValuePair("signupecarddetails", eCardsDetails.toUpperCase()));
	    nameValuePairs.add(new BasicNameValuePair("signuppaymentcode", signupPaymentCode));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	  int totalRes = results.size();
	    	  // Success is decided only by the first line containing "000" anywhere in it, key
	    	  // included.
	    	  if (results.get(0).contains("000")) {
					success = true;
			  } 
	    	  else {
	    		  // When there are three or more lines, the error text is taken from the third
	    		  // line, otherwise from the second. Each of these lines must contain a colon, or
	    		  // the [1] index throws.
	    		  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  }
	      } else {
			  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	  }
	
	private void ConfirmationRegistrationWithCC() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "suconfirmpaymentwithcc"));
	    nameValuePairs.add(new BasicNameValuePair("scccurrency", signupCurrency));
	    nameValuePairs.add(new BasicNameValuePair("sccexpirymonth", signupExpMonth));
	    nameValuePairs.add(new BasicNameValuePair("sccexpiryyear", signupExpYear));
	    nameValuePairs.add(new BasicNameValuePair("sccholdercontact", signupCreditCardPhoneNo));
	    nameValuePairs.add(new BasicNameValuePair("sccholderemail", signupCreditCardEmail));
	    nameValuePairs.add(new BasicNameValuePair("sccno", signupCreditCardNumber));
	    // the card number is not kept once it has been added to the request
	    signupCreditCardNumber = "";
	    nameValuePairs.add(new BasicNameValuePair("sccvalidationoption", "true"));
	    nameValuePairs.add(new BasicNameValuePair("scctype", signupCreditCardType));
	    nameValuePairs.add(new BasicNameValuePair("sccissuebank", signupCreditCardBankName));
	    nameValuePairs.add(new BasicNameValuePair("scctrancode", signupCreditCardTranCode));
	    nameValuePairs.add(new BasicNameValuePair("sccpaymentamount", signupTotalAmount));
	    nameValuePairs.add(new BasicNameValuePair("sccidno", signupCCIDNumber));
	    nameValuePairs.add(new BasicNameValuePair("sccname", signupCreditCardHolderName));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	  int totalRes = results.size();
	    	  if (results.get(0).contains("000")) {
					success = true;
			  } 
	    	  else {
	    		  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  }
	      } else {
			  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	  }

	private void QuestAccountBalance() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "balance"));
	    nameValuePairs.add(new BasicNameValuePair("pinbal", pinbal));
	    nameValuePairs.add(new BasicNameValuePair("version", "0"));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	  if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  }
	    	  else {
	    		  QACurrentBalance = results.get(0).split(":", 2)[1];
			      // Needs at least three lines. If the first line's value is 150.00 and the
			      // third's is ABC, currBal becomes "ABC 150.00".
			      currBal = results.get(2).split(":", 2)[1] + " " + results.get(0).split(":", 2)[1];
			      expiry = results.get(1).split(":", 2)[1];
			      success = true;
	    	  }
	      } else {
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	  }
	
	private void SendFeedback() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "feedback"));
	    // msg must be non-null. Spaces are replaced by %20 before the value is added to the
	    // request.
	    nameValuePairs.add(new BasicNameValuePair("msg", msg.replace(" ","%20")));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	  int totalRes = results.size();
	    	  if (results.get(0).contains("000")) {
					// On success the reply needs a second line, and its value becomes the message
					// shown to the user.
					successMessage = results.get(1).split(":", 2)[1];
					success = true;
			  } 
	    	  else {
	    		  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  }
	      } else {
			  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	  }
	
	private void getReferralsList() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "referrals"));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  } else {
				  
				  NewReferralsActivity.referrals = new ArrayList<ReferralsObject>();
				  
				  String tco = "", checkName = "", countryName = "", dateApplied = "", plan = "";
				  for (int ctr = 0; ctr < results.size(); ctr++) {
					// split(":", 2) keeps colons inside the value: "Plan:A:B" gives the key "Plan"
					// and the value "A:B".
					if (results.get(ctr).split(":", 2)[0].equalsIgnoreCase("TCO")) {
						tco = results.get(ctr).split(":", 2)[1];
					}
					else if (results.get(ctr).split(":", 2)[0].equalsIgnoreCase("CheckName")) {
						checkName = results.get(ctr).split(":", 2)[1];
					}
					else if (results.get(ctr).split(":", 2)[0].equalsIgnoreCase("CountryName")) {
						countryName = results.get(ctr).split(":", 2)[1];
					}
					else if (results.get(ctr).split(":", 2)[0].equalsIgnoreCase("DateApplied")) {
						dateApplied = results.get(ctr).split(":", 2)[1];
					}
					else if (results.get(ctr).split(":", 2)[0].equalsIgnoreCase("Plan")) {
						plan = results.get(ctr).split(":", 2)[1];
					}
					// A referral is emitted only when all five fields are non-empty, then the
					// fields are cleared. A field seen again before that overwrites the earlier
					// value, and an empty value stops the record from ever being emitted, so its
					// other fields carry into the next one.
					if (!tco.equals("") && 
							!checkName.equals("") && 
							!countryName.equals("") && 
							!dateApplied.equals("") && 
							!plan.equals("")) {
						NewReferralsActivity.referrals.add(new ReferralsObject(tco, checkName, countryName, plan, dateApplied));
						tco = "";
						checkName = "";
						countryName = "";
						dateApplied = "";
						plan = "";
					}
				}
				  success = true;
			  }
	    	  
	    } else {
	    	// An empty response is reported as "no referrals" rather than a busy server.
	    	errorMessage = "No referrals found.";
	    	success = false;
	    }
	}
	
	private void getReferralDetails() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "referraldetails"));
	    nameValuePairs.add(new BasicNameValuePair("referraltco", slctdTCO));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  } else {
				  ReferralDetailsActivity.details = new ArrayList<String>();
				  for (int ctr=0;ctr < results.size();ctr++) {
					  
					  ReferralDetailsActivity.details.add(results.get(ctr));
				  	}
			  }
	    	  
	      } else {
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	}
	
	private void getCurrentYearWeek() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "yearweek"));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  } else {
				  year = "";
				  week = "";
				  yearCommissions = "";
				  weekCommissions = "";
			      // Keys are matched case-insensitively. Any key missing from the response leaves
			      // its field as the empty string set above.
			      for (int ctr = 0; ctr < results.size(); ctr ++) {
					  if (results.get(ctr).split(":",2)[0].equalsIgnoreCase("BVCounterYear")) {
						  year = results.get(ctr).split(":", 2)[1];
					  }	else if (results.get(ctr).split(":",2)[0].equalsIgnoreCase("BVCounterWeek")) {
						  week = results.get(ctr).split(":", 2)[1];
					  }	else if (results.get(ctr).split(":",2)[0].equalsIgnoreCase("CommissionYear")) {
						  yearCommissions = results.get(ctr).split(":", 2)[1];
					  }	else if (results.get(ctr).split(":",2)[0].equalsIgnoreCase("CommissionWeek")) {
						  weekCommissions = results.get(ctr).split(":", 2)[1];
					  }
				  }
			      success = true;
			  }
	    	  
	      } else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
	      }
	}
	
	private void getCommissions() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "comm"));
	    nameValuePairs.add(new BasicNameValuePair("week", slctdWeek));
	    nameValuePairs.add(new BasicNameValuePair("year", slctdYear));
	    nameValuePairs.add(new BasicNameValuePair("version", "0"));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    // The list is replaced before the response is checked, so an error leaves it empty rather
	    // than keeping the previous commissions.
	    CommissionsActivity.commissions = new ArrayList<CommissionsObject>();
	    if (results.size() > 0) {
	    	if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  } else {
				  // Fixed positions 1, 2, 5 and 7 are read, so a success response must have at
				  // least eight lines.
				  CommissionsActivity.commissions.add(new CommissionsObject(results.get(1).split(":",2)[1], results.get(2).replace(":", "")));
	    		  CommissionsActivity.commissions.add(new CommissionsObject("Total", results.get(5).split(":",2)[1] + results.get(7).split(":",2)[1]));
			      success = true;
			  }
	    	  
	      } else {
	    	  // An empty response is not an error: a single placeholder row is shown and success
	    	  // is true.
	    	  CommissionsActivity.commissions.add(new CommissionsObject("No Commissions found  " , ""));
			  success = true;
	      }
	}
	
	private void getBusinessUpdates() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "businessupdates"));
	    nameValuePairs.add(new BasicNameValuePair("enablehtml", "false"));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  } else {
				  BusinessUpdatesActivity.businessupdates = new ArrayList<BusinessObject>();
				  BusinessUpdatesActivity.thumbs = new ArrayList<Bitmap>();
				  String code = "", title = "", teaser = "", thumb = "";
				  for (int ctr=0; ctr<results.size();ctr++) {
					  // Matching uses contains() on the whole line, so branch order matters: a
					  // line is taken by the first key it contains, and text inside a value can
					  // also match.
					  if (results.get(ctr).contains("NewsCode:")) {
						code = results.get(ctr).split(":",2)[1];
					  }
					  else if (results.get(ctr).contains("Title")) {
						title = results.get(ctr).split(":",2)[1];
					  }
					  else if (results.get(ctr).contains("Teaser")) {
						teaser = results.get(ctr).split(":",2)[1];
					  }
					  else if (results.get(ctr).contains("StartDate")) {
						String date = results.get(ctr).split(":",2)[1];
						// The thumbnail must arrive before its StartDate line, because StartDate
						// closes the record and resets thumb; a ThumbnailImage line after
						// StartDate is attached to the next update instead.
						BusinessUpdatesActivity.thumbs.add(ExtUtil.loadBitmap(thumb));
						BusinessUpdatesActivity.businessupdates.add(new BusinessObject(code, null, title, teaser, date));
						code = "";
						title = "";
						teaser ="";
						thumb = "";
					  }
					  else if(results.get(ctr).contains("ThumbnailImage")) {
						  thumb = results.get(ctr).split(":", 2)[1].replace(" ","%20");
					  }
				  }
				  success = true;
			  }
	    	  
	      } else {
	    	  // An empty response is reported as "no updates" rather than a busy server.
	    	  errorMessage = "No business updates found";
			  success = false;
	      }
	}
	
	private void getBusinessUpdatesDetails() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "businessupdatesdetails"));
	    nameValuePairs.add(new BasicNameValuePair("enablehtml", "true"));
	    nameValuePairs.add(new BasicNameValuePair("newsnumber", newsCode));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	// No error-code check is made here; any non-empty response counts as success. Fields
	    	// missing from the response keep their values from an earlier call.
	    	for (int intRes=0;intRes<results.size();intRes++) {
	    		if (results.get(intRes).split(":", 2)[0].contains("Title")) {
					titleDetail = results.get(intRes).split(":", 2)[1];
				} else if (results.get(intRes).split(":", 2)[0].contains("StartDate")) {
					dateDetail = results.get(intRes).split(":", 2)[1];
				} else if (results.get(intRes).split(":", 2)[0].contains("BodyDescription")) {
					// With limit 2 the array has at most two parts, so only the text after the
					// first colon is kept and colons inside the body survive.
					String[] splitBody = results.get(intRes).split(":", 2);
					StringBuilder bodyBldr = new StringBuilder();
					for (int i=0; i<splitBody.length;i++) {
						if (i >= 1)
							bodyBldr.append(splitBody[i]);
					}
					bodyDetail = bodyBldr.toString();
				}
	    	}
	    	success = true;
	    } else {
	    	errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
	    }
	}

	private void getTCExtension() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "tcext"));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  } else {
				  CuvCounterActivity.tcext = new ArrayList<String>();
				  for (int ctr = 0; ctr<results.size(); ctr++) {
					  // Every line must contain a colon. Only the values are kept, in response
					  // order.
					  CuvCounterActivity.tcext.add(results.get(ctr).split(":",2)[1]);
				  }
				  // success for this operation is set only by getCurrentYearWeek, so the extension
				  // list can be filled while success ends up false.
				  getCurrentYearWeek();
			  }
	    	  
	      } else {
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	 }
	
	private void getTotalUV() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "cuv"));
	    nameValuePairs.add(new BasicNameValuePair("week", cuvWeek));
	    nameValuePairs.add(new BasicNameValuePair("year", cuvYear));
	    nameValuePairs.add(new BasicNameValuePair("tcextension", cuvtcext));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  } else {
				  CuvCounterActivity.cuvtotal = new ArrayList<CommissionsObject>();
				  // The first two lines are read by position as the left and right totals, in that
				  // order.
				  CuvCounterActivity.cuvtotal.add(new CommissionsObject("Left", results.get(0).split(":", 2)[1]));
				  CuvCounterActivity.cuvtotal.add(new CommissionsObject("Right", results.get(1).split(":", 2)[1]));
				  success = true;
			  }
	    	 
	      } else {
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	}
	
	private void getCUVDistribution() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "cuvdist"));
	    nameValuePairs.add(new BasicNameValuePair("week", cuvWeek));
	    nameValuePairs.add(new BasicNameValuePair("year", cuvYear));
	    nameValuePairs.add(new BasicNameValuePair("tcextension", cuvtcext));
	    nameValuePairs.add(new BasicNameValuePair("mode", mode));
	    nameValuePairs.add(new BasicNameValuePair("direction", direction));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
				  Log.d("logErrorCode",results.get(0).split(":", 2)[1]);
				  // A code value containing 999 is treated as success with isGone set and one
				  // entry with empty name and value, so the distribution list is never left empty
				  // on this path.
				  if (results.get(0).split(":", 2)[1].contains("999")) {
					  // isGone is static, so this flag is shared by every instance and keeps its
					  // value until the next distribution request sets it again.
					  isGone = true;
					  errorMessage = "";
					  success = true;
					  
					  
					  CuvDistributionActivity.distributions = new ArrayList<NameValuePair>();
						String name = "", value = "";
						CuvDistributionActivity.distributions.add(new BasicNameValuePair(name, value));
				  }
			  } else {
				  isGone = false;
				  CuvDistributionActivity.distributions = new ArrayList<NameValuePair>();
				  // name comes from either a prodname or a countryname line. A pair is added once
				  // both name and value are set, and then both are cleared.
				  String name = "", value = "";
				  for (int ctr = 0; ctr<results.size(); ctr++) {
					  if (results.get(ctr).contains("prodname:") || 
							  results.get(ctr).contains("countryname:")) {
						 name = results.get(ctr).split(":", 2)[1];
					  } else if (results.get(ctr).contains("CUV:") && 
							  !results.get(ctr).contains("TotalCUV:")) {
						  value = results.get(ctr).split(":", 2)[1];
					  }
					  if (!name.equals("") && !value.equals("")) {
						  CuvDistributionActivity.distributions.add(new BasicNameValuePair(name, value));
						  name = "";
						  value = "";
					  }
				  }
				  success = true;
			  }
	    	  
	      } else {
	    	  // An empty response still reports success and leaves one blank entry in the list,
	    	  // while errorMessage is set; callers that check success alone never see the message.
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
	    	  isGone = false;
	    	  CuvDistributionActivity.distributions = new ArrayList<NameValuePair>();
			  String name = "", value = "";
			  CuvDistributionActivity.distributions.add(new BasicNameValuePair(name, value));
			  success = true;
	      }
	}
	
	private void getProductCategoryList() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "getproductcategory"));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	if (isContainsCode(results)) {
				  int totalRes = results.size();
				  if (totalRes > 2) {
					  errorMessage = results.get(2).split(":", 2)[1];
				  } else {
					  errorMessage = results.get(1).split(":", 2)[1];
				  }
				  success = false;
			  } else {
				  ProductCategoryActivity.productCategories = new ArrayList<ProductCategoryObjects>();
				  
				  String categoryID = "", parentCatID = "", description = "";
				  for (int ctr = 0; ctr < results.size(); ctr++) {
					if (results.get(ctr).split(":", 2)[0].equalsIgnoreCase("categoryID")) {
						categoryID = results.get(ctr).split(":", 2)[1];
					}
					else if (results.get(ctr).split(":", 2)[0].equalsIgnoreCase("parentcategoryid")) {
						parentCatID = results.get(ctr).split(":", 2)[1];
					}
					else if (results.get(ctr).split(":", 2)[0].equalsIgnoreCase("description")) {
						description = results.get(ctr).split(":", 2)[1];
					}
					// parentcategoryid is not needed to emit a category. If it comes after
					// categoryID and description, it is cleared with them and lands on the next
					// category. For example, categoryID:5, description:Bags, parentcategoryid:2
					// gives category 5 an empty parent, and the 2 goes to the next category.
					if (!categoryID.equals("") && !description.equals("")) {
						
						ProductCategoryActivity.productCategories.add(new ProductCategoryObjects(categoryID, parentCatID, description));
						categoryID = "";
						parentCatID = "";
						description = "";
					}
				}
				  success = true;
			  }
	    	  
	      } else {
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	}
}
