/*
 * Groups a country's name, country code and mobile code as strings in public fields that the
 * constructor fills.
 */
package com.pridelor.estore.objects;

public class CountryObject {

    public String name;
    public String countryCode;
    public String mobileCode;

    public CountryObject(String name, String countryCode, String mobileCode) {
        this.name = name;
        this.countryCode = countryCode;
        this.mobileCode = mobileCode;
    }

}
