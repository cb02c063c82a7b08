/*
 * Shake reward reply: the coins won and the shakes left, in remain_num.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 摇一摇奖励
 */
public class ShakeResp extends BaseBean {

    public ShakeBean result;

    public static class ShakeBean {
        public int coin;
        public int remain_num;
    }
}
