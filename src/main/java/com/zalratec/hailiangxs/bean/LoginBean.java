/*
 * Session record. token is read through getToken. is_device is boxed, so is_device() may return
 * null, while login_type and is_register read 0 when not set.
 */
package com.zalratec.hailiangxs.bean;

/**
 * Session of a login: login_type 1 = logged in, 2 = the account is bound to another device;
 * is_device 0 = phone account.
 */
public class LoginBean {
    public int login_type;
    public String token;
    public Integer is_device;
    public int is_register;// 1 = new user

    public String getToken() {
        return token;
    }

    public Integer is_device() {
        return is_device;
    }
}
