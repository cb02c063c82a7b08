/*
 * Four float coordinates of one touch on an ad, the down point and the up point. Each is set
 * through its own setter and read from the public fields.
 */
package com.zalratec.hailiangxs.bean;

/**
 * Touch coordinates of a click on a ShiYu ad, filled into its click tracking urls.
 */
public class ShiYuClickBean {
    public float downX;
    public float downY;
    public float upX;
    public float upY;

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public void setUpX(float upX) {
        this.upX = upX;
    }

    public void setUpY(float upY) {
        this.upY = upY;
    }
}
