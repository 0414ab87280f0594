/*
 * Sends numbered requests to the store server and keeps their inputs and results in one shared
 * object. A screen gets the instance from getInstance, stores inputs through the setters or public
 * fields, calls setMethod with an action code and a Context, and then invokes run. run checks the
 * network and lets getMethod map the code to one private request method; that method builds
 * name–value pairs, calls XmlResultClass.getResult and parses the returned "Key:Value" strings.
 * Results land in public fields or in static lists of screen classes, while success, errorMessage
 * and done report the outcome. Because every request shares these fields, one request should
 * finish before the next is configured.
 */
package com.pridelor.estore.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import com.pridelor.estore.objects.BusinessObject;
import com.pridelor.estore.objects.CommissionsObject;
import com.pridelor.estore.objects.CountryObject;
import com.pridelor.estore.objects.CurrencySelectionObject;
import com.pridelor.estore.objects.EcardObject;
import com.pridelor.estore.objects.MenuObject;
import com.pridelor.estore.objects.ProductCategoryObjects;
import com.pridelor.estore.objects.ProductsObject;
import com.pridelor.estore.objects.RPPObject;
import com.pridelor.estore.objects.ReferralsObject;
import com.pridelor.estore.objects.RepeatCategoryObject;
import com.pridelor.estore.objects.SpecialCountryObject;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.objects.ValidationObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements Runnable so whichever thread calls run performs the request; the class takes no
 * locks, so success, being volatile, is the only field whose cross-thread visibility the language
 * guarantees.
 */
public class GatewayClass implements Runnable {

    /**
     * Fixed message texts assigned once in the constructor; the request methods write the same
     * wording into errorMessage as literals rather than reading these fields.
     */
    final private String network;
    final private String busy;

    static public Header x_auth_header;
    /**
     * Set by getCUVDistribution: true when the reply code contains 999, false for a normal list or
     * an empty reply. Being static, it keeps its value across setInstancesToNull and new
     * instances.
     */
    public static boolean isGone = false;
    public static String htmlDelimiter = "";

    /**
     * Holder for the shared instance, filled lazily by getInstance and cleared by
     * setInstancesToNull.
     */
    private static GatewayClass gatewayInstance;
    /**
     * Context passed to setMethod; run uses it only to ask ExtUtil whether a network is available
     * before sending anything.
     */
    public Context currentContext;

    /**
     * Credentials for login, stored through setLoginAttribute; login reads its password and
     * mobile, so it must be set before a login request runs.
     */
    public UserObject user;
    /**
     * User being checked during registration: validateUser and regResendCode send its password,
     * while regSendCode and regValidateEmail write the confirmed mobile into it, which
     * regResendCode then sends back.
     */
    public UserObject vldtUserObj;
    /**
     * Action code stored by setMethod and handed to getMethod by run.
     */
    private int method;
    private String msg;
    /**
     * Two-factor token code entered by the user; validateToken sends it together with tokenType
     * received earlier from validationMethod.
     */
    private String token;

    public String date;
    /**
     * Raw server code captured by several requests (validateUser, login, enrolCountryList, the
     * card payments and others); most of them reset it to empty before parsing so a code from an
     * earlier request is not reported again.
     */
    public String errorCode;
    /**
     * Text for the screen when success is false; setMethod clears it, failing paths set it, and a
     * few success paths also write into it, so read it only after checking success.
     */
    public String errorMessage;
    /**
     * Client IP address sent as clientip by the country-list requests and both
     * country-code-from-IP requests; it must be set by the caller before those run.
     */
    public String ipAddress;
    public String regMobileNo;
    public String regEmail;
    private String countryCode;
    public String contact;
    public String name;
    public String shippingCountryCode;
    public String url;
    public String successMessage;
    /**
     * Code the user typed for registration, sent by regCodeCheck as registrationcode.
     */
    private String registrationCode;
    //handle QA pin Code
    private String pincode;
    /**
     * Sent as mode by getCUVDistribution, paired with direction; both come from
     * setCUVDistAttribute.
     */
    private String mode;
    /**
     * Mobile number and email used by regSendCode; stored together by setUsersMobile.
     */
    private String usersMobile;
    private String usersEmailAdd;
    /**
     * Answer to the security-word challenge, sent as securitywordanswer by validateSecurityWord
     * and validateSQSW.
     */
    private String cutwords;
    /**
     * Sign-up code typed by the prospect, sent by validationCode as signupcode.
     */
    private String validationValue;
    //security question method
    private String answer;
    /**
     * Search text for getProductList, where spaces become %20 before sending; it must be non-null
     * when that request runs because replace is called on it.
     */
    private String keyword;
    public String orderno;
    public String receiptno;
    public String orderNumber;
    public String noteMessage;
    public String tco;
    private String firstOrCtctName;
    private String lastOrCompName;
    public String sReferrerName;
    public String sAddress;
    /**
     * Outcome of the latest request. It is volatile, so a value written on the thread running the
     * request is visible to threads reading it; several request methods set it true even when the
     * reply was empty.
     */
    public volatile boolean success;
    /**
     * Cleared by setMethod and set by run once the request method has returned; unlike success it
     * is not volatile.
     */
    public boolean done;
    public String sReferrerId;
    public String sReferrerID;
    public String prospMobile;
    public String sProspectMobile;
    private String newsCode;
    public String titleDetail;
    public String dateDetail;
    public String bodyDetail;
    /**
     * Kept index-aligned with tabDetail and productInfoImage: the product-info requests add one
     * entry to each list per ImageURL, so index i of all three describes the same image.
     */
    public ArrayList<String> tabName;
    public ArrayList<String> tabDetail;
    /**
     * Balance text built by QuestAccountBalance from the currency and the amount, e.g. currency
     * "USD" and balance "120.00" give "USD 120.00".
     */
    public String currBal;
    private String direction;
    private String type;
    private String placement;
    public String rMode;
    public String rEmail;
    public String rAddress;
    /**
     * Filled by getCurrentYearWeek from the BVCounterYear, BVCounterWeek, CommissionYear and
     * CommissionWeek keys; all four are reset to empty first, so a key missing from the reply
     * leaves its field empty.
     */
    public String year;
    public String week;
    public String yearCommissions;
    public String weekCommissions;
    /*
     * Genealogy Parameter
     */
    public String genealogyTC;

    /**
     * TotalBalance value from getQOINBalance; left unchanged when the reply is empty or has no
     * such key.
     */
    public String QOINBalance;
    /**
     * Raw balance value from QuestAccountBalance, without the currency that currBal adds.
     */
    public String QACurrentBalance;

    /**
     * Currency sent by estoreGetTotalPayable and the store payment-URL request; mainGetCurrency
     * overwrites it with the currency the server reports for the shipping country.
     */
    public String currency;
    /**
     * Currency for preRedeem, stored together with amt by setPreRedeemAttribute.
     */
    private String curr;
    //handle product actions
    private String categoryID;
    private String chequeName;
    /**
     * Sent as mode by getProductList; set with keyword and categoryID through
     * setPriceListAttribute.
     */
    private String priceListMode;
    // string delivery address
    public String deliveryAddress;
    public String estoreTokenType;
    public String estoreTokenCode;
    public String estoreSecQuestion;
    public String estoreSecAnswer;
    /**
     * App version reported to the server as appversion by validateUser, login,
     * enrolValidateProspect and sixStepsValidateEmail.
     */
    public String versionCode;
    public String securityQuestion;
    /**
     * Word-sequence challenge received from validationMethod when the method is "2", and sent back
     * as securitywordsequence by validateSecurityWord, validateSQSW and validateMethod2.
     */
    public String securityWord;
    public String secAnswer;
    public String wordAnswer;
    /**
     * Referral chosen on screen, sent as referraltco by getReferralDetails.
     */
    private String slctdTCO;
    /**
     * Token type received from validationMethod when the method is "1"; validateToken sends it
     * back with the token code.
     */
    private String tokenType;
    /**
     * Validation method number reported by validationMethod or estoreGetValidationMethod: "1"
     * means a token type follows, "2" means a security question and a word sequence follow; other
     * values bring no extra fields.
     */
    public String securityMethod;
    public String estoreTAC;
    public String estoreConvertedAmount;

    public String estoreBVType;

    /**
     * Sent as pinbal by QuestAccountBalance; set through setPinBal.
     */
    private String pinbal;
    // parameters for saveTempOrder method
    public String estoreOrderNumber;
    // receipt number returned by confirmPayment method
    public String estoreReceipt;
    // result of estoreGetTotalPayable method
    public String estoreTotalPayable;
    /**
     * Filled together by estoreGetPaymentOptions in reply order; the texts and codes line up only
     * if each optiontext entry has a matching optionvalue entry.
     */
    public ArrayList<String> estorePaymentOptions;
    public ArrayList<String> estorePaymentOptionsCode;
    /**
     * Payment mode chosen by the user, sent as paymentmode by estoreSavePaymentOption,
     * confirmPayment and confirmPaymentWithCC.
     */
    public String estorePaymentOption;
    // parameters for confirmPayment method
    public String estoreEcardDetails;
    public String estorePickupCode;
    public String estorePickupFee;
    public String estoreDeliveryOption;
    public String estoreTotalPayPrice;
    // result of estoreGetReceiptURL method
    public String estoreReceiptURL;
    /**
     * Starts empty; setQAparams0, 1 and 2 set it, and the estore validate and confirm-payment
     * requests send it as qapin.
     */
    public String estoreQAPin;

    /**
     * Defaults to "0" in the constructor and is reset to "0.00" at the start of each successful
     * estoreGetdodapo parse; getShippingFee also writes it.
     */
    public String estoreShippingFee;
    /**
     * QA account flags held as the strings "true" or "false" exactly as the server sends them, not
     * as booleans; estoreGetPaymentOptions updates them.
     */
    public String estoreIsQABlocked;
    public String estoreIsQANotActivated;

    /**
     * Concatenation of every Agreement value from enrolRegistrationAgreement; empty when the
     * server reports that no agreement exists.
     */
    public String enrolRegistrationAgreementText;
    /**
     * Order number used by the card-paid registration path; enrolRegistrationConfirmWithCC copies
     * it into enrolGeneratedOrderNo when the total is "0".
     */
    public String enrolCurrentOrderNo;
    /**
     * Conversion rate parsed by enrolGetConvertedAmount from the fifth reply entry; a non-numeric
     * value makes parseDouble throw.
     */
    public Double enrolEURORate;
    public String enrolIrPassword;
    public String enrolFirstName;
    public String enrolLastName;
    public String enrolAddress;
    public String enrolAddress1;
    public String enrolAddress2;
    public String enrolCountry;
    public String enrolZipCode;
    public String enrolCity;
    public String enrolEmail;
    public String enrolPhoneNo;
    public String enrolContactName;
    public String enrolContactEmail;
    public String enrolPlacement;
    /**
     * Index-aligned with enrolCategoryDescription, both rebuilt by enrolProductCategoriesList from
     * CategoryID and Description entries.
     */
    public ArrayList<String> enrolCategoryId;
    public ArrayList<String> enrolCategoryDescription;
    public String enrolSelectedCategoryId;
    public String enrolProductMode;
    /**
     * Empty means browse mode, in which enrolGetProductList fills EnrolStep4ProductListActivity's
     * lists; a non-empty keyword fills the search-results lists instead. Spaces become %20 before
     * sending.
     */
    public String enrolProductSearchKeyword;
    public String enrolMembershipOption;
    public String enrolMembershipTitle;
    public String enrolMembershipDescription;
    public String enrolCurrency;
    /**
     * Device identifier sent as sdeviceid by the registration confirm requests.
     */
    public String enrolUUID;
    public String enrolCOEURL;
    public String enrolDisclaimerURL;
    public String enrolPrivacyURL;
    public String ccMode;
    /**
     * Card number for the store card requests; confirmPaymentWithCC and purchaseCCPayment empty it
     * right after adding it to the request list.
     */
    public String purchaseCreditCardNumber;
    public String purchaseCreditCardType;
    public String purchaseCreditCardHolderName;
    public String purchaseCreditCardBankName;
    public String purchaseCCIDNumber;
    public String purchaseCreditCardEmail;
    public String purchaseCreditCardPhoneNo;
    public String purchaseCreditCardTranCode;
    public String purchaseExpMonth;
    public String purchaseExpYear;
    public String purchaseCCAgreement;
    public ArrayList<String> enrolCreditCardTypes;
    /**
     * Card number for the enrolment card requests; each of them empties it right after adding it
     * to the request list.
     */
    public String enrolCreditCardNumber;
    public String enrolCreditCardType;
    public String enrolCreditCardHolderName;
    public String enrolCreditCardBankName;
    public String enrolCCIDNumber;
    public String enrolCreditCardEmail;
    public String enrolCreditCardPhoneNo;
    public String enrolCreditCardTranCode;
    public String enrolExpMonth;
    public String enrolExpYear;
    public String enrolCCAgreement;
    /**
     * NotAllowed value from enrolGetPaymentOption, stored as text; enrolCCMessage holds the
     * matching Message value.
     */
    public String enrolCCBlocked;
    public String enrolCCMessage;
    /**
     * Code returned by the send-code, validate-prospect and validate-email requests;
     * enrolResendCode and enrolResendCodeEmail send it back as scode.
     */
    public String accesscode;
    /**
     * Set by validateSQSW to 402, 403 or 404 when the reply code is exactly one of those; apart
     * from the constructor nothing here sets it back to 0.
     */
    public int errorValCode;
    public String enrolGeneratedTCO;
    public String enrolSelectedPaymentOption;
    public ArrayList<String> enrolPaymentOption;
    public ArrayList<String> subtotal;
    public ArrayList<String> quant;
    /**
     * Filled by preRedeem: value holds each Denomination and quant each Quantity, in reply order,
     * so index i of both describes one denomination.
     */
    public ArrayList<String> value;
    public String enrolProductCode;
    public String category;
    public ArrayList<String> enrolPaymentOptionValue;
    /**
     * Three lists kept in step: description, value and default flag of each delivery option,
     * rebuilt by getDeliveryOption and estoreGetdodapo.
     */
    public ArrayList<String> deliveryoption;
    public ArrayList<String> deliveryoptiondefault;
    public ArrayList<String> deliveryoptionvalue;
    public String enrolGeneratedOrderNo;
    public String enrolVAT;
    //handle ecard actions
    private String bankono;
    /**
     * Selected delivery option sent by computeVat; getDeliveryOption and estoreGetdodapo overwrite
     * it with the value of the option whose default contains "true".
     */
    public String delopt;
    public String enrolShippingFee;
    /**
     * Redemption total computed by preRedeem as the sum of quantity × denomination, held as a
     * decimal string.
     */
    public String total;
    public String pickupdate;
    /**
     * Defaults to "0"; estoreGetdodapo sends a pickupcode only when it differs from "0", while
     * computeVat and estoreGetPickupFee send it as is.
     */
    public String pickupCode;
    public String orphanValue;
    public String enrolEcardDetails;
    public String enrolConvertedAmount;
    public String enrolConvertAmountCurrency;
    public String enrolSelectedPickupCode;
    public ArrayList<String> enrolDeliveryDefault;
    public ArrayList<String> enrolDeliveryOption;
    public ArrayList<String> enrolPickupOptions;
    public String enrolShippingPickupFee;
    public String enrolPurchaseEcardDetails;
    public String enrolPurchaseConvertedAmount;
    public String enrolPurchaseConvertAmountCurrency;
    /**
     * Third entry of a successful redeem reply.
     */
    public String redeemedBON;
    public String enrolSignupCode;
    public String enrolTAC;
    public String enrolPurchaseTotalAmount;
    public String enrolPurchaseReceiptNo;
    public String enrolReceiptNo;
    public String enrolTransDate;
    public String enrolTransOrderNo;
    public ArrayList<String> productInfoImage;
    public String cashbackMessage;
    /**
     * Per-product entries from estoreGetdodapo: the SC lists collect values seen before the first
     * optioncode key and the PC lists values seen after it, while perProdName collects names from
     * both parts.
     */
    public ArrayList<String> perProdName;
    public ArrayList<String> perProdShippingFeeSC;
    public ArrayList<String> perProdQtySC;
    public ArrayList<String> perProdFullPriceSC;
    public ArrayList<String> perProdSubTotalSC;
    public ArrayList<String> perProdQtyPC;
    public ArrayList<String> perProdFullPricePC;
    public ArrayList<String> perProdSubTotalPC;
    public ArrayList<String> perProdShippingFeePC;
    public String totalshipvat;

    public String totalprodvat;
    public String paymentcurrency;
    public String paymentmode;
    // product order list for shipping and pickup fee requests
    public String orderlist;
    /**
     * Order list sent as prodorderlist by estoreGetTAC; set through setProductOrderList,
     * separately from orderlist.
     */
    public String prodorderlist;
    public String productCode;
    public String selectedProductCode;
    public ArrayList<String> paymentOptList;
    public String paymentDetails;
    /*
     * Purchase Credit Card Payment
     */
    public String purchaseOrderNo;
    public String receiptNumber;
    public String receiptDetailsHeader;
    public String receiptURL;
    public String purchaseCurrency;
    public String purchaseTotalAmount;
    public String purchaseGeneratedOrderNo;
    //ecard redeem actions
    private String amt;
    /**
     * Rebuilt by countriesSignUp and enrolCountryList; each entry records a blocked flag, a URL, a
     * display message and the country code most recently seen before its URL entry.
     */
    public ArrayList<SpecialCountryObject> specialCountries;
    /**
     * Set by getSixStepsCountryCodeFromIP; DisplayMessage and URL values are copied into
     * errorMessage and url only while it is true, so IsBlocked must come before them in the reply.
     */
    public boolean isBlocked;
    public String isShowVCON;
    public String urlVCON;
    public String urlGenealogy;
    public String rppLinkHelpCentre;
    /**
     * Products already in the cart, sent as orderedproducts by getRepeatProducts.
     */
    public String repeatOrderedProducts;
    public String rspCalculatorURL;
    public String rspGenealogyURL;
    public ArrayList<String> pickupOptions;
    public String liveChatKey;
    public ArrayList<String> pickupOptionsCode;
    public ArrayList<String> pickupOptionsShippingFee;
    public ArrayList<String> pickUpOptionsSort;
    public String appURL;
    /**
     * Filled by getMaxTCO with each TCExt value; the currency and cashback requests also empty it.
     */
    public ArrayList<String>tcoLists;
    /*
     * Signup Credit Card Payment
     */
    public String signupCurrency;
    public String signupTotalAmount;
    public String signupOrderNo;
    public String signupCreditCardNumber;
    public String signupCreditCardType;
    public String signupCreditCardHolderName;
    public String signupCreditCardBankName;
    public String signupCCIDNumber;
    public String signupCreditCardEmail;
    public String signupCreditCardPhoneNo;
    public String signupCreditCardTranCode;
    public String signupExpMonth;
    public String signupExpYear;
    public String signupCCAgreement;
    /**
     * Payment code sent as signuppaymentcode by ConfirmationRegistration and
     * signupSaveMembershipPaymentOption.
     */
    public String signupPaymentCode;
    /**
     * Currency for TotalPayableBalance, written by signupGetCurrency; it is a separate field from
     * signupCurrency, which the sign-up card requests send.
     */
    public String signUpCurrency;
    public String signupEmail;
    public String signupMobileNo;
    public String signupCountryCode;
    /**
     * Results of computeVat, each defaulting to "0"; a key missing from a successful reply keeps
     * its earlier value.
     */
    public  String VAT;
    public String VATPercentage;
    public String VATDescription;
    public String enrolFinalReceiptNo;
    public String enrolFinalPurchaseReceiptNo;
    // result of emailReceipt
    public String estoreEmailReceiptMsg;
    private String slctdWeek;
    private String slctdYear;
    private String slctdRegion;
    /**
     * Reset to empty at the start of each note request, then set to the first reply entry's value
     * on success.
     */
    public  String productNoteDisplay;
    public String mobileAppTNC;
    public String enrolPNPURL;
    /**
     * Word sequence received by estoreGetValidationMethod and sent back by estoreValidateMethod2,
     * so the former must run first.
     */
    public String estoreWordSequence;
    public String estoreWordAnswer;
    public String enrolBVType;
    public String enrolBVMessage;
    public String currentMenu;
    /**
     * Five lists rebuilt by eCardChecker, one entry added per matching key; they line up by index
     * only when the reply carries every key for every card.
     */
    public ArrayList<String> eCardOriginalValue;
    public ArrayList<String> eCardRemainingValue;
    public ArrayList<String> eCardStatus;
    public ArrayList<String> eCardExpiryDate;
    public ArrayList<String> eCardNumber;
    public String secardno;
    public String secardpin;
    public String secardcurrency;
    /**
     * Balance parsed by enrolEcardValidation after commas are removed, e.g. "1,250.50" becomes
     * 1250.5.
     */
    public double secardbalance;
    public String secardamount;
    /**
     * Year, week and extension shared by getTotalUV and getCUVDistribution; set through
     * setCUVAttribute.
     */
    private String cuvYear;
    private String cuvWeek;
    private String cuvtcext;
    public String countryCodeForIP;
    // sign-up E-Card Values
    private  String eCardNo;
    private String eCardPin;
    /**
     * Order number sent as ecardorderno by eCardChecker.
     */
    public String eCardNoChecker;
    /**
     * E-card details for ConfirmationRegistration, which upper-cases them, so they must be
     * non-null when that request runs.
     */
    public String eCardsDetails;
    public String expiry;
    /*
     * Mobile Web SMS
     */
    public String smsTCO;
    private String extension;
    /**
     * Balance of the last card checked by estoreEcardValidate; the same amount is subtracted from
     * ECardPayment.balance1.
     */
    public double eCardBalance;
    /**
     * Two entries written by PlacementOption: the first reply value, then an HTML string built
     * from the following entries.
     */
    public List<String> membershipDetails;
    public String paymentCode;
    public ArrayList<String> currencyList;
    public ArrayList<String>currencySummary;
    public String smsUrl;
    public String smsAccessCode;
    public String smsMobileNo;
    public String smsCountryCode;
    public String enrolSelectedDeliveryOption;
    public String enrolAddress1Shipping;
    public String enrolAddress2Shipping;
    public String enrolStateShipping;
    public String enrolCityShipping;
    public String enrolZipCodeShipping;
    public String enrolCountryCodeShipping;
    public String deliveryCountry;
    public String deliveryContact;
    public String deliveryPhoneNo;
    public String deliveryEmail;
    public String deliveryZipCode;
    public String deliveryCity;
    public String estoreOrderList;
    public String estoreQAMessage;
    public String irName;
    public ArrayList<String> enrolPickupCode;
    public String estoreShipFeeTotal;
    public String estoreShipFeeWeight;
    public String estoreShipFeeSavings;
    public String estoreRfDonation;
    public String enrolLastNameShipping;
    public String enrolFirstNameShipping;
    public String enrolEmailShipping;
    public String enrolHomePhone;
    public String enrolHomePhoneShipping;
    public String enrolShipFeeSavings;
    public String enrolZipCode1;
    public String enrolState;
    public String enrolCity1;
    public String enrolTotalAmount;
    public String enrolFinalTCO;
    public String smsAttemptCounter;
    /**
     * Total payable from TotalPayableBalance; eCardValidation parses it after stripping commas,
     * and the sign-up payment-URL request sends it as ctotalamount.
     */
    public String tpbValue;
    public String enrolQaPin;
    public String myCountryCode;
    public String enrolVATPercentage;
    public String enrolVATDescription;
    public String estorePaymentCurrency;
    public ArrayList<String> paymentOptCode;

