/*
 * Describes one repeat category by its ID, description, price and product code, all as strings;
 * ProductsObject and ShopObject have per-product fields with the same ID, description and price
 * names.
 */
package com.pridelor.estore.objects;

public  class RepeatCategoryObject {


    public String repeatCategoryID;
    public String repeatDescription;
    public String repeatPrice;
    public String repeatProductCode;

    public RepeatCategoryObject(String repeatCategoryID, String repeatDescription, String repeatPrice, String repeatProductCode) {
        this.repeatCategoryID = repeatCategoryID;
        this.repeatDescription = repeatDescription;
        this.repeatPrice = repeatPrice;
        this.repeatProductCode = repeatProductCode;
    }



}
