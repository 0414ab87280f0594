package com.pridelor.estore.android;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each private method below sends one request keyed by "op" through XmlResultClass.getResult and
 * reports the outcome in success. errorMessage is not cleared when a call succeeds, so it may
 * still hold an older message; read it only when success is false.
 */
public class GatewayClass implements Runnable {

	public final int enrolRegistrationReceiptDetails;
	public final int enrolPurchaseReceiptDetails;
	public final int enrolResendCode;
	public final int enrolGetComputedVat;
	public final int enrolSaveShippingAddress;
	public final int enrolRegistrationAgreement;
	public final int enrolGetCardType;
	public final int enrolRegistrationAgreementDocument;
	public final int enrolCreditCardPayment;
	public final int enrolCreditCardAgreement;
	public final int enrolBVDisplay;
	public final int enrolResendCodeEmail;
	public final int enrolPurchaseConfirmWithCC;

	public String errorCode;
	public String errorMessage;
	public boolean success;
	public String successMessage;

	// Enrol

	public String accesscode;
	public String enrolBVType;
	public String enrolVAT;
	public String enrolVATPercentage;
	public String enrolVATDescription;
	public String enrolFirstNameShipping;
	public String enrolLastNameShipping;
	public String enrolEmailShipping;
	public String enrolAddress1Shipping;
	public String enrolAddress2Shipping;
	public String enrolCityShipping;
	public String enrolStateShipping;
	public String enrolCountryCodeShipping;
	public String enrolZipCodeShipping;
	public String enrolHomePhoneShipping;
	public String enrolSelectedDeliveryOption;
	public String enrolSelectedPickupCode;
	public String enrolRegistrationAgreementText;
	public String enrolCurrency;
	public String enrolTotalAmount;
	public String enrolCreditCardPhoneNo;
	public String enrolCreditCardEmail;
	public String enrolCreditCardNumber;
	public String enrolCurrentOrderNo;
	public String enrolTransOrderNo;
	public String enrolCreditCardType;
	public String enrolCreditCardBankName;
	public String enrolCreditCardTranCode;
	public String enrolCCIDNumber;
	public String enrolCreditCardHolderName;
	public ArrayList<String> enrolCreditCardTypes; 
	public String enrolPNPURL;
	public String enrolCOEURL;
	public String enrolDisclaimerURL;
	public String enrolPrivacyURL;
	public String enrolExpMonth;
	public String enrolExpYear;
	public String enrolCCAgreement;
	public String enrolGeneratedOrderNo;
	public String enrolReceiptNo;
	public String enrolPurchaseReceiptNo;
	public String enrolFinalTCO;
	public String enrolFinalReceiptNo;
	public String enrolFinalPurchaseReceiptNo;
	public String enrolPurchaseTotalAmount;
	public String purchaseGeneratedOrderNo;
	public String enrolBVMessage;

	/**
	 * Sends stotalpayment from enrolPurchaseTotalAmount but sccpaymentamount from
	 * enrolTotalAmount, so both fields must be set before this call.
	 */
	private void enrolPurchaseConfirmWithCC() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		
		@SuppressWarnings("unused")
		Double dTransactionAmount;

		Double dTransAmount = 970713.00;
		
		Double dApplicantAmount = Double.parseDouble(enrolPurchaseTotalAmount);
		dTransactionAmount =	dTransAmount - dApplicantAmount;
		