    /**
     * AppVersion and AppURL taken from error replies of the login-style requests, reset to empty
     * before several of them parse so an old update prompt is not repeated.
     */
    public String appVersion;

    public String sCountryCode;
    public String sProspectMobileNoValidateEmail;
    public String sCountryCodeValidateEmail;
    public String sEmailValidateEmail;
    public String desc;
    /**
     * Email sent as signupemailadd by savePersonalInformation.
     */
    private String email;

    
    /**
     * Returns the shared instance, creating it on the first call or after setInstancesToNull;
     * every screen using it sees the same inputs and results.
     */
    public static GatewayClass getInstance(){
        if(gatewayInstance == null){
            gatewayInstance = new GatewayClass();
        }
        return gatewayInstance;
    }
    
    /**
     * Drops the shared instance and XmlResultClass's instances, so the next getInstance starts
     * from constructor defaults; static fields such as isGone keep their values.
     */
    public static void setInstancesToNull(){
        gatewayInstance = null;
        XmlResultClass.setInstancesToNull();
    }
    
    /**
     * Performs the request chosen by setMethod. Without a network no request is sent and success
     * is false; done is set after the request method returns normally, so an exception thrown
     * inside it leaves done false.
     */
    @Override
    public void run() {
        if(ExtUtil.isNetworkAvailable(currentContext)){
            getMethod(method);
        }else{
            success = false;
            errorMessage = "No network connection.";
        }
        done = true;
    }
    
    /**
     * Must be called before each run: it records the code and Context and clears done,
     * errorMessage and successMessage. success, errorCode and result fields are not cleared, so
     * read them only once done is true.
     */
    public void setMethod(int method,Context currentContext){
        this.currentContext = currentContext;
        this.method = method;
        this.done = false;
        this.errorMessage = "";
        this.successMessage = "";
    }
    
    //ACTION LIST
    public final int validateUser = 0;
    /**
     * Action codes handed to setMethod; getMethod's switch lists each one as a decimal literal.
     * Codes 0 to 9 are written in decimal and match their cases directly.
     */
    public final int regRegions = 1;
    public final int regCountries = 2;
    public final int regSendCode = 3;
    public final int regCodeCheck = 4;
    public final int regCodeResend = 5;
    public final int login = 6;
    public final int regions = 7;
    public final int countries = 8;
    public final int sendCode = 9;
    /**
     * From here the codes are written in hexadecimal and getMethod matches their decimal value:
     * 0x10 is 16, so code 16 runs validationCode. After 0x19 = 25 the next code is 0x20 = 32, so
     * 26 to 31 have no action.
     */
    public final int validationCode = 0x10;
    public final int savePersonalInfo = 0x11;
    public final int placementOption = 0x12;
    public final int membershipValues = 0x13;
    public final int saveMembershipOption = 0x14;
    public final int totalPayableBalance = 0x15;
    public final int eCardValidation = 0x16;
    public final int eCardRelease = 0x17;
    public final int confirmRegistration = 0x18;
    public final int feedback = 0x19;
    /**
     * 0x20 = 32, matched by the case that runs QuestAccountBalance.
     */
    public final int qaBalance = 0x20;
    public final int newReferrals = 0x21;
    public final int referralDetails = 0x22;
    public final int currentYearWeek = 0x23;
    public final int commissions = 0x24;
    public final int businessUpdates = 0x25;
    public final int businessUpdatesdetails = 0x26;
    public final int tcextension = 0x27;
    public final int getUV = 0x28;
    public final int getCUVdistribution = 0x29;
    /**
     * 0x30 = 48 runs getProductCategoryList; its sibling productSubCategoryList further down is
     * 0x43 = 67.
     */
    public final int productCategoryList = 0x30;
    public final int productList = 0x31;
    public final int eCardValidatePin = 0x32;
    public final int signupCodeResend = 0x33;
    public final int getSettlementnos = 0x34;
    public final int getEcardDetails = 0x35;
    public final int getCurrencyList = 0x36;
    public final int preRedeem = 0x37;
    public final int validationMethod = 0x38;
    public final int validateSQ = 0x39;
    /**
     * 0x40 = 64, matched by the case that runs validateSecurityWord.
     */
    public final int validateSW = 0x40;
    public final int redeem = 0x41;
    public final int tokenValidation = 0x42;
    public final int productSubCategoryList = 0x43;
    public final int computeVat = 0x44;
    public final int getOrderNumber = 0x45;
    public final int getPickupOption = 0x46;
    public final int saveTempOrder = 0x47;
    public final int getReceiptNo = 0x48;
    public final int confirmPayment = 0x49;
    public final int emailReceipt = 0x50;
    public final int getHtmlReceipt = 0x51;
    /**
     * 0x52 = 82 runs validateMethod2 and 0x53 = 83 runs validateSQSW; getMethod lists 83 before
     * 82, which does not change the mapping.
     */
    public final int validateMethod2 = 0x52;
    public final int validateSQSW = 0x53;
    public final int getDeliveryOption = 0x54;
    public final int getDeliveryAddress = 0x55;
    public final int getShippingFee = 0x56;
    public final int estoreGetValidationMethod = 0x57;
    public final int estoreValidateMethod0 = 0x58;
    public final int estoreValidateMethod1 = 0x59;
    public final int estoreValidateMethod2 = 0x60;
    public final int estorePaymentOptionInt = 0x61;
    public final int estoreGetDoDaPo = 0x62;
    public final int estoreGetPaymentOptions = 0x63;
    public final int estoreGetReceiptURL = 0x64;
    public final int estoreEcardValidate = 0x65;
    public final int estoreGetTotalPayable = 0x66;
    public final int estoreGetPickupFee = 0x67;
    public final int estoreGetReceiptDetails = 0x68;
    public final int estoreGetTAC = 0x69;
    public final int estoreConvertAmount = 0x70;
    public final int eCardChecker = 0x71;
    public final int enrolCountryList = 0x72;
    public final int enrolValidateProspect = 0x73;
    public final int enrolValidateSignupCode = 0x74;
    public final int enrolSavePersonalInfo = 0x75;
    public final int enrolGenerateOrderNo = 0x76;
    public final int enrolSavePlacementOption = 0x77;
    public final int enrolGetMembershipOptions = 0x78;
    public final int enrolGetMembershipDetails = 0x79;
    public final int enrolSaveMembership = 0x80;
    public final int enrolProductCategories = 0x81;
    public final int enrolProductCategoriesList = 0x82;
    public final int enrolGetProductList = 0x83;
    public final int enrolTNC = 0x84;
    public final int purchaseGenerateOrderNo = 0x85;
    public final int enrolGetTotalPayableAmount = 0x86;
    public final int enrolGetDeliveryOptions = 0x87;
    public final int enrolGetDeliveryAddress = 0x88;
    public final int enrolGetShippingFee = 0x89;
    public final int enrolGetPickupOptions = 0x90;
    public final int enrolGetPickupFee = 0x91;
    public final int enrolGetConvertedAmount = 0x92;
    public final int enrolSaveTempOrder = 0x93;
    public final int enrolGetPaymentOption = 0x94;
    public final int enrolSaveMembershipPaymentOption = 0x95;
    public final int enrolSaveTempOrderPaymentOption = 0x96;
    public final int enrolRegistrationConfirm = 0x97;
    public final int enrolEcardValidation = 0x98;
    public final int enrolEcardRelease = 0x99;
    /**
     * Three hex digits from here: 0x100 = 256, matched by the case that runs enrolPurchaseConfirm.
     */
    public final int enrolPurchaseConfirm = 0x100;
    public final int enrolPurchaseGetTotalPayableAmount = 0x101;
    public final int enrolRegistrationReceiptDetails = 0x102;
    public final int enrolPurchaseReceiptDetails = 0x103;
    public final int enrolPurchaseGetConvertedAmount = 0x104;
    public final int enrolResendCode = 0x105;
    public final int enrolGetComputedVat = 0x106;
    public final int enrolSaveShippingAddress = 0x107;
    public final int enrolRegistrationAgreement = 0x108;
    public final int enrolGetCardType = 0x109;
    public final int enrolRegistrationAgreementDocument = 0x110;
    public final int enrolCreditCardPayment = 0x111;
    public final int enrolCreditCardAgreement = 0x112;
    public final int enrolBVDisplay = 0x113;
    public final int purchaseCCPayment = 0x114;
    public final int purchaseCreditCardAgreement = 0x115;
    public final int signupCCPayment = 0x116;
    public final int signupCreditCardAgreement = 0x117;
    public final int signupSaveMembershipPaymentOption = 0x118;

    /**
     * 0x119 = 281 runs getProductInfo; the next value, 0x120, is 288.
     */
    public final int getProductInfo = 0x119;
    public final int getGenealogy = 0x120;
    
    public final int SMSMobileWeb = 0x121;
    public final int SMSMobileWeb6Steps = 0x122;
    public final int SMSMobileWebRegistration = 0x123;
    public final int getProductInfo6Steps = 0x124;
    
    public final int regValidateEmail = 0x125;
    public final int signupValidateEmail = 0x126;
    public final int sixStepsValidateEmail = 0x127;
    public final int sixStepsNoteDisplay = 0x128;
    public final int purchaseNoteDisplay = 0x129;
    
    public final int tncWarningPage = 0x130;
    
    public final int enrolResendCodeEmail = 0x131;
    public final int signupResendCodeEmail = 0x132;
    public final int regResendCodeEmail = 0x133;
    
    public final int getQOINBalance = 0x134;

    public final int showVCON = 0x135;

    /**
     * 0x136 = 310, the last code given an initializer; the constructor assigns the remaining
     * codes.
     */
    public final int getRepeatProducts = 0x136;

    // Request codes identifying which gateway call to run
    /**
     * Blank finals: the Java compiler requires each of these to be assigned exactly once in every
     * constructor.
     * These request codes are final instance fields, not static constants. They are not compile-time
     * constants, so they cannot be switch case labels; compare them with == or if/else, and reach
     * each one through an instance.
     */
    final public int getRPPLinks;
    final public int viewRPPOrders;
    final public int getRSPCalculator;
    final public int getRSPGenealogy;
    final public int confirmPaymentWithCC;
    final public int confirmationRegistrationWithCC;
    final public int enrolRegistrationConfirmWithCC;
    final public int enrolPurchaseConfirmWithCC;
    final public int getirinfo;
    final public int getmaxTCO;
    final public int getCashbackMesage;
    final public int sixStepsGetCurrency;
    final public int mainGetCurrency;
    final public int signUpGetCurrency;
    final public int getSignupCountryCodeFromIP;
    final public int getSixStepsCountryCodeFromIP;
    final public int getCoinifyPaymentUrl;
    final public int getSignUpCoinifyPaymentUrl;
    final public int getOrphanValue;
    final public int checkMaintenance;
    final public int checkForUpdates;
    
    //remaining action codes, messages and default state
    public GatewayClass(){
        // Assigns each blank-final code; 0x137 = 311 up to 0x139 = 313, then 0x140 = 320, and so
        // on to 0x157 = 343, matching getMethod's last cases one to one.
        getRPPLinks = 0x137;
        viewRPPOrders = 0x138;
        getRSPCalculator = 0x139;
        getRSPGenealogy = 0x140;
        confirmPaymentWithCC = 0x141;
        confirmationRegistrationWithCC = 0x142;
        enrolRegistrationConfirmWithCC = 0x143;
        enrolPurchaseConfirmWithCC = 0x144;
        getirinfo = 0x145;
        getmaxTCO = 0x146;
        getCashbackMesage = 0x147;
        sixStepsGetCurrency = 0x148;
        mainGetCurrency = 0x149;
        signUpGetCurrency = 0x150;
        getSignupCountryCodeFromIP = 0x151;
        getSixStepsCountryCodeFromIP = 0x152;
        getCoinifyPaymentUrl = 0x153;
        getSignUpCoinifyPaymentUrl = 0x154;
        getOrphanValue = 0x155;
        checkMaintenance = 0x156;
        checkForUpdates = 0x157;
        // Fixed texts for a busy server and a missing network.
        busy = "Sorry, our server is busy. Please try again later.";
        network = "No network connection.";
        // Collections that request methods clear or append to are created here, so clear() in
        // countriesSignUp, getMaxTCO or eCardChecker does not meet null on the first call.
        specialCountries = new ArrayList<SpecialCountryObject>();
        isBlocked = false;
        cashbackMessage = "";
        tcoLists = new ArrayList<String>();
        // VAT and fee fields start as "0" so a screen reading them before any request gets a
        // numeric string rather than null.
        VAT = "0";
        VATDescription = "0";
        VATPercentage = "0";
        pickupCode = "0";
        estoreQAPin = "";
        estoreShippingFee = "0";
        // QA flags start as "false" until estoreGetPaymentOptions reports otherwise.
        estoreIsQABlocked = "false";
        estoreIsQANotActivated = "false";
        eCardOriginalValue = new ArrayList<String>();
        eCardRemainingValue = new ArrayList<String>();
        eCardStatus = new ArrayList<String>();
        eCardExpiryDate = new ArrayList<String>();
        eCardNumber = new ArrayList<String>();
        // Enrolment e-card inputs start empty and the balance at zero.
        secardno = "";
        secardpin = "";
        secardcurrency = "";
        secardbalance = 0.00;
        secardamount = "";
        // Enrolment VAT fields start as "0"; enrolGetComputedVat overwrites them.
        enrolVAT = "0";
        enrolVATPercentage = "0";
        ccMode = "";
        accesscode = "";
        // Zero means no special validation code has been reported by validateSQSW.
        errorValCode = 0;
        enrolShipFeeSavings = "0";
    }

    public void setCutWords(String cutwords){
        this.cutwords = cutwords;
    }
    public void setSecurityAnswer(String answer){
        this.answer = answer;
    }
    /**
     * Stores the redemption amount and currency sent by preRedeem.
     */
    public void setPreRedeemAttribute(String amt, String curr){
        this.amt = amt;
        this.curr = curr;
    }
    public void setBankOrderNo(String bankono){
        this.bankono = bankono;
    }
    public void setValidateQAPinAttrib(String pincode){
        this.pincode = pincode;
    }
    /**
     * categoryID is also sent as bvtype by getProductSubCategoryList, so setting it here changes
     * that request too.
     */
    public void setPriceListAttribute(String keyword,String priceListMode,String categoryID){
        this.keyword = keyword;
        this.priceListMode = priceListMode;
        this.categoryID = categoryID;
    }
    public void setNewsCode(String newsCode){
        this.newsCode = newsCode;
    }
    public void setCommissionsAttribute(String slctdYear,String slctdWeek){
        this.slctdYear = slctdYear;
        this.slctdWeek = slctdWeek;
    }
    /**
     * Stores mode and direction for getCUVDistribution.
     */
    public void setCUVDistAttribute(String mode,String direction){
        this.mode = mode;
        this.direction = direction;
    }
    /**
     * Stores the year, week and extension read by both getTotalUV and getCUVDistribution.
     */
    public void setCUVAttribute(String cuvYear,String cuvWeek,String cuvtcext){
        this.cuvYear = cuvYear;
        this.cuvWeek = cuvWeek;
        this.cuvtcext = cuvtcext;
    }
    public void setSelectedTCO(String slctdTCO){
        this.slctdTCO = slctdTCO;
    }
    public void setPinBal(String pinbal){
        this.pinbal = pinbal;
    }
    public void setToken(String token){
        this.token = token;
    }
    /**
     * Stores the mobile and email for regSendCode; on success regSendCode copies the mobile into
     * vldtUserObj.
     */
    public void setUsersMobile(String usersMobile,String emailAdd){
        this.usersMobile = usersMobile;
        this.usersEmailAdd = emailAdd;
    }
    public void setValidateUserAttribute(UserObject vldtUserObj){
        this.vldtUserObj=vldtUserObj;
    }
    public void setRegistrationCode(String registrationCode){
        this.registrationCode =registrationCode;
    }
    public void setLoginAttribute(UserObject user){
        this.user=user;
    }
    public void setSelectedRegion(String slctdRegion){
        this.slctdRegion =slctdRegion;
    }
    /**
     * countryCode is also the country sent by signupGetCurrency, and prospMobile is sent by
     * sendSignUpCode.
     */
    public void setSendCodeAttr(String countryCode, String prospMobile){
        this.countryCode=countryCode;
        this.prospMobile=prospMobile;
    }
    public void setValidationValue(String validationValue){
        this.validationValue=validationValue;
    }
    /**
     * type selects the layout in savePersonalInformation: "i" sends lastOrCompName as the last
     * name, any other type sends it as the company name.
     */
    public void setSavePersonalInfo(String type,String lastOrCompName,
            String firstOrCtctName,String chequeName,String email){
        this.type=type;
        this.lastOrCompName=lastOrCompName;
        this.firstOrCtctName=firstOrCtctName;
        this.chequeName=chequeName;
        this.email=email;
    }
    public void setPlacementExtension(String extension, String placement){
        this.placement = placement;
        this.extension = extension;
    }
    public void setCurrency(String currency){
        this.currency = currency;
    }
    public void setECardValidation(String eCardNo, String eCardPin){
        this.eCardNo = eCardNo;
        this.eCardPin = eCardPin;
    }
    /**
     * Replaces only the card number; eCardPin keeps whatever setECardValidation last stored.
     */
    public void setECardRelease(String eCardNo){
        this.eCardNo = eCardNo;
    }
    public void setConfirmRegistrationAttribute(String eCardDetails){
        this.eCardsDetails=eCardDetails;
    }
    public void setSendFeedbackMsg(String msg){
        this.msg=msg;
    }
    public void setProductOrderList(String prodorderlist){
        this.prodorderlist=prodorderlist;
    }
    /**
     * Each argument maps to one estore field sent by saveTempOrder; the pickup code and currency
     * are also sent by the confirm-payment requests.
     */
    public void setSaveTempOrderDetails(String orderno, String rfdonation,
            String orderlist, String deliveryoption,
            String pickupcode,String bvtype,String currency){
        this.estoreOrderNumber = orderno;
        this.estoreRfDonation = rfdonation;
        this.estoreOrderList = orderlist;
        this.estoreDeliveryOption = deliveryoption;
        this.estorePickupCode = pickupcode;
        this.estoreBVType = bvtype;
        this.estorePaymentCurrency = currency;
    }
    public void setValidateMethod2(String secAnswer, String wordAnswer){
        this.secAnswer=secAnswer;
        this.wordAnswer=wordAnswer;
    }
    public void setOrderList(String orderList){
        this.orderlist=orderList;
    }
    public void setPaymentOption(String paymentOption){
        this.estorePaymentOption = paymentOption;
    }
    /**
     * Variants for validation methods 2, 0 and 1: each overwrites estoreQAPin, and fields a
     * variant does not take keep their earlier values.
     */
    public void setQAparams2(String qapin, String secAns, String wordAns){
        this.estoreQAPin = qapin;
        this.estoreSecAnswer = secAns;
        this.estoreWordAnswer = wordAns;
    }
    public void setQAparams0(String qapin){
        this.estoreQAPin = qapin;
    }
    public void setQAparams1(String qapin, String tokenCode){
        this.estoreQAPin = qapin;
        this.estoreTokenCode = tokenCode;
    }
    /**
     * Stores the delivery option and pickup code sent by computeVat; pickupCode also decides
     * whether estoreGetdodapo sends a pickup code.
     */
    public void setComputeVATParams(String delopt, String pickupcode){
        this.delopt = delopt;
        this.pickupCode = pickupcode;
    }
    public void setConfirmPaymentParams(String totalpayprice,String ecarddetails){
        this.estoreTotalPayPrice = totalpayprice;
        this.estoreEcardDetails = ecarddetails;
    }
    /**
     * Inputs for enrolValidateProspect; sReferrerId here is a different field from sReferrerID,
     * which sixStepsValidateEmail sends.
     */
    public void setValidateProspect(String sreferrerid,String scountrycode,
            String sprospectmobile){
        this.sReferrerId = sreferrerid;
        this.sCountryCode = scountrycode;
        this.sProspectMobile = sprospectmobile;
    }
    public void setEnrolSignupCode(String signupcode){
        this.enrolSignupCode = signupcode;
    }
    /**
     * Stores the enrolment personal details that enrolSavePersonalInfo sends, including the chosen
     * password and QA pin.
     */
    public void setEnrolSavePersonalInfo(String lname, String fname,
            String email,String add1, String add2, String city, String state,
            String zipCode,String homePhone,String irPassword,String qaPin){
        this.enrolLastName=lname;
        this.enrolFirstName=fname;
        this.enrolEmail=email;
        this.enrolAddress1=add1;
        this.enrolAddress2=add2;
        this.enrolCity=city;
        this.enrolState=state;
        this.enrolZipCode=zipCode;
        this.enrolHomePhone=homePhone;
        this.enrolIrPassword=irPassword;
        this.enrolQaPin=qaPin;
    }
    /**
     * Stores the shipping address fields that enrolSaveShippingAddress sends.
     */
    public void setEnrolSaveShippingAddress(String lname, String fname,
            String email,String add1, String add2, String city, String state,
            String zipCode,String homePhone,String countryCode){
        this.enrolLastNameShipping=lname;
        this.enrolFirstNameShipping=fname;
        this.enrolEmailShipping=email;
        this.enrolAddress1Shipping=add1;
        this.enrolAddress2Shipping=add2;
        this.enrolCityShipping=city;
        this.enrolStateShipping=state;
        this.enrolZipCodeShipping=zipCode;
        this.enrolHomePhoneShipping=homePhone;
        this.enrolCountryCodeShipping=countryCode;
    }
    
