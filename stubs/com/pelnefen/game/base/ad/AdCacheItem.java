// Stand-in for the game SDK's AdCacheItem (com.pelnefen.game.base.ad): an interstitial ad kept loaded by
// AdPreloader for its config.
package com.pelnefen.game.base.ad;

public class AdCacheItem {
    private final BaseAd ad;

    public AdCacheItem(BaseAd ad) {
        this.ad = ad;
    }

    public BaseAd getAd() {
        return ad;
    }
}
