/*
 * Picks which promoted app to push by combining an ad config from the server with a locally saved
 * history of past pushes. init builds the one shared instance; its constructor loads the cached
 * config into mPushAdConfig and then requests a fresh one, which replaces the cache only when it
 * differs. getActivityPushAd reads the stored config, drops ads whose app is neither installed nor
 * downloadable as its type requires, drops ads flagged against their interval by the history that
 * savePushApp writes, and returns the first one whose hour window is open. getInstance returns
 * null until init has run.
 */
package com.vallavan.lib.leto.api.adpush;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.vallavan.lib.leto.LetoCore;
import com.vallavan.lib.leto.api.adpush.bean.PushAdResultBean;
import com.vallavan.lib.leto.api.adpush.bean.PushAppBean;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.TimeUtil;
import com.pelnefen.game.base.ad.bean.mgc.PushAdBean;
import com.pelnefen.game.base.bean.LetoError;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.LetoFileUtil;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PushAppManager {

    private static final String TAG = PushAppManager.class.getSimpleName();

    /**
     * Shared instance, set once by init and null before that.
     */
    static PushAppManager mInstance;

    /**
     * Config in use: the disk copy at construction, later replaced asynchronously by a changed
     * response, or reloaded from disk when the request fails.
     */
    PushAdResultBean mPushAdConfig;

    /**
     * Storage names passed to LetoFileUtil and GameUtil for the push history and the cached
     * config.
     */
    private static final String PUSH_APP_HISTORY = "push_app_history";
    private static final String PUSH_AD_CONFIG = "push_app_config";

    public PushAppManager(Context context) {
        getPushADPolicy(context);
    }

    /**
     * True when the sizes match and list2 contains every element of list1 by PushAdBean equality;
     * duplicates are not counted, so [a, a, b] and [a, b, b] compare equal. Both lists must be
     * non-null.
     */
    public static boolean equalList(List<PushAdBean> list1, List<PushAdBean> list2) {
        if (list1.size() != list2.size())
            return false;
        if (list2.containsAll(list1)) {
            return true;
        } else
            return false;
    }

    @Keep
    public static PushAppManager getInstance() {
        // Logs an error when init has not run and still returns null, so callers must check.
        if (mInstance == null)
            LetoTrace.e(TAG, "拉活广告未初始化。。。");
        return mInstance;
    }

    /**
     * Returns null when the file is empty or its JSON does not parse, so callers must handle null
     * as well as an empty list.
     */
    public static List<PushAppBean> getPushAppHistory(Context context) {
        String json = LetoFileUtil.loadStringFromFile(context, PUSH_APP_HISTORY);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, new TypeToken<List<PushAppBean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void init(Context context) {
        // Only the first call creates the instance and starts the config request; later calls do
        // nothing.
        if (mInstance == null) {
            mInstance = new PushAppManager(context);
        }
    }

    /**
     * Records that pkgName was pushed now. A history entry with the same name, compared
     * case-insensitively, gets its time refreshed; otherwise a new entry is appended. The whole
     * list is then rewritten, so history [com.A at t0] plus com.a updates t0 without adding a row.
     */
    public static void savePushApp(Context context, String pkgName) {
        List<PushAppBean> list = getPushAppHistory(context);
        PushAppBean pushAppBean = new PushAppBean();
        pushAppBean.packageName = pkgName;
        pushAppBean.pushTime = System.currentTimeMillis();
        // A missing or unreadable history file starts a new list.
        if (list == null) {
            list = new ArrayList<>();
            list.add(pushAppBean);
        } else if (list == null || list.size() == 0) {
            list.add(pushAppBean);
        } else {
            boolean inList = false;
            for (PushAppBean appBean : list) {
                if (!TextUtils.isEmpty(appBean.packageName) && appBean.packageName.equalsIgnoreCase(pkgName)) {
                    appBean.pushTime = System.currentTimeMillis();
                    inList = true;
                    break;
                }
            }
            if (!inList)
                list.add(pushAppBean);
        }
        LetoFileUtil.saveJson(context, new Gson().toJson(list), PUSH_APP_HISTORY);
    }

    /**
     * Reads the config from disk, not mPushAdConfig, and tries ads in list order; returns null
     * when the config is missing, has no ads, or no ad qualifies.
     */
    public PushAdBean getActivityPushAd(Context context) {
        PushAdResultBean resultBean = (PushAdResultBean) GameUtil.loadType(context, PUSH_AD_CONFIG, PushAdResultBean.class);
        if (resultBean != null && resultBean.getMgcad_list() != null && resultBean.getMgcad_list().size() != 0) {
            List<PushAdBean> list = resultBean.getMgcad_list();
            List<PushAppBean> history = getPushAppHistory(context);
            if (history != null && history.size() != 0) {
                for (PushAdBean bean : list) {
                    // Ads without a package name can be matched to neither the install check nor
                    // the history, so they are skipped.
                    if (TextUtils.isEmpty(bean.packagename))
                        continue;
                    boolean timesOut = false;
                    // Type 2 needs the app installed; type 1 needs it installed or a download URL;
                    // any other type passes this filter.
                    if (bean.app_type == 2 && !BaseAppUtil.isInstallApp(context, bean.packagename)) {
                        continue;
                    } else if ((bean.app_type == 1 && !BaseAppUtil.isInstallApp(context, bean.packagename)
                            && TextUtils.isEmpty(bean.app_download_url))) {
                        continue;
                    }

                    // Only the first history entry whose name matches, case-insensitively, counts;
                    // if TimeUtil.isOnTime reports true for its push time and this ad's
                    // mgcad_interval_day, the ad is skipped.
                    for (PushAppBean pushAppBean : history) {
                        if (TextUtils.isEmpty(pushAppBean.packageName))
                            continue;

                        if (pushAppBean.packageName.equalsIgnoreCase(bean.packagename)) {
                            if (TimeUtil.isOnTime(pushAppBean.pushTime, bean.mgcad_interval_day))
                                timesOut = true;
                            break;
                        }
                    }
                    if (!timesOut) {
                        // An ad that passes the history check is still skipped outside its hour
                        // window, and the loop moves on to the next ad.
                        if (isAcitiveTime(bean.app_abled_time))
                            return bean;
                    }
                }
            } else {
                // With no history there is no interval check; only the type filter and the hour
                // window apply.
                if (list != null && list.size() > 0) {
                    for (PushAdBean bean : list) {
                        if (TextUtils.isEmpty(bean.packagename))
                            continue;
                        if (bean.app_type == 2 && !BaseAppUtil.isInstallApp(context, bean.packagename)) {
                            continue;
                        } else if ((bean.app_type == 1 && !BaseAppUtil.isInstallApp(context, bean.packagename)
                                && TextUtils.isEmpty(bean.app_download_url))) {
                            continue;
                        }
                        if (isAcitiveTime(bean.app_abled_time))
                            return bean;
                    }
                }

            }

        }
        return null;
    }

    public void getPushADPolicy(Context context) {
        try {
            // Assigning the cache at once gives the getters data before the request finishes;
            // cachedConfig keeps it for comparison with the response.
            PushAdResultBean cachedConfig = mPushAdConfig = (PushAdResultBean) GameUtil.loadType(context, PUSH_AD_CONFIG, PushAdResultBean.class);
            HttpCallbackDecode callback = new HttpCallbackDecode<PushAdResultBean>(context, null) {

                @Override
                public void onDataSuccess(PushAdResultBean data) {
                    applyPushConfig(data);
                }

                public void applyPushConfig(PushAdResultBean data) {
                    try {
                        if (data != null) {
                            // First fetch with nothing cached: stamp loadTime, persist, and use
                            // it.
                            if (cachedConfig == null) {
                                data.loadTime = System.currentTimeMillis();
                                LetoFileUtil.saveJson(context, new Gson().toJson(data), PUSH_AD_CONFIG);
                                PushAppManager.this.mPushAdConfig = data;
                            } else {
                                // Saves only when the interval, reward or ad list differ; loadTime
                                // is not compared, so an unchanged response leaves the stored
                                // stamp as it was.
                                if (cachedConfig.mgcad_interval_day != data.mgcad_interval_day || cachedConfig.mgcad_add_coins != data.mgcad_add_coins || !equalList(cachedConfig.mgcad_list, data.mgcad_list)) {
                                    data.loadTime = System.currentTimeMillis();
                                    LetoFileUtil.saveJson(context, new Gson().toJson(data), PUSH_AD_CONFIG);
                                    PushAppManager.this.mPushAdConfig = data;
                                }
                            }
                        } else {
                            // A null response keeps the cached copy.
                            PushAppManager.this.mPushAdConfig = cachedConfig;
                        }
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    LetoTrace.d(TAG, msg);
                    try {
                        // On failure, fall back to whatever config is stored on disk.
                        PushAppManager.this.mPushAdConfig = (PushAdResultBean) GameUtil.loadType(context, PUSH_AD_CONFIG, PushAdResultBean.class);
                    } catch (Throwable e) {

                    }
                }
            };

            String url = "";
            try {
                // Query carries the channel id and both SDK version strings.
                url = SdkApi.getPushAdConfig() + "?channel_id=" + BaseAppUtil.getChannelID(context) + "&open_token=YOUR_OPEN_TOKEN&leto_version=" + LetoCore.getVersion() + "&framework_version=" + LetoCore.getFrameworkVersion();

                // Caching is off, so each construction sends a new request rather than reusing an
                // earlier response.
                RxVolley.Builder builder = new RxVolley.Builder()
                        .setTag(context)
                        .shouldCache(false)
                        .url(url)
                        .callback(callback);
                builder.doTask();
            } catch (Exception e) {
                e.printStackTrace();
                // Errors while building or sending are routed to onFailure so the disk config is
                // still loaded.
                callback.onFailure(LetoError.UNKNOW_EXCEPTION, e.getLocalizedMessage());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public PushAdResultBean getPushAdConfig() {
        return mPushAdConfig;
    }

    /**
     * Coin reward from the current config, or 100 when none has loaded yet.
     */
    public int getPushAppReward() {
        if (mPushAdConfig != null)
            return mPushAdConfig.mgcad_add_coins;
        return 100;
    }


    /**
     * Checks the current hour from TimeUtil.getHour against a window. An empty array always
     * passes, one value [s] passes from hour s on, and two or more [s, e] pass when s <= hour < e,
     * ignoring extra values. For [9, 18], hour 17 passes and hour 18 fails.
     */
    public boolean isAcitiveTime(int[] activeTime) {
        boolean ret = true;
        if (activeTime.length > 0) {
            ret = false;
            if (activeTime.length == 1) {
                int start = activeTime[0];
                int currentHour = Integer.parseInt(TimeUtil.getHour());
                if (currentHour >= start) {
                    ret = true;
                }

            } else if (activeTime.length >= 2) {
                int start = activeTime[0];
                int stop = activeTime[1];
                int currentHour = Integer.parseInt(TimeUtil.getHour());
                if (currentHour >= start && currentHour < stop) {
                    ret = true;
                }
            }
        }
        return ret;
    }

}
