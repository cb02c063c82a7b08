package com.zalratec.hailiangxs.bean;

/**
 * 书城 banner
 */
public class BannerResp extends BaseBean {
}
