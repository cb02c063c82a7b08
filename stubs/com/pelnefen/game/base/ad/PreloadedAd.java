// Stand-in for the game SDK's PreloadedAd (com.pelnefen.game.base.ad): a rewarded video loaded ahead of
// its request by AdPreloader.
package com.pelnefen.game.base.ad;

public class PreloadedAd {
    private final BaseVideoAd videoAd;

    public PreloadedAd(BaseVideoAd videoAd) {
        this.videoAd = videoAd;
    }

    public BaseVideoAd getVideoAd() {
        return videoAd;
    }
}
