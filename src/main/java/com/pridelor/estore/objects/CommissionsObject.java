/*
 * Pairs an earning type with its earning value, both kept as strings in public fields.
 */
package com.pridelor.estore.objects;

public class CommissionsObject {

    public String earningType;
    public String earningValue;

    public CommissionsObject(String earningType, String earningValue) {
        this.earningType = earningType;
        this.earningValue = earningValue;
    }

}
