/*
 * Describes a menu entry by its code, name and parent code, with an int order and an int icon
 * value.
 */
package com.pridelor.estore.objects;

public class MenuObject {

    public String code;
    public String name;
    public String parent;
    public int order;
    public int icon;

    public MenuObject(String code, String name, String parent, int order, int icon) {
        this.code = code;
        this.name = name;
        this.parent = parent;
        this.order = order;
        this.icon = icon;
    }

}
