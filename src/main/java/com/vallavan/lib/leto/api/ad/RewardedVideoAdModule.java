/*
 * Runs the rewarded-video ad flow for a hosted game. It takes an ad config from AdManager, loads
 * an ad by the config's type (an SDK video, a server-side API ad, an integral-wall or download
 * task, a push-app page, or a default ad), and displays it once a show request and a finished load
 * both exist. The flags adLoading, adLoaded, showRequested and adShown are shared between the
 * game-facing calls (requestAd, show) and the asynchronous load callbacks. Both sides call
 * showIfNeeded, so whichever finishes last starts the display. Load failures go through
 * loadFallbackAd, which tries the next config or ends at the default ad. Results come back through
 * the SDK listener, the ApiAdDialog callback or onActivityResult, and each of these resets the
 * flags, sends close or error events to the game service and outside listeners, and records
 * statistics or coin rewards.
 */
package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.vallavan.lib.leto.LetoEvents;
import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.ad.dialog.ApiAdDialog;
import com.vallavan.lib.leto.api.adpush.PushAppManager;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.main.IntegralDownloadTaskActivity;
import com.vallavan.lib.leto.main.PushAppActivity;
import com.vallavan.lib.leto.main.TMRewardedVideoActivity;
import com.vallavan.lib.leto.mgc.AppChannel;
import com.vallavan.lib.leto.mgc.bean.AddCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.IMintage;
import com.vallavan.lib.leto.mgc.thirdparty.MintageRequest;
import com.vallavan.lib.leto.mgc.thirdparty.MintageResult;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.vallavan.lib.leto.mgc.util.MGCDialogUtil;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.DeviceInfo;
import com.vallavan.lib.leto.utils.MainHandler;
import com.vallavan.lib.leto.utils.TimeUtil;
import com.vallavan.lib.leto.widget.CoinRewardDialog;
import com.vallavan.lib.leto.widget.TaskCompleteDialog;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.AdPreloader;
import com.pelnefen.game.base.ad.BaseVideoAd;
import com.pelnefen.game.base.ad.IVideoAdListener;
import com.pelnefen.game.base.ad.PreloadedAd;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.MgcAdDotRequestBean;
import com.pelnefen.game.base.ad.bean.mgc.FallbackAd;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.bean.mgc.PushAdBean;
import com.pelnefen.game.base.ad.net.IAdCallback;
import com.pelnefen.game.base.ad.net.MgcAdRequest;
import com.pelnefen.game.base.ad.net.PlatformAdRequest;
import com.pelnefen.game.base.ad.util.AdCacheUtil;
import com.pelnefen.game.base.bean.LetoError;
import com.pelnefen.game.base.bean.ThirdUser;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.AdInfo;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.IntegralTaskReportManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.LetoFileUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.MacUtil;
import com.pelnefen.game.base.util.MgcEncodeUtil;
import com.pelnefen.game.base.util.NetUtil;
import com.pelnefen.game.base.util.ToastUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one AbsModule. Ad SDK and HTTP callbacks may arrive on other threads, so
 * every step that touches views or the game service is posted through module.runOnUiThread or a
 * main-looper handler.
 */
public class RewardedVideoAdModule {

    /**
     * context, module, container and appConfig are set once in the constructor and are never
     * reassigned afterwards.
     */
    private Context context;
    private AbsModule module;
    private ILetoContainer container;
    private AppConfig appConfig;

    /**
     * The live SDK ad for type-1 configs, for a preloaded ad, or for a platform-ad fallback. It is
     * destroyed and nulled on SDK failure, on dismissal and before each fresh doLoad, so a stale
     * ad's callbacks stop here.
     */
    private BaseVideoAd videoAd;
    private ViewGroup adContainer;
    /**
     * Data for the ad now loaded. reportAdDot also writes the generated expose and click report
     * URLs into it. finalAdFrom records the source: 1 platform API, 2 SDK video, 3 default, 4
     * integral wall, or the task/push type number for the other loaders.
     */
    MgcAdBean mgcAdBean;
    /**
     * Filled only by loadPushAppAd and handed to PushAppActivity when a type-8 ad is shown.
     */
    public PushAdBean pushAdBean;
    /**
     * Built lazily on the first showApiAd and reused for every later API or default-ad dialog, so
     * its handlers read the module's current fields rather than values captured at creation.
     */
    ApiAdDialog.Callback apiAdCallback;
    /**
     * Keeps the expose and click reports to one per play. Both are cleared only in onDismissed.
     */
    boolean exposeReported = false;
    boolean clickReported = false;
    /**
     * With adLoaded, adLoading and showRequested this forms the display state. Display needs
     * showRequested && adLoaded && !adShown. adLoading blocks a second parallel load. Every close,
     * result and error path clears them again.
     */
    private boolean adShown = false;
    private boolean adLoaded;
    private boolean adLoading;
    boolean showRequested = false;
    /**
     * Records which loader is active: 0 idle, 1 platform API, 2 SDK video, 3 default, 4 integral
     * wall, 5 and 6 download tasks, 7 and 8 integral downloads, 9 push app. The SDK listener acts
     * only while this is 2, and the result handlers branch on it.
     */
    private int adLoadType = 0;
    /**
     * Set to 1 for a portrait app config and 2 otherwise. The SDK loaders use it to pick the
     * vertical or horizontal position id.
     */
    private int orientation = 1;
    /**
     * The AdManager video-ad index captured by loadAd. handleIntegralResult and
     * handlePushAppResult write it back once the task activity returns.
     */
    private int savedAdState = 0;
    /**
     * Taken from the game's options in setAdId and echoed in every loaded, close and error event
     * so the game can match them.
     */
    private int adId;
    /**
     * Reread from LoginControl on every requestAd and show. A non-zero value makes show report a
     * finished ad without playing one.
     */
    private int skipAdNum = 0;                        //允许跳过的广告数
    /**
     * Configures and drives the displayed ad. destroy releases and nulls it, and most load methods
     * recreate it when null.
     */
    private VideoAdController adHelper;
    /**
     * The config now being loaded or shown. null selects the default-ad path, which showIfNeeded
     * displays through the API dialog.
     */
    private AdConfig adConfig;
    private Dialog loadingDialog;//api广告模式使用

    /**
     * Passed to AdManager.getVideoAdConfig to choose which config source to read. Set it before
     * the load starts.
     */
    private boolean fromSecondaryConfig = false;
    /**
     * Set when onStimulateSuccess has already sent the finished close, so onDismissed does not
     * send it a second time. notifyAdLoaded and onDismissed clear it for the next play.
     */
    private boolean rewardCloseNotified = false;
    /**
     * Scenes 0 and 1 are reported as they are. Any other scene suppresses nothing at load time but
     * is reported as scene 0 with the name from getAdSceneName.
     */
    private int adScene = 0;//用于埋点