    public void setEnrolPlacement(String placement){
        this.enrolPlacement=placement;
    }
    public void setEnrolCategoryId(String catid){
        this.enrolSelectedCategoryId=catid;
    }
    public void setEnrolCurrency(String currency){
        this.enrolCurrency=currency;
    }
    
    public void setRegistrationValidateEmail(String regEmail, String regMobileNo){
        this.regEmail = regEmail;
        this.regMobileNo = regMobileNo;
    }
    
    /**
     * Stores the sign-up email, country code and mobile for signupValidateEmail; sendSignUpCode
     * also sends signupEmail.
     */
    public void setSignupValidateEmail(String signupEmail, String signupCountryCode, String signupMobileNo){
        this.signupEmail = signupEmail;
        this.signupCountryCode = signupCountryCode;
        this.signupMobileNo = signupMobileNo;
    }
    
    /**
     * The country code goes into both sCountryCode and sCountryCodeValidateEmail, so
     * sixStepsGetCurrency later asks for the same country that was validated.
     */
    public void setSixStepsValidateEmail(String sixStepsEmail, String sixStepsCountryCode, String sProspectMobileNoValidateEmail, String sReferrerID){
        this.sEmailValidateEmail = sixStepsEmail;
        this.sCountryCode = sixStepsCountryCode;
        this.sCountryCodeValidateEmail = sixStepsCountryCode;
        this.sProspectMobileNoValidateEmail = sProspectMobileNoValidateEmail;
        this.sReferrerID = sReferrerID;
    }
	
