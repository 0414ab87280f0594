/*
 * Pairs a currency string with a boxed selected flag, which can therefore hold null.
 */
package com.pridelor.estore.objects;

public class CurrencySelectionObject {

    public String currency;
    public Boolean selected;

    public CurrencySelectionObject(String currency, Boolean selected) {
        this.currency = currency;
        this.selected = selected;
    }

}
