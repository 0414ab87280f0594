/*
 * Holds one e-card's number, value, pin and currency, all as strings, in public fields the
 * constructor fills.
 */
package com.pridelor.estore.objects;

public class EcardObject {

    public String ecardno;
    public String ecardval;
    public String ecardpin;
    public String ecardcurr;


    public EcardObject(String ecardno, String ecardval, String ecardpin, String ecardcurr) {
        this.ecardno = ecardno;
        this.ecardval = ecardval;
        this.ecardpin = ecardpin;
        this.ecardcurr = ecardcurr;

    }

}
