/*
 * Config reply whose ConfigWrapper result declares no fields of its own.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 配置信息
 */
public class ConfigResp extends BaseBean {

    public ConfigWrapper result;

    public static class ConfigWrapper {
    }
}
