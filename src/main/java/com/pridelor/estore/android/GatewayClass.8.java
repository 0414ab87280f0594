package com.pridelor.estore.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * Server request methods that build name-value lists, call the gateway, and
 * store the parsed results or error messages.
 */
public class GatewayClass implements Runnable
{
	/**
	 * Filled only by estoreGetPaymentOptions, alongside the matching code list below.
	 */
	public ArrayList<String> estorePaymentOptions;
	public ArrayList<String> estorePaymentOptionsCode;
	
	public String currency, pickupCode, estoreQAPin;
	
	public String orderNumber, estorePaymentOption;
	
	public String securityMethod, estoreTokenType;
	public String estoreSecQuestion, estoreWordSequence;
	public String estoreSecAnswer, estoreWordAnswer;
	
	public String estoreTokenCode;
	
	public String estorePickupCode, estorePickupFee;
		
	// parameters for saveTempOrder method
	public String estoreOrderNumber, estoreRfDonation;
	public String estoreOrderList, estoreBVType;
	public String estoreDeliveryOption;
	
	public String estorePaymentCurrency, estoreTotalPayPrice, estoreQAMessage;
	public String estoreIsQABlocked, estoreIsQANotActivated;
	
	public String estoreShippingFee;
	
	// result of estoreGetTotalPayable method
	public String estoreTotalPayable;
		
	/**
	 * Every request writes these two shared fields. errorMessage is never cleared on success, so
	 * after a good call it may still hold the text of an earlier failure; check success first.
	 */
	public boolean success;
	public String errorMessage;
	
	// parameters for confirmPayment method
	public String estoreEcardDetails;
	
	// receipt number returned by confirmPayment method
	public String estoreReceipt;
	
	// result of estoreGetReceiptURL method
	public String estoreReceiptURL;
	
	// product order list for shipping and pickup fee requests
	public String orderlist;
	
	// result of emailReceipt
	public String estoreEmailReceiptMsg;
	
	// string delivery address
	public String deliveryAddress, deliveryCity, deliveryCountry, 
	deliveryEmail, deliveryZipCode;
	public String deliveryContact, deliveryPhoneNo;
	
	public String purchaseOrderNo, purchaseCurrency, purchaseExpMonth, 
	purchaseExpYear, purchaseCreditCardPhoneNo, purchaseCreditCardEmail, 
	purchaseCreditCardNumber, purchaseCreditCardType, purchaseCreditCardBankName, 
	purchaseCreditCardTranCode, purchaseTotalAmount, purchaseCCIDNumber, 
	purchaseCreditCardHolderName;
	
	public final int getShippingFee;
	public final int getDeliveryAddress;
	public final int saveTempOrder;
	public final int confirmPayment;
	public final int emailReceipt;
	
	public final int estoreGetPaymentOptions;
	public final int estoreGetReceiptURL;
	public final int estoreGetTotalPayable;
	public final int estoreGetPickupFee;
	public final int estoreGetValidationMethod;
	public final int estoreValidateMethod0;
	public final int estoreValidateMethod1;
	public final int estoreValidateMethod2;
	public final int confirmPaymentWithCC;
	private void getShippingFee()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getshippingfee"));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		// The BV type comes from a static field of ProductCategoryActivity, so it must be set
		// there before this request runs.
		nvp.add(new BasicNameValuePair("bvtype", ProductCategoryActivity.bvType));

		// The request pairs are logged in full, including the order list.
		Log.d("log",nvp.toString());
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		Log.d("log",results.toString());
		
