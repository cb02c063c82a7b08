/*
 * Sign-in reply with two ints, both of which read 0 when not set.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 签到状态: is_sign 0 = not signed today, coin = the reward of today's sign-in
 */
public class SignResp extends BaseBean {

    public SignBean result;

    public static class SignBean {
        public int is_sign;
        public int coin;
    }
}
