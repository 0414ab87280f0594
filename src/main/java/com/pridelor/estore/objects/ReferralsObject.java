/*
 * Holds one referral's tco, check name, country, plan and applied date as strings.
 */
package com.pridelor.estore.objects;

public class ReferralsObject {

    public String tco;
    public String country;
    public String plan;
    public String dateApplied;
    public String checkName;


    /**
     * checkName is the second argument, ahead of country, although the field is declared last.
     */
    public ReferralsObject(String tco, String checkName, String country, String plan, String dateApplied) {
        this.tco = tco;
        this.country = country;
        this.plan = plan;
        this.dateApplied = dateApplied;
        this.checkName = checkName;
    }

}
