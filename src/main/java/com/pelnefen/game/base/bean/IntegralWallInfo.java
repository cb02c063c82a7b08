/*
 * Plain data holder for one app entry: an integer id, a name, a package name and an integer
 * status, each with a getter and setter, kept by @Keep from being removed or renamed during code
 * shrinking.
 */
package com.pelnefen.game.base.bean;

import androidx.annotation.Keep;

@Keep
public class IntegralWallInfo {
    int app_id;
    String app_name;
    String packagename;
    int status;

    /**
     * app_id is not set here and stays 0 until setAppId is called.
     */
    public IntegralWallInfo(String appName, String packageName, int status) {
        this.app_name = appName;
        this.packagename = packageName;
        this.status = status;
    }

    public int getAppId() {
        return this.app_id;
    }

    public String getApp_name() {
        return this.app_name;
    }

    public String getPackagename() {
        return this.packagename;
    }

    public int getStatus() {
        return this.status;
    }

    public void setAppId(int appId) {
        this.app_id = appId;
    }

    public void setApp_name(String appName) {
        this.app_name = appName;
    }

    public void setPackagename(String packageName) {
        this.packagename = packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
