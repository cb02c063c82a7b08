/*
 * Gift code redemption reply whose result holds one int coin count.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 礼包码兑换: the coins received
 */
public class GiftConvertResp extends BaseBean {

    public GiftConvertBean result;

    public static class GiftConvertBean {
        public int coin;
    }
}
