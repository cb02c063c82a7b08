/*
 * One page of feedback entries with the total page count. Each entry pairs the user's content and
 * image with the service's reply, and create_at and reply_at are int timestamps.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 反馈列表 (paged)
 */
public class FeedBackResp extends BaseBean {

    public FeedBackResult result;

    public static class FeedBackResult {
        public List<FeedBackBean> list;
        public int total_page;

        public static class FeedBackBean {
            public String content;
            public int create_at;
            public String user_avatar;
            public String reply;
            public int reply_at;
            public String service_avatar;
            public String image_url;
        }
    }
}