	/**
	 * Maps an action code to its request method. Each case is the decimal value of one code, e.g.
	 * tcextension = 0x27 = 39 runs getTCExtension; a value with no case reaches default and does
	 * nothing, leaving success as it was.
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
			// 16 is validationCode (0x10); the cases from here follow the hex codes converted to
			// decimal.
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
			// 32 is qaBalance (0x20), the first code after the 26 to 31 gap.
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
			// 67 is productSubCategoryList (0x43), listed next to the category cases although
			// numerically later.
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
			// 256 is enrolPurchaseConfirm (0x100).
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
			// 311 is getRPPLinks (0x137), the first of the codes assigned in the constructor.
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
			// Unknown codes do nothing; run still marks the request done.
			default:
				break;
		}
	}

	// An error response carries "Code:" and "Description:" entries but no "Category".
	private boolean isContainsCode(ArrayList<String> resultList) {
		// Joins all entries into one string so the markers can be found anywhere, e.g.
		// ["Code:200", "Description:Bad pin"] becomes "Code:200Description:Bad pin" and gives
		// true. Any entry containing "Category" makes the result false, and an empty list gives
		// false.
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
	 * Sends the registration check with the stored IR id, the password from vldtUserObj, the
	 * device id and the app version; a first entry containing "000" means success, otherwise the
	 * reply is scanned for the code, message and update info.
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
		// Reset before parsing so a success reply, which carries none of these keys, leaves them
		// empty instead of holding a previous request's values.
		appVersion = "";
		appURL = "";
		errorCode = "";
		if (resultList.size() > 0) {
			if (resultList.get(0).contains("000")) {
				success = true;
			} else {
				// The scan visits every entry, so a later key wins: a DisplayMessage after a
				// Description replaces it in errorMessage.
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
			// An empty result from getResult is reported as a busy server, as in the other
			// requests.
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	/**
	 * Fetches the region names; on a reply without error markers every entry's value, whatever its
	 * key, becomes one region in RegRegionActivity.regregionlist.
	 */
	private void regRegionList() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "regregion"));
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs,false);
	
		if (resultList.size() > 0) {
			if (isContainsCode(resultList)) {
				success = false;
				// Error messages sit at index 2 when the reply has three or more entries,
				// otherwise at index 1; e.g. ["Code:200", "Description:Failed",
				// "DisplayMessage:Try later"] gives "Try later". Most requests below use this same
				// rule.
				if (resultList.size() > 2) {
					errorMessage = resultList.get(2).split(":", 2)[1];
				} else {
					errorMessage = resultList.get(1).split(":", 2)[1];
				}
			} else {
				// The region list is replaced, not appended, so a repeated request shows only the
				// latest regions.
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

	/**
	 * Sends the selected region and builds CountryObjects from CountryName, CountryCode and
	 * MobileCountryCode entries.
	 */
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
				RegCountryActivity.regCountryList = new ArrayList<CountryObject>();
				ArrayList<String> ctryName = new ArrayList<String>();
				ArrayList<String> ctryCode = new ArrayList<String>();
				ArrayList<String> mobileCC = new ArrayList<String>();
				for (int i = 0; i < resultList.size(); i++) {
					if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("CountryName")) {
						ctryName.add(resultList.get(i).split(":", 2)[1]);
					} else if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("CountryCode")) {
						ctryCode.add(resultList.get(i).split(":", 2)[1]);
						// A blank mobile code is reserved with each country code so the three
						// lists stay the same length even when MobileCountryCode is absent.
						mobileCC.add("");
					} else if (resultList.get(i).split(":", 2)[0].equalsIgnoreCase("MobileCountryCode")) {
						// Fills the slot of the latest country name, e.g. after two CountryName
						// entries slot 1 is replaced; this relies on the country's name and code
						// arriving before its mobile code.
						mobileCC.set(ctryName.size() - 1, resultList.get(i).split(":", 2)[1]);
					}
				}
				// Countries with an empty name or code are skipped; mobileCC.get(j) and
				// ctryCode.get(j) expect one entry per name.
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

	/**
	 * Requests a registration code for the stored mobile and email. On success the mobile is
	 * copied into vldtUserObj for regResendCode and accesscode comes from the third entry, so a
	 * success reply needs at least three entries.
	 */
	private void regSendCode() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "regcodesend"));
		nameValuePairs.add(new BasicNameValuePair("mobileno", usersMobile));
		nameValuePairs.add(new BasicNameValuePair("regemailadd", usersEmailAdd));
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs, false);
		if (resultList.size() > 0) {
			if (resultList.get(0).contains("000")) {
				vldtUserObj.mobile = usersMobile;
				accesscode = resultList.get(2).split(":", 2)[1];
				success = true;
			} else {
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

	/**
	 * Asks the server to resend the registration code, identifying the user by IR id, password and
	 * the mobile saved earlier in vldtUserObj.
	 */
	private void regResendCode() {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "regcoderesend"));
		nameValuePairs.add(new BasicNameValuePair("regapptype", "1"));
		nameValuePairs.add(new BasicNameValuePair("regtco", UserObject.irid));
		nameValuePairs.add(new BasicNameValuePair("regtcopass", vldtUserObj.password));
		nameValuePairs.add(new BasicNameValuePair("regtcomobileno", vldtUserObj.mobile));
		
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs, true);
		
		if (resultList.size() > 0) {
			if (resultList.get(0).contains("000")) {
				// On success the second entry's value is the message shown to the user.
				successMessage = resultList.get(1).split(":", 2)[1];
				success = true;
			} else {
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

	/**
	 * Submits the registration code; a reply without error markers carries the menu definition,
	 * which scatterMenu turns into the app's menus.
	 */
	private void regCodeCheck() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("op", "regcodecheck"));
		nameValuePairs.add(new BasicNameValuePair("registrationcode", registrationCode));
		// Raises XmlResultClass's static login flag before the request; what it changes lives in
		// XmlResultClass, and nothing in this class lowers it again.
		XmlResultClass.isLogin = true;
		ArrayList<String> resultList = XmlResultClass.getResult(nameValuePairs, true);
		if (resultList.size() > 0) {
			if (isContainsCode(resultList)) {
				// Error replies of two or fewer entries read the message from index 1, longer ones
				// from index 2.
				if (resultList.size() <= 2) {
					success = false;
					errorMessage = resultList.get(1).split(":", 2)[1];
				} else {
					success = false;
					errorMessage = resultList.get(2).split(":", 2)[1];
				}
			} else {
				scatterMenu(resultList);
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}


    /**
     * Rebuilds ApplicationSelectorActivity.menu and ExtUtil.childMenus from FuncCode, FuncName,
     * Ordering and ParentFuncCode entries. Values accumulate until a record is complete, then one
     * MenuObject is added and the values reset.
     */
    private void scatterMenu(ArrayList<String> result){
        ApplicationSelectorActivity.menu = new ArrayList<MenuObject>();
        ExtUtil.childMenus = new ArrayList<>();

        // An empty string or an order of 0 means "not yet received" for the record being
        // assembled.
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
                // Ordering must be an integer or parseInt throws NumberFormatException; an
                // ordering of 0 counts as not received, so such an item is not added.
                order = Integer.parseInt(result.get(l).split(":", 2)[1]);
            } else if (result.get(l).split(":", 2)[0]
                    .equalsIgnoreCase("ParentFuncCode")) {
                parentFuncCode = result.get(l).split(":", 2)[1];
            }
            // The test runs after every entry, so whichever of the fields arrives last completes
            // the record. A child item needs its ParentFuncCode before the record is otherwise
            // complete, e.g. FuncCode:0310, FuncName:Reports, ParentFuncCode:0300, Ordering:2
            // becomes a child of 0300.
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
                    // Top-level items get an icon chosen by function code; a code not listed keeps
                    // icon_id 0, the value it is reset to after each item.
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
                // Top-level items store an empty parent code and the chosen icon; icon_id is then
                // reset so the next item does not inherit it.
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
		// Sends the login with the stored IR id, the user's password and mobile, the device id and
		// the app version.
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "login"));
		postvals.add(new BasicNameValuePair("app_type", "1"));
		postvals.add(new BasicNameValuePair("tco", UserObject.irid));
		postvals.add(new BasicNameValuePair("tcoPassword", user.password));
		postvals.add(new BasicNameValuePair("mobileno", user.mobile));
		postvals.add(new BasicNameValuePair("deviceID", UserObject.uuid));
		postvals.add(new BasicNameValuePair("deviceos", "Android"));
		postvals.add(new BasicNameValuePair("appversion", versionCode));

		// Raises XmlResultClass's static login flag before the request, as regCodeCheck does.
		XmlResultClass.isLogin = true;
		ArrayList<String> result = XmlResultClass.getResult(postvals, true);
		appVersion = "";
		appURL = "";
		errorCode = "";
		// A null result is also treated as a busy server here; the other requests check only the
		// size.
		if (result != null && result.size() > 0) {
			// Error replies are scanned for the code, message and app update fields, and success
			// is set false after the scan.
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
                // A successful login reply carries the menu, so scatterMenu runs on it; every
                // description entry in the same reply also becomes a product category with empty
                // id and parent.
                scatterMenu(result);
				String des = "";
				// The category list is replaced before the scan so categories from a previous
				// login do not remain.
				ProductCategoryActivity.productCategories = new ArrayList<ProductCategoryObjects>();
				for (int l = 0; l < result.size(); l++) {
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
        // Fetches sign-up regions; every value of a reply without error markers becomes one entry
        // of RegionActivity.regionList.
        List<NameValuePair> postvals = new ArrayList<NameValuePair>();
        postvals.add(new BasicNameValuePair("op", "signupregion"));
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
                // The list is replaced rather than appended, so repeated requests do not duplicate
                // regions.
                RegionActivity.regionList = new ArrayList<String>();
                for (int i = 0; i < result.size(); i++) {
                    RegionActivity.regionList.add(result.get(i).split(":", 2)[1]);
                }
                success = true;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    /**
     * Sends the selected region and client IP; besides countries, entries with IsBlocked,
     * DisplayMessage and URL keys describe special countries.
     */
    private void countriesSignUp() {
        List<NameValuePair> postvals = new ArrayList<NameValuePair>();
        postvals.add(new BasicNameValuePair("op", "signupcountrylist"));
        postvals.add(new BasicNameValuePair("signupselregion", slctdRegion));
        postvals.add(new BasicNameValuePair("clientip", ipAddress));
        // Emptied before the request so a failed or error reply leaves no special countries from
        // an earlier call.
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
                // One object is filled across several entries and added when its URL entry
                // arrives; a fresh object follows, so each special country gets its own entry.
                SpecialCountryObject obj = new SpecialCountryObject();
                CountryActivity.countryList = new ArrayList<CountryObject>();
                for (int i = 0; i < result.size(); i++) {
					if(result.get(i).split(":", 2)[0].equalsIgnoreCase("CountryName")){
						ctryName.add(result.get(i).split(":", 2)[1]);
					}
					else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("CountryCode")){
						ctryCode.add(result.get(i).split(":", 2)[1]);
						// Remembered so the IsBlocked and URL entries that follow can be tied to
						// this country.
						specialCountryCode =result.get(i).split(":", 2)[1];
						mobileCC.add("");
					}
					else if (result.get(i).split(":", 2)[0].equalsIgnoreCase("MobileCountryCode")) {
						// Fills the slot reserved by the latest CountryCode entry.
						mobileCC.set(mobileCC.size()-1,result.get(i).split(":", 2)[1]);
					}
                    else if (result.get(i).split(":", 2)[0].equalsIgnoreCase("IsBlocked")) {
                        if (result.get(i).split(":", 2)[1].equalsIgnoreCase("true")){
                            _isBlocked=true;
                        }
                        else {
                            _isBlocked=false;
                        }
                        // The flag is applied to the object at once, while message and URL are
                        // applied when the URL entry closes the record.
                        obj.setCountryCode(specialCountryCode);
                    }
                    else if (result.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
						_message = result.get(i).split(":", 2)[1];
					}
					else if (result.get(i).split(":", 2)[0].equalsIgnoreCase("URL")) {
                        _url = result.get(i).split(":", 2)[1];
                        // Example: CountryCode:XX, IsBlocked:true, DisplayMessage:Not available,
                        // URL:(address) adds one blocked entry for XX carrying that message and
                        // address.
                        obj.setBlocked(_isBlocked);
                        obj.setUrl(_url);
                        obj.setDisplayMessage(_message);
                        obj.setCountryCode(specialCountryCode);
						specialCountries.add(obj);
						// each special country gets its own entry
						obj = new SpecialCountryObject();
					}
                }
                // Builds one CountryObject per country name, pairing it with the code and mobile
                // code at the same index.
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

    /**
     * Sends the country code, prospect mobile and sign-up email. A first entry containing "000" is
     * success and yields accesscode from the third entry; one containing "100" is reported as a
     * busy server.
     */
    private void sendSignUpCode() {
        List<NameValuePair> postvals = new ArrayList<NameValuePair>();
        postvals.add(new BasicNameValuePair("op", "signupcodesend"));
        postvals.add(new BasicNameValuePair("signupcountrycode", countryCode));
        postvals.add(new BasicNameValuePair("signupprospectno", prospMobile));
        postvals.add(new BasicNameValuePair("signupemailadd", signupEmail));
        ArrayList<String> result = XmlResultClass.getResult(postvals, false);

        if (result.size() > 0) {
            if (result.get(0).contains("000")) {
                accesscode = result.get(2).split(":", 2)[1];
                success = true;
            } else if (result.get(0).contains("100")) {
                errorMessage = "Sorry, our server is busy. Please try again later.";
                success = false;
            } else {
                // Both branches read the message from the second entry.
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
		// Checks the sign-up code typed by the prospect; only success and errorMessage are
		// written.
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
		// Saves the sign-up personal details; the reply's first four entries become two placement
		// choices and each OptionText value becomes an extension choice.
		List<NameValuePair> postvals = new ArrayList<NameValuePair>(2);
		postvals.add(new BasicNameValuePair("op", "signupsavepinfo"));
		postvals.add(new BasicNameValuePair("signupregtype", type));

		// Type "i" (any case) sends lastOrCompName as the last name with an empty company; other
		// types send an empty last name and lastOrCompName as the company.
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
		// The placement lists are replaced before the reply is checked, so an error reply leaves
		// them empty.
		PlacementOptionActivity.placementList = new ArrayList<String>();
		PlacementOptionActivity.extensionList = new ArrayList<String>();
		if (result.size() > 0) {
			// Errors are detected here by "Code:" in the first entry rather than by
			// isContainsCode, and the message is read from the second entry.
			if (result.get(0).contains("Code:")) {
				errorMessage = result.get(1).split(":", 2)[1];
				success = false;
			} else {
				// Each placement label joins two values with " - ", e.g. entries "Side:Left" and
				// "Name:Ann" give "Left - Ann"; the reply needs at least four entries.
				PlacementOptionActivity.placementList.add(result.get(0).split(
						":", 2)[1]
						+ " - "
						+ result.get(1).split(":", 2)[1]);
				PlacementOptionActivity.placementList.add(result.get(2).split(
						":", 2)[1]
						+ " - "
						+ result.get(3).split(":", 2)[1]);
				// Extension choices start after the two placement pairs, at index 4.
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
		// Saves the chosen referrer extension and side; the reply becomes the membership details
		// shown next.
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
				// membershipDetails gets two entries: the first reply value and an HTML string
				// built from the second value, plus the third when present.
				membershipDetails = new ArrayList<>();

				membershipDetails.add(result.get(0).split(":", 2)[1]);

				StringBuilder html_value = new StringBuilder();
				html_value.append("<html>");
				html_value.append("<body>");
				// With more than two entries, the second and third values are joined without a
				// separator.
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
		// Asks for the membership product; only the first entry's value is kept, in productCode,
		// which SaveMembershipOption sends next.
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupmemberdetails"));

		ArrayList<String> result = XmlResultClass.getResult(postvals, false);

		if (result.size() > 0) {
			// There is no error test here: whatever the first entry holds becomes the product
			// code.
			productCode = result.get(0).split(":", 2)[1];
			success = true;
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	/**
	 * Sends productCode and collects payment options and currencies. The same parser runs for a
	 * "000" reply that carries error markers and for a reply without them; a reply with markers
	 * but without "000" is an error.
	 */
	private void SaveMembershipOption() {
        List<NameValuePair> postvals = new ArrayList<NameValuePair>();
        postvals.add(new BasicNameValuePair("op", "signupsavemembershipopt"));
        postvals.add(new BasicNameValuePair("signupproductcode", productCode));
        // The option code is sent empty.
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
					String desc = "";
					String curr = "";
					for (int i = 0; i < result.size(); i++) {
						// Keys are matched by substring anywhere in the entry, value included, and
						// the first matching test wins.
						if (result.get(i).contains("OptionText")) {
							optText = result.get(i).split(":", 2)[1];
						} else if (result.get(i).contains("OptionValue")) {
							optVal = result.get(i).split(":", 2)[1];
						} else if (result.get(i).contains("Description")) {
							desc = result.get(i).split(":", 2)[1];
						} else if (result.get(i).contains("Currency")) {
							curr = result.get(i).split(":", 2)[1];
						}
						// An option is added once its text and value are both set, then both
						// reset. The currency test runs only when no option was added for this
						// entry, and it adds the current entry's value, e.g. Description:Euro then
						// Currency:EUR adds "EUR".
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
				} else {
					errorMessage = result.get(1).split(":", 2)[1];
					success = false;
				}
			} else {
				// Reply without error markers: parsed exactly as the "000" case above.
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

	/**
	 * Sends signUpCurrency and stores the second entry of a success reply in tpbValue, which
	 * eCardValidation later uses as the amount due.
	 */
	private void TotalPayableBalance() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupgettotalpayable"));
		postvals.add(new BasicNameValuePair("signupselcurrency", signUpCurrency));
		ArrayList<String> result = XmlResultClass.getResult(postvals, false);
		if (result.size() > 0) {
			if (result.get(0).contains("000")) {
				// The total stays as text, possibly with thousands commas, until eCardValidation
				// strips them.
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

	/**
	 * Validates one sign-up e-card and records how much of it is applied. The amount still due is
	 * tpbValue minus the amounts of cards already in PaymentConfirmationActivity.eCardValidations,
	 * and this card covers the smaller of that remainder and its balance.
	 */
	private void eCardValidation() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupecardvalidate"));
		postvals.add(new BasicNameValuePair("signupecardno", eCardNo));
		postvals.add(new BasicNameValuePair("signupecardpin", eCardPin));
		ArrayList<String> result = XmlResultClass.getResult(postvals, false);
		if (result.size() > 0) {
			if (result.get(0).contains("000")) {
				Double totalPayableDue=0.0;
				// Commas are removed before parsing, e.g. "1,200.00" gives 1200.0; a null or
				// non-numeric tpbValue throws.
				totalPayableDue=Double.parseDouble(tpbValue.replace(",",""));
				Double currentPaidAmount;
				currentPaidAmount=0.0;
				// subtract what earlier e-cards already cover
				for (int x=0; x<PaymentConfirmationActivity.eCardValidations.size(); x++){
					currentPaidAmount=currentPaidAmount+ Double.parseDouble(PaymentConfirmationActivity.eCardValidations.get(x).totalDue);
				}
				// Example: due 1200 and earlier cards cover 500, so 700 remains for this card.
				totalPayableDue=totalPayableDue-currentPaidAmount;
				String deductToBalance;

				Double balance = 0.0d;
				balance = Double.parseDouble(result.get(1).split(":", 2)[1].replace(",",""));

				// With 700 remaining, a card of balance 1000 is applied for 700 and a card of
				// balance 300 for 300.
				if(totalPayableDue>balance)
				{
					deductToBalance=Double.toString(balance);
				}
				else
				{
					deductToBalance=Double.toString(totalPayableDue);
				}

				// Both amounts are formatted with two decimals in Locale.US, so the decimal
				// separator is a dot, e.g. 700.0 becomes "700.00".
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

	/**
	 * Releases a sign-up e-card by number; it does not remove the card's entry from
	 * eCardValidations.
	 */
	private void eCardRelease() {
		List<NameValuePair> postvals = new ArrayList<NameValuePair>();
		postvals.add(new BasicNameValuePair("op", "signupecardrelease"));
		postvals.add(new BasicNameValuePair("signupecardno", eCardNo));
		ArrayList<String> result = XmlResultClass.getResult(postvals, false);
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


	/**
	 * Confirms the sign-up with the upper-cased e-card details and the chosen payment code.
	 */
	private void ConfirmationRegistration() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "signupconfirm"));
	    // Upper-casing needs eCardsDetails to be non-null; it is set through
	    // setConfirmRegistrationAttribute.
	    nameValuePairs.add(new BasicNameValuePair("signupecarddetails", eCardsDetails.toUpperCase()));
	    nameValuePairs.add(new BasicNameValuePair("signuppaymentcode", signupPaymentCode));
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
	
	/**
	 * Confirms the sign-up paid by card, reading every card field from the signup fields.
	 */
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
	    // Card validation is requested with a fixed "true".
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

	/**
	 * Requests the account balance for the stored pin; a reply without error markers must hold
	 * balance, expiry and currency at positions 0, 1 and 2.
	 */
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
	    		  // The raw balance is kept separately from the display text below.
	    		  QACurrentBalance = results.get(0).split(":", 2)[1];
			      // e.g. entries "Balance:120.00", "Expiry:..." and "Currency:USD" give currBal
			      // "USD 120.00".
			      currBal = results.get(2).split(":", 2)[1] + " " + results.get(0).split(":", 2)[1];
			      expiry = results.get(1).split(":", 2)[1];
			      success = true;
	    	  }
	      } else {
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	  }
	
	/**
	 * Sends the user's feedback text and shows the server's reply message on success.
	 */
	private void SendFeedback() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "feedback"));
	    // Spaces are replaced by %20 before sending; other characters pass unchanged, and msg must
	    // be non-null.
	    nameValuePairs.add(new BasicNameValuePair("msg", msg.replace(" ","%20")));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	  int totalRes = results.size();
	    	  if (results.get(0).contains("000")) {
					// The second entry's value is the confirmation shown to the user.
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
	
	/**
	 * Builds NewReferralsActivity.referrals from TCO, CheckName, CountryName, DateApplied and Plan
	 * entries.
	 */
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
				  
				  // Values accumulate until all five are non-empty, then one ReferralsObject is
				  // added and the five reset; a referral with an empty field is not added and its
				  // values carry into the next record.
				  String tco = "", checkName = "", countryName = "", dateApplied = "", plan = "";
				  for (int ctr = 0; ctr < results.size(); ctr++) {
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
	    	// An empty reply is reported as "No referrals found." rather than as a busy server.
	    	errorMessage = "No referrals found.";
	    	success = false;
	    }
	}
	
	/**
	 * Copies every raw "Key:Value" entry into ReferralDetailsActivity.details, leaving the
	 * splitting to the screen.
	 */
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
				  // The list is replaced, so details of a previous referral are dropped.
				  ReferralDetailsActivity.details = new ArrayList<String>();
				  for (int ctr=0;ctr < results.size();ctr++) {
					  
					  ReferralDetailsActivity.details.add(results.get(ctr));
				  	}
				  success = true;
			  }
	    	  
	      } else {
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	}
	
	/**
	 * Fetches the current BV counter and commission year and week.
	 */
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
				  // Reset before the scan so a key missing from this reply leaves its field empty
				  // instead of holding an older value.
				  year = "";
				  week = "";
				  yearCommissions = "";
				  weekCommissions = "";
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
	
	/**
	 * Fetches commissions for the chosen week and year.
	 */
	private void getCommissions() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "comm"));
	    nameValuePairs.add(new BasicNameValuePair("week", slctdWeek));
	    nameValuePairs.add(new BasicNameValuePair("year", slctdYear));
	    nameValuePairs.add(new BasicNameValuePair("version", "0"));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    // Replaced before the reply is checked, so an error still leaves an empty list for the
	    // screen.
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
				  // Fixed positions: entry 1's value labels the first row, entry 2 with its colons
				  // removed is its amount, and the total row joins the values of entries 5 and 7
				  // as text; the reply needs at least eight entries.
				  CommissionsActivity.commissions.add(new CommissionsObject(results.get(1).split(":",2)[1], results.get(2).replace(":", "")));
	    		  CommissionsActivity.commissions.add(new CommissionsObject("Total", results.get(5).split(":",2)[1] + results.get(7).split(":",2)[1]));
			      success = true;
			  }
	    	  
	      } else {
	    	  // An empty reply counts as success with a single placeholder row.
	    	  CommissionsActivity.commissions.add(new CommissionsObject("No Commissions found  " , ""));
			  success = true;
	      }
	}
	
	/**
	 * Fetches business updates in plain text and builds BusinessObjects plus their thumbnails.
	 */
	private void getBusinessUpdates() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "businessupdates"));
	    // Plain text is requested for the list, while the details request asks for HTML.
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
				  // Values accumulate per update; a StartDate entry closes one update, so a
				  // ThumbnailImage after StartDate belongs to the next update.
				  String code = "", title = "", teaser = "", thumb = "";
				  for (int ctr=0; ctr<results.size();ctr++) {
					  // Keys are matched by substring, so the test order decides: NewsCode first,
					  // then Title, Teaser, StartDate and ThumbnailImage.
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
						// This local date shadows the date field, which stays unchanged.
						String date = results.get(ctr).split(":",2)[1];
						// The thumbnail is loaded on the calling thread before the update is
						// added, so thumbs and businessupdates stay index-aligned.
						BusinessUpdatesActivity.thumbs.add(ExtUtil.loadBitmap(thumb));
						BusinessUpdatesActivity.businessupdates.add(new BusinessObject(code, null, title, teaser, date));
						code = "";
						title = "";
						teaser ="";
						thumb = "";
					  }
					  else if(results.get(ctr).contains("ThumbnailImage")) {
						  // Spaces in the image address become %20 before it is loaded.
						  thumb = results.get(ctr).split(":", 2)[1].replace(" ","%20");
					  }
				  }
				  success = true;
			  }
	    	  
	      } else {
	    	  errorMessage = "No business updates found";
			  success = false;
	      }
	}
	
	/**
	 * Fetches one update's details; there is no error test, so a non-empty reply is a success.
	 */
	private void getBusinessUpdatesDetails() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("op", "businessupdatesdetails"));
	    nameValuePairs.add(new BasicNameValuePair("enablehtml", "true"));
	    nameValuePairs.add(new BasicNameValuePair("newsnumber", newsCode));
	    ArrayList<String> results = XmlResultClass.getResult(nameValuePairs,false);
	    if (results.size() > 0) {
	    	for (int intRes=0;intRes<results.size();intRes++) {
	    		// Keys are matched by substring of the key part, so any key containing "Title"
	    		// fills titleDetail.
	    		if (results.get(intRes).split(":", 2)[0].contains("Title")) {
					titleDetail = results.get(intRes).split(":", 2)[1];
				} else if (results.get(intRes).split(":", 2)[0].contains("StartDate")) {
					dateDetail = results.get(intRes).split(":", 2)[1];
				} else if (results.get(intRes).split(":", 2)[0].contains("BodyDescription")) {
					// With split limit 2 the array has at most two parts, so only the text after
					// the first colon is kept, e.g. "BodyDescription:a:b" gives "a:b".
					String[] splitBody = results.get(intRes).split(":", 2);
					StringBuilder bodyBldr = new StringBuilder();
					for (int i=0; i<splitBody.length;i++) {
						if (i >= 1)
							bodyBldr.append(splitBody[i]);
					}
					bodyDetail = bodyBldr.toString();
				}
	    	}
	    	// Success even if none of the three keys was present; the detail fields then keep
	    	// earlier values.
	    	success = true;
	    } else {
	    	errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
	    }
	}

	/**
	 * Stores each entry's value as a TC extension, then on success calls getCurrentYearWeek, whose
	 * outcome sets success.
	 */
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
				  // Every value of a reply without error markers becomes one extension choice.
				  CuvCounterActivity.tcext = new ArrayList<String>();
				  for (int ctr = 0; ctr<results.size(); ctr++) {
					  CuvCounterActivity.tcext.add(results.get(ctr).split(":",2)[1]);
				  }
				  // The second request runs on the same thread right away, so one action returns
				  // both the extensions and the year and week.
				  getCurrentYearWeek();
			  }
	    	  
	      } else {
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	 }
	
	/**
	 * Requests the left and right totals for the chosen week, year and extension.
	 */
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
				  // The first two entries are read by position as the left and right totals.
				  CuvCounterActivity.cuvtotal.add(new CommissionsObject("Left", results.get(0).split(":", 2)[1]));
				  CuvCounterActivity.cuvtotal.add(new CommissionsObject("Right", results.get(1).split(":", 2)[1]));
				  success = true;
			  }
	    	 
	      } else {
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
			  success = false;
	      }
	}
	
	/**
	 * Requests the distribution for the chosen week, year, extension, mode and direction.
	 */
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
				  // The first entry's value is logged before the special-case test.
				  Log.d("logErrorCode",results.get(0).split(":", 2)[1]);
				  // A code containing 999 is turned into a success with isGone true and one empty
				  // name/value pair, so the screen still has a list to show.
				  if (results.get(0).split(":", 2)[1].contains("999")) {
					  isGone = true;
					  errorMessage = "";
					  success = true;
					  
					  
					  CuvDistributionActivity.distributions = new ArrayList<NameValuePair>();
						String name = "", value = "";
						CuvDistributionActivity.distributions.add(new BasicNameValuePair(name, value));
				  }
			  } else {
				  // A normal reply clears isGone.
				  isGone = false;
				  CuvDistributionActivity.distributions = new ArrayList<NameValuePair>();
				  String name = "", value = "";
				  // A name comes from prodname or countryname and a value from a CUV entry other
				  // than TotalCUV; a pair is added once both are set, e.g. prodname:Tea then
				  // CUV:40 gives (Tea, 40).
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
	    	  // An empty reply also counts as success, with one empty placeholder pair while the
	    	  // busy message stays in errorMessage.
	    	  errorMessage = "Sorry, our server is busy. Please try again later.";
	    	  isGone = false;
	    	  CuvDistributionActivity.distributions = new ArrayList<NameValuePair>();
			  String name = "", value = "";
			  CuvDistributionActivity.distributions.add(new BasicNameValuePair(name, value));
			  success = true;
	      }
	}
	
	/**
	 * Fetches the top-level product categories.
	 */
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
				  
				  // These locals shadow the categoryID field, which this request does not change.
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
					// Only id and description are required; parentCatID may be empty and is reset
					// with the others.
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

    // Sends requests to the server and stores their results in fields.

    private void getProductSubCategoryList() {
        // Requests sub-categories for the stored categoryID, sent as bvtype.
        List<NameValuePair> product = new ArrayList<>();
        product.add(new BasicNameValuePair("op", "getproductcatlist"));
        product.add(new BasicNameValuePair("bvtype", categoryID));
        ArrayList<String> productList = XmlResultClass.getResult(product, false);
        if (productList.size() > 0) {
            if (isContainsCode(productList)) {
                if (productList.size() > 2) {
                    errorMessage = productList.get(2).split(":", 2)[1];
                } else {
                    errorMessage = productList.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                ProductSubCategoryActivity.productCategories = new ArrayList<>();
                String id = "", parent = "", desc = "";
                for (int len = 0; len < productList.size(); len++) {
                    if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("categoryID")) {
                        id = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("parentcategoryid")) {
                        parent = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("description")) {
                        desc = productList.get(len).split(":", 2)[1];
                    }
                    // Unlike the top-level list, id, parent and description must all be set before
                    // an entry is added.
                    if (!id.equals("") && !parent.equals("") && !desc.equals("")) {
                        ProductSubCategoryActivity.productCategories.add(new ProductCategoryObjects(id, parent, desc));
                        id = "";
                        parent = "";
                        desc = "";
                    }
                }
                success = true;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    /**
     * Requests products for a category, search keyword and price mode and builds
     * ProductListActivity.products; each key updates one local, and a ParentCategoryDescription
     * entry closes the record.
     */
    private void getProductList() {
        List<NameValuePair> product = new ArrayList<>();
        product.add(new BasicNameValuePair("op", "prod"));
        product.add(new BasicNameValuePair("id", categoryID));
        // keyword must be non-null; spaces become %20 before sending.
        product.add(new BasicNameValuePair("searchkeyword", keyword.replace(" ", "%20")));
        product.add(new BasicNameValuePair("mode", priceListMode));
        ArrayList<String> productList = XmlResultClass.getResult(product, false);
        Log.d("results", productList.toString());
        if (productList.size() > 0) {
            if (isContainsCode(productList)) {
                if (productList.size() > 2) {
                    errorMessage = productList.get(2).split(":", 2)[1];
                } else {
                    errorMessage = productList.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                ProductListActivity.products = new ArrayList<>();
                ProductListActivity.thumbs = new ArrayList<>();
                // Numeric locals start as "0" and text ones as "", so a product missing an
                // optional key gets a neutral value.
                String prodcode = "", catid = "", prodname = "", currency = "", shipfee = "0", cuv = "0", quv = "0", bv = "0", bvRegular = "0", imgFN = "", retail = "0", retailShipFee = "0", nonRPPRegular = "0", dsp = "0", bigImgFN = "", isPromo = "0", isTNA = "0", FPRFlag = "0", willPick = "NO", productHierachy = "",
                        RepeatCategoryID = "", RepeatDescription = "", RepeatPrice = "", RegularPrice = "", FullPrice = "";

                String regularPrice = "0", priceRegular = "0", priceRPP = "0", priceRPPPromo = "0", isRPP = "0", withRPPLogo = "0", disclaimer="";
                String parentCategoryId = "";
                for (int len = 0; len < productList.size(); len++) {
                    if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("prodcode")) {
                        prodcode = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("prodname")) {
                        prodname = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("CategoryID")) {
                        catid = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("currency")) {
                        currency = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("shipfee")) {
                        shipfee = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("cuv")) {
                        cuv = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("quv")) {
                        quv = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("bv")) {
                        bv = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("RegularVolume")) {
                        bvRegular = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("imagefilename")) {
                        imgFN = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("retailprice")) {
                        retail = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("retailshipfee")) {
                        retailShipFee = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("NonRPPPriceRegular")) {
                        nonRPPRegular = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("dsp")) {
                        dsp = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("bigimagefilename")) {
                        bigImgFN = productList.get(len).split(":", 2)[1];
                    }  else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("isTNA")) {
                        isTNA = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("isPromo")) {
                        isPromo = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("FPRFlag")) {
                        FPRFlag = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("PickUpOnly")) {
                        willPick = productList.get(len).split(":", 2)[1];
                    }  else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("ParentCategoryType")) {
                        productHierachy = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("RepeatCategoryID")) {
                        RepeatCategoryID = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("RepeatDescription")) {
                        RepeatDescription = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("RepeatPrice")) {
                        RepeatPrice = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("RegularPrice")) {
                        RegularPrice = productList.get(len).split(":", 2)[1];
                        regularPrice = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("FullPrice")) {
                        FullPrice = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("ParentCategoryId")) {
                        parentCategoryId = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("PriceRegular")) {
                        priceRegular = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("PriceRPP")) {
                        priceRPP = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("PriceRPPPromo")) {
                        priceRPPPromo = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("isRPP")) {
                        isRPP = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("withRPPLogo")) {
                        withRPPLogo = productList.get(len).split(":", 2)[1];
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("Disclaimer")) {
                        disclaimer = productList.get(len).split(":", 2)[1];
                        // a product with a disclaimer and no TNA flag is marked as TNA type 2
                        if (isTNA.equals("0")) {
                            isTNA = "2";
                        }
                    } else if (productList.get(len).split(":", 2)[0].equalsIgnoreCase("ParentCategoryDescription")) {
                        // The closing entry's value is the product's category description.
                        String productDescription = productList.get(len).split(":", 2)[1];
                        // A product is added only if name, currency, image name and the numeric
                        // fields are non-empty; numeric values lose their commas, e.g. "1,250"
                        // becomes "1250".
                        if (!(prodname.equalsIgnoreCase("") || currency.equalsIgnoreCase("") || cuv.equalsIgnoreCase("") || quv.equalsIgnoreCase("")
                                || bv.equalsIgnoreCase("") || imgFN.equalsIgnoreCase("") || retail.equalsIgnoreCase("") || nonRPPRegular.equalsIgnoreCase(""))){
                            ProductListActivity.products.add(new ProductsObject(parentCategoryId, prodcode, catid, productDescription, prodname, currency, shipfee.replace(",", ""),
                                    cuv.replace(",", ""), quv.replace(",", ""), bv.replace(",", ""), imgFN, retail.replace(",", ""), retailShipFee.replace(",", ""), nonRPPRegular.replace(",", ""),
                                    bigImgFN, dsp.replace(",", ""), isTNA, isPromo, FPRFlag, willPick, productHierachy, RepeatCategoryID, RepeatDescription, RepeatPrice,
                                    RegularPrice, FullPrice, bvRegular, regularPrice, priceRegular, priceRPP, priceRPPPromo, isRPP, withRPPLogo, disclaimer));
                            // Starting defaults are restored for the next product.
                            prodname = "";
                            catid = "";
                            currency = "";
                            shipfee = "0";
                            cuv = "0";
                            quv = "0";
                            bv = "0";
                            imgFN = "";
                            retail = "0";
                            retailShipFee = "0";
                            nonRPPRegular = "0";
                            bigImgFN = "";
                            dsp = "0";
                            isTNA = "0";
                            isPromo = "0";
                            FPRFlag = "0";
                            willPick = "NO";
                            productHierachy = "";
                            RepeatCategoryID = "";
                            RepeatDescription = "";
                            RepeatPrice = "";
                            RegularPrice = "";
                            FullPrice = "";
                            bvRegular = "0";
                            parentCategoryId = "";
                            regularPrice = "0";
                            priceRegular = "0";
                            priceRPP = "0";
                            priceRPPPromo = "0";
                            isRPP = "0";
                            withRPPLogo = "0";
                        }
                    }
                }
                // Success even when no record passed the filter, leaving an empty list.
                success = true;
            }
        } else {
            // An empty reply is reported as "No Product found".
            errorMessage = "No Product found";
            success = false;
        }
    }

    /**
     * Asks the server to resend the sign-up code; the second entry of a "000" reply is the message
     * shown.
     */
    private void signUpResendCode() {
        List<NameValuePair> code = new ArrayList<>();
        code.add(new BasicNameValuePair("op", "signupcoderesend"));
        ArrayList<String> resendCodeList = XmlResultClass.getResult(code, true);
        if (resendCodeList.size() > 0) {
            if (resendCodeList.get(0).contains("000")) {
                successMessage = resendCodeList.get(1).split(":", 2)[1];
                success = true;
            } else {
                if (resendCodeList.size() > 2) {
                    errorMessage = resendCodeList.get(2).split(":", 2)[1];
                } else {
                    errorMessage = resendCodeList.get(1).split(":", 2)[1];
                }
                success = false;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    /**
     * Checks the QA pin; error messages are chosen by what the first entry holds.
     */
    private void validateQAPin() {
        List<NameValuePair> code = new ArrayList<>();
        code.add(new BasicNameValuePair("op", "validateqapin"));
        code.add(new BasicNameValuePair("pincode", pincode));
        ArrayList<String> pinStatus = XmlResultClass.getResult(code, false);
        if (pinStatus.size() > 0) {
            if (pinStatus.get(0).contains("000")) {
                success = true;
            } else {
                // When the first entry contains "h1", its own value is the message.
                if (pinStatus.get(0).contains("h1")) {
                    errorMessage = pinStatus.get(0).split(":", 2)[1];
                } else if (pinStatus.size() > 1) {
                    // Codes containing 305 or 102 read the message from the third entry; others
                    // use the usual index 2 or index 1 rule.
                    if (pinStatus.get(0).contains("305")) {
                        errorMessage = pinStatus.get(2).split(":", 2)[1];
                    } else if (pinStatus.get(0).contains("102")) {
                        errorMessage = pinStatus.get(2).split(":", 2)[1];
                    } else if (pinStatus.size() > 2) {
                        errorMessage = pinStatus.get(2).split(":", 2)[1];
                    } else {
                        errorMessage = pinStatus.get(1).split(":", 2)[1];
                    }
                } else {
                    errorMessage = pinStatus.get(1).split(":", 2)[1];
                }
                success = false;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    /**
     * Fetches settlement numbers for the e-card screens.
     */
    private void getSettlementNos() {
        List<NameValuePair> settleno = new ArrayList<>();
        settleno.add(new BasicNameValuePair("op", "ecardsettlementno"));
        ArrayList<String> settlementList = XmlResultClass.getResult(settleno, false);
        if (settlementList.size() > 0) {
            if (isContainsCode(settlementList)) {
                if (settlementList.size() > 2) {
                    errorMessage = settlementList.get(2).split(":", 2)[1];
                } else {
                    errorMessage = settlementList.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                // Every value of a reply without error markers becomes one bank order number.
                ViewSettlementActivity.bankonList = new ArrayList<>();
                for (int len = 0; len < settlementList.size(); len++) {
                    ViewSettlementActivity.bankonList.add(settlementList.get(len).split(":", 2)[1]);
                }
                success = true;
            }
        } else {
            // An empty reply is reported as "No settlement found".
            errorMessage = "No settlement found";
            success = false;
        }
    }

    /**
     * Sends the chosen bank order number and builds one EcardObject per card.
     */
    private void getEcardDetails() {
        List<NameValuePair> ecardDetails = new ArrayList<>();
        ecardDetails.add(new BasicNameValuePair("op", "ecardsettlement"));
        ecardDetails.add(new BasicNameValuePair("bankorderno", bankono));
        ArrayList<String> details = XmlResultClass.getResult(ecardDetails, false);
        if (details.size() > 0) {
            if (isContainsCode(details)) {
                if (details.size() > 2) {
                    errorMessage = details.get(2).split(":", 2)[1];
                } else {
                    errorMessage = details.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                SettlementDetailsActivity.ecards = new ArrayList<>();
                String serialNum = "", originalCurrency = "", originalAmount = "", redeemPin = "";
                for (int len = 0; len < details.size(); len++) {
                    // OrigValue is stored in originalCurrency and Currency in originalAmount;
                    // EcardObject then receives serial, OrigValue, pin and Currency in that order.
                    if (details.get(len).split(":", 2)[0].equalsIgnoreCase("SerialNum")) {
                        serialNum = details.get(len).split(":", 2)[1];
                    } else if (details.get(len).split(":", 2)[0].equalsIgnoreCase("OrigValue")) {
                        originalCurrency = details.get(len).split(":", 2)[1];
                    } else if (details.get(len).split(":", 2)[0].equalsIgnoreCase("Currency")) {
                        originalAmount = details.get(len).split(":", 2)[1];
                    } else if (details.get(len).split(":", 2)[0].equalsIgnoreCase("RaweCardPin")) {
                        redeemPin = details.get(len).split(":", 2)[1];
                    }
                    // A card is added once serial, both values and pin are set, then the four
                    // reset.
                    if (!serialNum.equals("") && !originalCurrency.equals("") && !originalAmount.equals("") && !redeemPin.equals("")) {
                        SettlementDetailsActivity.ecards.add(new EcardObject(serialNum, originalCurrency, redeemPin, originalAmount));
                        serialNum = "";
                        originalCurrency = "";
                        originalAmount = "";
                        redeemPin = "";
                    }
                }
                success = true;
            }
        } else {
            errorMessage = "No record found";
            success = false;
        }
    }

    /**
     * Builds the list of redemption currencies.
     */
    private void getEcardCurrencyList() {
        List<NameValuePair> ecardDetails = new ArrayList<>();
        ecardDetails.add(new BasicNameValuePair("op", "ecardcurrency"));
        ArrayList<String> details = XmlResultClass.getResult(ecardDetails, false);
        if (details.size() > 0) {
            if (isContainsCode(details)) {
                if (details.size() > 2) {
                    errorMessage = details.get(2).split(":", 2)[1];
                } else {
                    errorMessage = details.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                RedeemAmountActivity.currencies = new ArrayList<>();
                for (int len = 0; len < details.size(); len++) {
                    if (details.get(len).split(":", 2)[0].equalsIgnoreCase("Currency")) {
                        // The Currency entry found at index 1 is marked selected, so which
                        // currency is preselected depends on the server sending it second.
                        if(len == 1){
                            RedeemAmountActivity.currencies.add(new CurrencySelectionObject(details.get(len).split(":", 2)[1], true));
                        } else {
                            RedeemAmountActivity.currencies.add(new CurrencySelectionObject(details.get(len).split(":", 2)[1], false));
                        }
                    }
                }
                success = true;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    /**
     * Requests the e-card breakdown for an amount and currency and computes the total of the
     * denominations.
     */
    private void preRedeem() {
        List<NameValuePair> preRedeem = new ArrayList<>();
        preRedeem.add(new BasicNameValuePair("op", "preredeem"));
        preRedeem.add(new BasicNameValuePair("amount", amt));
        preRedeem.add(new BasicNameValuePair("currency", curr));
        ArrayList<String> redeemList = XmlResultClass.getResult(preRedeem, false);
        if (redeemList.size() > 0) {
            if (isContainsCode(redeemList)) {
                if (redeemList.size() > 2) {
                    errorMessage = redeemList.get(2).split(":", 2)[1];
                } else {
                    errorMessage = redeemList.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                value = new ArrayList<>();
                quant = new ArrayList<>();
                subtotal = new ArrayList<>();
                currencySummary = new ArrayList<>();
                String name2 = redeemList.get(0).split(":", 2)[1];
                String currency = redeemList.get(2).split(":", 2)[1];
                String val = "";
                String quantity = "";
                // total restarts at "0" on each request.
                total = "0";
                for (int len = 0; len < redeemList.size(); len++) {
                    // Each Denomination and Quantity is both listed and remembered, so the
                    // Currency entry that follows can use them.
                    if (redeemList.get(len).split(":", 2)[0].equalsIgnoreCase("Denomination")) {
                        value.add(redeemList.get(len).split(":", 2)[1]);
                        val = redeemList.get(len).split(":", 2)[1];
                    } else if (redeemList.get(len).split(":", 2)[0].equalsIgnoreCase("Quantity")) {
                        quant.add(redeemList.get(len).split(":", 2)[1]);
                        quantity = redeemList.get(len).split(":", 2)[1];
                    } else if (redeemList.get(len).split(":", 2)[0].equalsIgnoreCase("Currency")) {
                        currencySummary.add(redeemList.get(len).split(":", 2)[1]);
                        // Integer arithmetic: e.g. (50 × 2) then (100 × 3) gives "400";
                        // non-integer values make parseInt throw, and a Currency before any
                        // quantity parses an empty string.
                        total = (Integer.parseInt(total) + (Integer.parseInt(quantity) * Integer.parseInt(val))) + "";
                    }
                }
                success = true;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    /**
     * Asks which security check applies before a redemption.
     */
    private void validationMethod() {
        List<NameValuePair> method = new ArrayList<>();
        method.add(new BasicNameValuePair("op", "validationmethod"));
        ArrayList<String> methodList = XmlResultClass.getResult(method, false);
        if (methodList.size() > 0) {
            if (isContainsCode(methodList)) {
                if (methodList.size() > 2) {
                    errorMessage = methodList.get(2).split(":", 2)[1];
                } else {
                    errorMessage = methodList.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                // The first value is the method number; positions 1 and 2 carry its details.
                securityMethod = methodList.get(0).split(":", 2)[1];
                // Method "1" keeps the token type; method "2" keeps the question and word
                // sequence; others add nothing.
                if (securityMethod.equalsIgnoreCase("1")) {
                    tokenType = methodList.get(1).split(":", 2)[1];
                } else if (securityMethod.equalsIgnoreCase("2")) {
                    securityQuestion = methodList.get(1).split(":", 2)[1];
                    securityWord = methodList.get(2).split(":", 2)[1];
                }
                success = true;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    /**
     * Checks the security answer; the code is compared to "000" exactly, and an error reads its
     * message from the third entry.
     */
    private void validateSecruityQuestion() {
        List<NameValuePair> method = new ArrayList<>();
        method.add(new BasicNameValuePair("op", "securityquestion"));
        method.add(new BasicNameValuePair("securityquestionanswer", answer));
        ArrayList<String> methodList = XmlResultClass.getResult(method, false);
        if (methodList.size() > 0) {
            // The exact comparison needs the first entry to be the code.
            if (methodList.get(0).split(":", 2)[1].equalsIgnoreCase("000")) {
                success = true;
            } else {
                errorMessage = methodList.get(2).split(":", 2)[1];
                success = false;
            }
        } else {
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

	
	
	/**
	 * Checks the security word; on "000" it immediately runs redeem, and success becomes redeem's
	 * result, so the redemption is part of this action.
	 */
	private void validateSecurityWord() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "securityword"));
		nvp.add(new BasicNameValuePair("securitywordanswer", cutwords));
		nvp.add(new BasicNameValuePair("securitywordsequence", securityWord));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			// A failed redeem sets its own errorMessage.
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
	
	/**
	 * Combined question-and-word check followed by redeem on success.
	 */
	private void validateSQSW() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "method2"));
		nvp.add(new BasicNameValuePair("securityquestionanswer", this.answer));
		nvp.add(new BasicNameValuePair("securitywordsequence", this.securityWord));
		nvp.add(new BasicNameValuePair("securitywordanswer", this.cutwords));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if (results.size() > 0) {
			// Code 300 reads its message from the third entry.
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000"))
				success = redeem();
			else if (results.get(0).split(":", 2)[1].equalsIgnoreCase("300")){
				this.errorMessage = results.get(2).split(":", 2)[1];
				success = false;
			}
			else {
				
				// Codes 402, 403 and 404 are also copied into errorValCode for the caller; other
				// codes leave it untouched.
				if(results.get(0).split(":", 2)[1].equalsIgnoreCase("402"))
					errorValCode = 402;				
				else if(results.get(0).split(":", 2)[1].equalsIgnoreCase("403"))
					errorValCode = 403;		
				else if(results.get(0).split(":", 2)[1].equalsIgnoreCase("404"))
					errorValCode = 404;		
				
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
	 * Checks the two-factor token and type; on "000" it runs redeem and reports its result.
	 */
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

	/**
	 * Same request as validateSQSW with secAnswer and wordAnswer, but it does not redeem.
	 */
	private void validateMethod2() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "method2"));
		nvp.add(new BasicNameValuePair("securityquestionanswer", this.secAnswer));
		nvp.add(new BasicNameValuePair("securitywordsequence", this.securityWord));
		nvp.add(new BasicNameValuePair("securitywordanswer", this.wordAnswer));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if (results.size() > 0) {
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
	 * Sends a redeem request with no fields besides op and returns whether it worked; it sets
	 * errorMessage and redeemedBON but leaves success to its callers.
	 */
	private boolean redeem() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "redeem"));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		boolean redeemed;
		
		if (results.size() > 0) {
			// A successful reply must hold at least three entries.
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000")){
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
	
	/**
	 * Runs redeem on its own, without a preceding security check.
	 */
	private void runRedeem() {
		if (redeem())
			success = true;
		else 
			success = false;
	}
	
	/**
	 * Requests VAT for the order list, delivery option and pickup code, with the screen's BV type.
	 */
	private void computeVat() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "computevat"));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		nvp.add(new BasicNameValuePair("deliveryoption", delopt));
		nvp.add(new BasicNameValuePair("pickupcode", pickupCode));
		// The BV type comes from ProductCategoryActivity's static field, not from this object.
		nvp.add(new BasicNameValuePair("bvtype", ProductCategoryActivity.bvType));
		
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if (results.size() > 0) {
			// A success reply may list the VAT values in any order; keys are matched
			// case-insensitively.
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000")){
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
	
	/**
	 * Requests the next store order number.
	 */
	private void getNextOrderNo() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getnextorderno"));;
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[1].equalsIgnoreCase("000")){
				// Stored in orderNumber, which the payment-option, total-payable and
				// confirm-payment requests send.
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
	
	/**
	 * Fetches delivery options, delivery address, pickup options, per-product lines and fees for
	 * the cart in one request.
	 */
	private void estoreGetdodapo() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estoregetdodapo"));
		nvp.add(new BasicNameValuePair("bvtype", ProductCategoryActivity.bvType));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		// A pickup code of "0" means none is selected and the parameter is left out.
		if(!pickupCode.equalsIgnoreCase("0"))
			nvp.add(new BasicNameValuePair("pickupcode", pickupCode));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		Log.d("Results", results.toString());
		
		// isOptionCodePassed records whether the first optioncode entry has been seen.
		String returnCode = "";
		boolean isOptionCodePassed = false;
				
		if (results.size() > 0) {
			
			// returnCode becomes the first entry's value when its key is code, and "000"
			// otherwise; the loop stops after the first match.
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
				// An error needs both markers from isContainsCode and a code other than "000"; a
				// displaymessage ends the scan and wins, otherwise the last description is used.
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
				// Output lists and fee fields are recreated or reset, so values from an earlier
				// cart do not survive.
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
				
				// Fees restart at "0.00" and the totals at "0" before the reply fills them.
				estoreShippingFee = "0.00";
				estorePickupFee = "0.00";
				estoreShipFeeSavings = "0";
				estoreShipFeeWeight = "0";
				estoreShipFeeTotal = "0";
				
				// Parsing starts in the delivery part of the reply.
				isOptionCodePassed = false;
				
				// The reply is read in two parts split by the first optioncode key: before it,
				// quantity, name, full price, shipping fee and subtotal are per-product SC values;
				// from then on they are PC values. A shippingfee is per-product only when it
				// directly follows fullprice.
				for(int i=0; i<results.size(); i++){
					if (results.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
						deliveryoption.add(results.get(i).split(":", 2)[1]);
					}
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("value")) {
						deliveryoptionvalue.add(results.get(i).split(":", 2)[1]);
					}
					
					else if (results.get(i).split(":", 2)[0].equalsIgnoreCase("default")) {
						deliveryoptiondefault.add(results.get(i).split(":", 2)[1]);
						// The value list must already hold this option's value, so value must
						// precede default in the reply.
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
						// Once an option code is seen, later per-product entries go to the PC
						// lists.
						pickupOptionsCode.add(results.get(i).split(":", 2)[1]);
						isOptionCodePassed = true;	
					}
					
					// This second chain runs for every entry, independent of the first. Its final
					// tests read shippingfee by what precedes it: after displaytext it is a pickup
					// option's fee, after description the delivery fee; pickupfee and the ShipFee
					// keys fill the totals.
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
	
	/**
	 * Fetches delivery options for the order list.
	 */
	private void getDeliveryOption(){
		
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getdeliveryoption"));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		
		Log.d("log", nvp.toString());
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		Log.d("log", results.toString());
		if(results.size() > 0){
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
				
				// Independent ifs: one entry can match only one key anyway, since keys are
				// compared exactly.
				for(int i=0; i<results.size(); i++){
					
					if (results.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
						deliveryoption.add(results.get(i).split(":", 2)[1]);
					}
					if (results.get(i).split(":", 2)[0].equalsIgnoreCase("value")) {
						deliveryoptionvalue.add(results.get(i).split(":", 2)[1]);
					}
					
					if (results.get(i).split(":", 2)[0].equalsIgnoreCase("default")) {
						deliveryoptiondefault.add(results.get(i).split(":", 2)[1]);
						// A default whose value contains "true" selects the option value received
						// just before it.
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
	
	/**
	 * Fetches pickup options for the order list.
	 */
	private void getPickupOption(){
		
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getpickupoption"));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0){
			// An error needs both isContainsCode and a first value other than "000".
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
				// The three lists are filled by key and line up only if each option sends all
				// three keys.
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

    /*
     * Server request methods that build name-value lists, call the gateway, and
     * store the parsed results or error messages.
     */
	private void getShippingFee()
	{
		// Requests the shipping fee for the order list and the screen's BV type.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getshippingfee"));
		nvp.add(new BasicNameValuePair("prodorderlist", orderlist));
		nvp.add(new BasicNameValuePair("bvtype", ProductCategoryActivity.bvType));

		Log.d("log",nvp.toString());
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		Log.d("log",results.toString());
		
		if(results.size() > 0)
		{
			// Success when the first value is "000" or the reply has no error markers.
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000") || !isContainsCode(results))
			{
				// The fee is the third entry's value.
				estoreShippingFee = results.get(2).split(":",2)[1];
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

	private void estoreGetPickupFee()
	{
		// Requests the pickup fee for the order list and selected pickup code.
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
				// The fee is the third entry's value, as with the shipping fee.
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
		// Fetches the saved delivery address.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getdeliveryaddress"));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			// The address keys may come in any order; keys absent from the reply keep earlier
			// values.
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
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
		// Saves the temporary order with the fields stored by setSaveTempOrderDetails; only
		// success and errorMessage are written.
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
		// Requests payment options, telling the server whether the cart has repeat products.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "getpaymentoption"));
		// The flag comes from ShoppingCartActivity's static field and is sent as "true" or
		// "false".
		nvp.add(new BasicNameValuePair("iswithrepeatproducts", String.valueOf(ShoppingCartActivity.isWithRepeatProducts)));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			// Options are parsed when the reply has no error markers or starts with "000".
			if (!isContainsCode(results) || results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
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
						// The QA flags and message are kept as received.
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
		// Saves the chosen payment mode for the order.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		
		nvp.add(new BasicNameValuePair("op", "savepaymentoption"));
		// The order is identified by orderNumber from getNextOrderNo, not by estoreOrderNumber.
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
		// Requests the total payable for orderNumber in the stored currency.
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
			// The total is the second entry's value; it is also sent later by the store
			// payment-URL request.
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
		// Asks which check protects the store payment: pin only, token or security question and
		// word.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estoregetvalidationmethod"));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if (results.size() > 0)
		{
			// A reply without error markers holds the method number first and its details after
			// it.
			if (!isContainsCode(results))
			{
				securityMethod = results.get(0).split(":",2)[1];
				// Method "1" keeps the token type, "2" the question and word sequence, for the
				// matching validate request.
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
		// Validates the QA pin alone.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estorevalidateqapin"));
		nvp.add(new BasicNameValuePair("qapin", estoreQAPin));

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
	
	private void estoreValidateMethod1()
	{
		// Validates the QA pin with the token code and the token type from
		// estoreGetValidationMethod.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estorevalidatetoken"));
		nvp.add(new BasicNameValuePair("qapin", estoreQAPin));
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
		// Validates the QA pin with the security answer and word answer.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "estorevalidateqawswa"));
		nvp.add(new BasicNameValuePair("qapin", estoreQAPin));
		nvp.add(new BasicNameValuePair("securityquestionanswer", estoreSecAnswer));
		// Sends back the word sequence received by estoreGetValidationMethod, so that request must
		// run first.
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
		// Confirms the store payment with the total, e-card details, order, mode, pin, currency
		// and pickup code.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "confirmpayment"));
		nvp.add(new BasicNameValuePair("totalpayprice", estoreTotalPayPrice));
		// The e-card details are upper-cased, so estoreEcardDetails must be non-null.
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
				// The receipt number from the third entry is later sent by estoreGetReceiptURL,
				// emailReceipt and getReceiptDetails.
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
		// Confirms the store payment by card; it sends the same order fields as confirmPayment
		// plus the purchase card fields.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "purchaseconfirmpaymentwithcc"));
		nvp.add(new BasicNameValuePair("totalpayprice", estoreTotalPayPrice));
		nvp.add(new BasicNameValuePair("ecarddetails", estoreEcardDetails.toUpperCase()));
		nvp.add(new BasicNameValuePair("orderno", orderNumber));
		nvp.add(new BasicNameValuePair("paymentmode", estorePaymentOption));
		nvp.add(new BasicNameValuePair("qapin", estoreQAPin));
		nvp.add(new BasicNameValuePair("currency", estorePaymentCurrency));
		nvp.add(new BasicNameValuePair("pickupcode", estorePickupCode));
		// The card part uses purchaseOrderNo, separate from orderNumber above.
		nvp.add(new BasicNameValuePair("sorderno", purchaseOrderNo));
		nvp.add(new BasicNameValuePair("scccurrency", purchaseCurrency));
		nvp.add(new BasicNameValuePair("sccexpirymonth", purchaseExpMonth));
		nvp.add(new BasicNameValuePair("sccexpiryyear", purchaseExpYear));
		nvp.add(new BasicNameValuePair("sccholdercontact", purchaseCreditCardPhoneNo));
		nvp.add(new BasicNameValuePair("sccholderemail", purchaseCreditCardEmail));
		nvp.add(new BasicNameValuePair("sccno", purchaseCreditCardNumber));
		// The card number is emptied right after it is added to the request list.
		purchaseCreditCardNumber = "";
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
		// Requests the receipt address for estoreReceipt; the third entry's value is stored.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "gethtmlreceipt"));
		nvp.add(new BasicNameValuePair("receiptno", estoreReceipt));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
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
		// Asks the server to email the receipt for estoreReceipt.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "emailreceipt"));
		nvp.add(new BasicNameValuePair("receiptno", estoreReceipt));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		if(results.size() > 0)
		{
			if (results.get(0).split(":",2)[1].equalsIgnoreCase("000"))
			{
				success = true;
				// The second entry's value is the confirmation message.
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

	
    /**
     * Checks a store e-card against the cart currency and lowers the amount still owed in
     * ECardPayment.balance1 by the card balance, stopping at zero.
     */
    private void estoreEcardValidate(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "estorevalidateecard"));
	    // Upper-cased with Locale.ENGLISH so letters convert the same under any device locale.
	    nvp.add(new BasicNameValuePair("ecardno", eCardNo.toUpperCase(Locale.ENGLISH)));
	    nvp.add(new BasicNameValuePair("ecardpin", eCardPin));
	    // The currency comes from ShoppingCartActivity's static field.
	    nvp.add(new BasicNameValuePair("currency", ShoppingCartActivity.currency));
	    // the PIN is kept out of the log
	    Log.d("eCard param", "ecardno=" + eCardNo + ", currency=" + ShoppingCartActivity.currency);
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
    	Log.d("eCard results","" + results.toString());
    	
		if(results.size()>0){
			// An error needs both isContainsCode and a code other than "000".
			if(isContainsCode(results) && !results.get(0).split(":",2)[1].equalsIgnoreCase("000")){
				success = false;
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
			}
			else if(results.get(0).split(":",2)[1].equalsIgnoreCase("000")){
				// Commas are removed before parsing, e.g. "1,000.00" gives 1000.0.
				this.eCardBalance = Double.parseDouble(results.get(1).split(":",2)[1].replace(",", ""));
				// Example: 300 owed and a card of 120 leave 180; 100 owed and a card of 120 leave
				// 0.
				if (ECardPayment.balance1 <= this.eCardBalance) {
					ECardPayment.balance1 = 0;
				}
				else {
					ECardPayment.balance1 -= this.eCardBalance;
				}
				success = true;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    
    /**
     * Reads the receipt fields for estoreReceipt from fixed positions 0 to 10.
     */
    private void getReceiptDetails(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "estoregetreceiptdetails"));
	    nvp.add(new BasicNameValuePair("receiptno", estoreReceipt));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
    	Log.d("log","" + results.toString());
    	
		if(results.size()>0){
			// The first key being tco, or a reply without error markers, counts as success.
			if(results.get(0).split(":",2)[0].equalsIgnoreCase("tco") || !isContainsCode(results)){
				this.tco = results.get(0).split(":",2)[1];
				this.orderno = results.get(1).split(":",2)[1];
				this.receiptno = results.get(2).split(":",2)[1];
				this.date = results.get(3).split(":",2)[1];
				this.desc = results.get(4).split(":",2)[1];
				this.name = results.get(5).split(":",2)[1];
				this.rAddress = results.get(6).split(":",2)[1];
				this.sAddress = results.get(7).split(":",2)[1];
				this.contact = results.get(8).split(":",2)[1];
				this.rEmail = results.get(9).split(":",2)[1];
				this.rMode = results.get(10).split(":",2)[1];
				// Only a payment mode of "qa" (any case) carries a twelfth entry with payment
				// details.
				if(this.rMode.equalsIgnoreCase("qa")){
					this.paymentDetails = results.get(11).split(":",2)[1];
				}
				success = true;
			}
			else {
				success = false;
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
	    
    /**
     * Requests the terms text for the product order list.
     */
    private void estoreGetTAC(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "estoregettac"));
	    nvp.add(new BasicNameValuePair("prodorderlist", prodorderlist));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).split(":",2)[1].equalsIgnoreCase("000") || !isContainsCode(results)){
				success = true;
				// The terms text is the fifth entry's value.
				this.estoreTAC = results.get(4).split(":",2)[1];
			}
			else {
				success = false;
				// Errors read entry 5 when there are more than six entries, else entry 3.
				if(results.size()>6){
					errorMessage = results.get(5).split(":",2)[1];
				}
				else{
					errorMessage = results.get(3).split(":",2)[1];
				}
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    
    /**
     * Requests the converted amount for the cart currency.
     */
    private void estoreConvertAmount(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "estoregetconvertedamount"));
	    // An amount of 1 is sent, so the stored result is the value of one unit.
	    nvp.add(new BasicNameValuePair("totalpayamount", "1"));
	    nvp.add(new BasicNameValuePair("currency", ShoppingCartActivity.currency));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).split(":",2)[1].equalsIgnoreCase("000") || !isContainsCode(results)){
				success = true;
				// The converted value is the fifth entry's value.
				this.estoreConvertedAmount = results.get(4).split(":",2)[1];
				Log.d("amountConvertion",""+this.estoreConvertedAmount);
			}
			else {
				success = false;
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}

    }

	/**
	 * Emptied up front so every outcome starts from empty lists.
	 */
	private void eCardChecker(){
		this.eCardOriginalValue.clear();
		this.eCardRemainingValue.clear();
		this.eCardStatus.clear();
		this.eCardExpiryDate.clear();
		this.eCardNumber.clear();
		
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
	    nvp.add(new BasicNameValuePair("op", "ecardchecker"));
	    nvp.add(new BasicNameValuePair("ecardorderno", eCardNoChecker));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
    	
		if(results.size()>0){
			// A one-entry reply skips parsing and counts as success with empty lists.
			if(results.size()>1){
				// Success when the first value is "000" or the reply has no error markers.
				if(results.get(0).split(":",2)[1].equalsIgnoreCase("000") || !isContainsCode(results)){
					success = true;
					for(int x=0; x<results.size(); x++){
						// Keys are trimmed and compared case-insensitively; "_x0020_" is the XML
						// encoding of a space, so Original_x0020_Value means "Original Value".
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("Original_x0020_Value")){
							this.eCardOriginalValue.add(results.get(x).split(":",2)[1].trim());
						}
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("Remaining_x0020_Value")){
							this.eCardRemainingValue.add(results.get(x).split(":",2)[1].trim());
						}
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("Status")){
							this.eCardStatus.add(results.get(x).split(":",2)[1].trim());
						}
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("Expiry_x0020_Date")){
							this.eCardExpiryDate.add(results.get(x).split(":",2)[1].trim());
						}
						if(results.get(x).split(":",2)[0].trim().equalsIgnoreCase("eCardNumber")){
							this.eCardNumber.add(results.get(x).split(":",2)[1].trim());
						}
					}
				}
				else {
					if(results.size()>2){
						errorMessage = results.get(2).split(":",2)[1];
					}
					else{
						errorMessage = results.get(1).split(":",2)[1];
					}
					// Code 999 replaces the server message with the busy text.
					if(results.get(0).split(":",2)[1].equalsIgnoreCase("999")){
						errorMessage = "Sorry, our server is busy. Please try again later.";
					}
					success = false;
				}
			}
			else{
				// Clears the lists again; eCardNumber was already emptied at the start.
				success = true;
				this.eCardOriginalValue.clear();
				this.eCardRemainingValue.clear();
				this.eCardStatus.clear();
				this.eCardExpiryDate.clear();
			}
		}
		else {
			// An empty reply is a success with a single-space card number, so the list is not
			// empty.
			this.eCardNumber.add(" ");
			success = true;
		}
	 }
    
	/**
	 * Builds EnrolStep1Activity.enrolCountryList and the special-country entries for the enrolment
	 * flow.
	 */
	private void enrolCountryList(){
	    ArrayList <String> ctryName = new ArrayList <String>();
	    ArrayList <String> ctryCode = new ArrayList <String>();
	    ArrayList <String> mobileCC = new ArrayList <String>();
	    String specialCountryCode = "";
	    
	    String mUrl = "";
		String mMessage = "";
		Boolean mIsBlocked = false;
		
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>(4);
	    nvp.add(new BasicNameValuePair("op", "sgetcountrylist"));
	    nvp.add(new BasicNameValuePair("app_type", "1"));
	    nvp.add(new BasicNameValuePair("clientip", ipAddress));

    	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		// Emptied after the request returns, so entries from an earlier call are dropped whatever
		// the outcome.
		specialCountries.clear();
		this.errorCode = "";
		if(results.size() > 0){
			if(!isContainsCode(results)){
				EnrolStep1Activity.enrolCountryList = new ArrayList <CountryObject>();
				for(int i = 0; i < results.size(); i++){
					// A fresh object is made per entry and added only when that entry is a URL;
					// blocked flag, message and country code carry over from earlier entries.
					SpecialCountryObject specialCountryObject = new SpecialCountryObject();
					if(results.get(i).split(":",2)[0].equalsIgnoreCase("CountryName")){
						ctryName.add(results.get(i).split(":",2)[1]);
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("CountryCode")){
						ctryCode.add(results.get(i).split(":",2)[1]);
						mobileCC.add("");
						specialCountryCode = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("MobileCountryCode")){
						// Fills the slot reserved by the latest CountryCode entry.
						mobileCC.set(mobileCC.size()-1, results.get(i).split(":",2)[1]);
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("IsBlocked")){
						if(results.get(i).split(":",2)[1].equalsIgnoreCase("true")){
							mIsBlocked = true;
						}else{
							mIsBlocked = false;
						}
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("DisplayMessage")){
						mMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("URL")){
						// The URL closes one special-country record.
						mUrl = results.get(i).split(":",2)[1];
						
						specialCountryObject.setBlocked(mIsBlocked);
						specialCountryObject.setUrl(mUrl);
						specialCountryObject.setDisplayMessage(mMessage);
						specialCountryObject.setCountryCode(specialCountryCode);
						specialCountries.add(specialCountryObject);
					}
				}
				Log.d("QNET separator",""+ctryName.toString());
				// A country is listed only when its name and code are both non-empty.
				for(int i = 0; i < ctryName.size(); i++){
					if(!ctryName.get(i).equals("") && !ctryCode.get(i).equals("")) {
						EnrolStep1Activity.enrolCountryList.add(
								new CountryObject(ctryName.get(i),ctryCode.get(i),mobileCC.get(i)));
					}
				}
				success = true;
			}
			else{
				success = false;
				// Error replies are scanned for the code, message and update fields.
				for(int i = 0; i < results.size(); i++){
					if(results.get(i).split(":",2)[0].equalsIgnoreCase("Code")){
						errorCode = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("Description")){
						errorMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("DisplayMessage")){
						errorMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("AppVersion")){
						appVersion = results.get(2).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("AppURL")){
						appURL = results.get(3).split(":",2)[1];
					}
				}
			}
		}
		else{
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
	
    
    /**
     * Validates the referrer, country, prospect mobile and email for enrolment.
     */
    private void enrolValidateProspect(){
        List<NameValuePair> nvp = new ArrayList<NameValuePair>(4);
        nvp.add(new BasicNameValuePair("op", "svalidateprospect"));
        nvp.add(new BasicNameValuePair("sreferrerid", sReferrerId));
        nvp.add(new BasicNameValuePair("scountrycode", sCountryCode));
        nvp.add(new BasicNameValuePair("sprospectmobile", sProspectMobile));
        // The email comes from sEmailValidateEmail, set by setSixStepsValidateEmail.
        nvp.add(new BasicNameValuePair("ssemailadd", sEmailValidateEmail));
        nvp.add(new BasicNameValuePair("app_type", "1"));
	    nvp.add(new BasicNameValuePair("deviceos", "Android"));
	    nvp.add(new BasicNameValuePair("appversion", this.versionCode));

      	ArrayList <String> results = XmlResultClass.getResult(nvp, false);
        
        // Reset before parsing so a success reply leaves them empty.
        this.appVersion = "";
        this.appURL = "";
        this.errorCode = "";
		if(results.size()>0)
        {
            // Any first entry without "000" is an error here, with or without error markers.
            if(!results.get(0).contains("000"))
            {
                success = false;
                for(int i = 0; i < results.size(); i++){
					if(results.get(i).split(":",2)[0].equalsIgnoreCase("Code")){
						this.errorCode = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("Description")){
						this.errorMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("DisplayMessage")){
						this.errorMessage = results.get(i).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("AppVersion")){
						this.appVersion = results.get(2).split(":",2)[1];
					}
					else if(results.get(i).split(":",2)[0].equalsIgnoreCase("AppURL")){
						this.appURL = results.get(3).split(":",2)[1];
					}
                }
            }
            else
            {
                // Fixed positions: access code from the third entry and referrer name from the
                // sixth.
                this.accesscode = results.get(2).split(":",2)[1];
                this.sReferrerName = results.get(5).split(":",2)[1];
                success = true;
            }
        }
        else
        {
            success = false;
            this.errorMessage = "Sorry, our server is busy. Please try again later.";
        }
    }
    /**
     * Validates the enrolment sign-up code; a reply without error markers carries the menu for
     * scatterMenu.
     */
    private void enrolValidateSignupCode(){
      	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
	    nvp.add(new BasicNameValuePair("op", "svalidatesignupcode"));
	    nvp.add(new BasicNameValuePair("scode", this.enrolSignupCode));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		// Mobile and referrer come from EnrolStep1Activity's static fields, not from this object.
		nvp.add(new BasicNameValuePair("sprospectmobile", EnrolStep1Activity.mobileNo));
		nvp.add(new BasicNameValuePair("sreferrerid", EnrolStep1Activity.ReferrerID));
    	ArrayList <String> results = XmlResultClass.getResult(nvp,true);
    	
		if(results.size()>0){
			// An error needs both isContainsCode and a first entry without "000".
			if(isContainsCode(results) && !results.get(0).contains("000")){
				if(results.size()<=2){
					success = false;
					errorMessage = results.get(1).split(":",2)[1];
				}
				else{
					success = false;
					errorMessage = results.get(2).split(":",2)[1];
				}
			}
			else{
				// The menu is rebuilt from this reply as after login.
				scatterMenu(results);
				success = true;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    
    /* beginning of Step3 */
    
    
    private void enrolSavePersonalInfo(){
       	// Saves the enrolment personal details and receives the generated TCO.
       	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
   	   	nvp.add(new BasicNameValuePair("op", "ssavepersonalinfo"));
   	   	nvp.add(new BasicNameValuePair("slname", this.enrolLastName));
   	   	nvp.add(new BasicNameValuePair("sfname", this.enrolFirstName));
   	   	nvp.add(new BasicNameValuePair("semail", this.enrolEmail));
   	   	nvp.add(new BasicNameValuePair("saddress1", this.enrolAddress1));
   	   	nvp.add(new BasicNameValuePair("saddress2", this.enrolAddress2));
   	   	nvp.add(new BasicNameValuePair("scity", this.enrolCity));
   	   	nvp.add(new BasicNameValuePair("sstate", this.enrolState));
   	   	nvp.add(new BasicNameValuePair("szipcode", this.enrolZipCode));
   	   	nvp.add(new BasicNameValuePair("shomephone", this.enrolHomePhone));
   	   	nvp.add(new BasicNameValuePair("sirpass", this.enrolIrPassword));
   	   	nvp.add(new BasicNameValuePair("sqapin", this.enrolQaPin));
		// Country, mobile and referrer come from EnrolStep1Activity's static fields.
		nvp.add(new BasicNameValuePair("scountrycode", EnrolStep1Activity.selectedCountryCode));
	    nvp.add(new BasicNameValuePair("app_type", "1"));
		nvp.add(new BasicNameValuePair("sprospectmobile", EnrolStep1Activity.mobileNo));
		nvp.add(new BasicNameValuePair("sreferrerid", EnrolStep1Activity.ReferrerID));
   	   	
		// Raises XmlResultClass's static step-3 flag before the request; nothing in this class
		// lowers it.
		XmlResultClass.isStep3 = true;
	   	ArrayList <String> results = XmlResultClass.getResult(nvp,true);
	   	
		if(results.size()>0){
			// Success when the first entry contains "000" or there are no error markers.
			if(results.get(0).contains("000") || !isContainsCode(results)){
				// The generated TCO is also kept as enrolFinalTCO until
				// enrolRegistrationReceiptDetails replaces it.
				this.enrolGeneratedTCO = results.get(1).split(":",2)[1];
				this.enrolFinalTCO = this.enrolGeneratedTCO;
				success = true;
			}
			else{
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    
    /**
     * Generates the enrolment order number; the purchase variant below sends the same request but
     * stores into purchaseGeneratedOrderNo.
     */
    private void enrolGenerateOrderNo(){
       	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
   	   	nvp.add(new BasicNameValuePair("op", "sgenerateorderno"));
   	   	
	   	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).contains("000") || !isContainsCode(results)){
				this.enrolGeneratedOrderNo = results.get(1).split(":",2)[1];
				success = true;
			}
			else{
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    /**
     * Same request as enrolGenerateOrderNo, kept in a separate field so the registration and
     * purchase orders do not overwrite each other.
     */
    private void purchaseGenerateOrderNo(){
       	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
   	   	nvp.add(new BasicNameValuePair("op", "sgenerateorderno"));
   	   	
	   	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).contains("000") || !isContainsCode(results)){
				this.purchaseGeneratedOrderNo = results.get(1).split(":",2)[1];
				success = true;
			}
			else{
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }
    /**
     * Saves the chosen side against the enrolment order.
     */
    private void enrolSavePlacementOption(){
    	
       	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
   	   	nvp.add(new BasicNameValuePair("op", "ssaveplacementoption"));
   	   	nvp.add(new BasicNameValuePair("sorderno", this.enrolGeneratedOrderNo));
   	   	// The referrer extension is sent as the fixed value "001".
   	   	nvp.add(new BasicNameValuePair("sreferrerext", "001"));
   	   	nvp.add(new BasicNameValuePair("sselectedlr", this.enrolPlacement));
   	   	
	   	ArrayList <String> results = XmlResultClass.getResult(nvp,false);
		if(results.size()>0){
			if(results.get(0).contains("000") || !isContainsCode(results)){
				// The second entry's value is the transaction date, later sent by
				// enrolRegistrationConfirm.
				this.enrolTransDate = results.get(1).split(":",2)[1];
				success = true;
			}
			else{
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}
				else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				success = false;
			}
		}
		else {
			success = false;
			errorMessage = "Sorry, our server is busy. Please try again later.";
		}
    }

	
	/**
	 * Fetches the membership option, title and description for the selected country.
	 */
	private void enrolGetMembershipOptions() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetmembershipoptions"));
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
					// Cleared first so keys missing from this reply do not keep old text; a key
					// appearing twice keeps its last value.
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
				// Same parsing for a reply without error markers.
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
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	/**
	 * Fetches the membership product code, the first entry's value.
	 */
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
					// Stored in enrolProductCode, which enrolSaveMembership sends next.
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
	
	/**
	 * Saves the membership product and option against the enrolment order.
	 */
	private void enrolSaveMembership() {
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
	
	/**
	 * The reply content is not read: any non-error reply sets enrolBVType to "Merged".
	 */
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
					// The list, shipping-fee, pickup and VAT requests send enrolBVType.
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
	
	/**
	 * Fetches enrolment product categories for enrolBVType.
	 */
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
					// The lists are recreated, so the clear calls that follow find them already
					// empty.
					enrolCategoryDescription = new ArrayList<String>();
					enrolCategoryId = new ArrayList<String>();
					enrolCategoryDescription.clear();
					enrolCategoryId.clear();
					
					// Ids and descriptions line up only if each category sends both keys.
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
	
	/**
	 * Fetches enrolment products for the mode, category and keyword.
	 */
	private void enrolGetProductList() {
		
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("op", "sproductlist"));
		nvp.add(new BasicNameValuePair("smode", enrolProductMode));
		nvp.add(new BasicNameValuePair("scategory", enrolSelectedCategoryId));
		// The keyword must be non-null; spaces become %20.
		nvp.add(new BasicNameValuePair("skeyword", enrolProductSearchKeyword.replace(" ", "%20")));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		Log.d("results", results.toString());
		
		if(results.size() > 0 ) {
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
				// An empty keyword means browse mode and resets productsDisplay; otherwise the
				// search-results lists are reset.
				if(enrolProductSearchKeyword.equalsIgnoreCase(""))
					EnrolStep4ProductListActivity.productsDisplay = new ArrayList<ProductsObject>();
				else {
					EnrolStep4SearchResultsProductListActivity.products = new ArrayList<ProductsObject>();
					EnrolStep4SearchResultsProductListActivity.thumbs = new ArrayList<>();
				}
				
				// Locals start at neutral values and are filled key by key.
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
				
				// Records close on ParentCategoryDescription as in getProductList, but only a
				// non-empty name is required.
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
						// A disclaimer turns a TNA flag of "0" into "2"; a flag already set stays.
						disclaimer =  results.get(i).split(":", 2)[1];
						if (isTNA.equals("0")) {
							isTNA = "2"; //Disclaimer
						}
					}
					else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("ParentCategoryDescription")) {
						
						String parentCategoryType =  results.get(i).split(":", 2)[1];
						
						// Products without a name are not added, and their values carry into the
						// next record.
						if(!name.equalsIgnoreCase("")) {
							if(enrolProductSearchKeyword.equalsIgnoreCase("")) {
								// products is not recreated here, so browse results are appended
								// to what it already holds, while productsDisplay starts fresh.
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
								// Search mode loads each product image on the calling thread and
								// keeps thumbs aligned with products.
								EnrolStep4SearchResultsProductListActivity.thumbs.add(ExtUtil.loadBitmap(imgFN));
								EnrolStep4SearchResultsProductListActivity.products.add(new ProductsObject(parentCategoryId, code, category, categoryDescription, name,
										currency, shipFee.replace(",", ""), cuv.replace(",", ""), quv.replace(",", ""), bv.replace(",", ""), imgFN,
										retailPrice.replace(",", ""), retailFee.replace(",", ""), fullPrice.replace(",", ""), bigImgFN,
										rsp.replace(",", ""), isTNA, isPromo, FPRFlag, pickUpOnly, parentCategoryType,
										repeatCategoryID, repeatDescription, repeatPrice, "", "", "",
										"", "", "", "", "", "", disclaimer));
							}
							
							// Reset for the next product.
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
			errorMessage = "No Product found";
			success = false;
		}
	}
	
	/**
	 * Requests the purchase terms for the enrolment order list.
	 */
	private void enrolTNC() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "spurchasetnc"));
		// The order list comes from EnrolStep4ProductListExpandableActivity's static field.
		nvp.add(new BasicNameValuePair("sorderlist", EnrolStep4ProductListExpandableActivity.orderlist));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		
		Log.d("results", results.toString());
		
		if(results.size() > 0 ) {
			if(isContainsCode(results)) {
				if(!results.get(0).contains("000")) {
					// Errors take the first Description or DisplayMessage entry, whichever comes
					// first.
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
			
			// A reply without error markers, or with "000", stores the fifth entry's value in
			// estoreTAC.
			estoreTAC = results.get(4).split(":", 2)[1];
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	/**
	 * Requests the registration total for the enrolment currency and order.
	 */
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
			
			// Stored as text; enrolSaveMembershipPaymentOption and the confirm requests compare or
			// parse it.
			enrolTotalAmount = results.get(1).split(":", 2)[1];
			
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	/**
	 * Requests the purchase total for the purchase order.
	 */
	private void enrolPurchaseGetTotalPayableAmount() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgettotalpayable"));
		nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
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
			
			// Stored as text; enrolPurchaseGetConvertedAmount and the purchase confirm requests
			// send it.
			enrolPurchaseTotalAmount = results.get(1).split(":", 2)[1];
			
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	/**
	 * Converts the registration total.
	 */
	private void enrolGetConvertedAmount() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sgetconvertedamount"));
		// The currency parameter is fixed to "EUR".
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
			
			// Currency and amount sit at positions 2 and 3.
			enrolConvertAmountCurrency = results.get(2).split(":", 2)[1];
			enrolConvertedAmount = results.get(3).split(":", 2)[1];
			// The rate at position 4 is parsed as a double; a non-numeric value throws.
			enrolEURORate = Double.parseDouble(results.get(4).split(":", 2)[1]);
			
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	/**
	 * Converts the purchase total into "EUR"; currency and amount come from positions 2 and 3.
	 */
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
			
			enrolPurchaseConvertAmountCurrency = results.get(2).split(":", 2)[1];
			enrolPurchaseConvertedAmount = results.get(3).split(":", 2)[1];
			
			success = true;
		}
		else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}


	/**
	 * Fetches enrolment delivery options for the order list.
	 */
	private void enrolGetDeliveryOptions() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "sdeliveryoptions"));
		nvp.add(new BasicNameValuePair("sorderlist", EnrolStep4ProductListExpandableActivity.orderlist));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			// An error needs both isContainsCode and a first entry without "000".
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				enrolDeliveryOption = new ArrayList<String>();
				enrolDeliveryDefault = new ArrayList<String>();
				// Values and default flags line up only if each option sends both keys.
				for (int i = 0; i < results.size(); i++) {
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Value")) {
						enrolDeliveryOption.add(results.get(i).split(":", 2)[1]);
					} else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("Default"))
						enrolDeliveryDefault.add(results.get(i).split(":", 2)[1]);
				}	
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	/**
	 * Fetches the enrolment delivery address by fixed positions 2 to 8, so a success reply needs
	 * at least nine entries.
	 */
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
				// Contact, email, address, city, zip, country and phone follow in that order.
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
	
	/**
	 * Fetches the enrolment shipping fee and savings.
	 */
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
				// Fee and savings are read from positions 2 and 3.
				enrolShippingFee = results.get(2).split(":", 2)[1];
				enrolShipFeeSavings = results.get(3).split(":", 2)[1];
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	/**
	 * Fetches enrolment pickup options and their codes.
	 */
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
				enrolPickupOptions = new ArrayList<String>();
				enrolPickupCode = new ArrayList<String>();
				for (int i = 0; i < results.size(); i++) {
					if(results.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayText")) {
						enrolPickupOptions.add(results.get(i).split(":", 2)[1]);
					} else if(results.get(i).split(":", 2)[0].equalsIgnoreCase("OptionCode"))
						enrolPickupCode.add(results.get(i).split(":", 2)[1]);
				}
				// The first code becomes the selection; a reply without OptionCode makes get(0)
				// throw.
				enrolSelectedPickupCode = enrolPickupCode.get(0);
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	/**
	 * Fetches the pickup fee for the selected pickup code.
	 */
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
				// The fee is the third entry's value.
				enrolShippingPickupFee = results.get(2).split(":", 2)[1];
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	/**
	 * Saves the purchase order with the selected delivery and pickup.
	 */
	private void enrolSaveTempOrder() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "ssavetemporder"));
		nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
		// Donation is sent as "0" and the BV type as "Merged".
		nvp.add(new BasicNameValuePair("srfdonation", "0"));
		nvp.add(new BasicNameValuePair("sdeliveryoption", enrolSelectedDeliveryOption));
		nvp.add(new BasicNameValuePair("spickupcode", enrolSelectedPickupCode));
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
	
	/**
	 * Fetches enrolment payment options and whether card payment is allowed.
	 */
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
						// NotAllowed and Message describe the card restriction and are kept as
						// text.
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
	
	/**
	 * Saves the registration payment option for the enrolment order.
	 */
	private void enrolSaveMembershipPaymentOption() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		// A total of exactly "0" forces the payment code "NR"; the comparison is textual, so
		// "0.00" does not match.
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
	
	/**
	 * Saves the payment option for the purchase order.
	 */
	private void enrolSaveTempOrderPaymentOption() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "ssavetemporderpaymentoption"));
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
	
	/**
	 * Validates an enrolment e-card in the enrolment currency.
	 */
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
				// The balance is parsed from the second entry after removing commas, e.g.
				// "1,250.50" gives 1250.5.
				secardbalance = Double.parseDouble(
						results.get(1).split(":", 2)[1].replaceAll(",", ""));
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	/**
	 * Releases an enrolment e-card for the stored amount.
	 */
	private void enrolEcardRelease() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op", "secardrelease"));
		nvp.add(new BasicNameValuePair("secardno", secardno));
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
	
	/**
	 * Confirms the registration with order, e-card details, date, total, device, payment code and
	 * email.
	 */
	private void enrolRegistrationConfirm() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);	
		nvp.add(new BasicNameValuePair("op", "sregistrationconfirm"));
		// The total is parsed numerically here, so "0.00" counts as zero and "INR" is sent instead
		// of the enrolment currency.
		if (Double.valueOf(enrolTotalAmount) != 0) {
			nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
		} else {
			nvp.add(new BasicNameValuePair("scurrency", "INR"));
		}
		nvp.add(new BasicNameValuePair("sorderno", enrolGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("secarddetails", enrolEcardDetails));
		nvp.add(new BasicNameValuePair("stransdate", enrolTransDate));
		nvp.add(new BasicNameValuePair("stotalpayment", enrolTotalAmount));
		nvp.add(new BasicNameValuePair("sdeviceid", enrolUUID));
		nvp.add(new BasicNameValuePair("spaymentcode", enrolSelectedPaymentOption));
		// The email comes from EnrolStep3Activity's static field.
		nvp.add(new BasicNameValuePair("semail", EnrolStep3Activity.email));
		final ArrayList<String> results = 
				XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (isContainsCode(results) && !results.get(0).contains("000")) {
				if(results.size() > 2) {errorMessage = results.get(2).split(":", 2)[1];
				} else { errorMessage = results.get(1).split(":", 2)[1]; }
				success = false;
			} else {
				// The receipt number is the third entry's value without its first 12 characters; a
				// shorter value throws StringIndexOutOfBoundsException.
				enrolReceiptNo = results.get(2).split(":", 2)[1].
						substring(12, results.get(2).split(":", 2)[1].length());
				// Also kept as the final receipt until the receipt-details request replaces it.
				enrolFinalReceiptNo = enrolReceiptNo;
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}
	
	/**
	 * Confirms a card-paid registration; a total of exactly "0" takes the no-payment path instead.
	 */
	private void enrolRegistrationConfirmWithCC() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
			// Zero total: copies the order number, clears the e-card details, sets payment code
			// "NR" and confirms without a card.
			if(enrolTotalAmount.equals("0")) {
				enrolGeneratedOrderNo = enrolCurrentOrderNo;
				enrolEcardDetails = "";
				enrolSelectedPaymentOption = "NR";
				// enrolRegistrationConfirm sets success and errorMessage for this action.
				enrolRegistrationConfirm();
			} else {
				nvp.add(new BasicNameValuePair("op", "sregistrationconfirmpaymentwithcc"));		
				nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
				nvp.add(new BasicNameValuePair("stransdate", enrolTransDate));
				nvp.add(new BasicNameValuePair("stotalpayment", enrolTotalAmount));
				nvp.add(new BasicNameValuePair("sdeviceid", enrolUUID));
				nvp.add(new BasicNameValuePair("semail", EnrolStep3Activity.email));
				// The card path sends enrolCurrentOrderNo as the order.
				nvp.add(new BasicNameValuePair("sorderno", enrolCurrentOrderNo));
				nvp.add(new BasicNameValuePair("scccurrency", enrolCurrency));
				nvp.add(new BasicNameValuePair("sccexpirymonth", enrolExpMonth));
				nvp.add(new BasicNameValuePair("sccexpiryyear", enrolExpYear));
				nvp.add(new BasicNameValuePair("sccholdercontact", enrolCreditCardPhoneNo));
				nvp.add(new BasicNameValuePair("sccholderemail", enrolCreditCardEmail));
				nvp.add(new BasicNameValuePair("sccno", enrolCreditCardNumber));
				// The card number is emptied right after it is added to the request list.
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
						// The receipt number drops its first 12 characters, as in
						// enrolRegistrationConfirm.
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
		Double purchaseAmount = Double.parseDouble(enrolPurchaseTotalAmount);
		Double newBalance = (ecard - purchaseAmount);
		// Confirms the purchase with order, payment code, e-card details, QA pin, currency and
		// total.
		nvp.add(new BasicNameValuePair("op", "spurchaseconfirm"));
		nvp.add(new BasicNameValuePair("sorderno", purchaseGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("spaymentcode", enrolSelectedPaymentOption));
		nvp.add(new BasicNameValuePair("secarddetails", enrolPurchaseEcardDetails));
		// The QA pin comes from EnrolStep3Activity's static field.
		nvp.add(new BasicNameValuePair("sqapin", EnrolStep3Activity.qaPin));
		nvp.add(new BasicNameValuePair("scurrency", enrolCurrency));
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
				// The receipt number is the third entry's value, kept whole.
				enrolPurchaseReceiptNo = results.get(2).split(":", 2)[1];
				success = true;
			}
		} else {
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}	
	}


	private void enrolPurchaseConfirmWithCC() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		
		@SuppressWarnings("unused")
		Double dTransactionAmount;

		Double dTransAmount = 970713.00;
		
		Double dApplicantAmount = Double.parseDouble(enrolPurchaseTotalAmount);
		dTransactionAmount =	dTransAmount - dApplicantAmount;
		
		// Confirms a card-paid purchase for the purchase order.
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
		// The card number is emptied right after it is added to the request list.
		enrolCreditCardNumber = "";
		nvp.add(new BasicNameValuePair("sccvalidationoption", "true"));
		nvp.add(new BasicNameValuePair("scctype", enrolCreditCardType));
		nvp.add(new BasicNameValuePair("sccissuebank", enrolCreditCardBankName));
		nvp.add(new BasicNameValuePair("sccpaymentamount", enrolTotalAmount));
		nvp.add(new BasicNameValuePair("sccidno", enrolCCIDNumber));
		nvp.add(new BasicNameValuePair("sccname", enrolCreditCardHolderName));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		// Both non-error paths store the third entry's value as the purchase receipt.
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
					this.enrolPurchaseReceiptNo = results.get(2).split(":", 2)[1];
					success = true;
				}
			} else {
				this.enrolPurchaseReceiptNo = results.get(2).split(":", 2)[1];
				success = true;
			}
		} else {
			this.errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}

	/**
	 * Fetches the final registration details for the order and receipt.
	 */
	private void enrolRegistrationReceiptDetails() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sregistrationreceiptdetails"));
		nvp.add(new BasicNameValuePair("sorderno", this.enrolGeneratedOrderNo));
		nvp.add(new BasicNameValuePair("sreceiptno", this.enrolReceiptNo));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			// Errors are recognised by a first key containing "Code" whose value lacks "000".
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					// The first value becomes enrolFinalTCO and the third the final receipt
					// number.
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

	/**
	 * Fetches the final purchase receipt number, the third entry's value.
	 */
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
					// Overwrites enrolFinalPurchaseReceiptNo on both success paths.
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
	 * Resends the enrolment sign-up code.
	 */
	private void enrolResendCode() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sresendsignupcode"));
		// Sends back the access code received when the prospect was validated.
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
					// The success message is the second entry's value.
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

	/**
	 * Resends the sign-up code by email; the success message is the third entry's value, unlike
	 * enrolResendCode's second.
	 */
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
					// The email comes from EnrolStep1Activity's static field.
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

		// Requests enrolment VAT for the order list, delivery option, BV type and pickup code.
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
			// Errors are recognised by a first key containing "Code" whose value lacks "000".
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					success = false;
				} else {
					// The VAT keys may come in any order; a missing key keeps its earlier value.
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

		// Saves the enrolment shipping address.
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

		// getResult is called with true here, as for the step-3 personal details.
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

		// Fetches the registration agreement for the selected country.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sregistrationagreement"));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		nvp.add(new BasicNameValuePair("scountrycode",EnrolStep1Activity.selectedCountryCode));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					// Error messages are read from the second entry.
					this.errorMessage = results.get(1).split(":", 2)[1];

					// The reply "No Agreement found" (any case) counts as success with empty text.
					if (this.errorMessage.equalsIgnoreCase("No Agreement found")) {
						enrolRegistrationAgreementText = "";
						success = true;
					} else {
						success = false;
					}
				} else {
					enrolRegistrationAgreementText = "";
					// Agreement text may be split over several entries; they are joined in order
					// without a separator.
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

		// Processes the enrolment card payment for the current order.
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
		// The card number is emptied right after it is added to the request list.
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
		// Reset so only this request's error code is reported.
		this.errorCode = "";
		if (results.size() > 0) {
			if (results.get(0).split(":", 2)[0].contains("Code")) {
				if (!results.get(0).split(":", 2)[1].contains("000")) {
					if (results.size() > 2) {
						this.errorMessage = results.get(2).split(":", 2)[1];
					} else {
						this.errorMessage = results.get(1).split(":", 2)[1];
					}
					// The error code is the first entry's value.
					this.errorCode = results.get(0).split(":", 2)[1];
					success = false;
				} else {
					// The transaction order number is the third entry's value without its first 14
					// characters; a shorter value throws.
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

		// Fetches the accepted card types.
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
					enrolCreditCardTypes = new ArrayList<String>();
					for (int i = 0; i < results.size(); i++) {
						// Each CCtype value becomes one card type.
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

		// Fetches the registration document addresses for the selected country.
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "sregistrationtnc"));
		nvp.add(new BasicNameValuePair("scountrycode",EnrolStep1Activity.selectedCountryCode));
		nvp.add(new BasicNameValuePair("app_type", "1"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		// Cleared before parsing so a failed request leaves them empty.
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

					// The four addresses are read by position 0 to 3, so a success reply needs at
					// least four entries.
					enrolPNPURL = results.get(0).split(":", 2)[1];
					enrolCOEURL = results.get(1).split(":", 2)[1];
					enrolDisclaimerURL = results.get(2).split(":", 2)[1];
					enrolPrivacyURL = results.get(3).split(":", 2)[1];

					success = true;
				}
			} else {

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

		// Fetches the enrolment card agreement; the last Agreement entry wins, unlike the
		// registration agreement, which joins them.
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
					enrolCCAgreement = "";
					// Cleared first so a reply without Agreement leaves it empty.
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

		// Fetches the enrolment BV message.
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
					enrolBVMessage = "";
					// The first DisplayMessage wins and stops the scan.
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
		
	/**
	 * Processes a store card payment for the purchase order.
	 */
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
		// Reset so only this request's error code is reported.
		errorCode = "";
		if(results.size()>0){
			// Error test: the first key contains "Code" and its value lacks "000"; any other
			// reply, including one whose first entry has another key, takes the success path.
			if(results.get(0).split(":",2)[0].contains("Code") && !results.get(0).split(":",2)[1].contains("000")){
				if(results.size()>2){
					errorMessage = results.get(2).split(":",2)[1];
				}else{
					errorMessage = results.get(1).split(":",2)[1];
				}
				// errorCode is read from the second entry.
				errorCode = results.get(1).split(":",2)[1];
				success = false;
			}else{
				
				// The transaction order number is the third entry's value without its first 14
				// characters.
				enrolTransOrderNo = results.get(2).split(":",2)[1].substring(14, results.get(2).split(":",2)[1].length());
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	/**
	 * Fetches the store card agreement; the last Agreement entry wins.
	 */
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
	
	/**
	 * Processes the sign-up card payment; parsing matches purchaseCCPayment and stores into
	 * enrolTransOrderNo.
	 */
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
	
	/**
	 * Fetches the sign-up card agreement.
	 */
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
				// Stored in purchaseCCAgreement, the same field the store card agreement uses.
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
	
	/**
	 * Saves the sign-up payment option.
	 */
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
	
	/**
	 * Fetches product information tabs and images for the selected product.
	 */
	private void getProductInfo(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		nvp.add(new BasicNameValuePair("op","getproductinfo"));
		nvp.add(new BasicNameValuePair("productcode", selectedProductCode));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		if(results.size()>0){
			// Recreated before the reply is checked, so an error leaves empty lists.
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
				// TabName and TabDetail entries are grouped until an ImageURL closes the group.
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
							// Example: tabs Specifications then Key Benefits give Key Benefits;
							// only Specifications gives Specifications; neither leaves empty
							// strings. tabDetailTemp.get(x) expects one detail per tab name.
							if (tabNameTemp.get(x).equalsIgnoreCase("Key Benefits") || tabNameTemp.get(x).equalsIgnoreCase("Key Benefit")) {
								strTabName = tabNameTemp.get(x);
								strTabDetail = tabDetailTemp.get(x);
								break;
							} else if (tabNameTemp.get(x).equalsIgnoreCase("Specifications") || tabNameTemp.get(x).equalsIgnoreCase("Specification")) {
								strTabName = tabNameTemp.get(x);
								strTabDetail = tabDetailTemp.get(x);
							}
						}
						
						
						// One tab, detail and image are added together, keeping the three lists
						// aligned.
						tabName.add(strTabName);
						tabDetail.add(strTabDetail);
						productInfoImage.add(results.get(i).split(":",2)[1]);

						// Cleared for the next group.
						strTabName = "";
						strTabDetail = "";
						tabNameTemp.clear();
						tabDetailTemp.clear();
					}
				}
				success = true;
			}
		}else{
			// An empty reply is a success with a single placeholder Key Benefits tab, empty detail
			// and empty image.
			success = true;
			tabName = new ArrayList<String>(); 
			tabDetail = new ArrayList<String>();
			productInfoImage = new ArrayList<String>();
			
			tabName.add("Key Benefits");
			tabDetail.add("");
			productInfoImage.add("");
		}
	}
	
	/**
	 * Same as getProductInfo but uses the enrolment op; parsing and the empty-reply placeholder
	 * are identical.
	 */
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
	
	/**
	 * Fetches the genealogy address through XmlResultClassGenealogy.
	 */
	private void getGenealogy(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
		
		// Sets the gateway address each call from the estore.genealogy.url system property with a
		// built-in default, so a change made by an SMS request does not carry into this one.
		XmlResultClassGenealogy.gateway_url = System.getProperty("estore.genealogy.url", "https://m.shop.example/MVO/Genealogy/InvokeGenealogy.aspx");
		
		// The IR id comes from SplashActivity's static field rather than UserObject.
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
					// The last GenealogyURL value wins; a reply without it leaves urlGenealogy
					// unchanged.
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


/**
 * Asks the genealogy gateway to resend a sign-up code by SMS and stores the first reply value in
 * smsUrl.
 */
private void SMSMobileWeb(){
	List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
	
	// Replaces the shared static gateway address with a fixed one; it stays in place for later
	// XmlResultClassGenealogy calls until something reassigns it.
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
			// The first entry's value is taken whatever its key.
			smsUrl = results.get(0).split(":",2)[1];
			
			
			success = true;
		}
	}else{
		errorMessage = "Sorry, our server is busy. Please try again later.";
		success = false;
	}
	}
	
	
	/**
	 * Asks the genealogy gateway to resend a verification code for registration; parsing matches
	 * SMSMobileWeb.
	 */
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
		// Asks the genealogy gateway to resend the enrolment sign-up code; parsing matches
		// SMSMobileWeb.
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


	/**
	 * Validates the registration email and mobile.
	 */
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
				// On success the validated mobile is written into vldtUserObj, which must be
				// non-null.
				vldtUserObj.mobile = regMobileNo;
				
				success = true;
			}
		}else{
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}


	/**
	 * Resends the registration code by email.
	 */
	private void regResendCodeEmail() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "regresendcodetoemail"));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		if (results.size() > 0) {

			// Errors are recognised by a first key containing "Code" whose value lacks "000".
			if (results.get(0).split(":", 2)[0].contains("Code")
					&& !results.get(0).split(":", 2)[1].contains("000")) {
				if(results.size() > 2){
					errorMessage = results.get(2).split(":", 2)[1];
				}else{
					errorMessage = results.get(1).split(":", 2)[1];
				}
				success = false;
			} else {

				// The success path scans every key: Code into errorCode, SignUpCode into
				// accesscode, and Description or DisplayMessage, the later winning, into
				// successMessage.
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
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = false;
		}
	}
	
	/**
	 * Validates the sign-up email, country and mobile.
	 */
	private void signupValidateEmail() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "signupvalidateemail"));
		nvp.add(new BasicNameValuePair("signupemailadd", signupEmail));
		nvp.add(new BasicNameValuePair("signupcountrycode", signupCountryCode));
		nvp.add(new BasicNameValuePair("signupprospectno", signupMobileNo));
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
				// The success path keeps the code and the SignUpCode as accesscode.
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


	/**
	 * Resends the sign-up code by email.
	 */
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
				// DisplayMessage wins and stops the scan; a Description before it is overwritten,
				// one after it is not read.
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("DisplayMessage")) {
						successMessage = results.get(i).split(":", 2)[1];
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

	/**
	 * Validates the enrolment email with referrer, mobile, country and app version.
	 */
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
		nvp.add(new BasicNameValuePair("appversion", versionCode));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		// Reset before parsing so a success reply leaves them empty.
		errorCode = "";
		appVersion = "";
		appURL = "";
		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {
				// Error replies are scanned for the code, message and update fields.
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

				// The success path keeps the code, the SignUpCode as accesscode and the referrer
				// name.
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
	
	/**
	 * Fetches the enrolment product note.
	 */
	private void sixStepsNoteDisplay() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "snotedisplay"));

		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		// Reset first so a failed request leaves no earlier note.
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
				productNoteDisplay = results.get(0).split(":", 2)[1];
				
				success = true;
			}
		}else {
			// An empty reply sets the busy message yet reports success, so callers should not read
			// errorMessage when success is true.
			errorMessage = "Sorry, our server is busy. Please try again later.";
			success = true;
		}
	}
	
	/**
	 * Fetches the store product note; an empty reply is a success with an empty note.
	 */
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
				productNoteDisplay = results.get(0).split(":", 2)[1];

				success = true;
			}
		} else {
			// errorMessage is not written here.
			success = true;
		}
	}
	
	
	/**
	 * Fetches the app's terms and conditions.
	 */
	private void tncWarningPage() {

		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "termsandconditions"));
		nvp.add(new BasicNameValuePair("app_type", "1"));
		
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);
		mobileAppTNC = "";
		String dispMsg = "";

		if (results.size() > 0) {

			if (isContainsCode(results) && !results.get(0).contains("000")) {

				// Descriptions are appended to errorMessage, which setMethod empties before each
				// run, so only this request's text accumulates.
				for (int i = 0; i < results.size(); i++) {
					if (results.get(i).split(":", 2)[0]
							.equalsIgnoreCase("Description")) {
						errorMessage += results.get(i).split(":", 2)[1];
					}
				}
				
				// DisplayMessage values are collected separately and replace the descriptions when
				// present.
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

				// TermsConditions entries are joined in order without a separator.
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
	

	/**
	 * Fetches the account's total balance.
	 */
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
			// An empty reply counts as success and leaves QOINBalance unchanged.
			success = true;
		}

	}

	/**
	 * Fetches whether the VCON menu should show; the last ShowVCON value is kept as text, and an
	 * empty reply counts as success.
	 */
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

	/**
	 * Fetches repeat-purchase categories for the products in the cart.
	 */
	private void getRepeatProducts() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "getrepeatproducts"));
		nvp.add(new BasicNameValuePair("orderedproducts", repeatOrderedProducts));
		ArrayList<String> results = XmlResultClass.getResult(nvp, false);

		// Replaced before the request, so an error or empty reply leaves an empty list.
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
					// Values accumulate until a repeatprice entry; only then, with all four set, a
					// RepeatCategoryObject is added.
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
						// The price loses its commas, e.g. "1,050.00" becomes "1050.00"; an
						// incomplete record keeps its values for the next one.
						if (!repeatCategoryId.equalsIgnoreCase("")
								&& !productCode.equalsIgnoreCase("")
								&& !repeatDescription.equalsIgnoreCase("")
								&& !repeatPrice.equalsIgnoreCase("")) {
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

	/**
	 * Fetches the help-centre link; the last URL value wins.
	 */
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
			// An empty reply falls back to a built-in host name and counts as success.
			rppLinkHelpCentre = "m.shop.example";
			success = true;
		}

	}

	/**
	 * Fetches repeat-purchase orders for RPPListActivity.
	 */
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

				// Replaced before parsing so orders from an earlier call are dropped.
				RPPListActivity.rppOrders = new ArrayList<RPPObject>();

				String productName = "";
				String frequency = "";
				String transactionDate = "";
				String status = "";

				String url = "";

				// Each "URL" entry closes one order record
				for (int i = 0; i < results.size(); i++) {
					// Each URL entry closes one order record; fields missing before it are added
					// as empty strings.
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
			// An empty reply is a failure with "No Record Found.".
			errorMessage = "No Record Found.";
			success = false;
		}
	}

	/**
	 * Fetches the calculator address; the last URL value wins, and an empty reply counts as
	 * success.
	 */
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

	/**
	 * Fetches the genealogy calculator address; the last URL value wins.
	 */
	private void getRSPGenealogy() {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

		nvp.add(new BasicNameValuePair("op", "getrspvg"));
		// The source is sent as the fixed value "android".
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

    /**
     * Fetches the IR's name, country codes and chat key.
     */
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

                // shippingCountryCode filled here is what mainGetCurrency later sends; it falls
                // back to myCountryCode when this stays null.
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



    /**
     * Uses the same op as getTCExtension but keeps only TCExt values, in tcoLists.
     */
    private void getMaxTCO() {
        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        // Emptied before sending so a failed request leaves no old extensions.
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
                        tcoLists.add(results.get(i).split(":", 2)[1]);
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }

    }

    /*
     * Queries the server for currency, country, payment URL, orphan value and maintenance or
     * version status, and reads the results into fields.
     */
    private void getCoinifyPaymentUrl() {

        // Asks for a payment gateway address for orderNumber, currency and estoreTotalPayable.
        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        nvp.add(new BasicNameValuePair("op", "cpaymentgatewayurl"));
        nvp.add(new BasicNameValuePair("corderno", orderNumber));
        nvp.add(new BasicNameValuePair("ccurrency", currency));
        nvp.add(new BasicNameValuePair("ctotalamount", estoreTotalPayable));

        //get web service result and store it to a list
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            // Codes containing "801" are not treated as errors here, nor in the currency, country
            // and cashback requests below.
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                for (int i = 0; i < webResult.size(); i++) {
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
                        url = webResult.get(i).split(":", 2)[1];
                    }
                }
                success = true;
            }
        } else {
            // An empty reply counts as success with url unchanged.
            success = true;
        }
    }

    /**
     * Fetches the currency of the shipping country into currency.
     */
    private void mainGetCurrency() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        // Also empties tcoLists, which getMaxTCO fills.
        tcoLists.clear();
        // Falls back to the IR's own country when getIRInfo gave no shipping country.
        if (shippingCountryCode == null) {
            shippingCountryCode = myCountryCode;
        }
        nvp.add(new BasicNameValuePair("op", "getcountrycurrency"));
        nvp.add(new BasicNameValuePair("getcountrycode", shippingCountryCode));
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];

                }

                success = false;
            } else {
                for (int i = 0; i < webResult.size(); i++) {
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Currency")) {
                        currency = webResult.get(i).split(":", 2)[1];
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
    }

    /**
     * Fetches the sign-up country's currency for TotalPayableBalance.
     */
    private void signupGetCurrency() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        tcoLists.clear();
        nvp.add(new BasicNameValuePair("op", "rgetcountrycurrency"));
        nvp.add(new BasicNameValuePair("getcountrycode", countryCode));
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];

                }

                success = false;
            } else {
                for (int i = 0; i < webResult.size(); i++) {
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Currency")) {
                        // Written to signUpCurrency, the field TotalPayableBalance sends.
                        signUpCurrency = webResult.get(i).split(":", 2)[1];
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
    }

    /**
     * Fetches the enrolment country's currency.
     */
    private void sixStepsGetCurrency() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        tcoLists.clear();
        nvp.add(new BasicNameValuePair("op", "sgetcountrycurrency"));
        nvp.add(new BasicNameValuePair("getcountrycode", sCountryCode));
        nvp.add(new BasicNameValuePair("app_type", "1"));
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];

                }

                success = false;
            } else {
                for (int i = 0; i < webResult.size(); i++) {
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Currency")) {
                        // The currency is used both for enrolment totals and as the enrolment
                        // e-card currency.
                        enrolCurrency = webResult.get(i).split(":", 2)[1];
                        secardcurrency = enrolCurrency;

                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
    }

    /**
     * Fetches the orphan value and its note; an empty reply counts as success.
     */
    private void getOrphanValue() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        nvp.add(new BasicNameValuePair("op", "getorphanvalue"));
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];

                }

                success = false;
            } else {
                for (int i = 0; i < webResult.size(); i++) {
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("OrphanValue")) {
                        orphanValue = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
                        noteMessage = webResult.get(i).split(":", 2)[1];
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
    }

    /**
     * Resolves the sign-up country from the client IP.
     */
    private void getSignupCountryCodeFromIP() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        nvp.add(new BasicNameValuePair("op", "sgetcountrycodefromip"));
        nvp.add(new BasicNameValuePair("clientip", ipAddress));
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];

                }

                success = false;
            } else {
                for (int i = 0; i < webResult.size(); i++) {
                    // The key is compared case-insensitively, so "CountryCode" also matches.
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Countrycode")) {
                        countryCodeForIP = webResult.get(i).split(":", 2)[1];
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
    }

    /**
     * Resolves the enrolment country from the client IP and whether it is blocked.
     */
    private void getSixStepsCountryCodeFromIP() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        nvp.add(new BasicNameValuePair("op", "ssgetcountrycodefromip"));
        nvp.add(new BasicNameValuePair("clientip", ipAddress));
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];

                }

                success = false;
            } else {
                for (int i = 0; i < webResult.size(); i++) {
                    // isBlocked is not reset before parsing, so if the reply lacks IsBlocked the
                    // previous value decides whether the message and URL are taken.
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("IsBlocked")) {
                        if (webResult.get(i).split(":", 2)[1].equalsIgnoreCase("true")) {
                            isBlocked = true;
                        } else {
                            isBlocked = false;
                        }
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
                        // A blocked country's message goes to errorMessage even though success
                        // ends true.
                        if (isBlocked) {
                            errorMessage = webResult.get(i).split(":", 2)[1];
                        }
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("URL")) {
                        if (isBlocked) {
                            url = webResult.get(i).split(":", 2)[1];
                        }
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
    }

    /**
     * Asks for the sign-up payment gateway address for currency and tpbValue; the address comes
     * from DisplayMessage.
     */
    private void getSignupCoinifyPaymentUrl() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        nvp.add(new BasicNameValuePair("op", "sucpaymentgatewayurl"));
        nvp.add(new BasicNameValuePair("ccurrency", currency));
        // The amount is the sign-up total from TotalPayableBalance.
        nvp.add(new BasicNameValuePair("ctotalamount", tpbValue));
        //get web service result and store it to a list
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];

                }

                success = false;
            } else {
                for (int i = 0; i < webResult.size(); i++) {
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
                        url = webResult.get(i).split(":", 2)[1];
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
    }


    /**
     * Fetches the cashback message into cashbackMessage.
     */
    private void getCashbackMessage() {


        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        tcoLists.clear();
        nvp.add(new BasicNameValuePair("op", "cashbackmessage"));
        //get web service result and store it to a list
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            // An error leaves cashbackMessage as it was, "" by default.
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];

                }

                success = false;
            } else {
                for (int i = 0; i < webResult.size(); i++) {
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
                        cashbackMessage = webResult.get(i).split(":", 2)[1];

                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
    }

    /**
     * Probes the server for maintenance using the registration-agreement request.
     */
    private void checkMaintenance() {


        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        // The request is sent for the fixed country code "HK".
        nvp.add(new BasicNameValuePair("op", "sregistrationagreement"));
        nvp.add(new BasicNameValuePair("app_type", "1"));
        nvp.add(new BasicNameValuePair("scountrycode", "HK"));


        // Set before the request so the non-error path only needs to clear it when a maintenance
        // description appears.
        success = true;

        //get web service result and store it to a list
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            // An error reply (first key contains "Code", value without "000") clears success and
            // records the code, message and update fields.
            if (webResult.get(0).split(":", 2)[0].contains("Code") && !(webResult.get(0).split(":", 2)[1].contains("000"))) {
                errorMessage = webResult.get(1).split(":", 2)[1];

                success = false;
                // Later keys win, so a DisplayMessage after a Description replaces errorMessage.
                for (int i = 0; i < webResult.size(); i++) {

                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Code")) {

                        errorCode = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
                        errorMessage = webResult.get(i).split(":", 2)[1];

                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {

                        errorMessage = webResult.get(i).split(":", 2)[1];

                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("AppVersion")) {

                        appVersion = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("AppURL")) {

                        appURL = webResult.get(i).split(":", 2)[1];

                    }
                }
            } else {
                // Also resets the stored agreement text.
                enrolRegistrationAgreementText = "";
                for (int i = 0; i < webResult.size(); i++) {

                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Code")) {

                        errorCode = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
                        errorMessage = webResult.get(i).split(":", 2)[1];
                        // A Description containing "maintenance" in any case marks the server as
                        // unavailable.
                        if (errorMessage.toLowerCase(Locale.US).contains("maintenance")) {
                            success = false;
                        }
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {

                        // A DisplayMessage mentioning maintenance replaces the message text but
                        // does not itself clear success.
                        if (webResult.get(i).split(":", 2)[1].toLowerCase().contains("maintenance")) {
                            errorMessage = webResult.get(i).split(":", 2)[1];

                        }
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("AppVersion")) {

                        appVersion = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("AppURL")) {

                        appURL = webResult.get(i).split(":", 2)[1];

                    }
                }
            }

        } else {
            // Unlike checkForUpdate, an empty reply here is a failure.
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    /**
     * Checks whether an update is needed using the version-check op and a fixed version string.
     */
    private void checkForUpdate() {


        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        // Sends a fixed app type, version and OS instead of versionCode.
        nvp.add(new BasicNameValuePair("op", "v5version"));
        nvp.add(new BasicNameValuePair("app_type", "1"));
        nvp.add(new BasicNameValuePair("appversion", "5.3.1"));
        nvp.add(new BasicNameValuePair("deviceos", "android"));

        // Set before the request; the parsing below can only clear it.
        success = true;

        //get web service result and store it to a list
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            // Error replies record the code, message and update fields as in checkMaintenance.
            if (webResult.get(0).split(":", 2)[0].contains("Code") && !(webResult.get(0).split(":", 2)[1].contains("000"))) {
                errorMessage = webResult.get(1).split(":", 2)[1];

                success = false;
                for (int i = 0; i < webResult.size(); i++) {

                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Code")) {

                        errorCode = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
                        errorMessage = webResult.get(i).split(":", 2)[1];

                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {

                        errorMessage = webResult.get(i).split(":", 2)[1];

                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("AppVersion")) {

                        appVersion = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("AppURL")) {

                        appURL = webResult.get(i).split(":", 2)[1];

                    }
                }
            } else {
                // Non-error replies record the same fields, and a maintenance description clears
                // success.
                for (int i = 0; i < webResult.size(); i++) {

                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Code")) {

                        errorCode = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
                        errorMessage = webResult.get(i).split(":", 2)[1];
                        if (errorMessage.toLowerCase(Locale.US).contains("maintenance")) {
                            success = false;
                        }
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {

                        if (webResult.get(i).split(":", 2)[1].toLowerCase().contains("maintenance")) {
                            errorMessage = webResult.get(i).split(":", 2)[1];

                        }
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("AppVersion")) {

                        appVersion = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("AppURL")) {

                        appURL = webResult.get(i).split(":", 2)[1];

                    }
                }
            }

        } else {
            // An empty reply counts as success, so the app continues when the check cannot run.
            success = true;
        }
    }
}