    /**
     * Receives every callback from the SDK video ad created in loadVideoAd, loadPlatformAd or
     * bindPreloadedAd, and moves the module's shared state forward from those events.
     */
    private IVideoAdListener adListener = new IVideoAdListener() {
        @Override
        public void onVideoStart(String platform) {
        }

        // Hides the loading dialog, then reports exposure only once per play: the third-party URLs
        // stored under key "0", then the module's own URL from reportAdDot, then the show
        // statistic.
        @Override
        public void onPresent(String platform) {
            LetoTrace.i(TAG, platform + " onPresent");
            DialogUtil.dismissDialog();

            if (exposeReported) {
                return;
            }
            if (mgcAdBean != null && mgcAdBean.exposeReportUrls != null && mgcAdBean.exposeReportUrls.size() > 0) {
                // exposeReportUrls is a map keyed by string. Only the list under "0" is reported
                // here.
                List<String> adCfgs = mgcAdBean.exposeReportUrls.get("0");
                if (adCfgs != null && adCfgs.size() > 0) {
                    for (int i = 0; i < adCfgs.size(); i++) {
                        AdDotReporter.report(adCfgs.get(i), null);
                    }
                }
            }

            if (mgcAdBean != null && !TextUtils.isEmpty(mgcAdBean.mgcExposeReportUrl)) {
                AdDotReporter.report(mgcAdBean.mgcExposeReportUrl, null);
            }

            //上报广告播放开始
            if (adScene != 0 && adScene != 1) {
                AdInfo adInfo = new AdInfo();
                adInfo.setAd_type(5);
                adInfo.setApp_id(appConfig.getAppId());
                adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
                adInfo.setMobile(LoginManager.getMobile(context));
                adInfo.setOrigin(adConfig != null ? adConfig.id : 0);
                // The action type falls back to 2 when no SDK ad object remains.
                adInfo.setAction_type(videoAd != null ? videoAd.getActionType() : 2);
                reportAdShow(adInfo);
            }

            exposeReported = true;
        }

        @Override
        public void onVideoPause(String platform) {
        }

        // Only a load this module started through the SDK (adLoadType 2, still loading) counts.
        // notifyAdLoaded resets adLoadType to 0, so a repeated loaded callback does nothing.
        @Override
        public void onAdLoaded(String platform, int duration) {
            LetoTrace.i(TAG, platform + " onAdLoaded");

            if (adLoadType == 2) {
                if (adLoading) {
                    notifyAdLoaded();
                }
            }

        }

        @Override
        public void onVideoComplete(String platform) {
        }

        // The SDK ad is dropped at once on any failure. Fallback starts only if an SDK load is in
        // progress and the failing platform matches the current config.
        @Override
        public void onFailed(String platform, String msg) {
            LetoTrace.i(TAG, platform + " onFailed: " + msg);

            if (videoAd != null) {
                videoAd.destroy();
                videoAd = null;
            }
            if (adLoadType == 2) {
                if (adLoading) {
                    //失败后进入备用流程
                    if (adConfig != null && !TextUtils.isEmpty(adConfig.getPlatform()) && !adConfig.getPlatform().equals(platform)) {
                        LetoTrace.d(TAG, "skip fail process");
                        return;
                    }
                    adLoaded = false;
                    adLoading = false;
                    adShown = false;
                    adLoadType = 0;
                    loadFallbackAd();
                }
            }
        }

        // Ends an SDK play: it resets all play state and then, on the UI thread, hides the ad
        // container, sends close events, reports the video task and records the result.
        @Override
        public void onDismissed(String platform) {
            LetoTrace.i(TAG, platform + " onDismissed");
            try {
                //防止重复调用
                if (!adLoaded) {
                    LetoTrace.i(TAG, platform + " onDismissed skip");
                    return;
                }

                String _dismisPlatform = "";
                int _id = 0;
                // This local re-reads the config from AdManager and hides the field of the same
                // name. The completion report therefore uses AdManager's current config id and
                // platform.
                AdConfig adConfig = AdManager.getInstance().getVideoAdConfig(fromSecondaryConfig);
                if (adConfig != null) {
                    _dismisPlatform = adConfig.getPlatform();
                    _id = adConfig.id;
                }
                final int f_id = _id;
                final String f_dismisPlatform = _dismisPlatform;
                // The flag is captured before it is reset because the UI runnable below runs later
                // and must still know whether onStimulateSuccess already sent the close.
                final boolean f_closeNotified = rewardCloseNotified;
                rewardCloseNotified = false;
                showRequested = false;
                adLoaded = false;
                adLoading = false;
                adShown = false;
                adLoadType = 0;
                if (videoAd != null) {
                    videoAd.destroy();
                    videoAd = null;
                }
                mgcAdBean = null;
                exposeReported = false;
                clickReported = false;
                // Each dismissal lowers the shared count of remaining videos by one, whether or
                // not a reward was granted.
                MGCSharedModel.leftVideoTimes--;
                module.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.GONE);
                        }

                        // The game receives the finished close here only if onStimulateSuccess has
                        // not already sent it for this play.
                        if (!f_closeNotified) {
                            notifyAdClosed(true);
                            //给开放平台发送通知
                            if (LetoEvents.getApiEventListener() != null) {
                                LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                            }
                        }

                        // Reports the task with ad id "0" and shows the task-complete dialog on
                        // the UI thread when the callback reports completion. Progress callbacks
                        // are ignored.
                        VideoTaskHelper.reportVideoTask(context, appConfig.getAppId(), "0", new VideoTaskHelper.TaskCallback() {

                            @Override
                            public void onTaskComplete(final String title, final String coin) {
                                module.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TaskCompleteDialog.show(context, title, coin);
                                    }
                                });
                            }

