package com.pridelor.estore.android;

import android.util.Log;
import com.pridelor.estore.objects.ProductsObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each private method sends one request through XmlResultClass.getResult. It reports back only
 * through these public fields, so callers read success and the other fields after a call finishes.
 */
public class GatewayClass implements Runnable {
	public final int enrolGetMembershipOptions;
	
	public final int enrolGetMembershipDetails;
	
	public final int enrolSaveMembership;
	
	public final int enrolProductCategories;
	
	public final int enrolProductCategoriesList;
	
	public final int enrolGetProductList;
	
	public final int enrolTNC;
	
	public final int enrolGetTotalPayableAmount;
	
	public final int enrolGetConvertedAmount;
	
	public final int enrolPurchaseGetTotalPayableAmount;
	
	public final int enrolPurchaseGetConvertedAmount;
	
	/**
	 * Set by every call. errorMessage is written only on failure, so after a success it may still
	 * hold an older message.
	 */
	public boolean success;
	
	public String name;
	
	public String category;
	
	public String currency;
	
	public String enrolMembershipOption;
	
	public String enrolMembershipTitle;
	
	public String enrolMembershipDescription;
	
	public String errorMessage;
	
	public String enrolBVType;
	
	public ArrayList<String> enrolCategoryId;
	
	public ArrayList<String> enrolCategoryDescription;
	
	public String enrolSelectedCategoryId;
	
	public String enrolProductMode;
	
	public String enrolProductCode;
	
	public String enrolProductSearchKeyword;
	
	public String estoreTAC;
	
	public String enrolTotalAmount;
	
	public String enrolCurrency;
	
	public String enrolGeneratedOrderNo;
	
	public Double enrolEURORate;
	
	public String enrolConvertedAmount;
	
	public String enrolConvertAmountCurrency;
	
	public String purchaseGeneratedOrderNo;
	
	public String enrolPurchaseTotalAmount;
	
	public String enrolPurchaseConvertedAmount;
	
	public String enrolPurchaseConvertAmountCurrency;
	
