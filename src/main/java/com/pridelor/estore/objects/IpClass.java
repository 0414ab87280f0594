/*
 * Wraps a single IP string that cannot change after construction.
 */
package com.pridelor.estore.objects;

public class IpClass {

    private String ip;

    public IpClass(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

}
