/*
 * One store module: its name, type codes, its blocks of BlockBean, heading texts and background.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/**
 * 书城 module
 */
public class ShuChengResult {
    public String module_name;
    public int type;
    public int num_type;
    public List<BlockBean> block;
    public String statistics_id;
    public int right_type;
    public String right_title;
    public String subhead;
    public String background;
}
