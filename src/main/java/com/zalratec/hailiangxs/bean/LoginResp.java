/*
 * Login reply whose result is a LoginBean session record.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 登录
 */
public class LoginResp extends BaseBean {
    public LoginBean result;
}