                            @Override
                            public void onTaskProgress(final String title, final String coin) {
                            }
                        });
                        AdManager.getInstance().setVideoAdResult(true);

                        reportVideoPlayComplete(f_id, f_dismisPlatform);
                    }
                });


            } catch (Exception e1) {

            }
        }

        // Sends the third-party click URLs, then the module's own click URL, then tells the reward
        // listener. clickReported limits this to once per play.
        @Override
        public void onClick(String platform) {
            LetoTrace.i(TAG, platform + " onClick");
            if (clickReported) {
                return;
            }

            if (mgcAdBean != null && mgcAdBean.clickReportUrls != null && mgcAdBean.clickReportUrls.size() > 0) {
                for (int i = 0; i < mgcAdBean.clickReportUrls.size(); i++) {
                    AdDotReporter.report(mgcAdBean.clickReportUrls.get(i), null);
                }
            }

            if (mgcAdBean != null && !TextUtils.isEmpty(mgcAdBean.mgcClickReportUrl)) {
                AdDotReporter.report(mgcAdBean.mgcClickReportUrl, null);
            }

            if (adConfig != null && LetoEvents.getLetoAdRewardListener() != null) {
                LetoEvents.getLetoAdRewardListener().onVideoAdClick(adConfig.getPlatform(), appConfig.getAppId());
            }
            clickReported = true;
        }

        @Override
        public void onStimulateSuccess(String platform) {
            // Reward success is sent to the game as a finished close; onDismissed then skips
            // its own close events for the same play.
            if (rewardCloseNotified) {
                return;
            }
            rewardCloseNotified = true;
            notifyAdClosed(true);
            //给开放平台发送通知
            if (LetoEvents.getApiEventListener() != null) {
                LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
            }
        }

    };

    public static final String TAG = "l";

    /**
     * Takes the container and context from the module and sets up the controller. Any requested
     * orientation other than "portrait" (compared without case) sets orientation to 2.
     */
    public RewardedVideoAdModule(AbsModule module, AppConfig appConfig) {
        this.module = module;
        this.container = module.getLetoContainer();
        this.context = container.getLetoContext();
        this.appConfig = appConfig;

        adHelper = new VideoAdController(module);
        adHelper.setContainer(container);
        adHelper.setAppConfig(this.appConfig);

        if (this.appConfig.getRequestedOrientation().equalsIgnoreCase("portrait")) {
            orientation = 1;
        } else {
            orientation = 2;
        }

        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                onUserCoinResult(data);
            }

            public void onUserCoinResult(GetUserCoinResultBean result) {
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Marks the load finished and clears adLoadType so later SDK loaded callbacks are ignored. On
     * the UI thread it tells the game and the event listener, then calls showIfNeeded so a show()
     * already waiting goes ahead.
     */
    private void notifyAdLoaded() {
        rewardCloseNotified = false;
        adLoaded = true;
        adLoading = false;
        adLoadType = 0;
        module.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendAdLoadedEvent();
                //给开放平台发送通知
                if (LetoEvents.getApiEventListener() != null) {
                    LetoEvents.getApiEventListener().onRewardedVideoAdLoaded();
                }
                showIfNeeded();
            }
        });
    }

    /**
     * Sends onAppRewardedVideoAdLoad with only the adId. A JSON failure is swallowed, and then no
     * event is sent.
     */
    private void sendAdLoadedEvent() {
        try {
            JSONObject data = new JSONObject();
            data.put("adId", adId);
            notifyServiceEvent("onAppRewardedVideoAdLoad", data);
        } catch (JSONException e) {
        }
    }

    /**
     * Does nothing while a load is in progress or an ad is already loaded. Otherwise it closes any
     * old dialog, destroys the old SDK ad and clears AdManager's video cache. It sets adLoading
     * before loadAd so calls made during the load return early.
     */
    private void doLoad() {
        LetoTrace.d(TAG, "doLoad ......");
        if (adLoaded || adLoading) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        //释放缓存的广告
        AdManager.getInstance().clearVideoAdCache();
        adLoading = true;
        loadAd();
    }

    /**
     * Runs on the UI thread and decides from adConfig.type how to display. Type 1 uses the SDK ad.
     * Type 2 and a null config use the API dialog. Types 3, 4 to 7 and 8 start activities with
     * request codes 112, 64 and 128. The code is stored on the module and the helper so
     * onActivityResult can route the result.
     */
    private void showIfNeeded() {
        LetoTrace.d(TAG, "showIfNeeded...");
        module.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears every state flag as well, so a later show starts from idle.
                if (!appConfig.isAdEnabled()) {//广告关闭时，弹框都应该关闭
                    DialogUtil.dismissDialog();
                    showRequested = false;
                    adLoaded = false;
                    adLoading = false;
                    adShown = false;
                    return;
                }
                if (adConfig != null) {
                    if (adConfig.type == 1) {
                        // For SDK ads the loading dialog closes as soon as the ad is ready, even
                        // when no show has been requested yet.
                        if (videoAd != null && !videoAd.isFailed() && adLoaded) {
                            DialogUtil.dismissDialog();
                            if (showRequested && !adShown) {
                                videoAd.show();
                                adShown = true;
                                //给开放平台发送通知
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                                }
                            }
                        }
                    } else if (adConfig.type == 2) {
                        if (showRequested && adLoaded) {
                            if (!adShown) {
                                // adShown is set right away, although showApiAd only displays the
                                // dialog after the game confirms it is hidden. This stops a second
                                // dialog if showIfNeeded runs again meanwhile.
                                showApiAd();
                                //api广告显示有单独的上报
                                adShown = true;
                            }
                        }
                    } else if (adConfig.type == 3) {
                        if (showRequested && adLoaded) {
                            if (!adShown) {
                                DialogUtil.dismissDialog();
                                LetoTrace.d(TAG, "start TMRewardedVideoActivity ...");

                                TMRewardedVideoActivity.start(context, adConfig, mgcAdBean, appConfig, adConfig.id);
                                module.setRequestingCode(112);
                                adHelper.setRequestCode(112);
                                adShown = true;
                                // Activity-based types clear showRequested when they start. The
                                // SDK and dialog types keep it set until their close handlers
                                // clear it.
                                showRequested = false;
                                // For activity-based types the exposure is reported when the
                                // activity starts, using the URL that reportAdDot stored in
                                // mgcAdBean.
                                AdDotReporter.report(mgcAdBean.mgcExposeReportUrl, null);
                                //给开放平台发送通知
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                                }
                            }
                        }
                    } else if (adConfig.type == 4 ||
                            adConfig.type == 5 ||
                            adConfig.type == 6 ||
                            adConfig.type == 7) {
                        if (showRequested && adLoaded && !adShown) {
                            DialogUtil.dismissDialog();
                            LetoTrace.d(TAG, "start IntegralDownloadTaskActivity ...");

                            // The coin reward goes as a string and the skip count as configured.
                            // The activity's result returns through request code 64.
                            IntegralDownloadTaskActivity.start(context, adConfig.type,
                                    adConfig.getTask_success_coins() + "", adConfig.getSkipVideoNum(),
                                    mgcAdBean, appConfig, adConfig.id);

                            module.setRequestingCode(64);
                            adHelper.setRequestCode(64);
                            adShown = true;
                            showRequested = false;
                            AdDotReporter.report(mgcAdBean.mgcExposeReportUrl, null);
                            //给开放平台发送通知
                            if (LetoEvents.getApiEventListener() != null) {
                                LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                            }
                        } else {
                            LetoTrace.d(TAG, " ready to show but loading ....");
                            LetoTrace.d(TAG, " _showRequested=" + showRequested + "  _loaded=" + adLoaded + "  _shown=" + adShown);
                        }
                    } else if (adConfig.type == 8) {
                        if (showRequested && adLoaded) {
                            if (!adShown) {
                                DialogUtil.dismissDialog();
                                LetoTrace.d(TAG, "start TMRewardedVideoActivity ...");
                                PushAppActivity.start(context, adConfig, pushAdBean, appConfig);

                                module.setRequestingCode(128);
                                adHelper.setRequestCode(128);
                                adShown = true;
                                showRequested = false;
                                AdDotReporter.report(mgcAdBean.mgcExposeReportUrl, null);
                                //给开放平台发送通知
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                                }
                            }
                        }
                    }
                } else {//out of this condition. it's default
                    LetoTrace.d(TAG, " show default ad ...");
                    LetoTrace.d(TAG, " _showRequested=" + showRequested + "  _loaded=" + adLoaded + "  _shown=" + adShown);
                    // The same display gate as the typed branches. The default ad always uses the
                    // API dialog.
                    if (showRequested && adLoaded && !adShown) {
                        showApiAd();
                        //api广告显示有单独的上报
                        adShown = true;
                    }
                }
            }
        });
    }

    /**
     * The last step of the fallback chain. It stops and hides the dialog if the module is gone.
     * Otherwise it uses a cached default ad when it is still fresh, or requests one from the
     * server.
     */
    private void loadDefaultAd() {
        if (module.isDestroyed()) {
            DialogUtil.dismissDialog();
            return;
        }
        // adLoadType 3 marks the default path. The helper gets no config, so it works only from
        // mgcAdBean.
        adLoadType = 3;
        if (adHelper == null) {
            adHelper = new VideoAdController(module);
            adHelper.setContainer(container);
            adHelper.setAppConfig(appConfig);
        }
        adHelper.setAdType(2);
        adHelper.setAdConfig(null);
        AdManager.getInstance().clearVideoAdCache();
        LetoTrace.d(TAG, "load video ad: default");

        //使用30分钟内的缓存广告
        MgcAdBean cachedAdBean = AdCacheUtil.getCachedDefaultVideoAd(context);
        long currentTime = System.currentTimeMillis();
        // loadTime is the time stamp written when the ad was fetched. An ad fetched 10 minutes ago
        // is reused, while one fetched 40 minutes ago triggers a new request.
        if (cachedAdBean != null && currentTime != 0 && TimeUtil.isThirtyBetween(cachedAdBean.loadTime, currentTime)) {
            adLoaded = true;
            adLoading = false;
            this.mgcAdBean = cachedAdBean;
            // Default ads get a fixed 640x360 size, source 3, app id "1", and pos id "1" when
            // empty, so reportAdDot always has ids to encode.
            mgcAdBean.width = 640;
            mgcAdBean.height = 360;
            mgcAdBean.finalAdFrom = 3;
            mgcAdBean.appId = "1";
            if (TextUtils.isEmpty(mgcAdBean.posId)) {
                mgcAdBean.posId = "1";
            }
            // Origin 0 marks the default ad in the generated report URLs.
            reportAdDot(0);
            showIfNeeded();
        } else {
            AdInfo adInfo = new AdInfo();
            adInfo.setAd_type(5);
            adInfo.setApp_id(appConfig.getAppId());
            adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
            adInfo.setMobile(LoginManager.getMobile(context));
            // The request statistic for the default ad uses origin 0 because no config exists.
            adInfo.setOrigin(0);
            reportAdRequest(adInfo);
            MgcAdRequest.loadDefaultVideoAd(context, new IAdCallback<MgcAdBean>() {

                @Override
                public void onSuccess(List<MgcAdBean> listData) {
                    if (listData != null && listData.size() > 0) {
                        DialogUtil.dismissDialog();
                        adLoaded = true;
                        adLoading = false;
                        mgcAdBean = listData.get(0);
                        // Stamps the fetch time for the freshness check. The ad is then stored as
                        // JSON under AD_VIDEO_DEFAULT.
                        mgcAdBean.loadTime = System.currentTimeMillis();
                        mgcAdBean.width = 640;
                        mgcAdBean.height = 360;
                        mgcAdBean.finalAdFrom = 3;
                        mgcAdBean.platform = "default";
                        mgcAdBean.appId = "1";
                        if (TextUtils.isEmpty(mgcAdBean.posId)) {
                            mgcAdBean.posId = "1";
                        }
                        reportAdDot(0);
                        showIfNeeded();

                        LetoFileUtil.saveJson(context, new Gson().toJson(mgcAdBean), "AD_VIDEO_DEFAULT");
                    } else {
                        // An empty default list ends the chain: all state is cleared and the game
                        // gets an error event with the message "no default ad". No further
                        // fallback follows.
                        adLoaded = false;
                        adLoading = false;
                        showRequested = false;
                        adShown = false;
                        DialogUtil.dismissDialog();
                        notifyAdErrorMessage("no default ad");
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // A network failure also ends the chain and passes the server's message to the
                    // game.
                    adLoaded = false;
                    adLoading = false;
                    showRequested = false;
                    adShown = false;
                    DialogUtil.dismissDialog();
                    notifyAdErrorMessage(msg);
                }
            });
        }
    }

    /**
     * 获取当前广告场景的埋点名称
     */
    private String getAdSceneName() {
        // Scenes 0, 1 and any unknown value give the empty name. reportAdPlayComplete uses that
        // empty name to choose its simpler reporting path.
        String adSceneName = "";
        switch (adScene) {
            case 2:
                adSceneName = "bubble";
                break;
            case 3:
                adSceneName = "localtimer";
                break;
            case 4:
                adSceneName = "scenehb";
                break;
            case 5:
            case 6:
                adSceneName = "hbrain";
                break;
            default:
                break;
        }
        return adSceneName;
    }

    /**
     * Shows the stored mgcAdBean in an ApiAdDialog. It first tells the game service it went to the
     * background in "hang" mode and waits for the reply to onAppHide, then shows the dialog on the
     * main handler.
     */
    private void showApiAd() {
        LetoTrace.d(TAG, "showApiAd...");
        if (mgcAdBean == null) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Clears the field so it refers only to the dialog created below, or stays null if the
        // context is gone.
        loadingDialog = null;
        if (apiAdCallback == null) {
            apiAdCallback = new ApiAdDialog.Callback() {

                @Override
                public void onClick() {
                    LetoTrace.d("RewardedVideoAdModule", "click....");
                    if (adConfig != null && LetoEvents.getLetoAdRewardListener() != null) {
                        LetoEvents.getLetoAdRewardListener().onVideoAdClick(adConfig.getPlatform(), appConfig.getAppId());
                    }
                }

                // The user watched to the end. It resets state, then on the UI thread sends the
                // finished close and the foreground and show events, and reports completion. A
                // default ad (source 3) is reported as id 0 with platform "default". Other ads use
                // the current config's id and platform, plus a video task report for two channels.
                @Override
                public void onComplete() {
                    try {
                        showRequested = false;
                        adLoaded = false;
                        adLoading = false;
                        adShown = false;
                        if (adHelper != null) {
                            adHelper.resetState();
                        }

                        module.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyAdClosed(true);
                                module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                                module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                                //给开放平台发送通知
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                                }
                                if (mgcAdBean != null && mgcAdBean.finalAdFrom == 3) {
                                    reportVideoPlayComplete(0, "default");
                                } else {
                                    String platform = "";
                                    int id = 0;
                                    AdConfig adConfig = RewardedVideoAdModule.this.adConfig;
                                    if (adConfig != null) {
                                        platform = adConfig.getPlatform();
                                        id = adConfig.id;
                                    }

                                    //yike/ykgamebox视频广告给sdk发送通知
                                    if (AppChannel.YIKE.getValue().equalsIgnoreCase(BaseAppUtil.getChannelID(context))
                                            || AppChannel.YKGAMEBOX.getValue().equalsIgnoreCase(BaseAppUtil.getChannelID(context))) {
                                        VideoTaskHelper.reportVideoTask(context, appConfig.getAppId(), mgcAdBean == null ? "0" : mgcAdBean.adId, new VideoTaskHelper.TaskCallback() {
                                            @Override
                                            public void onTaskComplete(final String title, final String coin) {
                                                module.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TaskCompleteDialog.show(context, title, coin);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onTaskProgress(String title, String coin) {

                                            }
                                        });
                                    }
                                    AdManager.getInstance().setVideoAdResult(true);

                                    reportVideoPlayComplete(id, platform);
                                }
                            }
                        });

                        //激励下载类广告要自行提交
                        if (adLoadType == 4 || adLoadType == 6) {
                            AdManager.getInstance().submitTmTaskList(context);
                            AdManager.getInstance().checkTmTaskList(context);
                        }
                    } catch (Exception e) {

                    }
                }

                // The user closed the dialog early. It sends an unfinished close, resumes the game
                // with the foreground and show events, and records a failed result.
                @Override
                public void onClose() {
                    try {
                        showRequested = false;
                        adShown = false;
                        adLoaded = false;
                        adLoading = false;

                        module.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyAdClosed(false);
                                //恢复获取事件
                                module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                                module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                                //给开放平台发送通知
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                                }
                            }
                        });

                        AdManager.getInstance().setVideoAdResult(false);

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onExpose() {
                    //上报广告播放开始
                    try {
                        // Scenes 0 and 1 send no show statistic. The Throwable catch keeps a
                        // reporting error from breaking the dialog.
                        if (adScene != 0 && adScene != 1) {
                            AdInfo adInfo = new AdInfo();
                            adInfo.setAd_type(5);
                            adInfo.setApp_id(appConfig.getAppId());
                            adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
                            adInfo.setMobile(LoginManager.getMobile(context));
                            adInfo.setOrigin(adConfig != null ? adConfig.id : 0);
                            adInfo.setAction_type(videoAd != null ? videoAd.getActionType() : 2);
                            reportAdShow(adInfo);
                        }
                    } catch (Throwable t) {
                    }
                }

                // adLoading is set true before deciding, so doLoad cannot start a parallel load. A
                // non-default ad reopens the loading dialog and falls back. A failing default ad
                // (source 3) ends with error code 1003 and cleared state.
                @Override
                public void onFail(String msg) {
                    try {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        adLoaded = false;
                        adLoading = true;
                        LetoTrace.d(TAG, "load ad fail: " + msg);

                        if (mgcAdBean != null && mgcAdBean.finalAdFrom != 3) {
                            DialogUtil.showDialog(context, "");
                            loadFallbackAd();
                        } else {
                            showRequested = false;
                            adShown = false;
                            adLoading = false;
                            notifyAdError("1003", msg);
                        }
                    } catch (Exception e) {

                    }
                }
            };
        }

        module.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The background event with mode "hang" lets the game suspend itself before the
                // dialog covers it.
                module.notifyServiceSubscribeHandler("onAppEnterBackground", "{\"mode\":\"hang\"}");
                module.notifyServiceSubscribeHandler("onAppHide", "{}", new ValueCallback<String>() {

                    // Called through onReceiveValue when the game answers onAppHide. Only then is
                    // the dialog created, so it never appears before the game has been hidden.
                    public void handleResult(String result) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismissDialog();
                                if (context != null) {
                                    loadingDialog = ApiAdDialog.show(context, adHelper, mgcAdBean, apiAdCallback);
                                    if (LetoEvents.getApiEventListener() != null) {
                                        LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }
                });
            }
        });
    }

    /**
     * Posted to the main looper so it runs after the failing callback returns. It records a failed
     * result, then loads the next config while any remain. Otherwise it clears adConfig and loads
     * the default ad, which showIfNeeded displays through its null-config branch.
     */
    private void loadFallbackAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                AdManager.getInstance().setVideoAdResult(false);
                if (!AdManager.getInstance().isVideoAdConfigExhausted()) {
                    // adLoading is set again because the failure paths clear it before coming
                    // here, and doLoad checks it.
                    adLoading = true;
                    loadAd();
                } else {
                    adConfig = null;
                    loadDefaultAd();
                }
            }
        });
    }

    /**
     * Acts only when an ad with data is on screen. togglePlayback flips the state, so two calls in
     * a row pause and then resume.
     */
    public void pauseAd() {
        if (adShown && mgcAdBean != null && adHelper != null) {
            adHelper.togglePlayback();
        }
    }

    public void resumeAd() {
        // resumeAd calls togglePlayback only when the video is not currently playing.
        if (adShown && mgcAdBean != null && adHelper != null && !adHelper.isVideoPlaying()) {
            adHelper.togglePlayback();
        }
    }

    public int getAdId() {
        return adId;
    }

    public VideoAdController getAdHelper() {
        return adHelper;
    }

    /**
     * Releases the dialog, the ad data, the helper and the config when the module goes away. Load
     * methods recreate the helper if they run later.
     */
    public void destroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        mgcAdBean = null;
        if (adHelper != null) {
            adHelper.release();
            adHelper = null;
        }

        adConfig = null;
    }

    /**
     * Gets the current config and remembers AdManager's index for the result handlers. It prefers
     * a preloaded ad, otherwise it dispatches on type: 1 SDK, 2 platform, 3 integral, 4 and 5
     * download tasks, 6 and 7 integral downloads, 8 push. An unknown type falls back, and a null
     * config loads the default ad.
     */
    public void loadAd() {
        AdConfig adConfig = AdManager.getInstance().getVideoAdConfig(fromSecondaryConfig);
        if (adConfig != null) {
            savedAdState = AdManager.getInstance().getVideoAdIndex();
            this.adConfig = adConfig;
            // 优先尝试获取预加载广告
            PreloadedAd preloadedAd = AdPreloader.getInstance(context).getPreloadedAd(adConfig, appConfig);
            if (preloadedAd != null) {
                bindPreloadedAd(preloadedAd, adConfig);
            } else {
                if (adConfig.type == 1) {
                    loadVideoAd(adConfig);
                } else if (adConfig.type == 2) {
                    loadPlatformAd(adConfig);
                } else if (adConfig.type == 3) {
                    loadIntegralAd(adConfig);
                } else if (adConfig.type == 4) {
                    // Type 4 loads download task kind 1 with one allowed skip. Type 5 loads kind 3
                    // with the configured skip count.
                    loadTmDownloadAd2(adConfig, 1, 1);
                } else if (adConfig.type == 5) {
                    loadTmDownloadAd2(adConfig, 3, adConfig.getSkipVideoNum());
                } else if (adConfig.type == 6) {
                    loadIntegralDownloadAd(adConfig, 6, adConfig.getSkipVideoNum());
                } else if (adConfig.type == 7) {
                    loadIntegralDownloadAd(adConfig, 7, adConfig.getSkipVideoNum());
                } else if (adConfig.type == 8) {
                    loadPushAppAd(adConfig, 8, adConfig.getSkipVideoNum());
                } else {
                    LetoTrace.w(TAG, "unknow ad config");
                    loadFallbackAd();
                }
            }
        } else {
            LetoTrace.d(TAG, "ad config is null...");
            this.adConfig = null;
            loadDefaultAd();
        }

    }

    /**
     * isEnded true tells the game the reward was earned, false that the ad closed early or failed.
     */
    private void notifyAdClosed(boolean isEnded) {
        try {
            JSONObject data = new JSONObject();
            data.put("isEnded", isEnded);
            data.put("adId", adId);
            notifyServiceEvent("onAppRewardedVideoAdClose", data);
        } catch (JSONException e) {
        }
    }

    /**
     * Preloads without showing. It does nothing when ads are disabled or while skips remain,
     * because the next show will use a skip instead.
     */
    public void requestAd() {
        if (!appConfig.isAdEnabled()) {//广告关闭时不请求广告
            return;
        }
        skipAdNum = LoginControl.getSkipAdNum();
        if (skipAdNum == 0) {
            doLoad();
        }
    }

    /**
     * Creates the SDK ad only if none exists and starts its load. It reports the request and fills
     * mgcAdBean as source 2. It returns true once loading has started; the loaded state arrives
     * later through adListener.onAdLoaded. A null SDK ad triggers fallback, and any exception
     * returns false.
     */
    private boolean loadVideoAd(AdConfig adConfig) {
        try {
            LetoTrace.d(TAG, "load video ad: " + adConfig.getPlatform());
            adLoadType = 2;
            if (adHelper == null) {
                adHelper = new VideoAdController(module);
                adHelper.setContainer(container);
                adHelper.setAppConfig(appConfig);
            }
            adHelper.setAdType(2);
            adHelper.setAdConfig(adConfig);
            if (adConfig != null) {

                if (videoAd == null) {
                    videoAd = AdManager.getInstance().createVideoAd(context, adConfig, adContainer, orientation, adListener);
                }
                if (videoAd != null) {
                    videoAd.load();
                    AdInfo adInfo = new AdInfo();
                    adInfo.setAd_type(5);
                    adInfo.setApp_id(appConfig.getAppId());
                    adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
                    adInfo.setMobile(LoginManager.getMobile(context));
                    adInfo.setOrigin(adConfig != null ? adConfig.id : 0);
                    adInfo.setAction_type(videoAd != null ? videoAd.getActionType() : 2);
                    reportAdRequest(adInfo);

                    if (mgcAdBean == null) {
                        mgcAdBean = new MgcAdBean();
                    }

                    mgcAdBean.finalAdFrom = 2;
                    mgcAdBean.appId = adConfig.app_id;
                    // Portrait, or a config with no horizontal id, uses video_pos_id. For example,
                    // orientation 2 with horizontal id "h" picks "h".
                    mgcAdBean.posId = (orientation == 1 || TextUtils.isEmpty(adConfig.video_horizontal_pos_id)) ? adConfig.video_pos_id : adConfig.video_horizontal_pos_id;
                    mgcAdBean.platform = adConfig.getPlatform();
                    reportAdDot(adConfig.id);

                    return true;
                } else {
                    loadFallbackAd();
                }
            }
        } catch (Exception e1) {

        }
        return false;
    }

    public void setFromSecondaryConfig(boolean fromSecondaryConfig) {
        this.fromSecondaryConfig = fromSecondaryConfig;
    }

    /**
     * Fetches a server-side API ad. On success it either marks it loaded (source 1), or, when one
     * platform's response carries a fallbackAd, builds a type-1 config from it and loads that
     * through the SDK as adLoadType 2.
     */
    private void loadPlatformAd(AdConfig adConfig) {
        adLoadType = 1;
        if (adHelper == null) {
            adHelper = new VideoAdController(module);
            adHelper.setContainer(container);
            adHelper.setAppConfig(appConfig);
        }
        adHelper.setAdType(1);
        adHelper.setAdConfig(adConfig);
        // A null config leads straight to the default ad, after the helper has already been given
        // the null config.
        if (adConfig == null) {
            this.adConfig = null;
            loadDefaultAd();
            return;
        }
        LetoTrace.d(TAG, "load video ad: " + adConfig.getPlatform());
        AdInfo adInfo = new AdInfo();
        adInfo.setAd_type(5);
        adInfo.setApp_id(appConfig.getAppId());
        adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
        adInfo.setMobile(LoginManager.getMobile(context));
        adInfo.setOrigin(adConfig.id);
        reportAdRequest(adInfo);

        PlatformAdRequest.loadVideoAd(context, adConfig, new IAdCallback<MgcAdBean>() {

            @Override
            public void onSuccess(List<MgcAdBean> listData) {

                if (listData != null && listData.size() > 0) {
                    mgcAdBean = listData.get(0);
                    mgcAdBean.width = 640;
                    mgcAdBean.height = 360;
                    mgcAdBean.loadTime = System.currentTimeMillis();
                    mgcAdBean.platform = adConfig.getPlatform();

                    if ("yike".equalsIgnoreCase(adConfig.getPlatform())
                            && mgcAdBean.fallbackAd != null) {
                        //没投放到易可广告
                        final AdConfig fAdConfig = new AdConfig();
                        fAdConfig.setType(1);
                        FallbackAd fAdBean = mgcAdBean.fallbackAd;
                        final String fallbackPlatform = fAdBean.platform;
                        final String fallbackAppId = fAdBean.appId;
                        final String fallbackPosId = fAdBean.posId;
                        fAdConfig.setPlatform(fallbackPlatform);
                        fAdConfig.setApp_id(fallbackAppId);
                        fAdConfig.setVideo_pos_id(fallbackPosId);
                        mgcAdBean.posId = adConfig.getVideo_pos_id();
                        mgcAdBean.platform = "toutiao";

                        // A fallback without a platform name cannot be loaded, so the chain moves
                        // on.
                        if (TextUtils.isEmpty(fallbackPlatform)) {
                            loadFallbackAd();
                        } else {
                            // The context must be an Activity here. The platform must finish
                            // initialising before an SDK ad can be created.
                            boolean adInitCompleted = AdManager.getInstance().initAdPlatform(fallbackPlatform, (Activity) context, fAdConfig);
                            if (adInitCompleted) {
                                adLoadType = 2;
                                videoAd = AdManager.getInstance().createVideoAd((Activity) context, fAdConfig, adContainer, orientation, adListener);
                                mgcAdBean.finalAdFrom = 2;
                                mgcAdBean.appId = fallbackAppId;
                                // Origin 3 marks an SDK fallback served from a platform API
                                // response.
                                reportAdDot(3);
                                if (videoAd != null) {
                                    videoAd.load();
                                }
                            } else {
                                loadFallbackAd();
                            }
                        }
                    } else {
                        adLoaded = true;
                        adLoading = false;

                        mgcAdBean.finalAdFrom = 1;
                        mgcAdBean.appId = adConfig.getApp_id();
                        mgcAdBean.posId = adConfig.getVideo_pos_id();
                        reportAdDot(adConfig.id);
                    }
                    // Called on both branches. In the SDK-fallback branch adLoaded is still false,
                    // so nothing shows until onAdLoaded calls notifyAdLoaded.
                    showIfNeeded();
                    // The loaded bean is stored as JSON under AD_VIDEO, including the fallback
                    // case.
                    LetoFileUtil.saveJson(context, new Gson().toJson(mgcAdBean), "AD_VIDEO");
                } else {
                    // An empty list counts as a failure. Any dialog or SDK ad is cleared before
                    // the next config is tried.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (videoAd != null) {
                        videoAd.destroy();
                        videoAd = null;
                    }
                    loadFallbackAd();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (videoAd != null) {
                    videoAd.destroy();
                    videoAd = null;
                }
                loadFallbackAd();
            }
        });
    }

    /**
     * Set before the ad shows. Every statistic call for the play reads this value.
     */
    public void setAdScene(int adScene) {
        this.adScene = adScene;
    }

    /**
     * Unlike notifyAdErrorMessage, this also sends errCode to the game.
     */
    private void notifyAdError(String errCode, String errMsg) {
        try {
            JSONObject data = new JSONObject();
            data.put("errCode", errCode);
            data.put("errMsg", errMsg);
            data.put("adId", adId);
            notifyServiceEvent("onAppRewardedVideoAdError", data);
        } catch (Exception e) {
        }
    }

    private void notifyAdErrorMessage(String errMsg) {
        try {
            JSONObject data = new JSONObject();
            data.put("errMsg", errMsg);
            data.put("adId", adId);
            notifyServiceEvent("onAppRewardedVideoAdError", data);
        } catch (Exception e) {
        }
    }

    /**
     * Posted to the UI thread. The event is dropped when no container exists, and the payload is
     * serialised to a string.
     */
    private void notifyServiceEvent(final String event, final JSONObject data) {
        module.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    container.notifyServiceSubscribeHandler(event, data.toString(), 0);
                }
            }
        });
    }

    /**
     * Handles the return from the integral or download activities (codes 64 and 112). It clears
     * state and restores the saved config index, then sends a finished or unfinished close from
     * the result extra. Null data counts as unfinished.
     */
    private void handleIntegralResult(int requestCode, int resultCode, Intent data) {
        DialogUtil.dismissDialog();
        showRequested = false;
        adLoaded = false;
        adLoading = false;
        adShown = false;
        if (adHelper != null) {
            adHelper.resetState();
        }
        AdManager.getInstance().setVideoAdIndex(savedAdState);

        if (data != null) {
            int result = data.getIntExtra("result", 0);
            int status = data.getIntExtra("status", 0);
            int type = data.getIntExtra("type", 0);
            int reward = data.getIntExtra("reward", 0);

            // Only the activity-based loaders (adLoadType 4 to 8) handle a result here.
            if (adLoadType == 4 ||
                    adLoadType == 5 ||
                    adLoadType == 6 ||
                    adLoadType == 7 ||
                    adLoadType == 8) {
                if (result == 1) {
                    LetoTrace.d(TAG, "integralwall task success.");
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdClosed(true);
                            //恢复获取事件
                            module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                            module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                            //给开放平台发送通知
                            if (LetoEvents.getApiEventListener() != null) {
                                LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                            }
                        }
                    });
                    // A task of type 2 grants the configured number of skips unless status is 3,
                    // then the configured coins when above zero. Type 3 reports completion and
                    // pays coins only when reward is above zero. Type 1 only reports completion.
                    if (type == 2) {
                        if (status != 3) {
                            LoginControl.setSkipAdNum(AdManager.getInstance().getRewardSkipAdNum());
                        }
                        if (adConfig != null && adConfig.getTask_success_coins() > 0) {
                            preAddCoin(adConfig.getTask_success_coins(), 0);
                        }
                    } else if (type == 3) {
                        reportVideoPlayComplete(adConfig.id, adConfig.platform);
                        int _rewardStatus = data.getIntExtra("rewardStatus", 0);
                        if (reward > 0) {
                            preAddCoin(adConfig.getTask_success_coins(), _rewardStatus);
                        }
                    } else if (type == 1) {
                        reportVideoPlayComplete(adConfig.id, adConfig.platform);
                    }
                    AdManager.getInstance().setVideoAdResult(true);
                    // Loaders 4, 5 and 6 submit their task lists after a success. Loaders 7 and 8
                    // do not.
                    if (adLoadType == 4 ||
                            adLoadType == 5 ||
                            adLoadType == 6) {
                        AdManager.getInstance().submitTmTaskList(context);
                    }
                } else {
                    LetoTrace.d(TAG, "integralwall task fail ");
                    try {
                        module.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyAdClosed(false);
                                //恢复获取事件
                                module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                                module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                                //给开放平台发送通知
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                                }
                            }
                        });

                        AdManager.getInstance().setVideoAdResult(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                module.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdClosed(false);
                        //恢复获取事件
                        module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                        module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                        //给开放平台发送通知
                        if (LetoEvents.getApiEventListener() != null) {
                            LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                        }
                    }
                });

                AdManager.getInstance().setVideoAdResult(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing "adId" becomes 0. The helper's state and AdManager's video cache are cleared so
     * the next load starts fresh for this id.
     */
    public void setAdId(JSONObject options) {
        adId = options.optInt("adId", 0);
        if (adHelper != null) {
            adHelper.resetState();
            adHelper.setAdId(adId);
        }
        AdManager.getInstance().clearVideoAdCache();
    }

    /**
     * The game's call to show an ad. With ads disabled it does nothing. With skips left it reports
     * a finished close at once and stores the count minus one (2 becomes 1) without playing.
     * Otherwise it opens the loading dialog, marks the request, starts a load if idle, and calls
     * showIfNeeded in case an ad is already loaded.
     */
    public void show() {
        LetoTrace.d(TAG, "show ......");
        if (!appConfig.isAdEnabled()) {//广告关闭时不请求广告
            return;
        }
        skipAdNum = LoginControl.getSkipAdNum();
        if (skipAdNum == 0) {
            // A second show while one is pending only logs. The load already running will fulfil
            // the first request.
            if (!showRequested) {
                DialogUtil.showDialog(context, "");
                showRequested = true;
                if (!adLoaded && !adLoading) {
                    doLoad();
                }
                showIfNeeded();
            } else {
                LetoTrace.d(TAG, "video loading .....");
            }
        } else {
            try {
                notifyAdClosed(true);
                LoginControl.setSkipAdNum(--skipAdNum);
                //给开放平台发送通知
                if (LetoEvents.getApiEventListener() != null) {
                    LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                }
            } catch (Exception e2) {
                LetoTrace.w(TAG, "checkSession failed, assemble exception message to json error!");
            }
        }

    }

    /**
     * Scenes other than 0 and 1 are sent as scene 0 with their name. The timed red bag flag is 1
     * only for scene 5. For example, scene 5 sends scene 0, name "hbrain" and flag 1.
     */
    private void reportAdShow(AdInfo adInfo) {
        int actualAdScene = adScene;
        if (adScene != 0 && adScene != 1) {
            actualAdScene = 0;
        }

        String adSceneName = getAdSceneName();
        //上报游戏内广告播放
        int isTimedRedBag = (adScene == 5) ? 1 : 0;
        GameStatisticManager.statisticGameLog(
                context,
                appConfig.getAppId(),
                StatisticEvent.LETO_VIDEO_AD_LOAD.ordinal(),
                0,
                appConfig.getScene(),
                appConfig.getClientKey(),
                0,
                0,
                "",
                appConfig.getPackageType(),
                appConfig.getMgcGameVersion(),
                new Gson().toJson(adInfo),
                false,
                0,
                0,
                0,
                appConfig.getCompact(),
                0,
                0,
                0, "", actualAdScene, adSceneName, isTimedRedBag, null);
        try {
            ThirdDotManager.sendRewardVideoShow(context, adSceneName, isTimedRedBag);
        } catch (Throwable e) {
        }

    }

    /**
     * 生成广告曝光和点击的埋点地址
     */
    private void reportAdDot(int origin) {
        String gameagentid = BaseAppUtil.getChannelID(context);
        MgcAdDotRequestBean mgcAdDotRequestBean = new MgcAdDotRequestBean();
        mgcAdDotRequestBean.ad_app_id = mgcAdBean.appId;
        mgcAdDotRequestBean.ad_posId = mgcAdBean.posId;
        mgcAdDotRequestBean.pt = 5;
        mgcAdDotRequestBean.gameid = appConfig != null ? appConfig.getAppId() : "";
        mgcAdDotRequestBean.pack = context.getPackageName();
        mgcAdDotRequestBean.gameagentid = gameagentid;
        mgcAdDotRequestBean.origin = origin;
        mgcAdDotRequestBean.mobile = LoginManager.getUserId(context);
        ThirdUser user = GameUtil.getThirdUserInfo(context);
        if (user != null) {
            mgcAdDotRequestBean.guid = user.getGuid();
        }

        String androidId = DeviceInfo.getAndroidID(context);
        // The code field combines the Android id with the current time in milliseconds.
        mgcAdDotRequestBean.code = androidId + "_" + String.valueOf(System.currentTimeMillis());
        mgcAdDotRequestBean.macid = MacUtil.getMacAddress(context);
        mgcAdDotRequestBean.androidid = androidId;
        mgcAdDotRequestBean.ua = DeviceInfo.getUserAgent(context);
        mgcAdDotRequestBean.imei = DeviceInfo.getIMEI(context);
        mgcAdDotRequestBean.device_id = DeviceInfo.getAndroidID(context);
        mgcAdDotRequestBean.mac = MacUtil.getMacAddress(context);
        mgcAdDotRequestBean.network = NetUtil.getNetworkType(context);
        mgcAdDotRequestBean.userua = DeviceInfo.getUserAgent(context);
        mgcAdDotRequestBean.local_ip = DeviceInfo.getIPAddress(context);

        mgcAdDotRequestBean.ad_op = 1;
        try {
            // Both URLs hold the same encoded request except for the operation code; the
            // endpoint also differs.
            String exposeUrl = SdkApi.getMgcAdShowDot() + "?mgc="
                    + URLEncoder.encode(MgcEncodeUtil.encode(new Gson().toJson(mgcAdDotRequestBean).getBytes()), "utf-8");
            mgcAdDotRequestBean.ad_op = 2;
            String clickUrl = SdkApi.getMgcAdClickDot() + "?mgc="
                    + URLEncoder.encode(MgcEncodeUtil.encode(new Gson().toJson(mgcAdDotRequestBean).getBytes()), "utf-8");

            mgcAdBean.mgcExposeReportUrl = exposeUrl;
            mgcAdBean.mgcClickReportUrl = clickUrl;

        } catch (Exception e) {
        }
    }

    /**
     * 上报广告播放完成
     */
    private void reportAdPlayComplete(AdInfo adInfo) {

        int actualAdScene = adScene;
        if (adScene != 0 && adScene != 1) {
            actualAdScene = 0;
        }

        String adSceneName = getAdSceneName();
        int isTimedRedBag = (adScene == 5 || adScene == 4) ? 1 : 0;
        if (TextUtils.isEmpty(adSceneName)) {
            sendGameStatistic(StatisticEvent.LETO_VIDEO_AD_PLAY_FINISHED.ordinal(), new Gson().toJson(adInfo), actualAdScene);
            try {
                ThirdDotManager.sendRewardVideoPlayComplete(context, adSceneName, isTimedRedBag);
            } catch (Throwable e) {
            }
        } else {
            GameStatisticManager.statisticGameLog(
                    context,
                    appConfig.getAppId(),
                    StatisticEvent.LETO_VIDEO_AD_PLAY_FINISHED.ordinal(),
                    0,
                    appConfig.getScene(),
                    appConfig.getClientKey(),
                    0,
                    0,
                    "",
                    appConfig.getPackageType(),
                    appConfig.getMgcGameVersion(),
                    new Gson().toJson(adInfo),
                    false,
                    0,
                    0,
                    0,
                    appConfig.getCompact(),
                    0,
                    0,
                    0, "", actualAdScene, adSceneName, isTimedRedBag, null);
            try {
                ThirdDotManager.sendRewardVideoPlayComplete(context, adSceneName, isTimedRedBag);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Requests an integral-wall ad through AdManager. On success it marks the ad loaded as source
     * 4 with the config's ids and calls showIfNeeded directly. An empty list or a failure clears
     * the dialog and SDK ad and falls back.
     */
    private void loadIntegralAd(AdConfig adConfig) {
        adLoadType = 4;
        if (adHelper == null) {
            adHelper = new VideoAdController(module);
            adHelper.setContainer(container);
            adHelper.setAppConfig(appConfig);
        }
        adHelper.setAdType(4);
        adHelper.setAdConfig(adConfig);
        LetoTrace.d(TAG, "load video ad: " + adConfig.getPlatform());
        AdInfo adInfo = new AdInfo();
        adInfo.setAd_type(5);
        adInfo.setApp_id(appConfig.getAppId());
        adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
        adInfo.setMobile(LoginManager.getMobile(context));
        adInfo.setOrigin(adConfig.id);
        // This shorter statisticGameLog overload records the request for this loader instead of
        // reportAdRequest.
        GameStatisticManager.statisticGameLog(
                context,
                appConfig.getAppId(),
                StatisticEvent.LETO_INGAMEAD_REQUEST.ordinal(),
                appConfig.getScene(),
                appConfig.getClientKey(),
                0,
                0,
                "",
                appConfig.getPackageType(),
                appConfig.getMgcGameVersion(),
                new Gson().toJson(adInfo),
                appConfig.getCompact(),
                0,
                null);

        AdManager.getInstance().loadIntegralAd(context, new IAdCallback<MgcAdBean>() {

            @Override
            public void onSuccess(List<MgcAdBean> listData) {
                if (listData != null && listData.size() > 0) {
                    mgcAdBean = listData.get(0);
                    mgcAdBean.width = 640;
                    mgcAdBean.height = 360;
                    mgcAdBean.loadTime = System.currentTimeMillis();
                    adLoaded = true;
                    adLoading = false;
                    mgcAdBean.finalAdFrom = 4;
                    mgcAdBean.platform = adConfig.getPlatform();
                    mgcAdBean.appId = adConfig.getApp_id();
                    mgcAdBean.posId = adConfig.getVideo_pos_id();
                    reportAdDot(adConfig.id);
                    showIfNeeded();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (videoAd != null) {
                        videoAd.destroy();
                        videoAd = null;
                    }
                    loadFallbackAd();
                }

            }

            @Override
            public void onFail(int code, String msg) {
                LetoTrace.d(TAG, "load video fail: " + msg);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (videoAd != null) {
                    videoAd.destroy();
                    videoAd = null;
                }
                loadFallbackAd();
            }
        });
    }

    /**
     * Runs at once with no network request. It uses the push ad from PushAppManager if there is
     * one, storing it in pushAdBean and a new bean whose source is adType. Otherwise it falls
     * back.
     */
    private void loadPushAppAd(AdConfig adConfig, int adType, int ados) {
        adLoadType = 9;
        if (adHelper == null) {
            adHelper = new VideoAdController(module);
            adHelper.setContainer(container);
            adHelper.setAppConfig(appConfig);
        }
        adHelper.setAdType(adLoadType);
        adHelper.setAdConfig(adConfig);
        LetoTrace.d(TAG, "loadMgcPushAppAd: " + adConfig.getPlatform());

        PushAdBean pushAd = PushAppManager.getInstance().getActivityPushAd(context);
        if (pushAd != null) {
            this.pushAdBean = pushAd;
            mgcAdBean = new MgcAdBean();
            adLoaded = true;
            adLoading = false;
            mgcAdBean.finalAdFrom = adType;
            mgcAdBean.appId = adConfig.getApp_id();
            mgcAdBean.posId = adConfig.getVideo_pos_id();
            reportAdDot(adConfig.id);
            // The loaded event and showIfNeeded run on the UI thread, as in the other task
            // loaders.
            module.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendAdLoadedEvent();
                    showIfNeeded();
                }
            });
        } else {
            adLoaded = false;
            adShown = false;
            loadFallbackAd();
        }
    }

    /**
     * Pays coins through the third-party IMintage interface. On errCode 0 the reward dialog shows
     * the coin amount the result returns. Any other code, a missing interface, or a coin of zero
     * or less shows the failure toast.
     */
    private void addThirdpartyCoin(final int coin, final int status) {
        IMintage intarfacer = LetoEvents.getThirdpartyMintage();
        if (intarfacer != null && coin > 0) {
            intarfacer.requestMintage(context, new MintageRequest(context, 15, appConfig.getAppId(), coin) {

                @Override
                public void notifyMintageResult(MintageResult result) {
                    if (result.getErrCode() == 0) {
                        showRewardToast(result.getCoin(), status);
                    } else {
                        LetoTrace.d("addThirdpartyCoin", "mintage callback error=" + result.getErrCode());
                        showToast(context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed")));
                    }
                }
            });
        } else {
            if (intarfacer == null) {
                LetoTrace.d("addThirdpartyCoin", "fail: mintageInterfacer=null");
            }
            if (coin == 0) {
                LetoTrace.d("addThirdpartyCoin", "fail: coin=0");
            }

            showToast(context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed")));
        }
    }

    /**
     * Marks the preloaded SDK ad as loaded and binds it to this module's listener and context so
     * its callbacks update this module. For type-1 configs it repeats loadVideoAd's request report
     * and bean setup, then calls notifyAdLoaded.
     */
    private void bindPreloadedAd(PreloadedAd preloadedAd, AdConfig adConfig) {
        // 将预加载广告绑定到videoAd
        adLoaded = true;
        videoAd = preloadedAd.getVideoAd();
        videoAd.setVideoAdListener(adListener);
        videoAd.setContext(context);
        this.adConfig = adConfig;
        if (adConfig.type == 1) {
            AdInfo adInfo = new AdInfo();
            adInfo.setAd_type(5);
            adInfo.setApp_id(appConfig.getAppId());
            adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
            adInfo.setMobile(LoginManager.getMobile(context));
            adInfo.setOrigin(adConfig.id);
            adInfo.setAction_type(videoAd != null ? videoAd.getActionType() : 2);
            reportAdRequest(adInfo);

            if (mgcAdBean == null) {
                mgcAdBean = new MgcAdBean();
            }

            mgcAdBean.finalAdFrom = 2;
            mgcAdBean.appId = adConfig.app_id;
            mgcAdBean.posId = (orientation == 1 || TextUtils.isEmpty(adConfig.video_horizontal_pos_id)) ? adConfig.video_pos_id : adConfig.video_horizontal_pos_id;
            mgcAdBean.platform = adConfig.getPlatform();
            reportAdDot(adConfig.id);

            notifyAdLoaded();
        }
    }

    /**
     * Config type 6 runs as adLoadType 7 and type 7 as adLoadType 8. The integral-task report
     * sends status 0 on success and 1 on an empty list or failure. MgcAdRequest.pickAd chooses one
     * ad from the list.
     */
    private void loadIntegralDownloadAd(final AdConfig adConfig, final int type, int ados) {
        if (type == 6) {
            adLoadType = 7;
        } else {
            adLoadType = 8;
        }
        if (adHelper == null) {
            adHelper = new VideoAdController(module);
            adHelper.setContainer(container);
            adHelper.setAppConfig(appConfig);
        }
        adHelper.setAdType(adLoadType);
        adHelper.setAdConfig(adConfig);
        LetoTrace.d(TAG, "loadMgcIntegralDownloadAd: " + adConfig.getPlatform());

        MgcAdRequest.loadIntegralDownloadAd(context, new IAdCallback<MgcAdBean>() {
            @Override
            public void onSuccess(final List<MgcAdBean> listData) {
                DialogUtil.dismissDialog();
                if (listData != null && listData.size() > 0) {
                    IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), type, null, adConfig.id, 0);
                    mgcAdBean = MgcAdRequest.pickAd(context, listData);
                    adLoaded = true;
                    adLoading = false;
                    // finalAdFrom keeps the config type (6 or 7), not the adLoadType value.
                    mgcAdBean.finalAdFrom = type;
                    mgcAdBean.appId = adConfig.getApp_id();
                    mgcAdBean.posId = adConfig.getVideo_pos_id();
                    reportAdDot(adConfig.id);
                    module.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendAdLoadedEvent();
                            showIfNeeded();
                        }
                    });
                } else {
                    adLoaded = false;
                    adShown = false;
                    IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), type, null, adConfig.id, 1);
                    loadFallbackAd();
                }

            }

            @Override
            public void onFail(int code, String msg) {
                //广告请求超时
                LetoTrace.d(TAG, "load video fail: " + msg);
                adLoaded = false;
                adShown = false;
                IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), type, null, adConfig.id, 1);
                loadFallbackAd();
            }

        });
    }

    /**
     * Handles the return from PushAppActivity (code 128). It clears state and restores the config
     * index, then sends a finished close only when adLoadType is 9 and result is 1. Null data
     * counts as unfinished.
     */
    private void handlePushAppResult(int requestCode, int resultCode, Intent data) {
        DialogUtil.dismissDialog();
        showRequested = false;
        adLoaded = false;
        adLoading = false;
        adShown = false;
        if (adHelper != null) {
            adHelper.resetState();
        }
        AdManager.getInstance().setVideoAdIndex(savedAdState);

        if (data != null) {
            int result = data.getIntExtra("result", 0);
            data.getIntExtra("status", 0);
            data.getIntExtra("type", 0);
            data.getIntExtra("reward", 0);

            if (adLoadType == 9) {
                if (result == 1) {
                    LetoTrace.d(TAG, "integralwall task success.");
                    AdManager.getInstance().setVideoAdResult(true);

                    reportVideoPlayComplete(adConfig.id, adConfig.platform);

                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdClosed(true);
                            //恢复获取事件
                            module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                            module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                            //给开放平台发送通知
                            if (LetoEvents.getApiEventListener() != null) {
                                LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                            }
                        }

                    });

                } else {
                    LetoTrace.d(TAG, "integralwall task fail ");
                    try {
                        module.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyAdClosed(false);
                                //恢复获取事件
                                module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                                module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                                //给开放平台发送通知
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                                }
                            }
                        });

                        AdManager.getInstance().setVideoAdResult(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                module.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdClosed(false);
                        //恢复获取事件
                        module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                        module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                        //给开放平台发送通知
                        if (LetoEvents.getApiEventListener() != null) {
                            LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                        }
                    }
                });

                AdManager.getInstance().setVideoAdResult(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes each activity result by the request code that showIfNeeded stored. Codes 64 and 112
     * go to the integral handler, 128 to the push handler, 80 installs a downloaded APK, and other
     * codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 64:
                handleIntegralResult(requestCode, resultCode, data);
                break;
            case 112:
                handleIntegralResult(requestCode, resultCode, data);
                break;
            case 128:
                handlePushAppResult(requestCode, resultCode, data);
                break;
            case 80:
                handleVideoResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    private void handleVideoResult(int requestCode, int resultCode, Intent data) {
        if (adHelper != null) {
            adHelper.installDownloadedApk(context);
        }
    }

    private void showToast(String msg) {
        DialogUtil.dismissDialog();
        ToastUtil.s(context, msg);
    }

    /**
     * The third-party path needs both the shared thirdpartyCoin flag and an IMintage interface.
     * Otherwise coins are added through the server with addMgcCoin.
     */
    private void preAddCoin(final int coin, final int status) {
        IMintage intarfacer = LetoEvents.getThirdpartyMintage();
        // 第三方决定接管，同时要SDK具备第三方奖励能力
        if (MGCSharedModel.thirdpartyCoin && intarfacer != null) {
            addThirdpartyCoin(coin, status);
        } else {
            LetoTrace.d("preAddCoin", "thirdpartyCoin unable");
            addMgcCoin(coin, status);
        }
    }

    /**
     * Shorter statistic call with no scene name. reportAdRequest and the empty-name path of
     * reportAdPlayComplete use it.
     */
    private void sendGameStatistic(int event, String message, int adScene) {
        GameStatisticManager.statisticGameLog(
                context,
                appConfig.getAppId(),
                event,
                0,
                appConfig.getScene(),
                appConfig.getClientKey(),
                0,
                0,
                "",
                appConfig.getPackageType(),
                appConfig.getMgcGameVersion(),
                message,
                false,
                0,
                0,
                0,
                appConfig.getCompact(),
                0,
                0,
                0, "", adScene, null);
    }

    /**
     * The same scene mapping as reportAdShow: scenes other than 0 and 1 are sent as scene 0.
     */
    private void reportAdRequest(AdInfo adInfo) {
        int actualAdScene = adScene;
        if (adScene != 0 && adScene != 1) {
            actualAdScene = 0;
        }
        sendGameStatistic(StatisticEvent.LETO_INGAMEAD_REQUEST.ordinal(), new Gson().toJson(adInfo), actualAdScene);
    }

    /**
     * Kind 1 runs as adLoadType 5 and any other kind as 6. The bean's source is the kind itself (1
     * or 3), and it takes the config's ids.
     */
    private void loadTmDownloadAd2(AdConfig adConfig, final int type, int ados) {
        if (1 == type) {
            adLoadType = 5;
        } else {
            adLoadType = 6;
        }
        adHelper.setAdType(adLoadType);
        adHelper.setAdConfig(adConfig);
        LetoTrace.d(TAG, "load video ad: " + adConfig.getPlatform());

        AdManager.getInstance().loadTmDownloadAd(context, new IAdCallback<MgcAdBean>() {

            @Override
            public void onSuccess(List<MgcAdBean> listData) {
                DialogUtil.dismissDialog();
                if (listData != null && listData.size() > 0) {
                    IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), type, null, adConfig.id, 0);
                    mgcAdBean = listData.get(0);
                    adLoaded = true;
                    adLoading = false;
                    mgcAdBean.finalAdFrom = type;
                    mgcAdBean.appId = adConfig.getApp_id();
                    mgcAdBean.posId = adConfig.getVideo_pos_id();
                    reportAdDot(adConfig.id);
                    module.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendAdLoadedEvent();
                            showIfNeeded();
                        }
                    });
                } else {
                    adLoaded = false;
                    adShown = false;
                    IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), type, null, adConfig.id, 1);
                    loadFallbackAd();
                }

            }

            @Override
            public void onFail(int code, String msg) {
                LetoTrace.d(TAG, "load video fail: " + msg);
                adLoaded = false;
                adShown = false;
                IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), type, null, adConfig.id, 1);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (videoAd != null) {
                    videoAd.destroy();
                    videoAd = null;
                }
                loadFallbackAd();
            }
        });
    }

    /**
     * Adds the coins on the server with source code 15. A non-null result shows the reward dialog
     * with the requested amount. The coin-limit error code opens the limit dialog, and any other
     * failure shows the failure toast.
     */
    private void addMgcCoin(int coin, final int status) {
        MGCApiUtil.addCoin(context, appConfig.getAppId(), coin, "", 15, new HttpCallbackDecode<AddCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(AddCoinResultBean data) {
                onAddCoinResult(data);
            }

            public void onAddCoinResult(AddCoinResultBean result) {
                if (result != null) {
                    showRewardToast(coin, status);
                } else {
                    showToast(context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed")));
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase(LetoError.MGC_COIN_LIMIT)) {
                    DialogUtil.dismissDialog();
                    MGCDialogUtil.showCoinLimit(context, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    showToast(context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed")));
                }
            }
        });
    }

    /**
     * Status 1, 2 and 3 choose download, install and open reward texts, and any other status uses
     * the generic text. The dialog shows the coin amount.
     */
    private void showRewardToast(int coin, int status) {
        DialogUtil.dismissDialog();
        String text = "恭喜你获得奖励";
        switch (status) {
            case 1:
                text = "恭喜你获得下载奖励";
                break;
            case 2:
                text = "恭喜你获得安装奖励";
                break;
            case 3:
                text = "恭喜你获得打开奖励";
                break;
        }
        CoinRewardDialog task = new CoinRewardDialog(context);
        task.setCoin(coin);
        task.setMessage(text);
        task.show();
    }

    /**
     * Tells the outside reward listener about the completion, then records the completion
     * statistic with the config id as origin, or 0 for the default ad.
     */
    public void reportVideoPlayComplete(int id, String platform) {
        LetoTrace.d(TAG, "reportVideoPlayComplete");
        if (LetoEvents.getLetoAdRewardListener() != null) {
            LetoEvents.getLetoAdRewardListener().onVideoAdComplete(platform, appConfig.getAppId());
        }
        AdInfo adInfo = new AdInfo();
        adInfo.setAd_type(5);
        adInfo.setApp_id(appConfig.getAppId());
        adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
        adInfo.setMobile(LoginManager.getMobile(context));
        adInfo.setOrigin(id);
        reportAdPlayComplete(adInfo);
    }
}
