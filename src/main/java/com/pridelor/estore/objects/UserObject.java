/*
 * Holds an irid, password, mobile and uuid; irid and uuid are static, so each new instance
 * overwrites them for every instance.
 */
package com.pridelor.estore.objects;

public class UserObject {

    public static String irid;
    public String password;
    public String mobile;
    public static String uuid;


    public UserObject(String irid, String password, String mobile, String uuid) {
        this.irid = irid;
        this.password = password;
        this.mobile = mobile;
        this.uuid = uuid;
    }

}
