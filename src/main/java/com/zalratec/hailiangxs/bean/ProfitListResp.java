/*
 * One page of reading-income records plus today's coins. Each record holds a created_at long
 * timestamp and the k_coin earned.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 阅读收益记录 (paged)
 */
public class ProfitListResp extends BaseBean {

    public ResultBean result;

    public static class ResultBean {
        public int page_index;
        public int total_page;
        public int today_coin;
        public List<ListBean> list;

        public static class ListBean {
            public long created_at;
            public int k_coin;
        }
    }
}
