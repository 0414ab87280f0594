package com.pridelor.estore.android;

import android.util.Log;
import com.pridelor.estore.objects.CurrencySelectionObject;
import com.pridelor.estore.objects.EcardObject;
import com.pridelor.estore.objects.ProductCategoryObjects;
import com.pridelor.estore.objects.ProductsObject;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// Sends requests to the server and stores their results in fields.
public class GatewayClass implements Runnable {

    //ecard redeem actions
    private String amt;
    //security question method
    private String answer;
    //handle ecard actions
    private String bankono;
    public String category;
    //handle product actions
    private String categoryID;
    private String curr;
    public String currency;
    public ArrayList<String> currencySummary;
    public String errorMessage;
    private String keyword;
    public String name;
    //handle QA pin Code
    private String pincode;
    private String priceListMode;
    public ArrayList<String> quant;
    public String securityMethod;
    public String securityQuestion;
    public String securityWord;
    public ArrayList<String> subtotal;
    /**
     * Every request method sets success. errorMessage is set only on failure and never cleared, so
     * it holds the current error only when success is false.
     */
    public boolean success;
    public String successMessage;
    private String tokenType;
    public String total;
    public ArrayList<String> value;
    public final int getEcardDetails;
    public final int preRedeem;
    public final int validationMethod;