	private void enrolGetMembershipOptions() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetmembershipoptions"));
		nvp.add(new BasicNameValuePair("scountrycode", EnrolStep1Activity.selectedCountryCode));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				// A first line that contains "000" counts as success. On failure the message is
				// taken from the third line when there are more than two lines, and otherwise from
				// the second.
				if(!results.get(0).contains("000")) {
					if(results.size() > 2) {
						// Each result line is "key:value". split(":", 2) keeps any colons inside
						// the value, for example "Description:Note: x" gives "Note: x". A line
						// with no colon makes [1] throw ArrayIndexOutOfBoundsException.
						errorMessage = results.get(2).split(":", 2)[1];
					}
					else {
						errorMessage = results.get(1).split(":", 2)[1];
					}
					
					success = false;
				}
				else {
					// Cleared first so values from an earlier call do not survive when a key is
					// absent. If a key repeats, the last line with it wins.
					enrolMembershipDescription = "";
					enrolMembershipTitle = "";
					enrolMembershipOption = "";
					
					for(int i=0; i<results.size(); i++) {
						if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Option"))
							enrolMembershipOption =  results.get(i).split(":", 2)[1];
						
						if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Title"))
							enrolMembershipTitle =  results.get(i).split(":", 2)[1];
						
						if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Description"))
							enrolMembershipDescription =  results.get(i).split(":", 2)[1];
					}
					
					success = true;
				}
			}
			else {
				enrolMembershipDescription = "";
				enrolMembershipTitle = "";
				enrolMembershipOption = "";
				
				for(int i=0; i<results.size(); i++) {
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Option"))
						enrolMembershipOption =  results.get(i).split(":", 2)[1];
					
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Title"))
						enrolMembershipTitle =  results.get(i).split(":", 2)[1];
					
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Description"))
						enrolMembershipDescription =  results.get(i).split(":", 2)[1];
				}
				
				success = true;
			}
		}
		else {
			// An empty reply is reported as a busy server.
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void enrolGetMembershipDetails() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetmembershipdetails"));
		nvp.add(new BasicNameValuePair("scountrycode", EnrolStep1Activity.selectedCountryCode));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					if(results.size() > 2) {
						errorMessage = results.get(2).split(":", 2)[1];
					}
					else {
						errorMessage = results.get(1).split(":", 2)[1];
					}
					
					success = false;
				}
				else {
					// The product code is the value of the first line, whatever its key.
					enrolProductCode = results.get(0).split(":", 2)[1];
					
					success = true;
				}
			}
			else {
				enrolProductCode = results.get(0).split(":", 2)[1];
				
				success = true;
			}
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void enrolSaveMembership() {
		// The 2 is only an initial capacity, and the list grows to hold all four pairs.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "ssavemembershipoption"));
		nvp.add(new BasicNameValuePair("sproductcode", enrolProductCode));
		nvp.add(new BasicNameValuePair("soptioncode", enrolMembershipOption));
		nvp.add(new BasicNameValuePair("sorderno", enrolGeneratedOrderNo));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					if(results.size() > 2) {
						errorMessage = results.get(2).split(":", 2)[1];
					}
					else {
						errorMessage = results.get(1).split(":", 2)[1];
					}
					
					success = false;
				}
				else {
					success = true;
				}
			}
			else {
				success = true;
			}
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void enrolProductCategories() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sproductcategory"));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					if(results.size() > 2) {
						errorMessage = results.get(2).split(":", 2)[1];
					}
					else {
						errorMessage = results.get(1).split(":", 2)[1];
					}
					
					success = false;
				}
				else {
					// enrolProductCategoriesList sends this value as sbvtype, so this call has to
					// succeed before that one.
					enrolBVType = "Merged";
					success = true;
				}
			}
			else {
				enrolBVType = "Merged";
				success = true;
			}
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void enrolProductCategoriesList() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sproductcategorylist"));
		nvp.add(new BasicNameValuePair("sbvtype", enrolBVType));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					if(results.size() > 2) {
						errorMessage = results.get(2).split(":", 2)[1];
					}
					else {
						errorMessage = results.get(1).split(":", 2)[1];
					}
					
					success = false;
				}
				else {
					// New lists replace the ones from any earlier call, so references taken before
					// this call keep the old contents.
					enrolCategoryDescription = new ArrayList<String>();
					enrolCategoryId = new ArrayList<String>();
					enrolCategoryDescription.clear();
					enrolCategoryId.clear();
					
					// Ids and descriptions go into two separate lists. They pair up by index only
					// if the server sends them in matching order and counts.
					for(int i=0; i<results.size(); i++) {
						if(results.get(i).split(":", 2)[0].equalsIgnoreCase("CategoryID"))
							enrolCategoryId.add(results.get(i).split(":", 2)[1]);
						else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Description"))
							enrolCategoryDescription.add(results.get(i).split(":", 2)[1]);
					}
					
					success = true;
				}
			}
			else {
				enrolCategoryDescription = new ArrayList<String>();
				enrolCategoryId = new ArrayList<String>();
				enrolCategoryDescription.clear();
				enrolCategoryId.clear();
				
				for(int i=0; i<results.size(); i++) {
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("CategoryID"))
						enrolCategoryId.add(results.get(i).split(":", 2)[1]);
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Description"))
						enrolCategoryDescription.add(results.get(i).split(":", 2)[1]);
				}
				
				success = true;
			}
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void enrolGetProductList() {
		
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "sproductlist"));
		nvp.add(new BasicNameValuePair("smode", enrolProductMode));
		nvp.add(new BasicNameValuePair("scategory", enrolSelectedCategoryId));
		// Spaces in the keyword are sent as %20. A null keyword throws here.
		nvp.add(new BasicNameValuePair("skeyword", enrolProductSearchKeyword.replace(" ", "%20")));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		Log.d("results", results.toString());
		
		if(results.size() > 0 ) {
			// In this method any code line is treated as failure. There is no "000" check, unlike
			// the other calls.
			if(isContainsCode(results)) {
				if(results.size() > 2) {
					errorMessage = results.get(2).split(":", 2)[1];
				}
				else {
					errorMessage = results.get(1).split(":", 2)[1];
				}
				
				success = false;
			}
			else {
				// An empty keyword fills the product list screen, and any other keyword fills the
				// search results screen. Here only productsDisplay is replaced; products is
				// appended to as it already is.
				if(enrolProductSearchKeyword.equalsIgnoreCase(""))
					EnrolStep4ProductListActivity.productsDisplay = new ArrayList<ProductsObject>();
				else {
					EnrolStep4SearchResultsProductListActivity.products = new ArrayList<ProductsObject>();
					EnrolStep4SearchResultsProductListActivity.thumbs = new ArrayList<>();
				}
				
				String name = "";
				String categoryDescription = "";
				String category = "";
				String currency = "";
				String shipFee = "0";
				String cuv = "";
				String quv = "0";
				String bv = "0";
				String imgFN = "";
				String retailPrice = "0";
				String retailFee = "0";
				String fullPrice = "0";
				String bigImgFN = "";
				String rsp = "0";
				String isTNA = "0";
				String isPromo = "0";
				String FPRFlag = "0";
				String pickUpOnly = "NO";
				String parentCategoryId = "";
				String repeatCategoryID ="";
				String repeatDescription ="";
				String repeatPrice ="0";
				String disclaimer = "";
				String code = "";
				
				for(int i=0; i<results.size(); i++) {
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("prodcode"))
						code = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("prodname"))
						name = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("CategoryID"))
						category = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("currency"))
						currency = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("shipfee"))
						shipFee = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("cuv"))
						cuv = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("quv"))
						quv = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("bv"))
						bv = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("imagefilename")) 
						imgFN = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("retailprice"))
						retailPrice = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("retailshipfee"))
						retailFee = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("fullprice"))
						fullPrice = results.get(i).split(":", 2)[1];
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("dsp"))
						rsp = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("bigimagefilename"))
						bigImgFN = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("RepeatCategoryID"))
						repeatCategoryID = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("RepeatDescription"))
						repeatDescription = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("RepeatPrice"))
						repeatPrice = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("ParentCategoryId")) {
						parentCategoryId = results.get(i).split(":", 2)[1];
					}
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Disclaimer")) {
						disclaimer =  results.get(i).split(":", 2)[1];
						// Disclaimer sets isTNA to "2" only while it is still "0". An isTNA line
						// that comes after the Disclaimer line in the same record overwrites that
						// value.
						if (isTNA.equals("0")) {
							isTNA = "2"; //Disclaimer
						}
					}
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("ParentCategoryDescription")) {
						
						// A product record ends at its ParentCategoryDescription line. The fields
						// gathered from the lines before it are turned into one ProductsObject and
						// then reset, so each record's lines must come before its
						// ParentCategoryDescription. If a record has no prodname, nothing is added
						// and its values carry over into the next record.
						String parentCategoryType =  results.get(i).split(":", 2)[1];
						
						if(!name.equalsIgnoreCase("")) {
							if(enrolProductSearchKeyword.equalsIgnoreCase("")) {
								// Numeric fields have their commas removed before they are stored,
								// so "1,250.00" becomes "1250.00".
								EnrolStep4ProductListActivity.products.add(new ProductsObject(parentCategoryId, code, category, categoryDescription, name,
										currency, shipFee.replace(",", ""), cuv.replace(",", ""), quv.replace(",", ""), bv.replace(",", ""), imgFN,
										retailPrice.replace(",", ""), retailFee.replace(",", ""), fullPrice.replace(",", ""), bigImgFN,
										rsp.replace(",", ""), isTNA, isPromo, FPRFlag, pickUpOnly, parentCategoryType,
										repeatCategoryID, repeatDescription, repeatPrice, "", "", "",
										"", "", "", "", "", "", disclaimer));
								
								EnrolStep4ProductListActivity.productsDisplay.add(new ProductsObject(parentCategoryId, code, category, categoryDescription, name,
										currency, shipFee.replace(",", ""), cuv.replace(",", ""), quv.replace(",", ""), bv.replace(",", ""), imgFN,
										retailPrice.replace(",", ""), retailFee.replace(",", ""), fullPrice.replace(",", ""), bigImgFN,
										rsp.replace(",", ""), isTNA, isPromo, FPRFlag, pickUpOnly, parentCategoryType,
										repeatCategoryID, repeatDescription, repeatPrice, "", "", "",
										"", "", "", "", "", "", disclaimer));
							}
							else {
								// The thumbnail is added just before its product, so thumbs.get(i)
								// belongs to products.get(i). The image is loaded one product at a
								// time inside this loop.
								EnrolStep4SearchResultsProductListActivity.thumbs.add(ExtUtil.loadBitmap(imgFN));
								EnrolStep4SearchResultsProductListActivity.products.add(new ProductsObject(parentCategoryId, code, category, categoryDescription, name,
										currency, shipFee.replace(",", ""), cuv.replace(",", ""), quv.replace(",", ""), bv.replace(",", ""), imgFN,
										retailPrice.replace(",", ""), retailFee.replace(",", ""), fullPrice.replace(",", ""), bigImgFN,
										rsp.replace(",", ""), isTNA, isPromo, FPRFlag, pickUpOnly, parentCategoryType,
										repeatCategoryID, repeatDescription, repeatPrice, "", "", "",
										"", "", "", "", "", "", disclaimer));
							}
							
							// Reset so one product's values do not spill into the next record.
							name = "";
							category = "";
							categoryDescription = "";
							currency = "";
							shipFee = "0";
							cuv = "";
							quv = "";
							bv = "";
							imgFN = "";
							retailPrice = "";
							retailFee = "";
							fullPrice = "";
							bigImgFN = "";
							rsp = "0";
							isTNA = "0";
							isPromo = "0";
							FPRFlag = "0";
							pickUpOnly = "NO";
							repeatCategoryID ="";
							repeatDescription ="";
							repeatPrice ="";
							parentCategoryId = "";
						}
					}
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("isTNA"))
						isTNA = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("isPromo"))
						isPromo = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("FPRFlag"))
						FPRFlag = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("PickUpOnly"))
						pickUpOnly = results.get(i).split(":", 2)[1];
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("ParentCategoryId")) {
						categoryDescription = results.get(i).split(":", 2)[1];
					}
				}
				
				success = true;
			}
		}
		else {
			// An empty reply means no products here, not a busy server.
			errorMessage = "No Product found";
			success = false;
		}
	}
	
	private void enrolTNC() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "spurchasetnc"));
		nvp.add(new BasicNameValuePair("sorderlist", EnrolStep4ProductListExpandableActivity.orderlist));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		Log.d("results", results.toString());
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					// The first Description or DisplayMessage line becomes the error message. If
					// neither is present, errorMessage keeps its previous value.
					for(int i=0; i<results.size(); i++) {
						if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
							errorMessage = results.get(i).split(":", 2)[1];
							break;
						}
						else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
							errorMessage = results.get(i).split(":", 2)[1];
							break;
						}
					}
					
					success = false;
					
					return;
				}
			}
			
			// The terms text is read from the fifth line by position. A reply with fewer than five
			// lines throws IndexOutOfBoundsException. A reply with a code line containing "000"
			// also reaches this point.
			estoreTAC = results.get(4).split(":", 2)[1];
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void enrolGetTotalPayableAmount() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgettotalpayable"));
		nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
		nvp.add(new BasicNameValuePair("sorderno", enrolGeneratedOrderNo));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					if(results.size() > 2) {
						errorMessage = results.get(2).split(":", 2)[1];
					}
					else {
						errorMessage = results.get(1).split(":", 2)[1];
					}
					
					success = false;
					
					return;
				}
			}
			
			// The total is read from the second line by position. enrolGetConvertedAmount sends it
			// as stotalpayable, so this call runs first.
			enrolTotalAmount = results.get(1).split(":", 2)[1];
			
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void enrolPurchaseGetTotalPayableAmount() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgettotalpayable"));
		nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
		// Same request as enrolGetTotalPayableAmount, but it sends the purchase order number. The
		// currency still comes from enrolCurrency.
		nvp.add(new BasicNameValuePair("sorderno", purchaseGeneratedOrderNo));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					if(results.size() > 2) {
						errorMessage = results.get(2).split(":", 2)[1];
					}
					else {
						errorMessage = results.get(1).split(":", 2)[1];
					}
					
					success = false;
					
					return;
				}
			}
			
			enrolPurchaseTotalAmount = results.get(1).split(":", 2)[1];
			
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void enrolGetConvertedAmount() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetconvertedamount"));
		nvp.add(new BasicNameValuePair("scurrency", "EUR"));
		nvp.add(new BasicNameValuePair("stotalpayable", enrolTotalAmount));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					if(results.size() > 2) {
						errorMessage = results.get(2).split(":", 2)[1];
					}
					else {
						errorMessage = results.get(1).split(":", 2)[1];
					}
					
					success = false;
					
					return;
				}
			}
			
			// Values are read by position: currency from the third line, amount from the fourth
			// and rate from the fifth. A rate that is not numeric throws NumberFormatException.
			enrolConvertAmountCurrency = results.get(2).split(":", 2)[1];
			enrolConvertedAmount = results.get(3).split(":", 2)[1];
			enrolEURORate = Double.parseDouble(results.get(4).split(":", 2)[1]);
			
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void enrolPurchaseGetConvertedAmount() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetconvertedamount"));
		nvp.add(new BasicNameValuePair("scurrency", "EUR"));
		nvp.add(new BasicNameValuePair("stotalpayable", enrolPurchaseTotalAmount));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					if(results.size() > 2) {
						errorMessage = results.get(2).split(":", 2)[1];
					}
					else {
						errorMessage = results.get(1).split(":", 2)[1];
					}
					
					success = false;
					
					return;
				}
			}
			
			// Same layout as enrolGetConvertedAmount. The rate on the fifth line is not read here.
			enrolPurchaseConvertAmountCurrency = results.get(2).split(":", 2)[1];
			enrolPurchaseConvertedAmount = results.get(3).split(":", 2)[1];
			
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
}
