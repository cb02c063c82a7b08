/*
 * Holds everything a cache-options screen reads in one reply: VIP state, a per-day list of reading
 * time, the cache choices and the user's book balance. Each CacheRelListInfo pairs its price with
 * an order_price, so the two can be compared to show a reduced price.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 缓存选项: VIP state, the reading time of the last days and the cache choices.
 */
public class ChapterCacheInfoResp extends BaseBean {

    public ChapterCacheInfo result;

    public static class ChapterCacheInfo {
        public VipInfo vip_info;
        public List<ReadTimeInfo> read_time_info;
        public List<CacheRelListInfo> cache_rel_list;
        public int user_book_balance;
    }

    public static class VipInfo {
        public int is_vip;
        public String vip_expire_time;
    }

    public static class ReadTimeInfo {
        public String name;// today, yesterday ...
        public int r_time;
        public int status;
    }

    public static class CacheRelListInfo {
        public String title;
        public String rel_name;
        public int status;
        public int type;// 1 = the next chapter_number chapters, else the whole book
        /**
         * Counts chapters only when type is 1.
         */
        public int chapter_number;
        public int price;
        public int order_price;// 原价
    }
}
