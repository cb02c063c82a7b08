/*
 * Application subclass that sets up analytics, image loading, ads, sharing, vendor-specific push,
 * crash reporting and a package-install receiver, timing each step, but does so in the main
 * process only once a stored permission flag is set. It holds app-wide state that other code
 * reaches through the static getInstance(): the cached SysInitBean, the book list, the ad map and
 * the remaining free time. A 10-second Timer started during that setup does two jobs. It refreshes
 * the ad map every 300 seconds while needAdRefresh is set, and it counts down freeTimeRemaining,
 * posting EventBus events for both. Lifecycle callbacks pair TCAgent page start and end with each
 * activity's start and stop.
 */
package com.zalratec.hailiangxs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatformConfig;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.huawei.android.hms.agent.HMSAgent;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.AdBeanRefreshEvent;
import com.zalratec.hailiangxs.bean.AdInfoResp;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.RewardVideoEvent;
import com.zalratec.hailiangxs.bean.SysInitBean;
import com.zalratec.hailiangxs.bean.support.NightModelEvent;
import com.zalratec.hailiangxs.config.AdManager2;
import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.config.UserManager;
import com.zalratec.hailiangxs.net.LoggingSubscriber;
import com.zalratec.hailiangxs.service.InitializeService;
import com.zalratec.hailiangxs.utils.FunUtils;
import com.zalratec.hailiangxs.utils.PackageInstallReceiver;
import com.zalratec.hailiangxs.utils.RequestCrypto;
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class MainApplication extends LetoApplication {
    public static int maxAdCount = 50;
    /**
     * Assigned as the first statement of onCreate, before the superclass runs LetoHelper.initSdk,
     * so getInstance() already returns this object during that call.
     */
    private static MainApplication instance;
    /**
     * Stamped in attachBaseContext and used only to log how long after that SplashActivity starts.
     */
    private long appStartTime;
    /**
     * Baseline for logTiming: each logTiming call logs the gap from this value and then moves it
     * to now.
     */
    private long lastStepTime;
    private SysInitBean sysInitBean;
    /**
     * Replaced as a whole by each successful poll in startAdPolling; the same poll also reads its
     * vip_status key.
     */
    public HashMap<String, List<AdInfoResp.AdBean>> adMap;
    public double scale = 0;
    public double offset = 0;
    /**
     * Registered only by initAfterPermission, so activities started before that are neither logged
     * nor reported to TCAgent.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.d("------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityCreated");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtils.d("------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityDestroyed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtils.d("------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityPaused");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtils.d("------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityResumed");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The TCAgent page is named by the activity's simple class name, and onActivityStopped
            // ends the same name, so every page started here is closed when its activity stops.
            TCAgent.onPageStart(activity, activity.getClass().getSimpleName());
            // Matched by simple name only, so any class called SplashActivity in any package
            // triggers this log; the value is milliseconds since attachBaseContext.
            if (activity.getClass().getSimpleName().equals("SplashActivity")) {
                LogUtils.d("耗时--SplashActivity = " + (System.currentTimeMillis() - appStartTime));
            }
            LogUtils.d("------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityStarted");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            TCAgent.onPageEnd(activity, activity.getClass().getSimpleName());
            LogUtils.d("------->>> Lifecycle " + activity.getClass().getSimpleName() + " is onActivityStopped");
        }
    };
    /**
     * Empty until getChannelName fills it; an empty or null result does not count as cached, so
     * the metadata is read again on the next call.
     */
    private String channelName = "";
    /**
     * getBookList hands out this same list object and setBookList replaces it, so all callers
     * share whichever list was set last.
     */
    private List<Books.Book> bookList = new ArrayList<>();
    public boolean adsReady = false;
    /**
     * Checked on every 300-second poll; when false, the poll only resets its counter.
     */
    public boolean needAdRefresh = false;
    /**
     * Seconds left, reduced by 10 on each 10-second Timer tick; 0 means no countdown is running.
     */
    private long freeTimeRemaining = 0;
    /**
     * Seconds since the last ad poll, counted in steps of 10 and reset to 0 once it reaches 300.
     */
    private int adPollElapsed = 0;

    static {
        // the served 2.x kernel brings no header or footer of its own: every list's pull refresh and load more use these
        com.scwang.smart.refresh.layout.SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new com.scwang.smart.refresh.header.BezierRadarHeader(context));
        // Each creator lambda runs once per layout, so every list gets its own header and footer
        // instance rather than a shared one.
        com.scwang.smart.refresh.layout.SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new com.scwang.smart.refresh.footer.BallPulseFooter(context));
    }

    /**
     * 关闭隐藏API警告弹窗
     */
    private void hideHiddenApiWarning() {
        // Each reflective step has its own try block, so if the first one throws, the second still
        // runs.
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor ctor = clazz.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = method.invoke(null);
            Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the warning as already shown on this process's ActivityThread; any exception
            // in this chain is printed and otherwise ignored.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when no running process has this pid, which onCreate then treats as not
        // being the main process.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                String currentProcName = appProcess.processName;
                return currentProcName;
            }
        }
        return null;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * 初始化广告sdk
     */
    private void initAdSdk() {
        // Passes the static instance, which onCreate has already set before this can run.
        AdManager2.INSTANCE.init(instance);
        logTiming("广告sdk");
    }

    /**
     * 初始化统计
     */
    private void initTalkingData() {
        TCAgent.init(this);
        logTiming("TD统计");
    }

    /**
     * 极光分享推送初始化
     */
    private void initPush() {
        LogUtils.e("--机型--->" + DeviceUtils.getManufacturer());
        PlatformConfig platformConfig = new PlatformConfig()
                .setQQ(FunUtils.CodeChecker.getString(R.string.qq_appid), FunUtils.CodeChecker.getString(R.string.qq_appkey))
                .setWechat(FunUtils.CodeChecker.getString(R.string.wechat_appid), FunUtils.CodeChecker.getString(R.string.wechat_appsecret));
        JShareInterface.init(instance, platformConfig);
        logTiming("极光分享");

        // The manufacturer string is matched exactly and case-sensitively: only "HUAWEI" and
        // "Xiaomi" get vendor push, and every other value takes the JPush channel branch.
        switch (DeviceUtils.getManufacturer()) {
            case "HUAWEI": //华为
                HMSAgent.init(instance);
                logTiming("华为推送");
                com.llew.huawei.verifier.b_2.a(instance);
                // On this branch and the Xiaomi one, JPush is stopped after the vendor push has
                // been set up.
                JPushInterface.stopPush(getApplicationContext());
                break;
            case "Xiaomi": //小米
                initXiaomiPush();
                logTiming("小米推送");
                JPushInterface.stopPush(getApplicationContext());
                break;
            default:
                // Tags JPush with the result of getChannelName, which is "guan" when the package
                // lookup fails.
                JPushInterface.setChannel(instance, getChannelName());
                logTiming("极光推送");
                break;
        }
    }

    /**
     * TD统计初始化
     */
    private void initAnalytics() {
        TCAgent.init(this);
        logTiming("TD统计");
    }

    /**
     * 初始化小米推送
     */
    private void initXiaomiPush() {
        //注册push服务
        if (isMainProcess()) {
            // Registration runs only in the main process, while the log handler below is installed
            // in every process that calls this method.
            com.xiaomi.mipush.sdk.k.d(this, FunUtils.CodeChecker.getString(R.string.xiaomi_app_id), FunUtils.CodeChecker.getString(R.string.xiaomi_app_key));
        }
        //设置小米push日志输出
        com.xiaomi.mipush.sdk.i.a(this, new a.f.a.a.a.a_2() {
            // All three callbacks have empty bodies, so every message routed to this handler is
            // dropped.
            @Override
            public void log(String str) {
            }

            @Override
            public void a(String content, Throwable t) {
            }

            @Override
            public void a(String content) {
            }
        });
    }

    private void markStepTime() {
        lastStepTime = System.currentTimeMillis();
    }

    /**
     * 判断是否为主进程
     *
     * @return true-是主进程 false-不是主进程
     */
    private boolean isMainProcess() {
        // True only when one entry both has this pid and is named exactly like the package, so a
        // separate process such as pkg:remote counts as not main.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo.pid == myPid && mainProcessName.equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The Timer fires at once and then every 10,000 ms on its own thread, and the fields below are
     * changed from that thread; each call starts another Timer.
     */
    private void startAdPolling () {
        (new Timer()).schedule(new TimerTask() {
            @Override
            public void run() {
                // Worked example: tick 1 at 0 s sets the counter to 10, so it reaches 300 on tick
                // 30 at 290 s, and after the reset it reaches 300 again every 30 ticks, that is
                // every 300 s.
                adPollElapsed += 10;
                if (adPollElapsed >= 300) {
                    adPollElapsed = 0;
                    if (needAdRefresh) {
                        BookApiClient.getReleaseInstance().getAdInfoSecond()
                                .subscribe(new LoggingSubscriber<AdInfoResp>() {
                                    @Override
                                    public void onSuccess(AdInfoResp adInfoResp) {
                                        // The response code is parsed with Integer.valueOf before
                                        // the success check, and only a success code replaces
                                        // adMap.
                                        if (FunUtils.CodeChecker.isSuccessCode(Integer.valueOf(adInfoResp.code))) {
                                            MainApplication.getInstance().adMap = adInfoResp.getResult();
                                            // Subscribers are notified after adMap has been
                                            // replaced, so they read the new map.
                                            EventBus.getDefault().post(new AdBeanRefreshEvent());
                                            if (Objects.requireNonNull(adInfoResp.getResult()).containsKey("vip_status")){
                                                List<AdInfoResp.AdBean> vipStatus = adInfoResp.getResult().get("vip_status");
                                                // Changes anything only when the list is non-empty
                                                // and its first entry has is_vip() equal to 0, in
                                                // which case the cached VIP flag is set to 0; this
                                                // path never sets it to 1.
                                                if (vipStatus.size() > 0 && vipStatus.get(0).is_vip() == 0) {
                                                    AppCache.setUserVip(0);
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }

                // Example: after setFreeTimeRemaining(60) the value steps 50, 40, and so on to 0
                // over six ticks, and the tick that reaches 0 posts RewardVideoEvent(false) once;
                // a negative value is clamped to 0 on the next tick and also posts.
                if(freeTimeRemaining != 0){
                    freeTimeRemaining -= 10;
                    if(freeTimeRemaining <= 0){
                        freeTimeRemaining = 0;
                        EventBus.getDefault().post(new RewardVideoEvent(false));
                    }
                }
            }
        }, 0, 10000);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Taken right after the base context is attached; the SplashActivity timing is measured
        // from here.
        appStartTime = System.currentTimeMillis();
        // Installed here, before onCreate, so that anything onCreate reaches can load classes from
        // secondary dex files.
        MultiDex.install(this);
    }

    public String getOsKeyId() {
        try {
            // Reads the field directly rather than through getSysInitBean, so there is no AppCache
            // fallback. Any exception, including a null bean or a failed 3DES decryption with the
            // key from ApiConfig.getOrderKey(), yields an empty string.
            return RequestCrypto.decrypt3Des(sysInitBean.getSys_conf().getOs_key_id(), com.zalratec.hailiangxs.api.ApiConfig.getOrderKey());
        } catch (Exception e) {
            return "";
        }
    }

    public List<Books.Book> getBookList() {
        return bookList;
    }

    public SysInitBean getSysInitBean() {
        // Loaded from AppCache on first need; if AppCache also returns null, the load is tried
        // again on every call.
        if (sysInitBean == null) {
            sysInitBean = AppCache.getSysInit();
        }
        return sysInitBean;
    }

    /**
     * 获取当前版本的版本号
     */
    public int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        // -1 is returned when the package lookup fails.
        int versionCode = -1;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前版本的版本名
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        // "1.0" is returned when the package lookup fails.
        String versionName = "1.0";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void disableLogger() {
        // Turns off LogUtils output globally, so the LogUtils.d timing and lifecycle lines print
        // nothing after this has run.
        LogUtils.getConfig().setLogSwitch(false);
    }

    public void initAfterPermission() {
        disableLogger();
        // Resets the baseline so that the first logTiming measures only the lifecycle
        // registration.
        markStepTime();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        logTiming("注册生命周期");
        initAnalytics();
        InitializeService.start(this);
        logTiming("InitializeService");
        ImgLoader.INSTANCE.init(this);
        logTiming("ImgLoader");
        Utils.init(this);
        logTiming("Utilscode");
        // Runs after Utils.init and before the ad and push SDKs; exceptions inside are printed and
        // ignored, so the setup continues.
        hideHiddenApiWarning();
        logTiming("closeAndroidPDialog");
        initAdSdk();
        initPush();
        CrashReport.initCrashReport(getApplicationContext(), FunUtils.CodeChecker.getString(R.string.bugly_app_id), false);
        logTiming("Bugly");
        PackageInstallReceiver packageInstallReceiver = new PackageInstallReceiver();
        packageInstallReceiver.register(this);
        // Each call of initAfterPermission starts another Timer alongside any earlier one.
        startAdPolling();
        initTalkingData();
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that getInstance() works during the LetoHelper SDK
        // setup in the superclass.
        instance = this;
        super.onCreate();
        // getCurrentProcessName may return null, and equals(null) is false, so an unidentified
        // process skips the setup.
        boolean isMainProcess = getPackageName().equals(getCurrentProcessName());
        // Defaults to false when the key was never written, so until the flag is stored as true,
        // the setup runs only when initAfterPermission is called directly.
        boolean isShowPermission = SPUtils.getInstance().getBoolean("IS_SHOW_PERMISSION", false);
        if (isMainProcess && isShowPermission) {
            initAfterPermission();
        }
        // Makes Glide keep its request under the R.id.tag_glide keyed tag instead of the view's
        // plain tag, leaving getTag() free for the layout tag that data binding root views are
        // checked for.
        ViewTarget.setTagId(R.id.tag_glide);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HMSAgent.destroy();
    }

    private void logTiming(String tag) {
        // Example: if lastStepTime is 1000 and now is 1012, this logs 12 ms for the tag and moves
        // the baseline to 1012.
        LogUtils.d("耗时--" + tag + " = " + (System.currentTimeMillis() - lastStepTime));
        markStepTime();
    }

    public long getFreeTimeRemaining() {
        return freeTimeRemaining;
    }

    public void setBookList(List<Books.Book> bookList) {
        this.bookList = bookList;
    }

    public void setSysInitBean(SysInitBean sysInitBean) {
        this.sysInitBean = sysInitBean;
    }

    public void setFreeTimeRemaining(long time){
        freeTimeRemaining = time;
        // Stores the absolute end time in milliseconds under the user id followed by
        // "freeTimeEnd"; time is in seconds, so 60 gives now + 60000.
        SPUtils.getInstance().put(UserManager.INSTANCE.getUserId() + "freeTimeEnd", System.currentTimeMillis() + time * 1000L);
    }

    public String getAppLabel() {
        String label = "小说";
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            label = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到时使用默认名称
        }
        return label;
    }

    public String getChannelName() {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        try {
            ApplicationInfo appInfo = getInstance()
                    .getPackageManager()
                    .getApplicationInfo(getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the MTA_CHANNEL manifest metadata; a missing key gives null, which the next
            // call reads again.
            channelName = appInfo.metaData.getString("MTA_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // "guan" is cached only when the package lookup throws.
            channelName = "guan";
        }
        return channelName;
    }

    /**
     * 切换夜间模式
     *
     * @param isNightMode
     */
    public static void setNightMode(boolean isNightMode) {
        AppCache.setNightMode(isNightMode);
        // Posts the value read back from AppCache rather than the argument, so subscribers see
        // what was stored.
        EventBus.getDefault().post(new NightModelEvent(AppCache.isNightMode()));
    }

    public void trackEvent(String event){
        // Sends the event with an empty label.
        TCAgent.onEvent(instance, event, "");
    }

    public void trackEventWithValue(String event, String value){
        TCAgent.onEvent(instance, event, value);
    }

    public void trackPageVisit(String pageName, boolean isStart){
        // true starts the named TCAgent page and false ends it, so callers pair the two calls with
        // the same name.
        if(isStart){
            TCAgent.onPageStart(instance, pageName);
        }else{
            TCAgent.onPageEnd(instance, pageName);
        }
    }
}
