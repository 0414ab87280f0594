/*
 * Carries one product's catalog data in public fields: codes, category links, names, prices and
 * fees, volume values, image file names, flags and repeat-category details. Every value, numeric
 * or flag alike, is stored as a string, so any caller that computes with one has to parse it
 * first. The constructor copies each argument into one field, but its parameter order differs from
 * the field order.
 */
package com.pridelor.estore.objects;

public class ProductsObject {

    public String prodCode;
    public String parentCategoryId;
    public String prodCategory;
    public String parentCategoryName;
    public String prodName;
    public String currency;
    public String shipFee;
    public String cuv;
    public String quv;
    public String bv;
    public String bvRegular;
    public String imageFileName;
    public String retailPrice;
    public String retailShipFee;
    public String fullPrice;
    public String bigFileName;
    public String rsp;
    public String isTNA;
    public String isPromo;
    public String FPRFlag;
    public String pickUpOnly;
    public String parentCategoryType;
    public String repeatCategoryID;
    public String repeatDescription;
    public String repeatPrice;
    public String rpp;
    public String rppPromo;
    public String regularPrice;
    /**
     * regularPrice and priceRegular are separate fields filled from separate arguments.
     */
    public String priceRegular;
    public String priceRPP;
    public String priceRPPPromo;
    public String isRPP;
    public String withRPPLogo;
    public String disclaimer;


    /**
     * The arguments are positional and nearly all strings, so a swapped pair still compiles;
     * parentCategoryId comes before prodCode, and bvRegular comes after rppPromo rather than next
     * to bv.
     */
    public ProductsObject(String parentCategoryId, String prodCode, String prodCategory, String prodCategoryName, String prodName, String currency,
                          String shipFee, String cuv, String quv, String bv, String imageFileName, String retailPrice, String retailShipFee,
                          String fullPrice, String bigFileName, String rsp, String istna, String isPromo, String FPRFlag, String pickUpOnly,
                          String parentCategoryType, String repeatCategoryID,  String repeatDescription, String repeatPrice, String rpp, String rppPromo,
                          String bvRegular, String regularPrice, String priceRegular, String priceRPP, String priceRPPPromo, String isRPP, String withRPPLogo, String disclaimer) {

        this.prodCode = prodCode;
        this.parentCategoryId = parentCategoryId;
        this.prodCategory = prodCategory;
        // The prodCategoryName parameter is stored in parentCategoryName, since no field named
        // prodCategoryName exists.
        this.parentCategoryName = prodCategoryName;
        this.prodName = prodName;
        this.currency = currency;
        this.shipFee = shipFee;
        this.cuv = cuv;
        this.quv = quv;
        this.bv = bv;
        // bvRegular is set here beside bv, although it is passed near the end of the argument
        // list.
        this.bvRegular = bvRegular;
        this.imageFileName = imageFileName;
        this.retailPrice = retailPrice;
        this.retailShipFee= retailShipFee;
        this.fullPrice = fullPrice;
        this.bigFileName = bigFileName;
        this.rsp = rsp;
        // The lower-case istna parameter fills the isTNA field.
        this.isTNA = istna;
        this.isPromo = isPromo;
        this.FPRFlag = FPRFlag;
        this.pickUpOnly = pickUpOnly;
        this.parentCategoryType = parentCategoryType;
        this.repeatCategoryID = repeatCategoryID;
        this.repeatDescription = repeatDescription;
        this.repeatPrice = repeatPrice;
        this.rpp = rpp;
        this.rppPromo = rppPromo;
        this.regularPrice = regularPrice;
        this.priceRegular = priceRegular;
        this.priceRPP = priceRPP;
        this.priceRPPPromo = priceRPPPromo;
        this.isRPP = isRPP;
        this.withRPPLogo = withRPPLogo;
        this.disclaimer =disclaimer;



    }




}
