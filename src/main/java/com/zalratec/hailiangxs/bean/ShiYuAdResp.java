/*
 * Ad reply with a String code, the ad's image, links and interaction_type, and arrays of tracking
 * urls for show, click and other events. The array fields stay null unless a reply fills them.
 */
package com.zalratec.hailiangxs.bean;

/**
 * An ad from the ShiYu ad host (code "0" = an ad), with its tracking urls.
 */
public class ShiYuAdResp {
    public String code;
    public Ad ad;
    public TrackingList tracking_list;

    public static class Ad {
        public String img_url;
        public int interaction_type;
        public String deeplink_url;
        public String loading_url;
        public String download_url;
        public boolean skip;
    }

    public static class TrackingList {
        public String[] show_url;
        public String[] click_url;
        public String[] dptrackers;
        public String[] ds_url;
        public String[] sf_url;
        public String[] df_url;
    }
}
