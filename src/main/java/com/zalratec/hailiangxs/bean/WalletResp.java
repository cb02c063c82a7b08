/*
 * Wallet reply with three int coin counts: k_coin, total_coin and today_coin.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 钱包 (积分)
 */
public class WalletResp extends BaseBean {

    public WalletBean result;

    public static class WalletBean {
        public int k_coin;
        public int total_coin;
        public int today_coin;
    }
}
