package com.pridelor.estore.android;

import android.content.Context;
import com.pridelor.estore.objects.UserObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.util.ArrayList;

/**
 * Shared holder for one server action at a time: callers store that action's parameters through
 * the setters, pick the action with setMethod, then execute run, usually on a worker thread. The
 * fields are instance state, so every action uses the same singleton.
 */
public class GatewayClass implements Runnable{
    
    /**
     * Creates the instance on first use and afterwards returns the same one. After
     * setInstancesToNull, the next call builds a fresh object that starts from the constructor
     * defaults.
     */
    public static GatewayClass getInstance(){
        if(gatewayInstance == null){
            gatewayInstance = new GatewayClass();
        }
        return gatewayInstance;
    }
    
    /**
     * Also calls XmlResultClass.setInstancesToNull, so both classes are reset together.
     */
    public static void setInstancesToNull(){
        gatewayInstance = null;
        XmlResultClass.setInstancesToNull();
    }
    
    @Override
    public void run() {
        // Checks the network first; the action is attempted only when a connection is available.
        if(ExtUtil.isNetworkAvailable(currentContext)){
            getMethod(method);
        }else{
            // The text here matches the network field set in the constructor.
            success = false;
            errorMessage = "No network connection.";
        }
        // Set last, on both paths, so done becomes true only after success and errorMessage are
        // already written.
        done = true;
    }
    
    /**
     * Call this before every run. It clears done and both messages so the shared instance does not
     * report the previous action's outcome. It leaves success and all parameter fields untouched.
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
     * These literals are hex written to look like decimal, so the numbers have gaps. For example,
     * sendCode is 9 but validationCode is 0x10, which is 16, so 10 to 15 are unused. Likewise 0x19
     * is 25 and 0x20 is 32, and 0x99 is 153 while 0x100 is 256. A new code must be checked against
     * these real values: a plain decimal 16 would collide with validationCode.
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
     * The codes continue in the same hex pattern.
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

    public final int getRepeatProducts = 0x136;
    
    //remaining action codes, messages and default state
    public GatewayClass(){
        // These codes carry on the same hex sequence from 0x137 to 0x157. Anything added after
        // 0x136 must avoid these values too.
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
        busy = "Sorry, our server is busy. Please try again later.";
        network = "No network connection.";
        // Lists start empty rather than null, and numeric values start as the string "0", so
        // callers can read them before any action has filled them.
        specialCountries = new ArrayList<String>();
        isBlocked = false;
        cashbackMessage = "";
        tcoLists = new ArrayList<String>();
        VAT = "0";
        VATDescription = "0";
        VATPercentage = "0";
        pickupCode = "0";
        estoreQAPin = "";
        estoreShippingFee = "0";
        // These flags are held as the strings "true" or "false", not as booleans.
        estoreIsQABlocked = "false";
        estoreIsQANotActivated = "false";
        eCardOriginalValue = new ArrayList<String>();
        eCardRemainingValue = new ArrayList<String>();
        eCardStatus = new ArrayList<String>();
        eCardExpiryDate = new ArrayList<String>();
        eCardNumber = new ArrayList<String>();
        secardno = "";
        secardpin = "";
        secardcurrency = "";
        // This is the only numeric balance; the other amounts here are strings.
        secardbalance = 0.00;
        secardamount = "";
        enrolVAT = "0";
        enrolVATPercentage = "0";
        ccMode = "";
        accesscode = "";
        errorValCode = 0;
        enrolShipFeeSavings = "0";
    }

    /**
     * Parameter setters only store values. Nothing clears them, so a value stays on the shared
     * instance until the same setter, or another one writing the same field, replaces it.
     */
    public void setCutWords(String cutwords){
        this.cutwords = cutwords;
    }
    public void setSecurityAnswer(String answer){
        this.answer = answer;
    }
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
    public void setCUVDistAttribute(String mode,String direction){
        this.mode = mode;
        this.direction = direction;
    }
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
    public void setSendCodeAttr(String countryCode, String prospMobile){
        this.countryCode=countryCode;
        this.prospMobile=prospMobile;
    }
    public void setValidationValue(String validationValue){
        this.validationValue=validationValue;
    }
    public void setSavePersonalInfo(String type,String lastOrCompName,
            String firstOrCtctName,String chequeName,String email){
        this.type=type;
        this.lastOrCompName=lastOrCompName;
        this.firstOrCtctName=firstOrCtctName;
        this.chequeName=chequeName;
        this.email=email;
    }
    /**
     * The arguments are extension first, then placement, which is the reverse of the order they
     * are assigned.
     */
    public void setPlacementExtension(String extension, String placement){
        this.placement = placement;
        this.extension = extension;
    }
    public void setCurrency(String currency){
        this.currency = currency;
    }
    /**
     * eCardNo is shared with setECardRelease, so a release call replaces the number stored here.
     * eCardPin keeps its last value.
     */
    public void setECardValidation(String eCardNo, String eCardPin){
        this.eCardNo = eCardNo;
        this.eCardPin = eCardPin;
    }
    /**
     * Writes the same eCardNo field as setECardValidation.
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
     * These estore fields are separate from orderlist and pickupCode. setOrderList and
     * setComputeVATParams write those other fields instead.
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
    /**
     * Writes orderlist, not the estoreOrderList field set by setSaveTempOrderDetails.
     */
    public void setOrderList(String orderList){
        this.orderlist=orderList;
    }
    public void setPaymentOption(String paymentOption){
        this.estorePaymentOption = paymentOption;
    }
    /**
     * All three setQAparams variants write estoreQAPin. Variants 0 and 1 do not reset the answers
     * or token that an earlier call may have stored.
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
     * This pickupCode is the field the constructor defaults to "0". It is not estorePickupCode.
     */
    public void setComputeVATParams(String delopt, String pickupcode){
        this.delopt = delopt;
        this.pickupCode = pickupcode;
    }
    public void setConfirmPaymentParams(String totalpayprice,String ecarddetails){
        this.estoreTotalPayPrice = totalpayprice;
        this.estoreEcardDetails = ecarddetails;
    }
    public void setValidateProspect(String sreferrerid,String scountrycode,
            String sprospectmobile){
        this.sReferrerId = sreferrerid;
        this.sCountryCode = scountrycode;
        this.sProspectMobile = sprospectmobile;
    }
    public void setEnrolSignupCode(String signupcode){
        this.enrolSignupCode = signupcode;
    }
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
    
    public void setSignupValidateEmail(String signupEmail, String signupCountryCode, String signupMobileNo){
        this.signupEmail = signupEmail;
        this.signupCountryCode = signupCountryCode;
        this.signupMobileNo = signupMobileNo;
    }
    
    /**
     * Sets sCountryCode as well as sCountryCodeValidateEmail. This replaces the country code
     * previously stored by setValidateProspect.
     */
    public void setSixStepsValidateEmail(String sixStepsEmail, String sixStepsCountryCode, String sProspectMobileNoValidateEmail, String sReferrerID){
        this.sEmailValidateEmail = sixStepsEmail;
        this.sCountryCode = sixStepsCountryCode;
        this.sCountryCodeValidateEmail = sixStepsCountryCode;
        this.sProspectMobileNoValidateEmail = sProspectMobileNoValidateEmail;
        this.sReferrerID = sReferrerID;
    }
    
}//CLASS END
