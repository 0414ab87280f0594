/*
 * Holds one repeat-category option for a product: its code, category ID, description and price,
 * all final, plus a selected index that callers can change.
 */
package com.pridelor.estore.utilities;

public class RepeatCategoryItem {

    public final String productCode;
    public final String repeatCategoryID;
    public final String repeatDescription;
    public final String repeatPrice;
    
    public int repeatSelectedIndex;
    
    public RepeatCategoryItem(String productCode, String repeatCategoryID, String repeatDescription, String repeatPrice, int index) {
    	this.productCode = productCode;
    	this.repeatCategoryID = repeatCategoryID;
        this.repeatDescription = repeatDescription;
        this.repeatPrice = repeatPrice;
        
        // The constructor's index argument only sets the starting value of the selection.
        this.repeatSelectedIndex = index;
    }

}
