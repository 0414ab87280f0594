package com.pridelor.estore.android;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each private method sends one "op" request, copies values from the result into public fields and
 * sets success and errorMessage. Callers read success before reading the fields; on failure,
 * previously filled fields keep their old values.
 */
public class GatewayClass implements Runnable {
	
	public final int enrolGetDeliveryOptions;
	public final int enrolGetDeliveryAddress;
	public final int enrolGetShippingFee;
	public final int enrolGetPickupOptions;
	public final int enrolGetPickupFee;
	public final int enrolSaveTempOrder;
	public final int enrolGetPaymentOption;
	public final int enrolSaveMembershipPaymentOption;
	public final int enrolSaveTempOrderPaymentOption;
	public final int enrolRegistrationConfirm;
	public final int enrolEcardValidation;
	public final int enrolEcardRelease;
	public final int enrolPurchaseConfirm;
	public final int enrolRegistrationConfirmWithCC;
	
	public boolean success;
	public String errorMessage;
		
	public ArrayList<String> enrolDeliveryOption;
	public ArrayList<String> enrolDeliveryDefault;
	public ArrayList<String> enrolPickupOptions;
	public ArrayList<String> enrolPickupCode;
	public ArrayList<String> enrolPaymentOption;
	public ArrayList<String> enrolPaymentOptionValue;
	
	public String enrolCCBlocked;
	public String enrolCCMessage;
	
	public String enrolContactName;
	public String enrolContactEmail;
	public String enrolAddress;
	public String enrolCity1;
	public String enrolZipCode1;
	public String enrolCountry;
	public String enrolPhoneNo;
	public String enrolBVType;
	
	public String enrolShippingFee;
	public String enrolShipFeeSavings;
	public String enrolShippingPickupFee;
	
	public String enrolSelectedDeliveryOption;
	public String enrolSelectedPickupCode;
	
	public String enrolSelectedPaymentOption;
	
	public String secardno;
	public String secardpin;
	public double secardbalance;
	public String secardamount;
	public String purchaseGeneratedOrderNo;
	
	public String enrolCurrency;
	public String enrolTotalAmount;
	public String enrolCurrentOrderNo;
	public String enrolGeneratedOrderNo;
	public String enrolReceiptNo;
	public String enrolFinalReceiptNo;
	public String enrolPurchaseReceiptNo;
	public String enrolEcardDetails;
	public String enrolTransDate;
	public String enrolUUID;
	public String enrolPurchaseTotalAmount;
	public String enrolPurchaseEcardDetails;
	
	public String enrolCreditCardType;
	public String enrolCreditCardBankName;
	public String enrolCreditCardEmail;
	public String enrolCreditCardPhoneNo;
	public String enrolCreditCardNumber;
	public String enrolExpMonth;
	public String enrolExpYear;
	public String enrolCreditCardTranCode;
	public String enrolCCIDNumber;
	public String enrolCreditCardHolderName;

