/*
 * Loads an interstitial ad for a game container and displays it either as a dimmed full-screen
 * overlay on the host activity's decor view or inside a dialog, then reports load, error and close
 * events to the container as JSON messages. load() or show() ask AdManager for the current
 * interstitial config; a preloaded ad from AdPreloader is used when one is cached, otherwise an
 * SDK ad is created and loaded, and the shared _adListener moves the object between loading,
 * loaded and failed through the _loading, _loaded and _loadingPhase fields. When a load finishes
 * after show() was called, display follows on its own; once shown, a ten-second timer closes the
 * ad unless the user clicks it. A global layout listener places the close button next to the
 * rendered ad view, and the exposure and click tracking URLs are sent at most once each per
 * instance. create() and setShowInDialog() set the id and display mode that later calls read, and
 * destroy() releases the timers, views, ad and context references.
 */
package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.DeviceInfo;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.ad.AdCacheItem;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.AdPreloader;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.MgcAdDotRequestBean;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.bean.ThirdUser;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.AdInfo;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.ByteEncoder;
import com.pelnefen.game.base.util.DensityUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.MacUtil;
import com.pelnefen.game.base.util.NetUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnGlobalLayoutListener itself, so the same instance can be registered on the ad
 * view's tree observer in doShow and removed again in destroy.
 */
