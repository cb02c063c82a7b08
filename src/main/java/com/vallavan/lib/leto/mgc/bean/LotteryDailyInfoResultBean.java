/*
 * Holds the daily lottery counters: the draws done and allowed, and the video views done and
 * allowed. The debugFakeData method fills in sample values directly, without parsing JSON.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

@Keep
public class LotteryDailyInfoResultBean {

    private int max_times;
    private int done_times;
    private int done_look_video_times;
    private int max_look_video_times;

    /**
     * Sets max_times to 5 and done_times to 0, which is already the default. Both video counters
     * stay at 0.
     */
    public static LotteryDailyInfoResultBean debugFakeData() {

        LotteryDailyInfoResultBean ret = new LotteryDailyInfoResultBean();
        ret.done_times = 0;
        ret.max_times = 5;
        return ret;
    }

    public int getDone_look_video_times() {
        return done_look_video_times;
    }

    public int getDone_times() {
        return done_times;
    }

    public int getMax_look_video_times() {
        return max_look_video_times;
    }

    public int getMax_times() {
        return max_times;
    }

    public void setDone_look_video_times(int done_look_video_times) {
        this.done_look_video_times = done_look_video_times;
    }

    public void setDone_times(int done_times) {
        this.done_times = done_times;
    }

    public void setMax_look_video_times(int max_look_video_times) {
        this.max_look_video_times = max_look_video_times;
    }

    public void setMax_times(int max_times) {
        this.max_times = max_times;
    }
}
