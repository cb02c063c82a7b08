/*
 * Holds a withdrawal option list, an explanation text and a load time, all as Gson reads them.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WithdrawListResultBean {

    private String explain;
    /**
     * Stays null, not empty, when the response has no points key.
     */
    private List<WithdrawItem> points;
    /**
     * Public, unlike the other fields, so it can be set directly as well as through setLoadtime.
     */
    public long loadtime;

    public String getExplain() {
        return explain;
    }

    public long getLoadtime() {
        return loadtime;
    }

    public List<WithdrawItem> getPoints() {
        return points;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setLoadtime(long loadtime) {
        this.loadtime = loadtime;
    }

    public void setPoints(List<WithdrawItem> points) {
        this.points = points;
    }
}
