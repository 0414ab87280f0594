/*
 * Holds an e-card number together with its balance and total due, all kept as strings.
 */
package com.pridelor.estore.objects;

public class ValidationObject {

    public String eCardNo;
    public String balance;
    public String totalDue;

    public ValidationObject(String eCardNo, String balance, String totalDue) {
        this.eCardNo = eCardNo;
        this.balance = balance;
        this.totalDue = totalDue;
    }

}