		if(results.size() > 0)
		{
			// Success needs either code "000" in the first entry or isContainsCode returning
			// false. The first entry is split before isContainsCode is called, so it must hold a
			// colon even when there is no code. The fee is then read from the third entry.
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000") || !isContainsCode(results))
			{
				estoreShippingFee = results.get(2).split(":",2)[1];
				success = true;
			} else
			{
				// With more than two entries the message is taken from the third, otherwise from
				// the second. A reply with only one entry makes get(1) throw
				// IndexOutOfBoundsException.
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			// An empty result list is treated as a connection failure, not as a server error code.
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void estoreGetPickupFee()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getpickupfee"));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		nvp.add(new BasicNameValuePair("pickupcode", pickupCode));

		Log.d("log",nvp.toString());
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		Log.d("log",results.toString());
		
		if(results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000") || !isContainsCode(results))
			{
				// Same reply layout as getShippingFee: the pickup fee sits in the third entry.
				estorePickupFee = results.get(2).split(":",2)[1];
				success = true;
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void getDeliveryAddress()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getdeliveryaddress"));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			// Each entry is "key:value". split with limit 2 keeps later colons in the value, so
			// "time:10:30" gives key "time" and value "10:30". An entry with no colon makes [1]
			// throw ArrayIndexOutOfBoundsException.
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				// The loop also visits the code entry. Keys that match nothing are skipped, and if
				// a key repeats, the last value wins. Fields whose key is absent keep their
				// earlier values.
				for (int i = 0; i < results.size(); i++)
				{
					if (results.get(i).split(":",2)[0].equalsIgnoreCase("address"))
					{
						deliveryAddress = results.get(i).split(":",2)[1];
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("city"))
					{
						deliveryCity = results.get(i).split(":",2)[1];
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("contactname"))
					{
						deliveryContact = results.get(i).split(":",2)[1];
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("country"))
					{
						deliveryCountry = results.get(i).split(":",2)[1];
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("contactemail"))
					{
						deliveryEmail = results.get(i).split(":",2)[1];
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("phoneno"))
					{
						deliveryPhoneNo = results.get(i).split(":",2)[1];
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("zipcode"))
					{
						deliveryZipCode = results.get(i).split(":",2)[1];
					}
				}
				success = true;
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void saveTempOrder()
	{
		// These fields must be set before the call; a null value is added to the pair unchanged.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();		

		nvp.add(new BasicNameValuePair("op", "savetemporder"));
		nvp.add(new BasicNameValuePair("orderno", estoreOrderNumber));
		nvp.add(new BasicNameValuePair("rfdonationamount", estoreRfDonation));
		nvp.add(new BasicNameValuePair("orderlist", estoreOrderList));
		nvp.add(new BasicNameValuePair("deliveryoption", estoreDeliveryOption));
		nvp.add(new BasicNameValuePair("pickupcode", estorePickupCode));
		nvp.add(new BasicNameValuePair("bvtype", estoreBVType));
		nvp.add(new BasicNameValuePair("currency", estorePaymentCurrency));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			// A saved order gives no data back, only the status code.
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void estoreGetPaymentOptions()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getpaymentoption"));
		// The flag is read from a static field of ShoppingCartActivity at the time of the call and
		// sent as "true" or "false".
		nvp.add(new BasicNameValuePair("iswithrepeatproducts", String.valueOf(ShoppingCartActivity.isWithRepeatProducts)));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			// Here isContainsCode is checked first, so the first entry is only split when
			// isContainsCode returns true.
			if (!isContainsCode(results) || results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				// Both lists are rebuilt on every call, so options from an earlier reply do not
				// pile up. Texts and codes are collected apart, so index i in one list matches
				// index i in the other only when the server sends them in the same order and
				// count.
				estorePaymentOptions = new ArrayList<String>();
				estorePaymentOptionsCode = new ArrayList<String>();
				for (int i = 0; i < results.size(); i++)
				{
					if (results.get(i).split(":",2)[0].equalsIgnoreCase("optiontext"))
					{
						estorePaymentOptions.add(results.get(i).split(":",2)[1]);
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("optionvalue"))
					{
						estorePaymentOptionsCode.add(results.get(i).split(":",2)[1]);
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("QABlocked"))
					{
						estoreIsQABlocked = results.get(i).split(":",2)[1];
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("QANotActivated"))
					{
						estoreIsQANotActivated = results.get(i).split(":",2)[1];
					} else if (results.get(i).split(":",2)[0].equalsIgnoreCase("QAMessage"))
					{
						estoreQAMessage = results.get(i).split(":",2)[1];
					}
				}
				success = true;
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void estoreSavePaymentOption()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		
		nvp.add(new BasicNameValuePair("op", "savepaymentoption"));
		nvp.add(new BasicNameValuePair("orderno", orderNumber));
		nvp.add(new BasicNameValuePair("paymentmode", estorePaymentOption));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void estoreGetTotalPayable()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estoregettotalpayable"));
		nvp.add(new BasicNameValuePair("orderno", orderNumber));
		nvp.add(new BasicNameValuePair("currency", currency));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if (results.size() == 0)
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
		else if (results.get(0).contains("000"))
		{
			// The total is read from the second entry, not the third as the fee requests do.
			estoreTotalPayable = results.get(1).split(":",2)[1];
			success = true;
		}
		else
		{
			if (results.size() > 2)
			{
				this.errorMessage = results.get(2).split(":",2)[1];
			} else
			{
				this.errorMessage = results.get(1).split(":",2)[1];
			}
			success = false;
		}
	}
	
	private void estoreGetValidationMethod()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estoregetvalidationmethod"));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if (results.size() > 0)
		{
			// This reply carries no status code. The first entry holds the validation method
			// itself, so "000" is never checked here.
			if (!isContainsCode(results))
			{
				securityMethod = results.get(0).split(":",2)[1];
				// Method "1" needs a token type in the second entry. Method "2" needs the question
				// and word sequence in the second and third entries. Any other value stores
				// nothing beyond securityMethod and still counts as success.
				if (securityMethod.equalsIgnoreCase("1"))
				{
					estoreTokenType = results.get(1).split(":",2)[1];
				}
				else if (securityMethod.equalsIgnoreCase("2"))
				{
					estoreSecQuestion = results.get(1).split(":",2)[1];
					estoreWordSequence = results.get(2).split(":",2)[1];
				}
				success = true;
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			//set connection failure error message
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void estoreValidateMethod0()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estorevalidateqapin"));
		nvp.add(new BasicNameValuePair("qapin", estoreQAPin));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0)
		{
			// This path sends only the PIN; the token and question paths send it along with their
			// extra answers.
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
			}
			else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			//set connection failure error message
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void estoreValidateMethod1()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estorevalidatetoken"));
		nvp.add(new BasicNameValuePair("qapin", estoreQAPin));
		// estoreTokenType is expected to hold the value set by estoreGetValidationMethod for
		// method "1".
		nvp.add(new BasicNameValuePair("twofatokenCode", estoreTokenCode));
		nvp.add(new BasicNameValuePair("twofatokenType", estoreTokenType));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
			}
			else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			//set connection failure error message
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void estoreValidateMethod2()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estorevalidateqawswa"));
		nvp.add(new BasicNameValuePair("qapin", estoreQAPin));
		nvp.add(new BasicNameValuePair("securityquestionanswer", estoreSecAnswer));
		// estoreWordSequence goes back as received from estoreGetValidationMethod for method "2".
		nvp.add(new BasicNameValuePair("securitywordsequence", estoreWordSequence));
		nvp.add(new BasicNameValuePair("securitywordanswer", estoreWordAnswer));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
			}
			else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			//set connection failure error message
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void confirmPayment()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "confirmpayment"));
		nvp.add(new BasicNameValuePair("totalpayprice", estoreTotalPayPrice));
		// toUpperCase uses the default locale. A null estoreEcardDetails throws
		// NullPointerException before any request is sent.
		nvp.add(new BasicNameValuePair("ecarddetails", estoreEcardDetails.toUpperCase()));
		nvp.add(new BasicNameValuePair("orderno", orderNumber));
		nvp.add(new BasicNameValuePair("paymentmode", estorePaymentOption));
		nvp.add(new BasicNameValuePair("qapin", estoreQAPin));
		nvp.add(new BasicNameValuePair("currency", estorePaymentCurrency));
		nvp.add(new BasicNameValuePair("pickupcode", estorePickupCode));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
				// The receipt number is read from the third entry. estoreGetReceiptURL and
				// emailReceipt send this field, so it must be set by a successful payment before
				// either runs.
				estoreReceipt = results.get(2).split(":",2)[1];
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void confirmPaymentWithCC()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "purchaseconfirmpaymentwithcc"));
		nvp.add(new BasicNameValuePair("totalpayprice", estoreTotalPayPrice));
		// Same rule as confirmPayment: the e-card details are upper-cased and must not be null.
		nvp.add(new BasicNameValuePair("ecarddetails", estoreEcardDetails.toUpperCase()));
		nvp.add(new BasicNameValuePair("orderno", orderNumber));
		nvp.add(new BasicNameValuePair("paymentmode", estorePaymentOption));
		nvp.add(new BasicNameValuePair("qapin", estoreQAPin));
		nvp.add(new BasicNameValuePair("currency", estorePaymentCurrency));
		nvp.add(new BasicNameValuePair("pickupcode", estorePickupCode));
		nvp.add(new BasicNameValuePair("sorderno", purchaseOrderNo));
		nvp.add(new BasicNameValuePair("scccurrency", purchaseCurrency));
		nvp.add(new BasicNameValuePair("sccexpirymonth", purchaseExpMonth));
		nvp.add(new BasicNameValuePair("sccexpiryyear", purchaseExpYear));
		nvp.add(new BasicNameValuePair("sccholdercontact", purchaseCreditCardPhoneNo));
		nvp.add(new BasicNameValuePair("sccholderemail", purchaseCreditCardEmail));
		nvp.add(new BasicNameValuePair("sccno", purchaseCreditCardNumber));
		// The pair above already holds the card number, so clearing the field does not change what
		// is sent; it only keeps the number from staying in this object after the request is
		// built.
		purchaseCreditCardNumber = "";
		// The validation option is always sent as the fixed text "true".
		nvp.add(new BasicNameValuePair("sccvalidationoption", "true"));
		nvp.add(new BasicNameValuePair("scctype", purchaseCreditCardType));
		nvp.add(new BasicNameValuePair("sccissuebank", purchaseCreditCardBankName));
		nvp.add(new BasicNameValuePair("scctrancode", purchaseCreditCardTranCode));
		nvp.add(new BasicNameValuePair("sccpaymentamount", purchaseTotalAmount));
		nvp.add(new BasicNameValuePair("sccidno", purchaseCCIDNumber));
		nvp.add(new BasicNameValuePair("sccname", purchaseCreditCardHolderName));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
				estoreReceipt = results.get(2).split(":",2)[1];
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	private void estoreGetReceiptURL()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "gethtmlreceipt"));
		// Depends on estoreReceipt set by confirmPayment or confirmPaymentWithCC.
		nvp.add(new BasicNameValuePair("receiptno", estoreReceipt));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
				// On success the URL is read from the third entry, so a success reply with fewer
				// than three entries throws.
				estoreReceiptURL = results.get(2).split(":",2)[1];
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	private void emailReceipt()
	{
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "emailreceipt"));
		nvp.add(new BasicNameValuePair("receiptno", estoreReceipt));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
				// Unlike the receipt URL, the message is read from the second entry.
				estoreEmailReceiptMsg = results.get(1).split(":",2)[1];
			} else
			{
				if (results.size() > 2)
				{
					this.errorMessage = results.get(2).split(":",2)[1];
				} else
				{
					this.errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		} else
		{
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
}
