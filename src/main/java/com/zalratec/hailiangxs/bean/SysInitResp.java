/*
 * Startup reply; getResult returns the SysInitBean that holds every part.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 系统初始化
 */
public class SysInitResp extends BaseBean {

    public SysInitBean result;

    public SysInitBean getResult() {
        return result;
    }
}
