/*
 * Holds rows of selected products in seventeen static parallel lists shared across the process,
 * where index i in every list belongs to row i. Add appends one value to each list, Remove deletes
 * the same index from each, and RemoveAll clears them all, so the lists stay the same length only
 * while callers change them through these three methods. Each row carries parent category,
 * category, code, title, integer bv, rsp and qty, Double price and ship fee, a thumbnail string,
 * repeat-category data and the chosen repeat entry.
 */
package com.pridelor.estore.objects;

import java.util.ArrayList;
import java.util.List;

public class ShopObject {

    public static ArrayList<String> parentCategoryId = new ArrayList<>();
    public static ArrayList<String> parentCategoryName= new ArrayList<>();
    public static ArrayList<String> category = new ArrayList<>();
    public static ArrayList<String> code = new ArrayList<>();
    public static ArrayList<String> title = new ArrayList<>();
    public static List<Integer> bv = new ArrayList<>();
    public static List<Integer> rsp = new ArrayList<>();
    public static List<Integer> qty = new ArrayList<>();
    /**
     * price and shipFee are given to Add as boxed Double, so a null can be stored and only fails
     * later when a caller unboxes it.
     */
    public static List<Double> price = new ArrayList<>();
    public static List<Double> shipFee = new ArrayList<>();
    public static List<String> thumbs = new ArrayList<>();
    public static List<String> repeatCategoryID = new ArrayList<>();
    public static List<String> repeatDescription = new ArrayList<>();
    public static List<String> repeatPrice = new ArrayList<>();
    public static List<String> repeatSelectedDescription = new ArrayList<>();
    public static List<String> repeatSelectedCategory = new ArrayList<>();
    public static List<Integer> repeatSelectedIndex = new ArrayList<>();

    /**
     * intRepeatCategoryIndex goes into repeatSelectedIndex, and repeatSelectedCategory comes
     * before repeatSelectedDescription in the parameters, the reverse of their field declarations.
     */
    public static void Add(String parentCategoryId, String parentCategoryName, String category, String code, String title, int BV, int RSP, int qty, Double price,
                           Double shipFee, String thumbs, String repeatCategoryID,  String repeatDescription, String repeatPrice, int intRepeatCategoryIndex,
                           String repeatSelectedCategory, String repeatSelectedDescription ) {

        ShopObject.parentCategoryId.add(parentCategoryId);
        ShopObject.parentCategoryName.add(parentCategoryName);
        ShopObject.category.add(category);
        ShopObject.code.add(code);
        ShopObject.title.add(title);
        ShopObject.bv.add(BV);
        ShopObject.rsp.add(RSP);
        ShopObject.qty.add(qty);
        ShopObject.price.add(price);
        ShopObject.shipFee.add(shipFee);
        ShopObject.thumbs.add(thumbs);
        ShopObject.repeatCategoryID.add(repeatCategoryID);
        ShopObject.repeatDescription.add(repeatDescription);
        ShopObject.repeatPrice.add( repeatPrice);
        ShopObject.repeatSelectedIndex.add(intRepeatCategoryIndex);
        ShopObject.repeatSelectedCategory.add(repeatSelectedCategory);
        ShopObject.repeatSelectedDescription.add(repeatSelectedDescription);
    }

    /**
     * Calling Remove(2) drops the third row from every list. When all lists are the same length,
     * an out-of-range index throws at the first list before anything is changed.
     */
    public static void Remove(int index) {
        ShopObject.parentCategoryId.remove(index);
        ShopObject.parentCategoryName.remove(index);
        ShopObject.category.remove(index);
        ShopObject.code.remove(index);
        ShopObject.title.remove(index);
        // bv, rsp, qty and repeatSelectedIndex are List<Integer>, and a primitive int argument
        // selects remove(int index), so these calls remove by position rather than by value.
        ShopObject.bv.remove(index);
        ShopObject.rsp.remove(index);
        ShopObject.qty.remove(index);
        ShopObject.price.remove(index);
        ShopObject.shipFee.remove(index);
        ShopObject.thumbs.remove(index);
        ShopObject.repeatCategoryID.remove(index);
        ShopObject.repeatDescription.remove(index);
        ShopObject.repeatPrice.remove(index);
        ShopObject.repeatSelectedIndex.remove(index);
        ShopObject.repeatSelectedCategory.remove(index);
        ShopObject.repeatSelectedDescription.remove(index);
    }

    /**
     * Clears every list, which empties this state for the whole process at once.
     */
    public static void RemoveAll() {

        ShopObject.parentCategoryId.clear();
        ShopObject.parentCategoryName.clear();
        ShopObject.category.clear();
        ShopObject.code.clear();
        ShopObject.title.clear();
        ShopObject.bv.clear();
        ShopObject.rsp.clear();
        ShopObject.qty.clear();
        ShopObject.price.clear();
        ShopObject.shipFee.clear();
        ShopObject.thumbs.clear();
        ShopObject.repeatCategoryID.clear();
        ShopObject.repeatDescription.clear();
        ShopObject.repeatPrice.clear();
        ShopObject.repeatSelectedIndex.clear();
        ShopObject.repeatSelectedCategory.clear();
        ShopObject.repeatSelectedDescription.clear();
    }



}
