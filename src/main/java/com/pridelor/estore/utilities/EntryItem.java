/*
 * Holds one list row: a product's display strings (name, quantity, price, BV, RSP, code, item
 * number), its repeat-category options and the option currently selected. It always reports false
 * from isSection. Every field is final except the three repeatSelected ones, which callers can
 * change after construction.
 */
package com.pridelor.estore.utilities;

public class EntryItem implements Item{

    public final String name;
    public final String qty;
    public final String price;
    public final String bv;
    public final String rsp;
    public final String code;
    public final int itemno;
    
    public final String repeatCategoryID;
    public final String repeatDescription;
    public final String repeatPrice;
    public String repeatSelectedCategory;
    public int repeatSelectedIndex;
    public String repeatSelectedDescription;
    
    public EntryItem(int itemno, String name, String qty, String price, String bv, String rsp, String code,
    									String repeatCategoryID, String repeatDescription, String repeatPrice, int index, String selectedCategoryID, String selectedCategoryDesc) {
    	
        this.itemno = itemno;
        this.name = name;
        this.qty = qty;
        this.price = price;
        this.bv = bv;
        this.rsp = rsp;
        this.code = code;
        
        this.repeatCategoryID = repeatCategoryID;
        this.repeatDescription = repeatDescription;
        this.repeatPrice = repeatPrice;
        // The last three constructor parameters fill the selection fields in a different order:
        // selectedCategoryID goes to the category, index to the index and selectedCategoryDesc to
        // the description.
        this.repeatSelectedCategory = selectedCategoryID;
        this.repeatSelectedIndex = index;
        this.repeatSelectedDescription = selectedCategoryDesc;        
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
