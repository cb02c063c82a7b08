/*
 * Holds the push-ad config as parsed from the server response and stored on disk: an interval in
 * days, a coin reward, the list of ads and loadTime.
 */
package com.vallavan.lib.leto.api.adpush.bean;

import androidx.annotation.Keep;

import com.pelnefen.game.base.ad.bean.mgc.PushAdBean;

import java.util.List;

@Keep
public class PushAdResultBean {
    /**
     * PushAppManager compares this field when deciding whether to save, but its eligibility checks
     * use each ad's own interval.
     */
    public int mgcad_interval_day;
    public int mgcad_add_coins;
    public List<PushAdBean> mgcad_list;
    /**
     * Milliseconds of the last save, set by PushAppManager only when it persists a config.
     */
    public long loadTime;

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public int getMgcad_interval_day() {
        return mgcad_interval_day;
    }

    public void setMgcad_interval_day(int mgcad_interval_day) {
        this.mgcad_interval_day = mgcad_interval_day;
    }

    public int getMgcad_add_coins() {
        return mgcad_add_coins;
    }

    public void setMgcad_add_coins(int mgcad_add_coins) {
        this.mgcad_add_coins = mgcad_add_coins;
    }

    public List<PushAdBean> getMgcad_list() {
        return mgcad_list;
    }

    public void setMgcad_list(List<PushAdBean> mgcad_list) {
        this.mgcad_list = mgcad_list;
    }
}
