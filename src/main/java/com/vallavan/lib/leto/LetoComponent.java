/*
 * Connects the SDK to optional feature modules (game centers, pay, share, feed, ads,
 * anti-addiction, competitive games) that may be absent at runtime, by resolving them by class
 * name and calling their static methods through reflection. The support* probes call Class.forName
 * and cache any Class found in static fields. The init, start and share methods first run the
 * matching probe, or read a field a probe has already filled, and then invoke a method looked up
 * by name and exact parameter types. Nearly every reflective failure is caught and dropped, so a
 * missing module or method turns into a no-op or a default return value instead of a crash.
 */
package com.vallavan.lib.leto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vallavan.lib.leto.api.bean.PayResultBean;
import com.vallavan.lib.leto.api.payment.IPayListener;
import com.vallavan.lib.leto.listener.ILetoShareListener;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.bean.SHARE_PLATFORM;
import com.pelnefen.game.base.bean.SHARE_SUPPORT;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Optional SDK components are looked up by class name and invoked through reflection.
 */
@Keep
public class LetoComponent {
    private static final String TAG = LetoComponent.class.getName();

    /**
     * Names resolved with Class.forName at runtime; a wrong or renamed name is not caught at build
     * time and just makes the feature report unsupported.
     */
    private static final String GameCenterH5ActivityClass = "com.vallavan.lib.minigame.GameCenterH5Activity";
    private static final String GameCenterActivityClass = "com.vallavan.lib.minigame.GameCenterActivity";
    private static final String GameCenterTabActivityClass = "com.vallavan.lib.minigame.GameCenterTabActivity";
    private static final String OldGameCenterManagerClass = "com.vallavan.lib.minigame.MiniGameManager";
    private static final String PayMangerClass = "com.vallavan.lib.pay.PayManager";
    private static final String FeedManagerClass = "com.pelnefen.game.feed.FeedManager";
    private static final String LetoFcmManagerClass = "com.pelnefen.game.fcm.FcmManager";
    private static final String LetoCGCClass = "com.pelnefen.game.cgc.LetoCGC";
    private static final String LetoAdClass = "com.pelnefen.game.base.ad.LetoAd";
    private static final String CompetitiveGameCenterActivityClass = "com.pelnefen.game.cgc.CompetitiveGameCenterActivity";
    private static final String CompetitiveGameCenterH5ActivityClass = "com.pelnefen.game.cgc.CompetitiveGameCenterH5Activity";
    private static final String ShareManagerClass = "com.pelnefen.game.share.ShareManager";
    private static final String LieBaoGameClass = "com.pelnefen.game.ad.toutiao.CmGameSdkManager";

    /**
     * Cache filled lazily by the support* probes. A null field means the class was never probed or
     * was not found, and a later probe retries Class.forName. Methods that read these fields
     * without probing need the matching probe to have run first.
     */
    private static Class _gameCenterClass;
    private static Class _oldGameCenterClass;
    private static Class _tabGameCenterClass;
    private static Class _letoFcmClass;
    private static Class _feedClass;
    private static Class _letoAdClass;
    private static Class _letoCgcClass;
    private static Class _competitiveGameCenterClass;
    private static Class _competitiveGameCenterH5Class;
    private static Class _shareClass;
    private static Class _liebaoGameClass;

    /**
     * Runs supportFcm first, so the cached class is set whenever the guard passes. Returns 0 when
     * the module is absent, when the call throws, or when the result is not an Integer that can be
     * unboxed.
     */
    public static int getCertifictionStatus(Context context) {
        if (!supportFcm()) {
            LetoTrace.d(TAG, "the sdk version is not support anti-addfiction!");
            return 0;
        }
        if (_letoFcmClass != null) {
            try {
                Method method = _letoFcmClass.getMethod("getCertifictionStatus", new Class[]{Context.class});
                // Method.invoke ignores the receiver for a static method, so passing the Class
                // object works. The Object result is then unboxed to int.
                int status = (int) method.invoke(_letoFcmClass, context);
                return status;
            } catch (Throwable throwable) {
            }
        }
        return 0;
    }

