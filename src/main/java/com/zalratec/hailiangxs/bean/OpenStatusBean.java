/*
 * One module switch pairing module_id with is_open, read through getModule_id and is_open().
 */
package com.zalratec.hailiangxs.bean;

/**
 * 模块开关: is_open 1 = open
 */
public class OpenStatusBean {
    public int module_id;
    public int is_open;

    public int getModule_id() {
        return module_id;
    }

    public int is_open() {
        return is_open;
    }
}
