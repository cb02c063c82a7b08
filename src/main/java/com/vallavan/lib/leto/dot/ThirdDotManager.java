/*
 * Static helpers that turn app actions into named analytics events with string-keyed parameter
 * maps and pass them through reflection to a UMeng manager class, if that class is on the
 * classpath. Every send method funnels into sentEvent, then sendUMengLog, which checks
 * supportUMeng and then invokes the manager's static sentEvent method; errors from the lookup or
 * the call are swallowed. init should run first: it initializes the manager when present and then
 * reports an INIT event carrying the package name. Activity pause and resume are forwarded the
 * same way.
 */
package com.vallavan.lib.leto.dot;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.statistic.ThirdEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@Keep
public class ThirdDotManager {
    private static final String TAG = "ThirdDotManager";

    /**
     * Fully qualified name looked up with Class.forName on every call; none of the code here holds
     * a direct reference to the class.
     */
    private static String UMENGMangerClass = "com.pelnefen.game.statistics.umeng.UMengManager";

    public static void init(Context context) {
        if (supportUMeng()) {
            initUMengManager(context);
        }
        Map<String, String> map = new HashMap<>();
        map.put("PACKAGE_NAME", context.getPackageName());
        sentEvent(context, "INIT", map);
    }

    public static void initUMengManager(Context context) {
        try {
            Class<?> ins = Class.forName(UMENGMangerClass);
            Method initMethod = ins.getMethod("init", Context.class);
            // The Class object is passed as the receiver, so this works only if init is static on
            // the target, because Method.invoke ignores the receiver for static methods.
            initMethod.invoke(ins, (Context) context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void sendClassifyTabClick(Context context, String position, String name) {
        Map<String, String> map = new HashMap();
        map.put("POSITION", position);
        map.put("TAB_NAME", name);
        sentEvent(context, ThirdEvent.EVENT_CLASSIFY_TAB_SELECT, map);
    }

    public static void sendCoinDialogClose(Context context, String scene) {
        Map<String, String> map = new HashMap();
        map.put("SCENE", scene);
        sentEvent(context, ThirdEvent.EVENT_COIN_DIALOG_CLOSE, map);
    }

    public static void sendCoinDialogCommonButtonClick(Context context, String scene) {
        Map<String, String> map = new HashMap();
        map.put("SCENE", scene);
        sentEvent(context, ThirdEvent.EVENT_COIN_DIALOG_COMMON_GET_COIN, map);
    }

    public static void sendCoinDialogShow(Context context, String scene) {
        Map<String, String> map = new HashMap();
        map.put("SCENE", scene);
        sentEvent(context, ThirdEvent.EVENT_COIN_DIALOG_SHOW, map);
    }

    public static void sendCoinDialogVideoButtonClick(Context context, String scene) {
        Map<String, String> map = new HashMap();
        map.put("SCENE", scene);
        sentEvent(context, ThirdEvent.EVENT_COIN_DIALOG_VIDEO_GET_COIN, map);
    }

    /**
     * String.valueOf on a null String gives the text "null", so the map never holds a null value
     * under this key.
     */
    public static void sendCoinFloatClick(Context context, String coinType) {
        Map<String, String> map = new HashMap();
        map.put("COIN_TYPE", String.valueOf(coinType));
        sentEvent(context, ThirdEvent.EVENT_COIN_FLOAT_CLICK, map);
    }

    public static void sendCoinFloatHide(Context context, String coinType) {
        Map<String, String> map = new HashMap();
        map.put("COIN_TYPE", String.valueOf(coinType));
        sentEvent(context, ThirdEvent.EVENT_COIN_FLOAT_HIDE, map);
    }

    public static void sendCoinFloatShow(Context context, String coinType) {
        Map<String, String> map = new HashMap();
        map.put("COIN_TYPE", String.valueOf(coinType));
        sentEvent(context, ThirdEvent.EVENT_COIN_FLOAT_SHOW, map);
    }

    /**
     * The sort value goes under COMPACT_ID, the position under COMPACT, and the name under
     * GAME_ID.
     */
    public static void sendGameCenterClick(Context context, int sort, int postion, String name) {
        Map<String, String> map = new HashMap();
        map.put("COMPACT_ID", String.valueOf(sort));
        map.put("COMPACT", String.valueOf(postion));
        map.put("GAME_ID", name);
        sentEvent(context, ThirdEvent.EVENT_GAME_CENTER_GAME_CLICK, map);
    }

    public static void sendGameDownloadEvent(Context context, Map<String, String> map) {
        sentEvent(context, "LETO_GAME_DOWNLOAD", map);
    }

    public static void sendGameExitEvent(Context context, String id, String type) {
        Map<String, String> map = new HashMap();
        map.put("GAME_ID", id);
        map.put("CLOSE_TYPE", type);
        sentEvent(context, ThirdEvent.EVENT_GAME_EXIT, map);
    }

    public static void sendGameSwitchEvent(Context context, Map<String, String> map) {
        sentEvent(context, "LETO_GAME_SWITCH", map);
    }

    public static void sendMoreGameEvent(Context context, Map<String, String> map) {
        sentEvent(context, "LETO_MORE_GAME", map);
    }

    public static void sendRankScrollDown(Context context) {
        // The event carries no parameters.
        HashMap map = new HashMap();
        sentEvent(context, ThirdEvent.EVENT_RANK_SCROLL_DOWN, map);
    }

    public static void sendRedPackDialogClose(Context context, String scene, int type) {
        Map<String, String> map = new HashMap();
        map.put("SCENE", scene);
        map.put("EXTEND_ID", String.valueOf(type));
        sentEvent(context, ThirdEvent.EVENT_REDPACK_DIALOG_CLOSE, map);
    }

    public static void sendRedPackDialogOpen(Context context, String scene, int type) {
        Map<String, String> map = new HashMap();
        map.put("SCENE", scene);
        map.put("EXTEND_ID", String.valueOf(type));
        sentEvent(context, ThirdEvent.EVENT_REDPACK_DIALOG_GET_COIN, map);
    }

    public static void sendRedPackDialogShow(Context context, String scene, int type) {
        Map<String, String> map = new HashMap();
        map.put("SCENE", scene);
        map.put("EXTEND_ID", String.valueOf(type));
        sentEvent(context, ThirdEvent.EVENT_REDPACK_DIALOG_SHOW, map);
    }

    public static void sendRewardVideoPlayComplete(Context context, String scene, int type) {
        Map<String, String> map = new HashMap();
        map.put("SCENE", scene);
        map.put("EXTEND_ID", String.valueOf(type));
        sentEvent(context, ThirdEvent.EVENT_REWARDED_VIDEO_COMPLETE, map);
    }

    public static void sendRewardVideoShow(Context context, String scene, int type) {
        Map<String, String> map = new HashMap();
        map.put("SCENE", scene);
        map.put("EXTEND_ID", String.valueOf(type));
        sentEvent(context, ThirdEvent.EVENT_REWARDED_VIDEO_SHOW, map);
    }

    public static void sendUMengLog(Context context, String event, Map<String, String> map) {
        // Without the manager class the event is dropped, and only a debug trace is written.
        if (!supportUMeng()) {
            LetoTrace.d(TAG, "the sdk version isnot support umeng!");
            return;
        }

        // Any reflection failure, including a missing method or an exception thrown inside the
        // manager, is swallowed without a trace, so the caller never sees an analytics error.
        try {
            Class<?> ins = Class.forName(UMENGMangerClass);
            Method m = ins.getMethod("sentEvent", Context.class, String.class, Map.class);
            m.invoke(ins, context, event, map);
        } catch (Throwable t) {
        }
    }

    public static void sendUMengOnPause(Activity activity) {
        if (!supportUMeng()) return;

        try {
            Class<?> ins = Class.forName(UMENGMangerClass);
            Method m = ins.getMethod("onPause", Activity.class);
            m.invoke(ins, activity);
        } catch (Throwable t) {
        }
    }

    public static void sendUMengOnResume(Activity activity) {
        if (!supportUMeng()) return;

        try {
            Class<?> ins = Class.forName(UMENGMangerClass);
            Method m = ins.getMethod("onResume", Activity.class);
            m.invoke(ins, activity);
        } catch (Throwable t) {
        }
    }

    /**
     * Every event helper in this class ends here; changing this one line reroutes all of them.
     */
    public static void sentEvent(Context context, String event, Map<String, String> map) {
        sendUMengLog(context, event, map);
    }

    /**
     * Tries to load the manager class on each call. A missing class returns false and logs a
     * warning, and a null class name also returns false.
     */
    public static boolean supportUMeng() {
        boolean ret = true;
        try {
            Class.forName(UMENGMangerClass);
        } catch (ClassNotFoundException e) {
            ret = false;
            LetoTrace.w("Leto", "unsupport umeng statistic");
        } catch (NullPointerException e) {
            ret = false;
        }
        return ret;
    }
}