    /**
     * Reads _letoCgcClass without probing, so supportCGC must have run first. Otherwise the null
     * field throws NullPointerException, which is caught, and the method returns 2, the same value
     * as when the reflective call itself fails.
     */
    public static int extraInitLetoCGC(Activity activity) {
        try {
            Method method2 = _letoCgcClass.getMethod("extraInit", new Class[]{Activity.class});
            return (int) method2.invoke(_letoCgcClass, activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 2;
    }

    /**
     * Does nothing if the anti-addiction class is missing or its static init(Context) throws.
     */
    public static void initFcm(Context context) {
        if (!supportFcm()) {
            LetoTrace.d(TAG, "the sdk version is not support anti-addfiction!");
            return;
        }
        if (_letoFcmClass != null) {
            try {
                _letoFcmClass.getMethod("init", new Class[]{Context.class}).invoke(_letoFcmClass, context);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Uses the cached ad class without probing; LetoCore.init calls supportAd just before this,
     * which fills the field.
     */
    public static void initLetoAd(Context context) {
        try {
            _letoAdClass.getMethod("init", new Class[]{Context.class}).invoke(_letoAdClass, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the static getInstance(Context) only for its side effect; the returned object is
     * discarded. Like extraInitLetoCGC, this needs supportCGC to have run first.
     */
    public static void initLetoCGC(Context context) {
        try {
            _letoCgcClass.getMethod("getInstance", new Class[]{Context.class}).invoke(_letoCgcClass, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes initCallback(Context) only when the class resolves; invocation errors are dropped.
     */
    public static void initLiebaoCallback(Context context) {
        LetoTrace.d(TAG, "initLiebaoCallback");
        if (!supportLieBaoGame()) {
            return;
        }
        try {
            _liebaoGameClass.getMethod("initCallback", new Class[]{Context.class}).invoke(_liebaoGameClass, context);
        } catch (Throwable e) {
        }
    }

    /**
     * Resolves the pay class on every call instead of caching it. A missing class or method only
     * prints a stack trace.
     */
    public static void initPayManager(Context context) {
        try {
            Class<?> _payMangerClass = Class.forName(PayMangerClass);
            _payMangerClass.getMethod("init", new Class[]{Context.class}).invoke(_payMangerClass, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void initFeed(Context context) {
        try {
            Class<?> _feedMangerClass = Class.forName(FeedManagerClass);
            _feedMangerClass.getMethod("init", new Class[]{Context.class}).invoke(_feedMangerClass, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Probes with supportShare and then calls Class.forName again for the actual call; both
     * resolve the same name.
     */
    public static void initShare(Context context) {
        if (!supportShare()) return;
        try {
            Class<?> _shareMangerClass = Class.forName(ShareManagerClass);
            _shareMangerClass.getMethod("init", new Class[]{Context.class}).invoke(_shareMangerClass, context);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns true as soon as the class is found, even if removeAllCallBack is missing or throws,
     * so true does not mean the callbacks were removed.
     */
    public static boolean removeLibaoAllCallBack() {
        LetoTrace.d(TAG, "removeLibaoAllCallback");
        if (!supportLieBaoGame()) {
            return false;
        }
        try {
            _liebaoGameClass.getMethod("removeAllCallBack", new Class[]{}).invoke(_liebaoGameClass);
        } catch (Throwable t) {
        }
        return true;
    }

    /**
     * Passes openId through unchanged, null included, to restoreGameAccount(Context, String).
     */
    public static void restoreLiebaoAccount(Context context, String openId) {
        LetoTrace.d(TAG, "restoreLiebaoAccount");
        if (!supportLieBaoGame()) {
            return;
        }
        try {
            _liebaoGameClass.getMethod("restoreGameAccount", new Class[]{Context.class, String.class}).invoke(_liebaoGameClass, context, openId);
        } catch (Throwable e) {
        }
    }

    /**
     * getMethod matches the exact parameter classes in the array, so this call always targets the
     * String-path overload, even when path is null. The Bitmap and File variants differ only in
     * the fourth type.
     */
    public static void shareImageToPlatform(Context context, SHARE_PLATFORM p, ILetoShareListener listener, String path, String key) {
        LetoTrace.d(TAG, "shareToPlatform....");
        if (!supportShare()) return;
        try {
            Class<?> _shareMangerClass = Class.forName(ShareManagerClass);
            _shareMangerClass.getMethod("shareImageToPlatform", new Class[]{Context.class, SHARE_PLATFORM.class, ILetoShareListener.class, String.class, String.class}
            ).invoke(_shareMangerClass, context, p, listener, path, key);
        } catch (Throwable e) {
        }
    }

    public static void shareImageToPlatform(Context context, SHARE_PLATFORM p, ILetoShareListener listener, Bitmap bitmap, String key) {
        LetoTrace.d(TAG, "shareToPlatform....");
        if (!supportShare()) return;
        try {
            Class<?> _shareMangerClass = Class.forName(ShareManagerClass);
            _shareMangerClass.getMethod("shareImageToPlatform", new Class[]{Context.class, SHARE_PLATFORM.class, ILetoShareListener.class, Bitmap.class, String.class}
            ).invoke(_shareMangerClass, context, p, listener, bitmap, key);
        } catch (Throwable e) {
        }
    }

    /**
     * The seven-argument lookup must match the target's declared order: Context, platform,
     * listener, then four Strings in the order title, desc, imagePath, key.
     */
    public static void shareToPlatform(Context context, SHARE_PLATFORM p, ILetoShareListener listener, String title, String desc, String imagePath, String key) {
        LetoTrace.d(TAG, "shareToPlatform....");
        if (!supportShare()) return;
        try {
            Class<?> _shareMangerClass = Class.forName(ShareManagerClass);
            _shareMangerClass.getMethod("shareToPlatform", new Class[]{Context.class, SHARE_PLATFORM.class, ILetoShareListener.class, String.class, String.class, String.class, String.class}
            ).invoke(_shareMangerClass, context, p, listener, title, desc, imagePath, key);
        } catch (Throwable e) {
        }
    }

    public static void shareImageToPlatform(Context context, SHARE_PLATFORM p, ILetoShareListener listener, File file, String key) {
        LetoTrace.d(TAG, "shareToPlatform....");
        if (!supportShare()) return;
        try {
            Class<?> _shareMangerClass = Class.forName(ShareManagerClass);
            _shareMangerClass.getMethod("shareImageToPlatform", new Class[]{Context.class, SHARE_PLATFORM.class, ILetoShareListener.class, File.class, String.class}
            ).invoke(_shareMangerClass, context, p, listener, file, key);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns SHARE_SUPPORT.NONE when sharing is absent, and also when the lookup, the invocation
     * or the cast fails.
     */
    public static SHARE_SUPPORT getShareSupport(Context context) {
        if (!supportShare()) return SHARE_SUPPORT.NONE;
        SHARE_SUPPORT supports;
        try {
            Class<?> _shareMangerClass = Class.forName(ShareManagerClass);
            Method method = _shareMangerClass.getMethod("getShareSupport", new Class[]{});
            supports = (SHARE_SUPPORT) method.invoke(_shareMangerClass);
        } catch (Throwable e) {
            supports = SHARE_SUPPORT.NONE;
        }
        return supports;
    }

    /**
     * The API 23 (M) check runs before the support probe, so on older devices the toast appears
     * even when the module is absent. The string resource is found by name through MResource.
     */
    public static void startCompetitiveGameCenter(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.s(context, context.getResources().getString(MResource.getIdByName(context, "R.string.leto_toast_the_system_version_low")));
            return;
        }
        // supportCGCUI succeeds only when both competitive activity classes resolve, so this
        // launcher and its H5 twin share the same guard.
        if (!supportCGCUI()) {
            LetoTrace.d(TAG, "the sdk version does not support competitive game center!");
            return;
        }
        try {
            _competitiveGameCenterClass.getMethod("start", new Class[]{Context.class}).invoke(_competitiveGameCenterClass, context);
        } catch (Throwable e) {
        }
    }

    public static void startCompetitiveGameCenterH5(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.s(context, context.getResources().getString(MResource.getIdByName(context, "R.string.leto_toast_the_system_version_low")));
            return;
        }
        if (!supportCGCUI()) {
            LetoTrace.d(TAG, "the sdk version does not support competitive game center!");
            return;
        }
        try {
            _competitiveGameCenterH5Class.getMethod("start", new Class[]{Context.class}).invoke(_competitiveGameCenterH5Class, context);
        } catch (Throwable e) {
        }
    }

    /**
     * Three-string overload; getMethod must find a static startFeedActivity(Context, String,
     * String) on the feed class.
     */
    public static void startFeedActivity(final Context context, final String appId, final String gameId) {
        if (!supportFeed()) {
            return;
        }
        try {
            _feedClass.getMethod("startFeedActivity", new Class[]{Context.class, String.class, String.class}).invoke(_feedClass, context, appId, gameId);
        } catch (Throwable e) {
        }
    }

    public static void startFeedActivity(final Context context, final String appId, final String gameId, final String feedId) {
        if (!supportFeed()) {
            return;
        }
        try {
            _feedClass.getMethod("startFeedActivity", new Class[]{Context.class, String.class, String.class, String.class}).invoke(_feedClass, context, appId, gameId, feedId);
        } catch (Throwable e) {
        }
    }

    /**
     * Prefers the newer activity class and falls back to the old manager only when the newer one
     * did not resolve. On older devices, or when neither class resolves, it returns false.
     */
    public static boolean startGameCenter(final Context context, final String appId, final String gameId, final String preSyncId, final String 分享Id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.s(context, context.getResources().getString(MResource.getIdByName(context, "R.string.leto_toast_the_system_version_low")));
            return false;
        }
        if (!supportGameCenter()) {
            LetoTrace.d(TAG, "the sdk version is not support!");
            return false;
        }
        try {
            if (_gameCenterClass != null) {
                _gameCenterClass.getMethod("start", new Class[]{Context.class, String.class, String.class, String.class}).invoke(_gameCenterClass, context, appId, gameId, preSyncId);
            } else if (_oldGameCenterClass != null) {
                // The old manager needs init(Context) before getInstance(); a null instance
                // returns false before startGameCenter is tried.
                _oldGameCenterClass.getMethod("init", new Class[]{Context.class}).invoke(_oldGameCenterClass, context);
                Object instance = _oldGameCenterClass.getMethod("getInstance").invoke(_oldGameCenterClass);
                if (instance == null) {
                    return false;
                }
                _oldGameCenterClass.getMethod("startGameCenter", new Class[]{Context.class, String.class, String.class, String.class}).invoke(instance, context, appId, gameId, preSyncId);
            }
        } catch (Throwable throwable) {
        }
        // Returns true once the version and support checks pass; exceptions thrown by the
        // reflective calls are swallowed and do not change the result.
        return true;
    }

    public static void startGameCenterH5(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.s(context, context.getResources().getString(MResource.getIdByName(context, "R.string.leto_toast_the_system_version_low")));
            return;
        }
        if (!supportGameCenter()) {
            LetoTrace.d(TAG, "the sdk version is not support!");
            return;
        }
        try {
            Class<?> _gameCenterH5Class = Class.forName(GameCenterH5ActivityClass);
            _gameCenterH5Class.getMethod("start", new Class[]{Context.class}).invoke(_gameCenterH5Class, context);
        } catch (Throwable throwable) {
        }
    }

    /**
     * An empty or null game id returns false before the class is probed. After a successful probe
     * the result is true even if startH5Game throws.
     */
    public static boolean startLiebaoH5Game(Context pContext, String pGameId) {
        LetoTrace.d(TAG, "start h5:" + pGameId);
        if (TextUtils.isEmpty(pGameId)) {
            LetoTrace.d(TAG, "start h5 game id is null");
            return false;
        }
        if (!supportLieBaoGame()) {
            return false;
        }
        try {
            _liebaoGameClass.getMethod("startH5Game", new Class[]{Context.class, String.class}).invoke(_liebaoGameClass, pContext, pGameId);
        } catch (Throwable t) {
        }
        return true;
    }

    /**
     * Passes appId, gameId and preSyncId to the tab activity's static start method; the result, as
     * in startGameCenter, reflects only the pre-checks.
     */
    public static boolean startMulTabGameCenter(final Context context, final String appId, final String gameId, final String preSyncId, final String fromAppId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.s(context, context.getResources().getString(MResource.getIdByName(context, "R.string.leto_toast_the_system_version_low")));
            return false;
        }
        if (!supportMulTabGameCenter()) {
            LetoTrace.d(TAG, "the sdk version is not support!");
            return false;
        }
        try {
            if (_tabGameCenterClass != null) {
                _tabGameCenterClass.getMethod("start", new Class[]{Context.class, String.class, String.class, String.class}).invoke(_tabGameCenterClass, context, appId, gameId, preSyncId);
            }
        } catch (Throwable throwable) {
        }
        return true;
    }

    /**
     * Gets the pay singleton through getInstance(), then calls its instance method startPay.
     * Returns false if pay is unsupported, the singleton is null, or anything throws.
     */
    public static boolean startPay(final Activity activity, IPayListener listener, float price, PayResultBean payResultBean) {
        if (!supportPay()) {
            LetoTrace.d(TAG, "the sdk version isnot support!");
            return false;
        }
        try {
            Class<?> _payMangerClass = Class.forName(PayMangerClass);
            Object payManager = _payMangerClass.getMethod("getInstance").invoke(_payMangerClass);
            if (payManager == null) {
                return false;
            }
            // The parameter type is the primitive float.class, so the target must declare float,
            // not Float. The price is boxed for invoke and unboxed again by reflection.
            Method method = _payMangerClass.getMethod("startPay", new Class[]{Activity.class, IPayListener.class, float.class, PayResultBean.class});
            Boolean started = (Boolean) method.invoke(payManager, activity, listener, price, payResultBean);
            // A null Boolean result throws NullPointerException here, which the catch turns into
            // false.
            return started.booleanValue();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Typical probe: try Class.forName once while the field is null, keep the Class on success,
     * and report whether the field is now set.
     */
    public static boolean supportAd() {
        if (_letoAdClass == null) {
            try {
                _letoAdClass = Class.forName(LetoAdClass);
            } catch (Throwable th) {
            }
        }
        return _letoAdClass != null;
    }

    public static boolean supportCGC() {
        if (_letoCgcClass == null) {
            try {
                _letoCgcClass = Class.forName(LetoCGCClass);
            } catch (Throwable e) {
            }
        }
        return _letoCgcClass != null;
    }

    /**
     * Probes both classes independently, so one can be cached while the other is missing. In that
     * case the method keeps returning false and retries only the missing one.
     */
    public static boolean supportCGCUI() {
        if (_competitiveGameCenterH5Class == null) {
            try {
                _competitiveGameCenterH5Class = Class.forName(CompetitiveGameCenterH5ActivityClass);
            } catch (Throwable e) {
            }
        }
        if (_competitiveGameCenterClass == null) {
            try {
                _competitiveGameCenterClass = Class.forName(CompetitiveGameCenterActivityClass);
            } catch (Throwable e) {
            }
        }
        return _competitiveGameCenterH5Class != null && _competitiveGameCenterClass != null;
    }

    public static boolean supportFcm() {
        if (_letoFcmClass == null) {
            try {
                _letoFcmClass = Class.forName(LetoFcmManagerClass);
            } catch (Throwable th) {
            }
        }
        return _letoFcmClass != null;
    }

    public static boolean supportFeed() {
        if (_feedClass == null) {
            try {
                _feedClass = Class.forName(FeedManagerClass);
            } catch (Throwable e) {
            }
        }
        return _feedClass != null;
    }

    /**
     * Tries both the new and the old class, so either field may be filled. The method returns true
     * if at least one resolved; startGameCenter checks the new one first.
     */
    public static boolean supportGameCenter() {
        if (_gameCenterClass == null) {
            try {
                _gameCenterClass = Class.forName(GameCenterActivityClass);
            } catch (Throwable e) {
            }
        }
        if (_oldGameCenterClass == null) {
            try {
                _oldGameCenterClass = Class.forName(OldGameCenterManagerClass);
            } catch (Throwable th) {
            }
        }
        return _gameCenterClass != null || _oldGameCenterClass != null;
    }

    public static boolean supportLieBaoGame() {
        if (_liebaoGameClass == null) {
            try {
                _liebaoGameClass = Class.forName(LieBaoGameClass);
            } catch (Throwable th) {
            }
        }
        return _liebaoGameClass != null;
    }

    public static boolean supportMulTabGameCenter() {
        if (_tabGameCenterClass == null) {
            try {
                _tabGameCenterClass = Class.forName(GameCenterTabActivityClass);
            } catch (Throwable e) {
            }
        }
        return _tabGameCenterClass != null;
    }

    /**
     * Shares _gameCenterClass with supportGameCenter, so either probe fills it for the other.
     */
    public static boolean supportNewGameCenter() {
        if (_gameCenterClass == null) {
            try {
                _gameCenterClass = Class.forName(GameCenterActivityClass);
            } catch (Throwable e) {
            }
        }
        return _gameCenterClass != null;
    }

    /**
     * Not cached; each call runs Class.forName again. Only ClassNotFoundException and
     * NullPointerException are caught, so other errors from loading or static initialisation reach
     * the caller.
     */
    public static boolean supportPay() {
        try {
            Class.forName(PayMangerClass);
            return true;
        } catch (ClassNotFoundException e2) {
            LetoTrace.i(TAG, "unsupport pay");
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        }
        return false;
    }

    /**
     * Same pattern as supportPay: resolved fresh on each call, and only a missing class or a
     * NullPointerException gives false.
     */
    public static boolean supportShare() {
        try {
            Class.forName(ShareManagerClass);
            return true;
        } catch (ClassNotFoundException e2) {
            LetoTrace.i(TAG, "unsupport share");
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        }
        return false;
    }
}
