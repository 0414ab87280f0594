/*
 * Holds one category's ID, its parent category ID and its description as strings set in the
 * constructor.
 */
package com.pridelor.estore.objects;

public class ProductCategoryObjects {

    public String categoryID;
    public String parentCatID;
    public String description;


    public ProductCategoryObjects(String categoryID,   String parentCatID, String description) {
        this.categoryID = categoryID;
        this.parentCatID = parentCatID;
        this.description = description;
    }

}
