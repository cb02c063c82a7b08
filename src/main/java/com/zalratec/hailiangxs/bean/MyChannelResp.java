/*
 * Channel reply with two lists of ChannelBean: the user's my_channel and the default_channel.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 书城频道: the user's channels and the default ones
 */
public class MyChannelResp extends BaseBean {

    public MyChannel result;

    public static class MyChannel {
        public List<ChannelBean> my_channel;
        public List<ChannelBean> default_channel;
    }
}
