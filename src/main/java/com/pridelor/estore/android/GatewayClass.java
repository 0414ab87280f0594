package com.pridelor.estore.android;

import android.content.Context;
import com.pridelor.estore.objects.SpecialCountryObject;
import com.pridelor.estore.objects.UserObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Every request code, input and result is a field on this one object rather than a parameter, so a
 * value set for one call stays on the object and is seen by later calls until it is assigned
 * again.
 */
public class GatewayClass implements Runnable {

    final private String network;
    final private String busy;

    // Request codes identifying which gateway call to run
    final public int validateUser;
    /**
     * The request codes are final instance fields, not static constants. They are not compile-time
     * constants, so they cannot be switch case labels; compare them with == or if/else, and reach
     * each one through an instance.
     */
    final public int regRegions;
    final public int regCountries;
    final public int regSendCode;
    final public int regCodeCheck;
    final public int regCodeResend;
    final public int login;
    final public int regions;
    final public int countries;
    final public int sendCode;
    final public int validationCode;
    final public int savePersonalInfo;
    final public int placementOption;
    final public int membershipValues;
    final public int saveMembershipOption;
    final public int totalPayableBalance;
    final public int eCardValidation;
    final public int eCardRelease;
    final public int confirmRegistration;
    final public int feedback;
    final public int qaBalance;
    final public int newReferrals;
    final public int referralDetails;
    final public int currentYearWeek;
    final public int commissions;
    final public int businessUpdates;
    final public int businessUpdatesdetails;
    final public int tcextension;
    final public int getUV;
    final public int getCUVdistribution;
    final public int productCategoryList;
    final public int productList;
    final public int eCardValidatePin;
    final public int signupCodeResend;
    final public int getSettlementnos;
    final public int getEcardDetails;
    final public int getCurrencyList;
    final public int preRedeem;
    final public int validationMethod;
    final public int validateSQ;
    final public int validateSW;
    final public int redeem;
    final public int tokenValidation;
    final public int productSubCategoryList;
    final public int computeVat;
    final public int getOrderNumber;
    final public int getPickupOption;
    final public int saveTempOrder;
    final public int getReceiptNo;
    final public int confirmPayment;
    final public int emailReceipt;
    final public int getHtmlReceipt;
    final public int validateMethod2;
    final public int validateSQSW;
    final public int getDeliveryOption;
    final public int getDeliveryAddress;
    final public int getShippingFee;
    final public int estoreGetValidationMethod;
    final public int estoreValidateMethod0;
    final public int estoreValidateMethod1;
    final public int estoreValidateMethod2;
    final public int estorePaymentOptionInt;
    final public int estoreGetDoDaPo;
    final public int estoreGetPaymentOptions;
    final public int estoreGetReceiptURL;
    final public int estoreEcardValidate;
    final public int estoreGetTotalPayable;
    final public int estoreGetPickupFee;
    final public int estoreGetReceiptDetails;
    final public int estoreGetTAC;
    final public int estoreConvertAmount;
    final public int eCardChecker;
    final public int enrolCountryList;
    final public int enrolValidateProspect;
    final public int enrolValidateSignupCode;
    final public int enrolSavePersonalInfo;
    final public int enrolGenerateOrderNo;
    final public int enrolSavePlacementOption;
    final public int enrolGetMembershipOptions;
    final public int enrolGetMembershipDetails;
    final public int enrolSaveMembership;
    final public int enrolProductCategories;
    final public int enrolProductCategoriesList;
    final public int enrolGetProductList;
    final public int enrolTNC;
    final public int purchaseGenerateOrderNo;
    final public int enrolGetTotalPayableAmount;
    final public int enrolGetDeliveryOptions;
    final public int enrolGetDeliveryAddress;
    final public int enrolGetShippingFee;
    final public int enrolGetPickupOptions;
    final public int enrolGetPickupFee;
    final public int enrolGetConvertedAmount;
    final public int enrolSaveTempOrder;
    final public int enrolGetPaymentOption;
    final public int enrolSaveMembershipPaymentOption;
    final public int enrolSaveTempOrderPaymentOption;
    final public int enrolRegistrationConfirm;
    final public int enrolEcardValidation;
    final public int enrolEcardRelease;
    final public int enrolPurchaseConfirm;
    final public int enrolPurchaseGetTotalPayableAmount;
    final public int enrolRegistrationReceiptDetails;
    final public int enrolPurchaseReceiptDetails;
    final public int enrolPurchaseGetConvertedAmount;
    final public int enrolResendCode;
    final public int enrolGetComputedVat;
    final public int enrolSaveShippingAddress;
    final public int enrolRegistrationAgreement;
    final public int enrolGetCardType;
    final public int enrolRegistrationAgreementDocument;
    final public int enrolCreditCardPayment;
    final public int enrolCreditCardAgreement;
    final public int enrolBVDisplay;
    final public int purchaseCCPayment;
    final public int purchaseCreditCardAgreement;
    final public int signupCCPayment;
    final public int signupCreditCardAgreement;
    final public int signupSaveMembershipPaymentOption;
    final public int getProductInfo;
    final public int getGenealogy;
    final public int SMSMobileWeb;
    final public int SMSMobileWeb6Steps;
    final public int SMSMobileWebRegistration;
    final public int getProductInfo6Steps;
    final public int regValidateEmail;
    final public int signupValidateEmail;
    final public int sixStepsValidateEmail;
    final public int sixStepsNoteDisplay;
    final public int purchaseNoteDisplay;
    final public int tncWarningPage;
    final public int enrolResendCodeEmail;
    final public int signupResendCodeEmail;
    final public int regResendCodeEmail;
    final public int getQOINBalance;
    final public int showVCON;
    final public int getRepeatProducts;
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

