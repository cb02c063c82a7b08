/*
 * Upgrade info. version_code is an int, while force_upgrade is a String, so it must be compared as
 * text, as in "1".equals(getForce_upgrade()), not as a number.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 升级信息; force_upgrade "1" = 强更
 */
public class UpgradeBean {
    public int version_code;
    public String url;
    public String force_upgrade;
    public String text;

    public int getVersion_code() {
        return version_code;
    }

    public String getUrl() {
        return url;
    }

    public String getForce_upgrade() {
        return force_upgrade;
    }

    public String getText() {
        return text;
    }
}
