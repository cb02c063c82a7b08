// Stand-in for the game SDK's AdDotReporter (com.vallavan.lib.leto.api.ad): calls an ad exposure/click
// dot URL (GET) through RxVolley; the answer goes to the callback when one is given.
package com.vallavan.lib.leto.api.ad;

import com.kymjs.rxvolley.client.HttpCallback;

public class AdDotReporter {
    public static void report(String url, HttpCallback callback) {
        AdReporter.send(url, callback);
    }
}
