/*
 * Reading-time reply with two ints, today_time and today_readtime, both 0 when not set.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 阅读时长
 */
public class WeekReadtimelenResp extends BaseBean {

    public WeekReadtimelen result;

    public static class WeekReadtimelen {
        public int today_time;
        public int today_readtime;
    }
}