	private void enrolGetDeliveryOptions() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sdeliveryoptions"));
		nvp.add(new BasicNameValuePair("sorderlist", EnrolStep4ProductListExpandableActivity.orderlist));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			// Failure when isContainsCode(results) holds and the first entry lacks "000". The
			// message comes from entry 2 when there are more than two entries, else from entry 1.
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				// split with limit 2 keeps any further colons inside the value; an entry with no
				// colon throws ArrayIndexOutOfBoundsException on [1].
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				// New lists on every successful call, so options from an earlier call never pile
				// up.
				enrolDeliveryOption = new ArrayList<String>();
				enrolDeliveryDefault = new ArrayList<String>();
				for (int i = 0; i < results.size(); i++) {
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Value")) {
						enrolDeliveryOption.add(results.get(i).split(":", 2)[1]);
					} else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Default"))
						enrolDeliveryDefault.add(results.get(i).split(":", 2)[1]);
				}	
				success = true;
			}
		} else {
			// An empty result is reported as a busy server.
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolGetDeliveryAddress() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetdeliveryaddress"));
		nvp.add(new BasicNameValuePair("sorderlist", EnrolStep4ProductListExpandableActivity.orderlist));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				// Values are read by fixed position, entries 2 to 8, so the result needs at least
				// 9 entries or get throws IndexOutOfBoundsException.
				enrolContactName = results.get(2).split(":", 2)[1];
				enrolContactEmail = results.get(3).split(":", 2)[1];
				enrolAddress = results.get(4).split(":", 2)[1];
				enrolCity1 = results.get(5).split(":", 2)[1];
				enrolZipCode1 = results.get(6).split(":", 2)[1];
				enrolCountry = results.get(7).split(":", 2)[1];
				enrolPhoneNo = results.get(8).split(":", 2)[1];
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolGetShippingFee() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetshippingfee"));
		nvp.add(new BasicNameValuePair("sorderlist", EnrolStep4ProductListExpandableActivity.orderlist));
		nvp.add(new BasicNameValuePair("sbvtype", enrolBVType));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				// Needs at least 4 entries: fee at position 2, savings at position 3.
				enrolShippingFee = results.get(2).split(":", 2)[1];
				enrolShipFeeSavings = results.get(3).split(":", 2)[1];
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolGetPickupOptions() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetpickupoptions"));
		nvp.add(new BasicNameValuePair("sorderlist", EnrolStep4ProductListExpandableActivity.orderlist));
		nvp.add(new BasicNameValuePair("sbvtype", enrolBVType));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				// The two lists are filled independently; an option text and a code line up by
				// index only when every DisplayText entry has a matching OptionCode entry.
				enrolPickupOptions = new ArrayList<String>();
				enrolPickupCode = new ArrayList<String>();
				for (int i = 0; i < results.size(); i++) {
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayText")) {
						enrolPickupOptions.add(results.get(i).split(":", 2)[1]);
					} else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("OptionCode"))
						enrolPickupCode.add(results.get(i).split(":", 2)[1]);
				}
				// Preselects the first code, which enrolGetPickupFee sends, so this call has to
				// run before the fee lookup. No OptionCode entry makes get(0) throw.
				enrolSelectedPickupCode = enrolPickupCode.get(0);
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolGetPickupFee() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetpickupfee"));
		nvp.add(new BasicNameValuePair("sorderlist", EnrolStep4ProductListExpandableActivity.orderlist));
		nvp.add(new BasicNameValuePair("spickupcode", enrolSelectedPickupCode));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				// Fee is read from position 2, so at least 3 entries are needed.
				enrolShippingPickupFee = results.get(2).split(":", 2)[1];
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolSaveTempOrder() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "ssavetemporder"));
		nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
		nvp.add(new BasicNameValuePair("srfdonation", "0"));
		nvp.add(new BasicNameValuePair("sdeliveryoption", enrolSelectedDeliveryOption));
		nvp.add(new BasicNameValuePair("spickupcode", enrolSelectedPickupCode));
		// Sends fixed values for bvtype and donation, and the purchase order number rather than
		// enrolGeneratedOrderNo.
		nvp.add(new BasicNameValuePair("sbvtype", "Merged"));
		nvp.add(new BasicNameValuePair("sorderno", purchaseGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("sorderlist", EnrolStep4ProductListExpandableActivity.orderlist));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolGetPaymentOption() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetpaymentoption"));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				enrolPaymentOption = new ArrayList<String>();
				enrolPaymentOptionValue = new ArrayList<String>();
				for (int i = 0; i < results.size(); i++) {
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("OptionText")) {
						enrolPaymentOption.add(results.get(i).split(":", 2)[1]);
					} else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("OptionValue")) {
						enrolPaymentOptionValue.add(results.get(i).split(":", 2)[1]);
					} else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("NotAllowed")) {
						// Set only when the entry is present, so a result without NotAllowed or
						// Message leaves the values from an earlier call in place.
						enrolCCBlocked = results.get(i).split(":", 2)[1];
					} else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Message")) {
						enrolCCMessage = results.get(i).split(":", 2)[1];
					}
				}
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolSaveMembershipPaymentOption() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		// Exact string match: "0.00" or "0.0" does not force the "NR" payment code. A null total
		// throws NullPointerException.
		if(enrolTotalAmount.equals("0")) {
			enrolSelectedPaymentOption = "NR";
		}
		nvp.add(new BasicNameValuePair("op", "ssavemembershippaymentoption"));
		nvp.add(new BasicNameValuePair("sorderno", enrolGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("spaymentcode", enrolSelectedPaymentOption));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolSaveTempOrderPaymentOption() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "ssavetemporderpaymentoption"));
		// Uses the purchase order number; enrolSaveMembershipPaymentOption sends
		// enrolGeneratedOrderNo instead.
		nvp.add(new BasicNameValuePair("sorderno", purchaseGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("spaymentcode", enrolSelectedPaymentOption));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolEcardValidation() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "secardvalidation"));
		nvp.add(new BasicNameValuePair("secardno", secardno));
		nvp.add(new BasicNameValuePair("secardpin", secardpin));
		nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				secardbalance = Double.parseDouble(
						results.get(1).split(":", 2)[1].replaceAll(",", ""));
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolEcardRelease() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "secardrelease"));
		nvp.add(new BasicNameValuePair("secardno", secardno));
		// secardamount is sent as the string the caller stored; no parsing or rounding happens
		// here.
		nvp.add(new BasicNameValuePair("samount", secardamount));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolRegistrationConfirm() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);	
		nvp.add(new BasicNameValuePair("op", "sregistrationconfirm"));
		// Compares numerically, so "0.00" counts as zero here, unlike the string test in
		// enrolSaveMembershipPaymentOption. A null or non-numeric total throws
		// NumberFormatException before any request is sent.
		if (Double.valueOf(enrolTotalAmount) != 0) {
			nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
		} else {
			// With a zero total the currency is always sent as "INR", whatever enrolCurrency
			// holds.
			nvp.add(new BasicNameValuePair("scurrency", "INR"));
		}
		nvp.add(new BasicNameValuePair("sorderno", enrolGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("secarddetails", enrolEcardDetails));
		nvp.add(new BasicNameValuePair("stransdate", enrolTransDate));
		nvp.add(new BasicNameValuePair("stotalpayment", enrolTotalAmount));
		nvp.add(new BasicNameValuePair("sdeviceid", enrolUUID));
		nvp.add(new BasicNameValuePair("spaymentcode", enrolSelectedPaymentOption));
		nvp.add(new BasicNameValuePair("semail", EnrolStep3Activity.email));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				// Keeps everything after the first 12 characters of the entry's value, e.g. a
				// 15-character value leaves its last 3. A value shorter than 12 characters makes
				// substring throw StringIndexOutOfBoundsException.
				enrolReceiptNo = results.get(2).split(":", 2)[1].
						substring(12, results.get(2).split(":", 2)[1].length());
				enrolFinalReceiptNo = enrolReceiptNo;
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	private void enrolRegistrationConfirmWithCC() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
			// A total of exactly "0" skips the card request and confirms through
			// enrolRegistrationConfirm, which then sets success, errorMessage and the receipt
			// fields.
			if(enrolTotalAmount.equals("0")) {
				// Fills the fields enrolRegistrationConfirm reads, so that call uses the current
				// order number, empty ecard details and payment code "NR".
				enrolGeneratedOrderNo = enrolCurrentOrderNo;
				enrolEcardDetails = "";
				enrolSelectedPaymentOption = "NR";
				enrolRegistrationConfirm();
			} else {
				nvp.add(new BasicNameValuePair("op", "sregistrationconfirmpaymentwithcc"));		
				nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
				nvp.add(new BasicNameValuePair("stransdate", enrolTransDate));
				nvp.add(new BasicNameValuePair("stotalpayment", enrolTotalAmount));
				nvp.add(new BasicNameValuePair("sdeviceid", enrolUUID));
				nvp.add(new BasicNameValuePair("semail", EnrolStep3Activity.email));
				nvp.add(new BasicNameValuePair("sorderno", enrolCurrentOrderNo));
				nvp.add(new BasicNameValuePair("scccurrency", enrolCurrency));
				nvp.add(new BasicNameValuePair("sccexpirymonth", enrolExpMonth));
				nvp.add(new BasicNameValuePair("sccexpiryyear", enrolExpYear));
				nvp.add(new BasicNameValuePair("sccholdercontact", enrolCreditCardPhoneNo));
				nvp.add(new BasicNameValuePair("sccholderemail", enrolCreditCardEmail));
				nvp.add(new BasicNameValuePair("sccno", enrolCreditCardNumber));
				// Cleared right after the pair is built, so the field stops holding the card
				// number while the request list still carries it.
				enrolCreditCardNumber = "";
				nvp.add(new BasicNameValuePair("sccvalidationoption", "true"));
				nvp.add(new BasicNameValuePair("scctype", enrolCreditCardType));
				nvp.add(new BasicNameValuePair("sccissuebank", enrolCreditCardBankName));
				nvp.add(new BasicNameValuePair("scctrancode", enrolCreditCardTranCode));
				nvp.add(new BasicNameValuePair("sccpaymentamount", enrolTotalAmount));
				nvp.add(new BasicNameValuePair("sccidno", enrolCCIDNumber));
				nvp.add(new BasicNameValuePair("sccname", enrolCreditCardHolderName));
				final ArrayList<String> results = 
						XmlResultClass.getResult(nvp, false);
				if (results.size() > 0) {
					if (isContainsCode(results) && !results.get(0).contains("000")) {
						if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
						} else { errorMessage = results.get(1).split(":", 2)[1]; }
						success = false;
					} else {
						// Same 12-character trim as enrolRegistrationConfirm, but only
						// enrolReceiptNo is set here; enrolFinalReceiptNo keeps whatever value it
						// had before.
						enrolReceiptNo = results.get(2).split(":", 2)[1].
								substring(12, results.get(2).split(":", 2)[1].length());
						success = true;
					}
				} else {
					errorMessage = "Sorry, our server is busy. Please try again later.";
					success = false;
				}	
			}
	}
	
	private void enrolPurchaseConfirm() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		Double ecard = 970713.0;
		// A null or non-numeric purchase total throws here, before the request is built.
		Double purchaseAmount = Double.parseDouble(enrolPurchaseTotalAmount);
		Double newBalance = (ecard - purchaseAmount);
		nvp.add(new BasicNameValuePair("op", "spurchaseconfirm"));
		nvp.add(new BasicNameValuePair("sorderno", purchaseGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("spaymentcode", enrolSelectedPaymentOption));
		nvp.add(new BasicNameValuePair("secarddetails", enrolPurchaseEcardDetails));
		nvp.add(new BasicNameValuePair("sqapin", EnrolStep3Activity.qaPin));
		nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
		// Purchase confirmation always sends pickup code "0", not enrolSelectedPickupCode.
		nvp.add(new BasicNameValuePair("spickupcode", "0"));
		nvp.add(new BasicNameValuePair("stotalpayment", enrolPurchaseTotalAmount));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				// Unlike the registration receipts, this value is stored whole, without the
				// 12-character trim.
				enrolPurchaseReceiptNo = results.get(2).split(":", 2)[1];
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
}