		// The list starts with capacity 2, but that is only an initial size; it grows to hold
		// every pair added.
		nvp.add(new BasicNameValuePair("op", "spurchaseconfirmpaymentwithcc"));
		nvp.add(new BasicNameValuePair("sorderno", purchaseGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
		nvp.add(new BasicNameValuePair("spickupcode", "0"));
		nvp.add(new BasicNameValuePair("stotalpayment", enrolPurchaseTotalAmount));

		nvp.add(new BasicNameValuePair("scccurrency", enrolCurrency));
		nvp.add(new BasicNameValuePair("sccexpirymonth", enrolExpMonth));
		nvp.add(new BasicNameValuePair("sccexpiryyear", enrolExpYear));
		nvp.add(new BasicNameValuePair("sccholdercontact",enrolCreditCardPhoneNo));
		nvp.add(new BasicNameValuePair("sccholderemail", enrolCreditCardEmail));
		nvp.add(new BasicNameValuePair("sccno", enrolCreditCardNumber));
		// This must stay after the add above. The pair already holds the number string, so
		// clearing the field does not change the request. A second call without re-entering the
		// card would send an empty number.
		enrolCreditCardNumber = "";
		nvp.add(new BasicNameValuePair("sccvalidationoption", "true"));
		nvp.add(new BasicNameValuePair("scctype", enrolCreditCardType));
		nvp.add(new BasicNameValuePair("sccissuebank", enrolCreditCardBankName));
		nvp.add(new BasicNameValuePair("sccpaymentamount", enrolTotalAmount));
		nvp.add(new BasicNameValuePair("sccidno", enrolCCIDNumber));
		nvp.add(new BasicNameValuePair("sccname", enrolCreditCardHolderName));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		// An empty result list is treated as a busy server. Otherwise every entry read here is a
		// "key:value" string, and split(":", 2) keeps any later colons in the value; for example,
		// "Msg:a:b" gives "a:b". An entry read this way with no colon throws
		// ArrayIndexOutOfBoundsException.
		if (results.size() > 0) {
			if (isContainsCode(results)) {
				// Here the whole of entry 0 is searched for "000", key included, not only the text
				// after the colon.
				if (!results.get(0).contains("000")) {
					if (results.size() > 2) {
						// With more than two entries the message is taken from entry 2, otherwise
						// from entry 1; the same rule is repeated in the methods below.
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					this.enrolPurchaseReceiptNo = results.get(2).split(":", 2)[1];
					success = true;
				}
			} else {
				// When no result code is present, the call counts as success without any check,
				// and entry 2 must exist.
				this.enrolPurchaseReceiptNo = results.get(2).split(":", 2)[1];
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void enrolRegistrationReceiptDetails() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sregistrationreceiptdetails"));
		nvp.add(new BasicNameValuePair("sorderno", this.enrolGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("sreceiptno", this.enrolReceiptNo));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			// Only the key of entry 0 is tested for "Code", and only its value is tested for
			// "000". For example, "Code:000" succeeds and "Code:101" fails.
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					this.enrolFinalTCO = results.get(0).split(":", 2)[1];
					this.enrolFinalReceiptNo = results.get(2).split(":", 2)[1];
					success = true;
				}
			} else {
				this.enrolFinalTCO = results.get(0).split(":", 2)[1];
				this.enrolFinalReceiptNo = results.get(2).split(":", 2)[1];
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void enrolPurchaseReceiptDetails() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "spurchasereceiptdetails"));
		nvp.add(new BasicNameValuePair("sorderno", this.purchaseGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("sreceiptno",this.enrolPurchaseReceiptNo));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					this.enrolFinalPurchaseReceiptNo = results.get(2).split(":", 2)[1];
					success = true;
				}
			} else {
				this.enrolFinalPurchaseReceiptNo = results.get(2).split(":", 2)[1];
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	/**
	 * On success the message comes from entry 1, while enrolResendCodeEmail reads entry 2.
	 */
	private void enrolResendCode() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sresendsignupcode"));
		nvp.add(new BasicNameValuePair("scode", accesscode));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		nvp.add(new BasicNameValuePair("sprospectmobile", EnrolStep1Activity.mobileNo));
		nvp.add(new BasicNameValuePair("sreferrerid", EnrolStep1Activity.ReferrerID));
		nvp.add(new BasicNameValuePair("scountrycode", EnrolStep1Activity.selectedCountryCode));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					this.successMessage = results.get(1).split(":", 2)[1];
					success = true;
				}
			} else {
				this.successMessage = results.get(1).split(":", 2)[1];
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void enrolResendCodeEmail() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "ssresendcodetoemail"));
		nvp.add(new BasicNameValuePair("scode", accesscode));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		nvp.add(new BasicNameValuePair("sprospectmobile", EnrolStep1Activity.mobileNo));
		nvp.add(new BasicNameValuePair("sreferrerid", EnrolStep1Activity.ReferrerID));
		nvp.add(new BasicNameValuePair("scountrycode", EnrolStep1Activity.selectedCountryCode));
		nvp.add(new BasicNameValuePair("ssemailadd", EnrolStep1Activity.email));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					this.successMessage = results.get(2).split(":", 2)[1];
					success = true;
				}
			} else {
				this.successMessage = results.get(2).split(":", 2)[1];
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}

	}

	// Get Computed VAT
	private void enrolGetComputedVat() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sgetcomputedvat"));
		nvp.add(new BasicNameValuePair("sorderlist",
				EnrolStep4ProductListExpandableActivity.orderlist));
		nvp.add(new BasicNameValuePair("sdeliveryoption",
				enrolSelectedDeliveryOption));
		nvp.add(new BasicNameValuePair("sbvtype", enrolBVType));
		nvp.add(new BasicNameValuePair("spickupcode",
				enrolSelectedPickupCode));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					// Keys are matched without regard to case, and a later duplicate key
					// overwrites an earlier one. The VAT fields are not reset first, so a key
					// missing from the reply leaves the previous value in place.
					for (int i = 0; i < results.size(); i++) {
						if (results.get(i).split(":", 2)[0]
								.equalsIgnoreCase("VATAmount")) {
							this.enrolVAT = results.get(i).split(":", 2)[1];

						} else if (results.get(i).split(":", 2)[0]
								.equalsIgnoreCase("VATPercentage")) {
							this.enrolVATPercentage = results.get(i).split(":",
									2)[1];

						} else if (results.get(i).split(":", 2)[0]
								.equalsIgnoreCase("VATDescription")) {
							this.enrolVATDescription = results.get(i).split(":",
									2)[1];

						}
					}
					success = true;
				}
			} else {
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("VATAmount")) {
						this.enrolVAT = results.get(i).split(":", 2)[1];

					} else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("VATPercentage")) {
						this.enrolVATPercentage = results.get(i).split(":", 2)[1];

					}else if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("VATDescription")) {
						this.enrolVATDescription = results.get(i).split(":",	2)[1];

					}
				}
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// Save Shipping Address

	private void enrolSaveShippingAddress() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "ssaveshippingaddress"));
		nvp.add(new BasicNameValuePair("slname", enrolLastNameShipping));
		nvp.add(new BasicNameValuePair("sfname", enrolFirstNameShipping));
		nvp.add(new BasicNameValuePair("semail", enrolEmailShipping));
		nvp.add(new BasicNameValuePair("saddress1", enrolAddress1Shipping));
		nvp.add(new BasicNameValuePair("saddress2", enrolAddress2Shipping));
		nvp.add(new BasicNameValuePair("scity", enrolCityShipping));
		nvp.add(new BasicNameValuePair("sstate", enrolStateShipping));
		nvp.add(new BasicNameValuePair("scountrycode",
				enrolCountryCodeShipping));
		nvp.add(new BasicNameValuePair("szipcode", enrolZipCodeShipping));
		nvp.add(new BasicNameValuePair("shomephone",
				enrolHomePhoneShipping));

		ArrayList<String> results = XmlResultClass.getResult(nvp, true);

		if (results.size() > 0) {
			if (isContainsCode(results)) {
				if (!results.get(0).contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					success = true;
				}

			} else {
				success = true;
			}

		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// Get Registration Agreement

	private void enrolRegistrationAgreement() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sregistrationagreement"));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		nvp.add(new BasicNameValuePair("scountrycode",EnrolStep1Activity.selectedCountryCode));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					// This method always takes the error text from entry 1, whatever the list
					// size.
					this.errorMessage = results.get(1).split(":", 2)[1];

					// A reply of "No Agreement found", in any case, counts as success with empty
					// text, although errorMessage still holds that reply.
					if (this.errorMessage.equalsIgnoreCase("No Agreement found")) {
						enrolRegistrationAgreementText = "";
						success = true;
					} else {
						success = false;
					}
				} else {
					enrolRegistrationAgreementText = "";
					// Every "Agreement" entry is appended in list order with nothing between them.
					// For example, "Agreement:ab" followed by "Agreement:cd" gives "abcd".
					for (int i = 0; i < results.size(); i++) {
						if (results.get(i).split(":", 2)[0]
								.equalsIgnoreCase("Agreement"))
							enrolRegistrationAgreementText = enrolRegistrationAgreementText
									+ results.get(i).split(":", 2)[1];

					}
					success = true;
				}
			} else {
				enrolRegistrationAgreementText = "";
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Agreement"))
						enrolRegistrationAgreementText = enrolRegistrationAgreementText
								+ results.get(i).split(":", 2)[1];

				}
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// CC

	private void enrolCreditCardPayment() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sccardprocess"));
		nvp.add(new BasicNameValuePair("sorderno", enrolCurrentOrderNo));
		nvp.add(new BasicNameValuePair("scccurrency", enrolCurrency));
		nvp.add(new BasicNameValuePair("sccexpirymonth", enrolExpMonth));
		nvp.add(new BasicNameValuePair("sccexpiryyear", enrolExpYear));
		nvp.add(new BasicNameValuePair("sccholdercontact",
				enrolCreditCardPhoneNo));
		nvp.add(new BasicNameValuePair("sccholderemail", enrolCreditCardEmail));
		nvp.add(new BasicNameValuePair("sccno", enrolCreditCardNumber));
		enrolCreditCardNumber = "";
		nvp.add(new BasicNameValuePair("sccvalidationoption", "true"));
		nvp.add(new BasicNameValuePair("scctype", enrolCreditCardType));
		nvp.add(new BasicNameValuePair("sccissuebank", enrolCreditCardBankName));
		nvp.add(new BasicNameValuePair("scctrancode",
				enrolCreditCardTranCode));
		nvp.add(new BasicNameValuePair("sccpaymentamount", enrolTotalAmount));
		nvp.add(new BasicNameValuePair("sccidno", enrolCCIDNumber));
		nvp.add(new BasicNameValuePair("sccname", enrolCreditCardHolderName));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		// errorCode is cleared before parsing so that a code from an earlier call does not
		// survive. It is set again only on the failure branch.
		this.errorCode = "";
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					this.errorCode = results.get(0).split(":", 2)[1];
					success = false;
				} else {
					// Drops the first 14 characters of the value in entry 2; for a 20-character
					// value, the last 6 characters remain. A value shorter than 14 characters
					// throws StringIndexOutOfBoundsException.
					enrolTransOrderNo = results.get(2).split(":", 2)[1].substring(14, results.get(2).split(":", 2)[1].length());
					success = true;
				}
			} else {
				enrolTransOrderNo = results.get(2).split(":", 2)[1].substring(14, results.get(2).split(":", 2)[1].length());
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// Get CC Types

	private void enrolGetCardType() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sccardtypelist"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					// A new list replaces the old one on each success, so types are never merged
					// across calls. On failure the previous list, or null, is kept.
					enrolCreditCardTypes = new ArrayList<String>();
					for (int i = 0; i < results.size(); i++) {
						if (results.get(i).split(":", 2)[0].equalsIgnoreCase("CCtype"))
							enrolCreditCardTypes.add(results.get(i).split(":", 2)[1]);
					}
					success = true;
				}
			} else {
				enrolCreditCardTypes = new ArrayList<String>();
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("CCtype"))
						enrolCreditCardTypes.add(results.get(i).split(":",2)[1]);
				}
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// Get Registration Agreement Document

	private void enrolRegistrationAgreementDocument() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sregistrationtnc"));
		nvp.add(new BasicNameValuePair("scountrycode",EnrolStep1Activity.selectedCountryCode));
		nvp.add(new BasicNameValuePair("app_type", "1"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		// The four fields are cleared before parsing, so a failed call leaves them empty rather
		// than holding values from an earlier call.
		enrolPNPURL = "";
		enrolCOEURL = "";
		enrolDisclaimerURL = "";
		enrolPrivacyURL = "";

		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {

					enrolPNPURL = results.get(0).split(":", 2)[1];
					enrolCOEURL = results.get(1).split(":", 2)[1];
					enrolDisclaimerURL = results.get(2).split(":", 2)[1];
					enrolPrivacyURL = results.get(3).split(":", 2)[1];

					success = true;
				}
			} else {

				// The values are read by position, not by key, so the reply must have at least
				// four entries in this order.
				enrolPNPURL = results.get(0).split(":", 2)[1];
				enrolCOEURL = results.get(1).split(":", 2)[1];
				enrolDisclaimerURL = results.get(2).split(":", 2)[1];
				enrolPrivacyURL = results.get(3).split(":", 2)[1];

				success = true;
			}

		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	// Get CC Agreement

	private void enrolCreditCardAgreement() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sccardagreement"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					// Unlike the registration agreement, only the last "Agreement" entry is kept
					// here.
					enrolCCAgreement = "";
					for (int i = 0; i < results.size(); i++) {
						if (results.get(i).split(":", 2)[0]
								.equalsIgnoreCase("Agreement"))
							enrolCCAgreement = results.get(i).split(":", 2)[1];
					}
					success = true;
				}
			} else {
				enrolCCAgreement = "";
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Agreement"))
						enrolCCAgreement = results.get(i).split(":", 2)[1];
				}
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}


	private void enrolBVDisplay() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sbvdisplay"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					// Only the first "DisplayMessage" entry is used. If there is none, the message
					// stays empty.
					enrolBVMessage = "";
					for (int i = 0; i < results.size(); i++) {
						if (results.get(i).split(":", 2)[0]
								.equalsIgnoreCase("DisplayMessage")) {
							enrolBVMessage = results.get(i).split(":", 2)[1];
							break;
						}
					}
					success = true;
				}
			} else {
				enrolBVMessage = "";
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("DisplayMessage")) {
						enrolBVMessage = results.get(i).split(":", 2)[1];
						break;
					}
				}
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

}