@Keep
public class InterstitialAd implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = InterstitialAd.class.getSimpleName();

    /**
     * Values for _loadingPhase; the listener acts on load and failure callbacks only while the
     * phase is LOADING_SDK_AD.
     */
    private static final int LOADING_NONE = 0;
    private static final int LOADING_API_AD = 1;
    private static final int LOADING_SDK_AD = 2;

    private Context _ctx;
    private ILetoContainer _letoContainer;
    private AppConfig _appConfig;
    /**
     * Either created through AdManager or taken from an AdPreloader cache item; when _loadingAdCfg
     * is set, destroy hands it to AdPreloader.recycleInterstitialAd instead of destroying it.
     */
    private BaseAd _interstitialAd;
    private Handler _handler;
    private FrameLayout _adContainer;
    private FrameLayout _btnClose;
    /**
     * Kept as a field so onGlobalLayout can change the margins and apply them to _btnClose again.
     */
    private FrameLayout.LayoutParams _btnCloseLp;
    private AdConfig _loadingAdCfg;
    /**
     * Tracking data for the current SDK ad; it is created on the first load and reused, and its
     * finalAdFrom value of 2 is what lets onPresent and onClick send reports.
     */
    private MgcAdBean _mgcAdBean;

    private int _adId;
    /**
     * load() and show() start a new load only when both _loading and _loaded are false.
     */
    private boolean _loading;
    private boolean _loaded;
    /**
     * Set by show() and cleared only in loadDefaultInterstitialAd, so a repeated show() returns
     * early; notifyAdLoaded reads it to show as soon as a load completes.
     */
    private boolean _showRequested;
    private boolean _shown;
    // 用于避免SDK广告重复上报
    private boolean _sdkAdExposeDot;
    /**
     * Same once-only guard as _sdkAdExposeDot, but for click reports; neither flag is reset, so
     * each report goes out once per instance.
     */
    private boolean _sdkAdClickDot;
    /**
     * Set while a re-render is queued for a zero-height ad view, so layout passes during the wait
     * do not post more re-renders.
     */
    private boolean _waitingHeight;
    /**
     * Fixed in the constructor; it chooses the side of the close button and the ad view margin
     * used in dialog mode.
     */
    private boolean _landscape;
    private boolean _showInDialog;
    private Dialog _dialog;

    private int _loadingPhase;
    /**
     * Platform name of the ad being loaded; listener callbacks naming a different platform are
     * ignored.
     */
    private String _loadingPlatform;

    /**
     * Builds the container and close button once for the life of the instance; the context must be
     * an Activity, because doShow returns without showing otherwise, and the cast in
     * loadSDKInterstitialAd throws, which its catch reports as a load failure.
     */
    public InterstitialAd(ILetoContainer letoContainer) {
        _shown = false;
        _sdkAdExposeDot = false;
        _sdkAdClickDot = false;
        _landscape = false;
        _showInDialog = false;
        _dialog = null;

        _letoContainer = letoContainer;
        _ctx = letoContainer.getLetoContext();
        _appConfig = letoContainer.getAppConfig();

        // Main-looper handler, so the auto-close timer, re-render and container notifications run
        // on the UI thread whatever thread called in.
        _handler = new Handler(Looper.getMainLooper());
        DisplayMetrics metrics = _ctx.getResources().getDisplayMetrics();
        // Landscape only when width exceeds height, e.g. 2340x1080 gives true; a square screen
        // counts as portrait.
        _landscape = metrics.widthPixels > metrics.heightPixels;

        _adContainer = new FrameLayout(_ctx);
        // ARGB colour: black with alpha 0xb2 (178 of 255), dimming the game behind the ad.
        _adContainer.setBackgroundColor(0xb2000000);
        // Consumes every touch on the overlay so taps do not reach the game underneath.
        _adContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        _btnClose = new FrameLayout(_ctx);
        _btnClose.setBackgroundResource(MResource.getIdByName(_ctx, "R.drawable.leto_ad_interstitial_close_bg"));
        ImageView iv = new ImageView(_ctx);
        iv.setImageResource(MResource.getIdByName(_ctx, "R.drawable.leto_gray_cross"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER;
        _btnClose.addView(iv, lp);
        // Clicking the button goes through doClose, the same path as the timer and dialog cancel.
        _btnClose.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                doClose();
                return true;
            }
        });
        // Starting place is a 20dp square inset 5dp at the top-left in landscape or the top-right
        // in portrait; onGlobalLayout moves it next to the ad once the ad view has a size.
        _btnCloseLp = new FrameLayout.LayoutParams(
                DensityUtil.dip2px(_ctx, 20), DensityUtil.dip2px(_ctx, 20)
        );
        if (_landscape) {
            _btnCloseLp.gravity = Gravity.LEFT;
            _btnCloseLp.topMargin = DensityUtil.dip2px(_ctx, 5);
            _btnCloseLp.leftMargin = DensityUtil.dip2px(_ctx, 5);
        } else {
            _btnCloseLp.gravity = Gravity.RIGHT;
            _btnCloseLp.topMargin = DensityUtil.dip2px(_ctx, 5);
            _btnCloseLp.rightMargin = DensityUtil.dip2px(_ctx, 5);
        }
        _adContainer.addView(_btnClose, _btnCloseLp);
    }

    /**
     * Detaches the overlay from whatever parent holds it, then dismisses any dialog and cancels
     * the pending auto-close so the timer cannot run doClose again, and finally posts the close
     * event.
     */
    private void doClose() {
        if (_adContainer.getParent() != null) {
            ((ViewGroup)_adContainer.getParent()).removeView(_adContainer);
        }
        if (_showInDialog) {
            dismissDialog();
        }
        _dialog = null;
        _handler.removeCallbacks(_doCloseRunnable);
        notifyAdClose();
    }

    /**
     * A cached ad for the config wins; otherwise only configs of type 1 are loaded through an SDK,
     * other types report an error, and having no config at all falls through to the default path,
     * which also reports an error.
     */
    private void doLoad() {
        AdConfig curAd = AdManager.getInstance().getInterstitialAdConfig(true);
        if (null != curAd) {
            AdCacheItem cacheAd = AdPreloader.getInstance(_ctx).getCachedInterstitialAd(curAd);
            if (null != cacheAd) {
                onFoundCacheItem(cacheAd, curAd);
            } else {
                if (curAd.type == 1) {
                    loadSDKInterstitialAd(curAd);
                } else {
                    LetoTrace.w(TAG, "unknown interstitial ad config");
                    notifyAdError("无效插屏配置");
                }
            }
        } else {
            loadDefaultInterstitialAd();
        }
    }

    /**
     * Does nothing unless the context is an Activity; the body runs on the UI thread and is
     * guarded by _shown, so each instance displays at most once until destroy or a failure resets
     * the flag.
     */
    private void doShow() {
        if (!(_ctx instanceof Activity)) {
            return;
        }
        final Activity hostActivity = (Activity) _ctx;
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_appConfig.isAdEnabled() &&
                        !_shown &&
                        !hostActivity.isFinishing() &&
                        !hostActivity.isDestroyed() &&
                        hostActivity.getWindow() != null &&
                        null != _interstitialAd &&
                        !_interstitialAd.isFailed()) {
                    // The ad gets the shared container, and its native view, when there is one,
                    // gets the layout listener so the close button can be placed once the view has
                    // a height.
                    _interstitialAd.setAdContainer(_adContainer);
                    View adView = _interstitialAd.getNativeView();
                    if (null != adView) {
                        adView.getViewTreeObserver().addOnGlobalLayoutListener(InterstitialAd.this);
                    }
                    if (_showInDialog) {
                        _dialog = new Dialog(hostActivity, MResource.getIdByName(hostActivity, "R.style.LetoCustomDialog"));
                        // In dialog mode the dim background is dropped, and cancelling by back key
                        // or an outside touch runs doClose so the close event is still sent.
                        _adContainer.setBackgroundColor(Color.TRANSPARENT);
                        _dialog.setContentView(_adContainer);
                        _dialog.setCancelable(true);
                        _dialog.setCanceledOnTouchOutside(true);
                        _dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                doClose();
                            }
                        });
                        _dialog.show();
                    } else {
                        ((ViewGroup)hostActivity.getWindow().getDecorView()).addView(
                                _adContainer,
                                new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT
                                )
                        );
                    }
                    // In dialog mode the ad view is shifted 23dp (left in landscape, top in
                    // portrait) to leave room for the close button; the cast expects the view's
                    // layout params to be FrameLayout params.
                    _interstitialAd.show();
                    if (_showInDialog && null != adView) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getLayoutParams();
                        if (_landscape) {
                            lp.leftMargin = DensityUtil.dip2px(_ctx, 23);
                        } else {
                            lp.topMargin = DensityUtil.dip2px(_ctx, 23);
                        }
                        adView.setLayoutParams(lp);
                    }
                    // Keeps the close button above the ad view that was placed in the container
                    // after it.
                    _btnClose.bringToFront();

                    // 10s后自动关闭广告
                    _handler.postDelayed(_doCloseRunnable, 10000);
                    // Set only after the whole display succeeded; if any guard failed, _shown
                    // stays false and a later doShow can try again.
                    _shown = true;
                }
            }
        });
    }

    /**
     * Resets every flag, including _showRequested, so a later show() is not blocked, asks
     * AdManager to prepare interstitial ads, and reports the failure to the container.
     */
    private void loadDefaultInterstitialAd() {
        // 没有SDK广告则会客户端加载失败
        _loaded = false;
        _loading = false;
        _showRequested = false;
        _shown = false;
        AdManager.getInstance().prepareInterstitialAds();
        notifyAdError("failed to load default interstitial ad");
    }

    /**
     * Phase and platform are recorded before the ad is created so that listener callbacks raised
     * during creation or load are matched to this request; a null ad or any exception is turned
     * into onFailed, which resets state and sends the error event.
     */
    private void loadSDKInterstitialAd(AdConfig adCfg) {
        try {
            _loadingPhase = LOADING_SDK_AD;
            _loadingPlatform = adCfg.getPlatform();
            _loading = true;
            _loadingAdCfg = adCfg;
            // Destroys any earlier ad before replacing it, so only one SDK ad is held at a time.
            if (null != _interstitialAd) {
                _interstitialAd.destroy();
                _interstitialAd = null;
            }
            _interstitialAd = AdManager.getInstance().createInterstitialAd(
                    (Activity)_ctx, adCfg, _adContainer, 1, _adListener
            );
            if (null != _interstitialAd) {
                // Logs an ad request statistic event with the config id as origin before the load
                // starts.
                AdInfo step = new AdInfo();
                step.setAd_type(1);
                step.setApp_id(_appConfig.getAppId());
                step.setChannel_id(BaseAppUtil.getChannelID(_ctx));
                step.setMobile(LoginManager.getMobile(_ctx));
                step.setOrigin(adCfg.id);
                step.setAction_type(_interstitialAd.getActionType());
                GameStatisticManager.statisticGameLog(
                        _ctx,
                        _appConfig.getAppId(),
                        StatisticEvent.LETO_INGAMEAD_REQUEST.ordinal(),
                        _appConfig.getScene(),
                        _appConfig.getClientKey(),
                        0,
                        0,
                        "",
                        _appConfig.getPackageType(),
                        _appConfig.getMgcGameVersion(),
                        new Gson().toJson(step),
                        _appConfig.getCompact(),
                        0,
                        null
                );

                // The tracking URLs are built before load() so they exist by the time onPresent or
                // onClick fires.
                if (null == _mgcAdBean) {
                    _mgcAdBean = new MgcAdBean();
                }
                _mgcAdBean.finalAdFrom = 2;
                _mgcAdBean.appId = adCfg.app_id;
                _mgcAdBean.posId = adCfg.interstitial_pos_id;
                _mgcAdBean.platform = adCfg.platform;
                setMgcReportUrl(adCfg.id);

                _interstitialAd.load();
            } else {
                if (null != _adListener) {
                    _adListener.onFailed(adCfg.platform, "load fail");
                }
                _loadingPhase = LOADING_NONE;
                _loading = false;
            }
        } catch (Throwable e) {
            if (null != _adListener) {
                _adListener.onFailed(adCfg.platform, e.getLocalizedMessage());
            }
            _loadingPhase = LOADING_NONE;
            _loading = false;
        }
    }

    /**
     * Marks the instance loaded at once and points the cached ad's callbacks at this instance's
     * listener; for type 1 configs it logs the request and builds the tracking URLs, then
     * completes through onSdkAdLoaded, since _loadingPhase is not set on this path and the
     * listener would ignore a load callback.
     */
    private void onFoundCacheItem(AdCacheItem cachedAd, AdConfig adCfg) {
        _loaded = true;

        _interstitialAd = cachedAd.getAd();
        _interstitialAd.setAdListener(_adListener);

        _loadingAdCfg = adCfg;
        if (adCfg.type == 1) {
            AdInfo step = new AdInfo();
            step.setAd_type(1);
            step.setApp_id(_appConfig.getAppId());
            step.setChannel_id(BaseAppUtil.getChannelID(_ctx));
            step.setMobile(LoginManager.getMobile(_ctx));
            step.setOrigin(adCfg.id);
            step.setAction_type(_interstitialAd.getActionType());
            GameStatisticManager.statisticGameLog(
                    _ctx,
                    _appConfig.getAppId(),
                    StatisticEvent.LETO_INGAMEAD_REQUEST.ordinal(),
                    _appConfig.getScene(),
                    _appConfig.getClientKey(),
                    0,
                    0,
                    "",
                    _appConfig.getPackageType(),
                    _appConfig.getMgcGameVersion(),
                    new Gson().toJson(step),
                    _appConfig.getCompact(),
                    0,
                    null
            );

            if (null == _mgcAdBean) {
                _mgcAdBean = new MgcAdBean();
            }
            _mgcAdBean.finalAdFrom = 2;
            _mgcAdBean.appId = adCfg.app_id;
            _mgcAdBean.posId = adCfg.interstitial_pos_id;
            _mgcAdBean.platform = adCfg.platform;
            setMgcReportUrl(adCfg.id);
            onSdkAdLoaded();
        }
    }

    /**
     * Shared completion step for fresh and cached ads; it clears the loading state before
     * notifying, so the doShow triggered by a pending show() sees a loaded ad.
     */
    private void onSdkAdLoaded() {
        _loaded = true;
        _loading = false;
        _loadingPhase = LOADING_NONE;

        notifyAdLoaded();
    }

    /**
     * Event payload is {"adId": n}; the checked JSONException is swallowed and the event is still
     * posted.
     */
    private void notifyAdClose() {
        JSONObject data = new JSONObject();
        try {
            data.put("adId", _adId);
        } catch (Exception e) {
        }
        notifyServiceSubscribeHandlerInUi("onAppInterstitialAdClose", data);
    }

    /**
     * errCode is sent as the string "-1" whatever the cause, with the cause text in errMsg.
     */
    private void notifyAdError(String errMsg) {
        JSONObject data = new JSONObject();
        try {
            data.put("adId", _adId);
            data.put("errCode", "-1");
            data.put("errMsg", errMsg);
        } catch (Exception e) {

        }
        notifyServiceSubscribeHandlerInUi("onAppInterstitialAdError", data);
    }

    /**
     * If show() came first, doShow starts here; it moves to the UI thread on its own.
     */
    private void notifyAdLoaded() {
        JSONObject data = new JSONObject();
        try {
            data.put("adId", _adId);
        } catch (Exception e) {

        }
        notifyServiceSubscribeHandlerInUi("onAppInterstitialAdLoad", data);
        if (_showRequested) {
            // 之前调用了show
            doShow();
        }
    }

    /**
     * Posted rather than called directly, so the container always hears events on the main thread;
     * the null check drops events that run after destroy cleared _letoContainer.
     */
    private void notifyServiceSubscribeHandlerInUi(final String event, final JSONObject data) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != _letoContainer) {
                    _letoContainer.notifyServiceSubscribeHandler(event, data.toString(), 0);
                }
            }
        });
    }

    /**
     * Needs _mgcAdBean to be non-null, which both callers make sure of; any exception is swallowed
     * and leaves the previous URLs in the bean. The argument is the config id, stored as origin.
     */
    private void setMgcReportUrl(int platformId) {
        try {
            String channeId = BaseAppUtil.getChannelID(_ctx);
            MgcAdDotRequestBean requestDot = new MgcAdDotRequestBean();
            requestDot.ad_app_id = _mgcAdBean.appId;
            requestDot.ad_posId = _mgcAdBean.posId;
            requestDot.pt = 1;
            requestDot.gameid = _appConfig != null ? _appConfig.getAppId() : "";
            requestDot.pack = _ctx.getPackageName();
            requestDot.gameagentid = channeId;
            requestDot.origin = platformId;
            requestDot.mobile = LoginManager.getUserId(_ctx);
            ThirdUser userWrapper = GameUtil.getThirdUserInfo(_ctx);
            if (null != userWrapper) {
                requestDot.guid = userWrapper.getGuid();
            }
            String androidId = DeviceInfo.getAndroidID(_ctx);
            // Unique code of the Android id and the current time in milliseconds, e.g.
            // "a1b2_1234567" for id "a1b2" at millisecond 1234567.
            requestDot.code = androidId + "_" + System.currentTimeMillis();
            requestDot.macid = MacUtil.getMacAddress(_ctx);
            requestDot.androidid = androidId;
            requestDot.ua = DeviceInfo.getUserAgent(_ctx);
            requestDot.imei = DeviceInfo.getIMEI(_ctx);
            requestDot.device_id = DeviceInfo.getAndroidID(_ctx);
            requestDot.mac = MacUtil.getMacAddress(_ctx);
            requestDot.network = NetUtil.getNetworkType(_ctx);
            requestDot.userua = DeviceInfo.getUserAgent(_ctx);
            requestDot.local_ip = DeviceInfo.getIPAddress(_ctx);
            // ad_op 1 marks the show report and 2 the click report; the JSON of the request is
            // passed to ByteEncoder.encode and then URL-encoded as the mgc query parameter.
            requestDot.ad_op = 1;
            // Both URLs carry the same encoded payload except for the operation code; the endpoint
            // also differs between show and click.
            String showResportUrl = SdkApi.getMgcAdShowDot() + "?mgc="
                    + URLEncoder.encode(ByteEncoder.encode(new Gson().toJson(requestDot).getBytes()), "utf-8");
            requestDot.ad_op = 2;
            String clickReportUrl = SdkApi.getMgcAdClickDot() + "?mgc="
                    + URLEncoder.encode(ByteEncoder.encode(new Gson().toJson(requestDot).getBytes()), "utf-8");
            _mgcAdBean.mgcExposeReportUrl = showResportUrl;
            _mgcAdBean.mgcClickReportUrl = clickReportUrl;
        } catch (Exception e) {
        }
    }

    /**
     * Skips dismiss() when the Activity is already destroyed, but drops the reference either way.
     */
    private void dismissDialog() {
        if (null != _dialog) {
            if (!(_ctx instanceof Activity) || !((Activity)_ctx).isDestroyed()) {
                _dialog.dismiss();
            }
            _dialog = null;
        }
    }

    /**
     * Missing keys fall back to adId 0 and overlay mode; both values are read later by the notify
     * methods and doShow.
     */
    public void create(JSONObject params) {
        _adId = params.optInt("adId", 0);
        _showInDialog = params.optBoolean("showInDialog", false);
    }

    /**
     * Timers are cancelled first so neither runnable runs against the fields cleared below, and
     * the layout listener is removed before the ad is recycled or destroyed. The instance cannot
     * be used again afterwards, since _ctx and _adContainer are null.
     */
    public void destroy() {
        _loaded = false;
        _loading = false;
        _shown = false;
        _handler.removeCallbacks(_doCloseRunnable);
        _handler.removeCallbacks(_reRenderRunnable);
        dismissDialog();
        if (null != _adContainer.getParent()) {
            ((ViewGroup)_adContainer.getParent()).removeView(_adContainer);
        }
        _adContainer = null;
        if (null != _interstitialAd) {
            View adView = _interstitialAd.getNativeView();
            if (null != adView) {
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            if (null != _loadingAdCfg) {
                AdPreloader.recycleInterstitialAd(_loadingAdCfg, _interstitialAd);
            } else {
                _interstitialAd.destroy();
            }
            _interstitialAd = null;
        }
        _ctx = null;
        _letoContainer = null;
        _appConfig = null;
    }

    public int getAdId() {
        return _adId;
    }

    public boolean isLoaded() {
        return _loaded;
    }

    /**
     * No-op while a load is in flight or an ad is already loaded.
     */
    public void load() {
        if (!_loaded && !_loading) {
            AdManager.getInstance().prepareInterstitialAds();
            doLoad();
        }
    }

    /**
     * Once the ad view has a height, in overlay mode the button is placed 23dp before the ad's
     * edge. For example, in portrait at density 2 btnSize is 46px, so an ad top of 300px gives
     * topMargin 254; a top of 46px or less falls back to 5dp. A zero height schedules one
     * re-render after a second.
     */
    @Override
    public void onGlobalLayout() {
        if (null != _interstitialAd) {
            View adView = _interstitialAd.getNativeView();
            if (null != adView) {
                if (adView.getHeight() > 0) {
                    _handler.removeCallbacks(_reRenderRunnable);
                    _waitingHeight = false;
                    if (!_showInDialog) {
                        int btnSize = DensityUtil.dip2px(_ctx, 23);
                        if (_landscape) {
                            int adLeft = adView.getLeft();
                            if (adLeft > btnSize) {
                                _btnCloseLp.leftMargin = adLeft - btnSize;
                            } else {
                                _btnCloseLp.leftMargin = DensityUtil.dip2px(_ctx, 5);
                            }
                        } else {
                            int adTop = adView.getTop();
                            if (adTop > btnSize) {
                                _btnCloseLp.topMargin = adTop - btnSize;
                            } else {
                                _btnCloseLp.topMargin = DensityUtil.dip2px(_ctx, 5);
                            }
                        }
                        _btnClose.setLayoutParams(_btnCloseLp);
                    }
                } else if (!_waitingHeight) {
                    _waitingHeight = true;
                    _handler.postDelayed(_reRenderRunnable, 1000);
                }
            }
        }
    }

    /**
     * Must be called before show(), because doShow and onGlobalLayout read the flag when they run.
     */
    public void setShowInDialog(boolean showInDialog) {
        _showInDialog = showInDialog;
    }

    /**
     * Starts a load if idle and shows right away if already loaded; otherwise notifyAdLoaded shows
     * later. A cache hit inside doLoad can reach doShow twice, and the _shown check keeps the
     * second call from showing again.
     */
    public void show() {
        if (_showRequested) {
            return;
        }
        _showRequested = true;
        if (!_loaded && !_loading) {
            doLoad();
        }
        if (_loaded) {
            doShow();
        }
    }

    /**
     * Shows the ad again after the height wait and reapplies the dialog-mode margin;
     * _waitingHeight is cleared by onGlobalLayout once a height appears.
     */
    private Runnable _reRenderRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != _interstitialAd) {
                _interstitialAd.show();
                // 弹窗模式下给广告View留出关闭按钮的位置
                View adView = _interstitialAd.getNativeView();
                if (_showInDialog && null != adView) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getLayoutParams();
                    if (_landscape) {
                        lp.leftMargin = DensityUtil.dip2px(_ctx, 23);
                    } else {
                        lp.topMargin = DensityUtil.dip2px(_ctx, 23);
                    }
                    adView.setLayoutParams(lp);
                }
            }
        }
    };

    /**
     * One shared instance, so that removeCallbacks in doClose, destroy and onClick can cancel the
     * pending auto-close.
     */
    private Runnable _doCloseRunnable = new Runnable() {
        @Override
        public void run() {
            doClose();
        }
    };

    /**
     * Shared by ads this class creates and by cached ads handed to it in onFoundCacheItem.
     */
    private IAdListener _adListener = new IAdListener() {
        @Override
        public void onAdLoaded(String platformName, int errCode) {
            Log.d(TAG, "onAdLoaded");
            // Load callbacks count only for the SDK request in flight on the same platform; others
            // are ignored.
            if (_loadingPhase == LOADING_SDK_AD && _loadingPlatform.equals(platformName)) {
                onSdkAdLoaded();
            }
        }

        @Override
        public void onFailed(String platformName, String err) {
            // Clears the ad reference and every state flag so the next load() starts from scratch,
            // then reports the error text.
            if (_loadingPhase == LOADING_SDK_AD && _loadingPlatform.equals(platformName)) {
                _interstitialAd = null;
                _loading = false;
                _loaded = false;
                _shown = false;
                _loadingPhase = LOADING_NONE;
                notifyAdError(err);
            }
        }

        @Override
        public void onPresent(String platformName) {
            Log.d(TAG, "onPresent");
            if (null != _mgcAdBean && _mgcAdBean.finalAdFrom == 2) {
                if (_sdkAdExposeDot) {
                    return;
                }
                if (_mgcAdBean != null && _mgcAdBean.exposeReportUrls != null
                        && _mgcAdBean.exposeReportUrls.size() > 0) {

                    List<String> urlList = _mgcAdBean.exposeReportUrls.get("0");
                    if (null != urlList && urlList.size() > 0) {
                        for (int i = 0; i < urlList.size(); i++) {
                            // 服务端广告展示上报
                            AdReporter.send(urlList.get(i), null);
                        }
                    }
                }
                if (_mgcAdBean != null && !TextUtils.isEmpty(_mgcAdBean.mgcExposeReportUrl)) {
                    // mgc广告展示上报
                    AdReporter.send(_mgcAdBean.mgcExposeReportUrl, null);
                }
                _sdkAdExposeDot = true;
            }
        }

        @Override
        public void onClick(String platformName) {
            if (null != _mgcAdBean && _mgcAdBean.finalAdFrom == 2) {
                if (_sdkAdClickDot) {
                    return;
                }
                if (_mgcAdBean != null && _mgcAdBean.clickReportUrls != null
                        && _mgcAdBean.clickReportUrls.size() > 0) {
                    for (int i = 0; i < _mgcAdBean.clickReportUrls.size(); i++) {
                        // 服务端广告点击上报
                        AdReporter.send(_mgcAdBean.clickReportUrls.get(i), null);
                    }
                }
                if (_mgcAdBean != null && !TextUtils.isEmpty(_mgcAdBean.mgcClickReportUrl)) {
                    // mgc广告点击上报
                    AdReporter.send(_mgcAdBean.mgcClickReportUrl, null);
                }
                _sdkAdClickDot = true;

                // 用户点击了广告，取消自动关闭
                _handler.removeCallbacks(_doCloseRunnable);
            }
        }

        // Dismissal and reward callbacks need no handling here; closing always goes through
        // doClose.
        @Override
        public void onDismissed(String platformName) {

        }

        @Override
        public void onStimulateSuccess(String platformName) {

        }
    };
}
