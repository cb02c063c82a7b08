/*
 * One withdrawal account, as cash/bindings lists it or cash/bind returns it.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 提现账号: w_type "wx" | "alipay"; status 1 = bound
 */
public class BindingBean {
    public String w_type;
    public int status;
    public String nickname;
}
