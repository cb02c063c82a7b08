/*
 * Lists category or ranking titles, each pairing a numeric type_id with its name and statistics
 * id.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 分类/排行 标题
 */
public class CateRankResp extends BaseBean {

    public List<CateRankBean> result;

    public static class CateRankBean {
        public int type_id;
        public String type_name;
        public String statistics_id;
    }
}
