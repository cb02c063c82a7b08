/*
 * Answer of cash/bind, with its single account under result.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 绑定提现账号
 */
public class BindingResp extends BaseBean {
    public BindingBean result;
}
