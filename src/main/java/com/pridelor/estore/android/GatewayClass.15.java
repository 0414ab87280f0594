package com.pridelor.estore.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Queries the server for currency, country, payment URL, orphan value and maintenance or
 * version status, and reads the results into fields.
 */
public class GatewayClass implements Runnable {
    public ArrayList<String> tcoLists;
    private String countryCode;
    public final int getSignupCountryCodeFromIP;
    public final int getSixStepsCountryCodeFromIP;
    public final int getCoinifyPaymentUrl;
    public final int getOrphanValue;
    public final int checkMaintenance;
    public boolean success;
    public String errorCode;
    public String errorMessage;
    public String enrolRegistrationAgreementText;
    public String noteMessage;
    public String myCountryCode;
    public String shippingCountryCode;
    public String currency;
    public String signUpCurrency;
    public String ipAddress;
    public String countryCodeForIP;
    public String orphanValue;
    public String appVersion;
    public String appURL;
    public String orderNumber;
    public String estoreTotalPayable;
    public String tpbValue;
    public String secardcurrency;
    public String enrolCurrency;
    public boolean isBlocked;
    public String url;
    public String cashbackMessage;
    public String sCountryCode;
    /**
     * Sends order number, currency and total. On success the payment URL is read from the
     * DisplayMessage line, not from a URL line. A reply with no lines counts as success and leaves
     * url as it was.
     */
    private void getCoinifyPaymentUrl() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        nvp.add(new BasicNameValuePair("op", "cpaymentgatewayurl"));
        nvp.add(new BasicNameValuePair("corderno", orderNumber));
        nvp.add(new BasicNameValuePair("ccurrency", currency));
        nvp.add(new BasicNameValuePair("ctotalamount", estoreTotalPayable));

        //get web service result and store it to a list
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        // Every reply line is expected as "key:value". split(":", 2) cuts only at the first colon,
        // so "DisplayMessage:a:b" gives key "DisplayMessage" and value "a:b". A line without a
        // colon has no index 1.
        if (webResult.size() > 0) {
            // A first line containing "000" or "801" is not treated as an error. On error the
            // message comes from the third line when there are more than two lines, otherwise from
            // the second.
            if (isContainsCode(webResult) && !webResult.get(0).contains("000") && !webResult.get(0).contains("801")) {
                if (webResult.size() > 2) {
                    errorMessage = webResult.get(2).split(":", 2)[1];
                } else {
                    errorMessage = webResult.get(1).split(":", 2)[1];
                }
                success = false;
            } else {
                // If a key appears more than once, the last line wins. A missing key leaves the
                // field with its earlier value.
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

    public final int mainGetCurrency;

    /**
     * The shipping country is used for the query.
     */
    private void mainGetCurrency() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        // tcoLists must be non-null here. This method empties it but does not refill it.
        tcoLists.clear();
        // With no shipping country, myCountryCode is used. The fallback is stored in
        // shippingCountryCode, so later calls keep it until it is changed.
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
     * Uses countryCode and fills signUpCurrency, so currency is left untouched.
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
                        signUpCurrency = webResult.get(i).split(":", 2)[1];
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
    }

    public final int sixStepsGetCurrency;

    /**
     * app_type is fixed at "1". The same currency value fills both enrolCurrency and
     * secardcurrency.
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
     * Sends only op. Both orphanValue and noteMessage come from the same reply.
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
     * Fills isBlocked, and also errorMessage and url, but the last two only when the user is
     * blocked.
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
                // isBlocked is not reset before this loop, so a reply without an IsBlocked line
                // keeps the earlier value. DisplayMessage and URL are taken only when
                // IsBlocked:true came on an earlier line, so line order matters. Any value other
                // than "true" in any case clears the flag.
                for (int i = 0; i < webResult.size(); i++) {
                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("IsBlocked")) {
                        if (webResult.get(i).split(":", 2)[1].equalsIgnoreCase("true")) {
                            isBlocked = true;
                        } else {
                            isBlocked = false;
                        }
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {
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
     * Sends currency with tpbValue as the total and no order number. As in getCoinifyPaymentUrl,
     * the URL is read from DisplayMessage.
     */
    private void getSignupCoinifyPaymentUrl() {

        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);
        nvp.add(new BasicNameValuePair("op", "sucpaymentgatewayurl"));
        nvp.add(new BasicNameValuePair("ccurrency", currency));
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


    private void getCashbackMessage() {


        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        tcoLists.clear();
        nvp.add(new BasicNameValuePair("op", "cashbackmessage"));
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
     * Country "HK" and app_type "1" are fixed. success starts true and is only turned false by a
     * bad code or a maintenance notice. Unlike the other queries, an empty reply counts as failure
     * with a fixed busy message.
     */
    private void checkMaintenance() {


        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        nvp.add(new BasicNameValuePair("op", "sregistrationagreement"));
        nvp.add(new BasicNameValuePair("app_type", "1"));
        nvp.add(new BasicNameValuePair("scountrycode", "HK"));


        success = true;

        //get web service result and store it to a list
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            // Only "000" counts as a good code here; "801" is treated as an error, unlike the
            // other queries. The first line's key must contain "Code" for this branch. The message
            // preset from the second line is overwritten by any later Description or
            // DisplayMessage line, with the last one winning.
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
                // Cleared on every reply that is not an error.
                enrolRegistrationAgreementText = "";
                for (int i = 0; i < webResult.size(); i++) {

                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Code")) {

                        errorCode = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
                        errorMessage = webResult.get(i).split(":", 2)[1];
                        // A Description that mentions "maintenance" in any case fails the check
                        // even though the code was good.
                        if (errorMessage.toLowerCase(Locale.US).contains("maintenance")) {
                            success = false;
                        }
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("DisplayMessage")) {

                        // DisplayMessage replaces errorMessage only when it also mentions
                        // maintenance. Otherwise the Description text stays as the message.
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
            errorMessage = "Sorry, our server is busy. Please try again later.";
            success = false;
        }
    }

    /**
     * Reports app version "5.3.1" and device os "android". AppVersion and AppURL are read from the
     * reply when present. An empty reply counts as success here, not as failure.
     */
    private void checkForUpdate() {


        List<NameValuePair> nvp = new ArrayList<NameValuePair>(2);

        nvp.add(new BasicNameValuePair("op", "v5version"));
        nvp.add(new BasicNameValuePair("app_type", "1"));
        nvp.add(new BasicNameValuePair("appversion", "5.3.1"));
        nvp.add(new BasicNameValuePair("deviceos", "android"));

        success = true;

        //get web service result and store it to a list
        ArrayList<String> webResult = XmlResultClass.getResult(nvp, false);
        if (webResult.size() > 0) {
            // Same code rule as checkMaintenance: only "000" is good, and later Description or
            // DisplayMessage lines replace the preset message.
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
                for (int i = 0; i < webResult.size(); i++) {

                    if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Code")) {

                        errorCode = webResult.get(i).split(":", 2)[1];
                    } else if (webResult.get(i).split(":", 2)[0].equalsIgnoreCase("Description")) {
                        errorMessage = webResult.get(i).split(":", 2)[1];
                        // A Description that mentions maintenance fails the check even with a good
                        // code.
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
            success = true;
        }
    }
}
