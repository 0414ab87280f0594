/*
 * Holds a sub-category's ID, parent category ID and description, the same three string fields as
 * ProductCategoryObjects.
 */
package com.pridelor.estore.objects;

public class ProductSubCategoryObjects {

    public String categoryID;
    public String parentCatID;
    public String description;

    public ProductSubCategoryObjects(String categoryID, String parentCatID, String description) {
        this.categoryID = categoryID;
        this.parentCatID = parentCatID;
        this.description = description;
    }


}
