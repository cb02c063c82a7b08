// Stand-in for the game SDK's AdPreloader (com.pelnefen.game.base.ad): keeps ads loaded ahead of their
// request. The stand-in preloads nothing, so every request loads its ad afresh; a recycled interstitial
// is destroyed.
package com.pelnefen.game.base.ad;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.AdConfig;
import com.vallavan.lib.leto.config.AppConfig;

public class AdPreloader {
    private static AdPreloader instance;

    private AdPreloader() {
    }

    public static synchronized AdPreloader getInstance(Context context) {
        if (instance == null) instance = new AdPreloader();
        return instance;
    }

    public PreloadedAd getPreloadedAd(AdConfig adConfig, AppConfig appConfig) {
        return null;
    }

    public AdCacheItem getCachedInterstitialAd(AdConfig adConfig) {
        return null;
    }

    public static void recycleInterstitialAd(AdConfig adConfig, BaseAd ad) {
        if (ad != null) ad.destroy();
    }
}
