// Stand-in for the game SDK's AdReporter (com.vallavan.lib.leto.api.ad): calls an ad tracker URL (GET,
// answer ignored) through RxVolley; report comes from a player controller, send from an ad module.
package com.vallavan.lib.leto.api.ad;

import android.text.TextUtils;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.vallavan.lib.leto.trace.LetoTrace;

public class AdReporter {
    public static void report(String url, BaseAdController controller) {
        send(url, null);
    }

    public static void send(String url, HttpCallback callback) {
        if (TextUtils.isEmpty(url)) return;
        try {
            new RxVolley.Builder().shouldCache(false).url(url).callback(callback).doTask();
        } catch (Exception e) {
            LetoTrace.w("AdReporter", "bad tracker url: " + url);
        }
    }
}
