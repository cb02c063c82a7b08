/*
 * Holds four display strings of the last login. Only platName has a setter; the others are set
 * directly.
 */
package com.zalratec.hailiangxs.bean;

/**
 * The last account that logged in on this device, shown on the login page.
 */
public class LastLoginInfo {
    public String platName;
    public String tel;
    public String userName;
    public String userAvater;

    public void setPlatName(String platName) {
        this.platName = platName;
    }
}
