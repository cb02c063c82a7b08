// Stand-in for the game SDK's AdManager (com.pelnefen.game.base.ad): the ad configs of the game host and
// the factory of platform ads. The host's ad configs come from the SDK's server, which can't be had, so
// the stand-in holds one built-in config per kind, on the "juliang" platform (the uniplay stand-ins in
// stubs/com/uniplay show a placeholder ad): rewarded video through JuliangVideoAD, interstitial through
// JuliangInterstitialAD. A failed ad moves on to the next config (setVideoAdResult(false)) until the list is
// used up; a completed one starts again from the first. Requests the SDK's own server would serve
// (integral-wall and download-task ads) answer through the callback's onFail; task reports are logged.
package com.pelnefen.game.base.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.pelnefen.game.ad.juliang.JuliangInterstitialAD;
import com.pelnefen.game.ad.juliang.JuliangVideoAD;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.net.IAdCallback;
import com.pelnefen.game.base.bean.LetoError;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static final String TAG = "AdManager";
    public static final String PLATFORM_JULIANG = "juliang";
    public static final String VIDEO_POS_ID = "leto_video";
    public static final String INTERSTITIAL_POS_ID = "leto_interstitial";
    private static AdManager instance;
    private static Context appContext;

    private final List<AdConfig> videoConfigs = new ArrayList<>();
    private final List<AdConfig> interstitialConfigs = new ArrayList<>();
    private int videoIndex;
    private int interstitialIndex;

    private AdManager() {
        AdConfig video = new AdConfig();
        video.id = 1;
        video.setType(1);
        video.setPlatform(PLATFORM_JULIANG);
        video.setVideo_pos_id(VIDEO_POS_ID);
        videoConfigs.add(video);
        AdConfig interstitial = new AdConfig();
        interstitial.id = 1;
        interstitial.setType(1);
        interstitial.setPlatform(PLATFORM_JULIANG);
        interstitial.interstitial_pos_id = INTERSTITIAL_POS_ID;
        interstitialConfigs.add(interstitial);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        getInstance();
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public AdConfig getVideoAdConfig(boolean fromSecondaryConfig) {
        return videoIndex < videoConfigs.size() ? videoConfigs.get(videoIndex) : null;
    }

    public boolean isVideoAdConfigExhausted() {
        return videoIndex >= videoConfigs.size();
    }

    /**
     * true: the ad played, the next request starts from the first config; false: it failed, the
     * next request takes the following config.
     */
    public void setVideoAdResult(boolean success) {
        if (success) {
            videoIndex = 0;
        } else {
            videoIndex++;
        }
    }

    public int getVideoAdIndex() {
        return videoIndex;
    }

    public void setVideoAdIndex(int index) {
        videoIndex = index;
    }

    public void clearVideoAdCache() {
    }

    public boolean initAdPlatform(String platform, Activity activity, AdConfig adConfig) {
        return PLATFORM_JULIANG.equalsIgnoreCase(platform);
    }

    public BaseVideoAd createVideoAd(Context context, AdConfig adConfig, ViewGroup container, int orientation, IVideoAdListener listener) {
        if (adConfig != null && PLATFORM_JULIANG.equalsIgnoreCase(adConfig.getPlatform())) {
            return new JuliangVideoAD(context, container, adConfig, orientation, listener);
        }
        return null;
    }

    public AdConfig getInterstitialAdConfig(boolean next) {
        return interstitialIndex < interstitialConfigs.size() ? interstitialConfigs.get(interstitialIndex) : null;
    }

    public void prepareInterstitialAds() {
        interstitialIndex = 0;
    }

    public BaseAd createInterstitialAd(Activity activity, AdConfig adConfig, ViewGroup container, int adType, IAdListener listener) {
        if (adConfig != null && PLATFORM_JULIANG.equalsIgnoreCase(adConfig.getPlatform())) {
            return new JuliangInterstitialAD(activity, container, adConfig, adType, listener);
        }
        return null;
    }

    public int getRewardSkipAdNum() {
        return 0;
    }

    public void loadIntegralAd(Context context, IAdCallback<MgcAdBean> callback) {
        failLater(callback);
    }

    public void loadTmDownloadAd(Context context, IAdCallback<MgcAdBean> callback) {
        failLater(callback);
    }

    static void failLater(final IAdCallback<MgcAdBean> callback) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(LetoError.SERVER_UNAVAILABLE_CODE, LetoError.SERVER_UNAVAILABLE_MSG);
            }
        });
    }

    public void submitTmTaskList(Context context) {
        LetoTrace.d(TAG, "submitTmTaskList");
    }

    public void checkTmTaskList(Context context) {
        LetoTrace.d(TAG, "checkTmTaskList");
    }

    public void reportExposure(Context context) {
        LetoTrace.d(TAG, "reportExposure");
    }

    public void reportPlayStart(Context context) {
        LetoTrace.d(TAG, "reportPlayStart");
    }

    public void reportDownloadStart(Context context) {
        LetoTrace.d(TAG, "reportDownloadStart");
    }

    public void reportDownloaded(Context context, String filePath) {
        LetoTrace.d(TAG, "reportDownloaded " + filePath);
    }

    public void reportInstalled(Context context) {
        LetoTrace.d(TAG, "reportInstalled");
    }

    public void reportAppOpened(Context context) {
        LetoTrace.d(TAG, "reportAppOpened");
    }
}
