// Stand-in for JShare's JShareInterface (cn.jiguang.share.android.api): no sign-in or share service
// is contacted. authorize answers onComplete(ACTION_AUTHORIZING) with an AccessTokenInfo, getUserInfo
// onComplete(ACTION_USER_INFO) with a UserInfo, of a stand-in account of that platform: openid and
// token are name-based UUIDs of the platform and the device (ANDROID_ID, else the build fingerprint),
// so the same platform on the same device is the same account. share answers onComplete(ACTION_SHARE).
// Answers come on the main looper; an unknown platform name answers onError.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

public final class JShareInterface {
    private static final List<String> PLATFORMS = Arrays.asList(QQ.Name, QZone.Name, Wechat.Name, WechatMoments.Name);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> authorized = new HashSet<>();
    private static Context appContext;

    private JShareInterface() {
    }

    /**
     * The config is ignored and only the context is kept, unlike JShare, which sets up each
     * platform from it; without init, device() falls back to the build fingerprint.
     */
    public static void init(Context context, PlatformConfig config) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isAuthorize(String platName) {
        return authorized.contains(platName);
    }

    public static void removeAuthorize(final String platName, final AuthListener listener) {
        authorized.remove(platName);
        if (listener != null) post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new Platform(platName), Platform.ACTION_REMOVE_AUTHORIZING, new BaseResponseInfo("{}"));
            }
        });
    }

    public static void authorize(final String platName, final AuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                Platform platform = new Platform(platName);
                if (!PLATFORMS.contains(platName)) {
                    listener.onError(platform, Platform.ACTION_AUTHORIZING, 40001, new IllegalArgumentException("unknown platform " + platName));
                    return;
                }
                authorized.add(platName);
                String openid = openid(platName);
                String token = uuid("token:" + platName + ":" + device());
                listener.onComplete(platform, Platform.ACTION_AUTHORIZING, new AccessTokenInfo(token, openid,
                        "{\"openid\":\"" + openid + "\",\"access_token\":\"" + token + "\"}"));
            }
        });
    }

    public static void getUserInfo(final String platName, final AuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                Platform platform = new Platform(platName);
                if (!PLATFORMS.contains(platName)) {
                    listener.onError(platform, Platform.ACTION_USER_INFO, 40001, new IllegalArgumentException("unknown platform " + platName));
                    return;
                }
                String openid = openid(platName);
                String name = platName + " user " + openid.substring(0, 6);
                // The avatar URL is empty and the gender is always 0 here, which are fixed values.
                // JShare fills these in from what the platform reports.
                listener.onComplete(platform, Platform.ACTION_USER_INFO, new UserInfo(openid, name, "", 0,
                        "{\"openid\":\"" + openid + "\",\"nickname\":\"" + name + "\"}"));
            }
        });
    }

    /**
     * Params is ignored and nothing is sent, unlike JShare, which passes the content to the
     * platform. A known platform always answers onComplete with an empty map.
     */
    public static void share(final String platName, ShareParams params, final PlatActionListener listener) {
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                Platform platform = new Platform(platName);
                if (!PLATFORMS.contains(platName)) {
                    listener.onError(platform, Platform.ACTION_SHARE, 40001, new IllegalArgumentException("unknown platform " + platName));
                    return;
                }
                listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }

    private static String openid(String platName) {
        return uuid("openid:" + platName + ":" + device()).replace("-", "");
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String device() {
        String id = appContext == null ? null : Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null && !id.isEmpty() ? id : String.valueOf(Build.FINGERPRINT);
    }
}
