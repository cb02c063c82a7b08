/*
 * Lists payment channels. Each entry has its recharge_type code, a status flag and the channel
 * name that is shown.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 支付方式: recharge_type 1 = WeChat, 11 = Alipay; status 1 = shown
 */
public class PayTypeResp extends BaseBean {

    public List<PayTypeBean> result;

    public static class PayTypeBean {
        public int recharge_type;
        public int status;
        public String channel_name;
    }
}
