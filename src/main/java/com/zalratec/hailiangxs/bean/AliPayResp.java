/*
 * Gson shape of the cash/alipay_url answer, with its string under result.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 支付宝授权: rec_url is the auth info
 */
public class AliPayResp extends BaseBean {

    public AliPayBean result;

    public static class AliPayBean {
        public String rec_url;
    }
}
