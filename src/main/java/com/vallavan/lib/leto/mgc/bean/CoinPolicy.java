/*
 * Holds a list of local limit entries, each with a limit, an award range and a video ratio, plus a
 * long loadTime; the outer class has accessors and the nested entries have public fields only.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CoinPolicy {
    /**
     * Null until set, since no list is created here.
     */
    public List<LocalLimit> local_limits;
    public long loadTime;

    public List<LocalLimit> getLocal_limits() {
        return local_limits;
    }

    public void setLocal_limits(List<LocalLimit> local_limits) {
        this.local_limits = local_limits;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    @Keep
    public static class LocalLimit {
        public int limit;
        public int min_award;
        public int max_award;
        public int video_ratio;
    }
}
