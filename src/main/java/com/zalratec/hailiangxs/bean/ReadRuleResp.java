/*
 * Reading-income rule reply. read_extra_coin lists the extra tiers, each pairing a time with the
 * coin it gives, beside read30_coin and max_read_num.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 阅读收益规则: coins per 30 minutes, daily maximum and the extra tiers
 */
public class ReadRuleResp extends BaseBean {

    public ResultBean result;

    public static class ResultBean {
        public int read30_coin;
        public int max_read_num;
        public List<ListBean> read_extra_coin;

        public static class ListBean {
            public int time;
            public int coin;
        }
    }
}