    /**
     * Requests the sub-categories of categoryID and fills
     * ProductSubCategoryActivity.productCategories. The outcome is reported through success and
     * errorMessage.
     */
    private void getProductSubCategoryList() {
        List<NameValuePair> product = new ArrayList<>();
        product.add(new BasicNameValuePair("op", "getproductcatlist"));
        product.add(new BasicNameValuePair("bvtype", categoryID));
        ArrayList<String> productList = XmlResultClass.getResult(product, false);
        if (productList.size() > 0) {
            if (isContainsCode(productList)) {
                if (productList.size() > 2) {
                    // In a failure response the message is at entry 2 when there are more than two
                    // entries, and at entry 1 otherwise. split(":", 2) keeps any further colons
                    // inside the value.
                    errorMessage = productList.get(2).split(":", 2)[1];
                } else {
                    errorMessage = productList.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                // A new list replaces the shared static one rather than clearing it, so a holder
                // of the old list keeps the old categories. The list is only replaced on a
                // successful response, so a failure leaves the previous results in place.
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
                    // A category is added once all three values are set, and then the buffer is
                    // cleared. A record with an empty value never completes, so its other values
                    // merge into the next category.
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
     * Requests products for categoryID, keyword and priceListMode and rebuilds
     * ProductListActivity.products. The thumbs list is emptied here and not filled by this method.
     */
    private void getProductList() {
        List<NameValuePair> product = new ArrayList<>();
        product.add(new BasicNameValuePair("op", "prod"));
        product.add(new BasicNameValuePair("id", categoryID));
        // Spaces in the keyword are sent as "%20". A null keyword throws NullPointerException
        // here.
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
                        // ParentCategoryDescription ends a product record, and a product is only
                        // added here, so every other field has to arrive before it. If any checked
                        // field is empty, the product is not added and its values carry into the
                        // next record.
                        String productDescription = productList.get(len).split(":", 2)[1];
                        if (!(prodname.equalsIgnoreCase("") || currency.equalsIgnoreCase("") || cuv.equalsIgnoreCase("") || quv.equalsIgnoreCase("")
                                || bv.equalsIgnoreCase("") || imgFN.equalsIgnoreCase("") || retail.equalsIgnoreCase("") || nonRPPRegular.equalsIgnoreCase(""))){
                            // Commas are removed from the numeric fields only, so "1,250.00" is
                            // passed as "1250.00". Names, file names and flags are passed as
                            // received.
                            ProductListActivity.products.add(new ProductsObject(parentCategoryId, prodcode, catid, productDescription, prodname, currency, shipfee.replace(",", ""),
                                    cuv.replace(",", ""), quv.replace(",", ""), bv.replace(",", ""), imgFN, retail.replace(",", ""), retailShipFee.replace(",", ""), nonRPPRegular.replace(",", ""),
                                    bigImgFN, dsp.replace(",", ""), isTNA, isPromo, FPRFlag, willPick, productHierachy, RepeatCategoryID, RepeatDescription, RepeatPrice,
                                    RegularPrice, FullPrice, bvRegular, regularPrice, priceRegular, priceRPP, priceRPPPromo, isRPP, withRPPLogo, disclaimer));
                            // prodcode is not cleared here, so a product without its own prodcode
                            // entry reuses the previous one. The other fields return to their
                            // starting values: "0" for numbers, "" for text and "NO" for willPick.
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
                success = true;
            }
        } else {
            // An empty result is reported as no products found, not as a busy server.
            errorMessage = "No Product found";
            success = false;
        }
    }

    private void signUpResendCode() {
        List<NameValuePair> code = new ArrayList<>();
        code.add(new BasicNameValuePair("op", "signupcoderesend"));
        ArrayList<String> resendCodeList = XmlResultClass.getResult(code, true);
        if (resendCodeList.size() > 0) {
            // Any first entry containing "000" counts as success, with the message taken from
            // entry 1.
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
     * Sends pincode for validation and reports the outcome only through success and errorMessage.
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
                // An "h1" status carries its message in the first entry itself. Codes 305 and 102
                // always take the message from entry 2, so those responses need at least three
                // entries.
                if (pinStatus.get(0).contains("h1")) {
                    errorMessage = pinStatus.get(0).split(":", 2)[1];
                } else if (pinStatus.size() > 1) {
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
                ViewSettlementActivity.bankonList = new ArrayList<>();
                for (int len = 0; len < settlementList.size(); len++) {
                    // Every entry's value is taken as a settlement number, whatever its key. An
                    // entry without a colon throws ArrayIndexOutOfBoundsException.
                    ViewSettlementActivity.bankonList.add(settlementList.get(len).split(":", 2)[1]);
                }
                success = true;
            }
        } else {
            // An empty result is reported as no settlement found, and the previous bankonList is
            // left untouched.
            errorMessage = "No settlement found";
            success = false;
        }
    }

    /**
     * Requests the e-cards of settlement bankono and rebuilds SettlementDetailsActivity.ecards.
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
                    if (details.get(len).split(":", 2)[0].equalsIgnoreCase("SerialNum")) {
                        serialNum = details.get(len).split(":", 2)[1];
                    } else if (details.get(len).split(":", 2)[0].equalsIgnoreCase("OrigValue")) {
                        originalCurrency = details.get(len).split(":", 2)[1];
                    } else if (details.get(len).split(":", 2)[0].equalsIgnoreCase("Currency")) {
                        originalAmount = details.get(len).split(":", 2)[1];
                    } else if (details.get(len).split(":", 2)[0].equalsIgnoreCase("RaweCardPin")) {
                        redeemPin = details.get(len).split(":", 2)[1];
                    }
                    // Four non-empty values complete one e-card, and the keys may arrive in any
                    // order within a record. After an add the buffer is cleared, so an incomplete
                    // last record is dropped.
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
                        // Only a Currency entry at index 1 of the response is flagged true. If the
                        // first currency sits at any other index, no entry is flagged.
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
     * Requests a redemption preview for amt in curr. It rebuilds value, quant and currencySummary
     * from the response; subtotal is recreated empty and total restarts at "0".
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
                // These lists are recreated on each successful call, so results never pile up
                // across calls. value, quant and currencySummary only line up when each group has
                // exactly one Denomination, Quantity and Currency.
                value = new ArrayList<>();
                quant = new ArrayList<>();
                subtotal = new ArrayList<>();
                currencySummary = new ArrayList<>();
                String name2 = redeemList.get(0).split(":", 2)[1];
                String currency = redeemList.get(2).split(":", 2)[1];
                String val = "";
                String quantity = "";
                total = "0";
                for (int len = 0; len < redeemList.size(); len++) {
                    if (redeemList.get(len).split(":", 2)[0].equalsIgnoreCase("Denomination")) {
                        value.add(redeemList.get(len).split(":", 2)[1]);
                        val = redeemList.get(len).split(":", 2)[1];
                    } else if (redeemList.get(len).split(":", 2)[0].equalsIgnoreCase("Quantity")) {
                        quant.add(redeemList.get(len).split(":", 2)[1]);
                        quantity = redeemList.get(len).split(":", 2)[1];
                    } else if (redeemList.get(len).split(":", 2)[0].equalsIgnoreCase("Currency")) {
                        currencySummary.add(redeemList.get(len).split(":", 2)[1]);
                        // Each Currency entry closes one denomination group. It adds the latest
                        // Quantity times the latest Denomination to the running total, so both
                        // must arrive before their Currency. For Denomination 50 and Quantity 3,
                        // the total grows by 150. Values must be plain integers: a Currency before
                        // either of them, or a value such as "1,000", makes Integer.parseInt throw
                        // NumberFormatException.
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
     * Reads the first entry as the validation method, and the entries after it depend on that
     * method.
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
                securityMethod = methodList.get(0).split(":", 2)[1];
                // Method "1" reads only entry 1, and method "2" reads entries 1 and 2. Any other
                // value sets neither, so tokenType, securityQuestion and securityWord keep the
                // values from an earlier call.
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

    private void validateSecruityQuestion() {
        List<NameValuePair> method = new ArrayList<>();
        method.add(new BasicNameValuePair("op", "securityquestion"));
        method.add(new BasicNameValuePair("securityquestionanswer", answer));
        ArrayList<String> methodList = XmlResultClass.getResult(method, false);
        if (methodList.size() > 0) {
            // Success here needs the first value to equal "000" exactly, while the other requests
            // accept any first entry containing "000". A failure always reads entry 2, so a
            // failure reply needs three entries.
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
}
