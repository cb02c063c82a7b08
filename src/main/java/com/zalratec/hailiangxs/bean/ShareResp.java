/*
 * Share reward reply; its coin is a String, not an int.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 分享任务奖励
 */
public class ShareResp extends BaseBean {

    public ShareBean result;

    public static class ShareBean {
        public String coin;
    }
}
