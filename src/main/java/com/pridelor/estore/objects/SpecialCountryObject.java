/*
 * Holds a country's blocked flag, country code, display message and url behind getters and
 * setters. The no-argument constructor leaves all four fields null, including the boxed isBlocked.
 * A caller that treats getBlocked() as a boolean therefore gets a NullPointerException until
 * setBlocked or the four-argument constructor supplies a value.
 */
package com.pridelor.estore.objects;

public class SpecialCountryObject {

    private Boolean isBlocked;
    private String CountryCode;
    private String DisplayMessage;
    private String Url;

    public SpecialCountryObject() {

    }

    public SpecialCountryObject (Boolean isBlocked, String countryCode, String displayMessage, String url) {
        this.isBlocked = isBlocked;
        CountryCode = countryCode;
        DisplayMessage = displayMessage;
        Url = url;
    }

    public Boolean getBlocked() {
        return isBlocked;
    }

    public void setBlocked(Boolean blocked) {
        isBlocked = blocked;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getDisplayMessage() {
        return DisplayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        DisplayMessage = displayMessage;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
