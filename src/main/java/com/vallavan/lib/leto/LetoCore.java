/*
 * Holds process-wide static settings (server config, initial app id, WebView directory skip flag)
 * and runs the SDK start-up sequence. init sets up the HTTP API, the per-process WebView data
 * directory, the native library and third-party tracking, then starts the ad and anti-addiction
 * modules only if LetoComponent can resolve them. The skip flag is read during init, so it has to
 * be set before init to have any effect.
 */
package com.vallavan.lib.leto;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.vallavan.lib.leto.config.ServerConfig;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.so.SdkNative;

import java.util.List;

@Keep
public class LetoCore {
    public static final String DEFAULT_FRAMEWORK_VERSION = "3.1.7";

    private static ServerConfig mServerConfig = ServerConfig.UNKNOW;
    private static String _initialAppId;

    public static boolean skipWebViewDataDirectorySuffixSetting;

    public static String getInitialAppId() {
        return _initialAppId;
    }

    /**
     * Finds the entry among running processes whose pid equals this process's pid. Returns an
     * empty string for a null context, when nothing matches, or when the lookup throws.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return "";
        }
        String processName = "";
        try {
            ActivityManager am = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
            if (am != null) {
                int myId = android.os.Process.myPid();
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (list != null && list.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info != null && info.pid == myId) {
                            processName = info.processName;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return processName;
    }

    @Keep
    public static ServerConfig getServerConfig() {
        return mServerConfig;
    }

    /**
     * supportAd and supportFcm run before their init calls because initLetoAd reads the class
     * field that supportAd fills.
     */
    public static void init(Context context) {
        SdkApi.init(context);
        initWebViewDataDirectory(context);
        SdkNative.soInit(context);
        ThirdDotManager.init(context);
        if (LetoComponent.supportAd()) {
            LetoComponent.initLetoAd(context);
        }
        if (LetoComponent.supportFcm()) {
            LetoComponent.initFcm(context);
        }
    }

    /**
     * From API 28 (P), WebView requires a distinct data directory for each process. Non-main
     * processes therefore get their process name as the suffix. The framework throws if the suffix
     * is set after WebView is already in use, and the catch hides that.
     */
    private static void initWebViewDataDirectory(Context context) {
        try {
            if (skipWebViewDataDirectorySuffixSetting) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = LetoCore.getProcessName(context);
                if (!LetoCore.isMainProcess(context)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch(Throwable t) {
            //ignore
        }
    }

    /**
     * An unknown (empty) process name counts as the main process, so in that case no WebView
     * suffix is applied. Otherwise it compares the name with the package name, which is the
     * default name of the main process.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        if (!TextUtils.isEmpty(processName)) {
            return processName.equals(context.getPackageName());
        }
        return true;
    }

    public static void setInitialAppId(String initialAppId) {
        _initialAppId = initialAppId;
    }

    @Keep
    public static void setServerConfig(ServerConfig mServerConfig) {
        LetoCore.mServerConfig = mServerConfig;
    }

    @Keep
    public static void setSkipWebViewDataDirectorySuffixSetting(boolean skip) {
        skipWebViewDataDirectorySuffixSetting = skip;
    }

    @Keep
    public static String getFrameworkVersion() {
        return DEFAULT_FRAMEWORK_VERSION;
    }

    /**
     * The SDK version string is a fixed literal and is separate from DEFAULT_FRAMEWORK_VERSION.
     */
    @Keep
    public static String getVersion() {
        return "3.8.5";
    }
}
