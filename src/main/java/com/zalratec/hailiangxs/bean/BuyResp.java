/*
 * Order reply whose single result carries the contents string.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 下单: contents is the encrypted order
 */
public class BuyResp extends BaseBean {

    public BuyBean result;

    public static class BuyBean {
        public String contents;
    }
}