    /**
     * This header is static, so one value is shared by every instance in the process. Assigning it
     * changes what all later readers see, and it is null until first assigned.
     */
    static public Header x_auth_header;
    /**
     * This flag is static, so it is shared across all instances and starts false.
     */
    public static boolean isGone = false;
    /**
     * This starts as an empty string, not null, so string methods called on it before any
     * assignment do not throw.
     */
    public static String htmlDelimiter = "";

    /**
     * This is one static reference of the class's own type, shared by everything in the process
     * that reads it. It is null until assigned.
     */
    private static GatewayClass gatewayInstance;
    public Context currentContext;

    public UserObject user;
    public UserObject vldtUserObj;
    private int method;
    private String msg;
    private String token;

    public String date;
    public String errorCode;
    public String errorMessage;
    public String ipAddress;
    public String regMobileNo;
    public String regEmail;
    private String countryCode;
    public String contact;
    public String name;
    public String shippingCountryCode;
    public String url;
    public String successMessage;
    private String registrationCode;
    private String pincode;
    private String mode;
    private String usersMobile;
    private String usersEmailAdd;
    private String cutwords;
    private String validationValue;
    private String answer;
    private String keyword;
    /**
     * orderno and orderNumber are separate fields, as are estoreOrderNumber and the enrol and
     * purchase order numbers below. Writing one does not update the others.
     */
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
     * Both flags default to false. A reader cannot tell a failed or unfinished call from one that
     * has not run yet, unless the flag is reset before each run.
     */
    public boolean success;
    public boolean done;
    /**
     * sReferrerId and sReferrerID differ only in case. Java treats them as two independent fields,
     * so a value stored in one is not visible through the other.
     */
    public String sReferrerId;
    public String sReferrerID;
    /**
     * prospMobile and sProspectMobile are separate fields and are never kept in step with each
     * other by anything here.
     */
    public String prospMobile;
    public String sProspectMobile;
    private String newsCode;
    public String titleDetail;
    public String dateDetail;
    public String bodyDetail;
    /**
     * Like every ArrayList and List field here, this is null until assigned. Iterating it or
     * calling size() before then throws NullPointerException.
     */
    public ArrayList<String> tabName;
    public ArrayList<String> tabDetail;
    public String currBal;
    private String direction;
    private String type;
    private String placement;
    public String rMode;
    public String rEmail;
    public String rAddress;
    public String year;
    public String week;
    public String yearCommissions;
    public String weekCommissions;
    public String genealogyTC;

    public String QOINBalance;
    public String QACurrentBalance;

    public String currency;
    private String curr;
    private String categoryID;
    private String chequeName;
    private String priceListMode;

    public String deliveryAddress;
    public String estoreTokenType;
    public String estoreTokenCode;
    public String estoreSecQuestion;
    public String estoreSecAnswer;
    public String versionCode;
    public String securityQuestion;
    public String securityWord;
    public String secAnswer;
    public String wordAnswer;
    private String slctdTCO;
    private String tokenType;
    public String securityMethod;
    public String estoreTAC;
    public String estoreConvertedAmount;

    public String estoreBVType;

    private String pinbal;
    public String estoreOrderNumber;
    public String estoreReceipt;
    public String estoreTotalPayable;
    public ArrayList<String> estorePaymentOptions;
    public ArrayList<String> estorePaymentOptionsCode;
    public String estorePaymentOption;
    public String estoreEcardDetails;
    public String estorePickupCode;
    public String estorePickupFee;
    public String estoreDeliveryOption;
    public String estoreTotalPayPrice;
    public String estoreReceiptURL;
    public String estoreQAPin;

    public String estoreShippingFee;
    public String estoreIsQABlocked;
    public String estoreIsQANotActivated;

