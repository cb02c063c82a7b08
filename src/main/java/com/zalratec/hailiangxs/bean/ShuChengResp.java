/*
 * Store page reply: a list of ShuChengResult modules in result.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 书城 modules of a channel
 */
public class ShuChengResp extends BaseBean {
    public List<ShuChengResult> result;
}
