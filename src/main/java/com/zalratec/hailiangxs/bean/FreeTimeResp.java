/*
 * Wraps the ad-free time left. free_time is a long, read through getFree_time.
 */
package com.zalratec.hailiangxs.bean;

/**
 * Ad-free time left, in seconds.
 */
public class FreeTimeResp extends BaseBean {

    public FreeTimeBean result;

    public static class FreeTimeBean {
        public long free_time;

        public long getFree_time() {
            return free_time;
        }
    }
}
