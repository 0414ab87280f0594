/*
 * Holds one item's code, bitmap image, title, teaser and date in public mutable fields that the
 * constructor fills once.
 */
package com.pridelor.estore.objects;

import android.graphics.Bitmap;

public class BusinessObject {

    public String code;
    public Bitmap image;
    public String title;
    public String teaser;
    public String date;

    public BusinessObject(String code, Bitmap image, String title, String teaser, String date) {
        this.code = code;
        this.image = image;
        this.title = title;
        this.teaser = teaser;
        this.date = date;
    }


}