    public String enrolRegistrationAgreementText;
    public String enrolCurrentOrderNo;
    /**
     * This is a boxed Double, unlike the other amounts, which are Strings or primitive doubles. It
     * is null until assigned, and using it in arithmetic or assigning it to a double while null
     * throws NullPointerException.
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
    public ArrayList<String> enrolCategoryId;
    public ArrayList<String> enrolCategoryDescription;
    public String enrolSelectedCategoryId;
    public String enrolProductMode;
    public String enrolProductSearchKeyword;
    public String enrolMembershipOption;
    public String enrolMembershipTitle;
    public String enrolMembershipDescription;
    public String enrolCurrency;
    public String enrolUUID;
    public String enrolCOEURL;
    public String enrolDisclaimerURL;
    public String enrolPrivacyURL;
    public String ccMode;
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
    public String enrolCCBlocked;
    public String enrolCCMessage;
    public String accesscode;
    /**
     * This defaults to 0 and is an int, while errorCode is a String. The two are independent, and
     * a 0 here is indistinguishable from never having been set.
     */
    public int errorValCode;
    public String enrolGeneratedTCO;
    public String enrolSelectedPaymentOption;
    public ArrayList<String> enrolPaymentOption;
    public ArrayList<String> subtotal;
    public ArrayList<String> quant;
    public ArrayList<String> value;
    public String enrolProductCode;
    public String category;
    public ArrayList<String> enrolPaymentOptionValue;
    public ArrayList<String> deliveryoption;
    public ArrayList<String> deliveryoptiondefault;
    public ArrayList<String> deliveryoptionvalue;
    public String enrolGeneratedOrderNo;
    public String enrolVAT;
    private String bankono;
    public String delopt;
    public String enrolShippingFee;
    public String total;
    public String pickupdate;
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
    public String orderlist;
    public String prodorderlist;
    public String productCode;
    public String selectedProductCode;
    public ArrayList<String> paymentOptList;
    public String paymentDetails;
    public String purchaseOrderNo;
    public String receiptNumber;
    public String receiptDetailsHeader;
    public String receiptURL;
    public String purchaseCurrency;
    public String purchaseTotalAmount;
    public String purchaseGeneratedOrderNo;
    private String amt;
    public ArrayList<SpecialCountryObject> specialCountries;
    /**
     * This defaults to false until a result assigns it.
     */
    public boolean isBlocked;
    public String isShowVCON;
    public String urlVCON;
    public String urlGenealogy;
    public String rppLinkHelpCentre;
    public String repeatOrderedProducts;
    public String rspCalculatorURL;
    public String rspGenealogyURL;
    public ArrayList<String> pickupOptions;
    public String liveChatKey;
    public ArrayList<String> pickupOptionsCode;
    public ArrayList<String> pickupOptionsShippingFee;
    public ArrayList<String> pickUpOptionsSort;
    public String appURL;
    public ArrayList<String>tcoLists;
    /**
     * signupCurrency and signUpCurrency (below) differ only in case and are two independent
     * fields.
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
    public String signupPaymentCode;
    public String signUpCurrency;
    public String signupEmail;
    public String signupMobileNo;
    public String signupCountryCode;
    public  String VAT;
    public String VATPercentage;
    public String VATDescription;
    public String enrolFinalReceiptNo;
    public String enrolFinalPurchaseReceiptNo;
    public String estoreEmailReceiptMsg;
    private String slctdWeek;
    private String slctdYear;
    private String slctdRegion;
    public  String productNoteDisplay;
    public String mobileAppTNC;
    public String enrolPNPURL;
    public String estoreWordSequence;
    public String estoreWordAnswer;
    public String enrolBVType;
    public String enrolBVMessage;
    public String currentMenu;
    public ArrayList<String> eCardOriginalValue;
    public ArrayList<String> eCardRemainingValue;
    public ArrayList<String> eCardStatus;
    public ArrayList<String> eCardExpiryDate;
    public ArrayList<String> eCardNumber;
    public String secardno;
    public String secardpin;
    public String secardcurrency;
    /**
     * This is a primitive double. It starts at 0.0, so an unset balance reads the same as a zero
     * balance. Binary rounding applies to sums: 0.1 + 0.2 yields 0.30000000000000004.
     */
    public double secardbalance;
    public String secardamount;
    private String cuvYear;
    private String cuvWeek;
    private String cuvtcext;
    public String countryCodeForIP;
    private  String eCardNo;
    private String eCardPin;
    public String eCardNoChecker;
    public String eCardsDetails;
    public String expiry;
    public String smsTCO;
    private String extension;
    /**
     * This is a separate double from secardbalance, with the same 0.0 default and the same binary
     * rounding.
     */
    public double eCardBalance;
    /**
     * This is declared as the List interface, unlike the ArrayList fields around it. Any List
     * implementation can be stored here, so ArrayList-only methods need a cast.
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
    public String tpbValue;
    public String enrolQaPin;
    public String myCountryCode;
    public String enrolVATPercentage;
    public String enrolVATDescription;
    public String estorePaymentCurrency;
    public ArrayList<String> paymentOptCode;

    public String appVersion;

    public String sCountryCode;
    public String sProspectMobileNoValidateEmail;
    public String sCountryCodeValidateEmail;
    public String sEmailValidateEmail;
    public String desc;
    private String email;

}
