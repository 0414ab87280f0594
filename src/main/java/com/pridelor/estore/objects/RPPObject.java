/*
 * Holds one record's product name, frequency, transaction date, status and url, all as strings,
 * with the date kept as unparsed text.
 */
package com.pridelor.estore.objects;

public class RPPObject {

    public String productName;
    public String frequency;
    public String transactionDate;
    public String status;
    public String url;

    public RPPObject(String productName, String frequency, String transactionDate, String status, String url) {
        this.productName = productName;
        this.frequency = frequency;
        this.transactionDate = transactionDate;
        this.status = status;
        this.url = url;
    }

}
