/*
 * One store channel record. toString shows only its id and name, leaving out statistics_id and
 * sex.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 书城频道
 */
public class ChannelBean {
    public int channel_id;
    public String channel_name;
    public String statistics_id;
    public int sex;

    @Override
    public String toString() {
        return "ChannelBean{channel_id=" + channel_id + ", channel_name='" + channel_name + "'}";
    }
}
