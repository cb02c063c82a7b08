/*
 * Extends the client interface so that ApiConfig's proxy can implement it. It also builds the
 * header set the interceptor adds to every request to the base host.
 */
package com.zalratec.hailiangxs.api;

import com.zalratec.hailiangxs.BuildConfig;
import com.zalratec.hailiangxs.MainApplication;
import com.zalratec.hailiangxs.config.AppCache;
import com.zalratec.hailiangxs.config.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The book server's client under its other name: the same calls as {@link BookApiClient}, always
 * sent through the client of the current {@link ApiConfig} settings.
 */
public interface BookApi extends BookApiClient {

    /**
     * Returns the proxy, which follows setBaseUrl; BookApiClient.getInstance returns the client
     * that is current when it is called.
     */
    static BookApi getInstance() {
        return ApiConfig.API;
    }

    /**
     * Headers sent with every request to the book server (also handed to the welfare web page):
     * the session token and user id, the device alias, the channel and the app version.
     */
    static Map<String, String> getHeaderMap() {
        // A fresh map on each call, read per request by the interceptor, so a token saved after
        // login goes out with the next request.
        Map<String, String> map = new HashMap<>();
        MainApplication app = MainApplication.getInstance();
        map.put("token", nonNull(AppCache.getUserToken()));
        map.put("uid", nonNull(AppCache.getUserId()));
        map.put("alias", nonNull(UserManager.INSTANCE.getUserAlias()));
        // When no MainApplication instance exists yet, the build flavor is sent as the channel.
        map.put("channel", app == null ? BuildConfig.FLAVOR : nonNull(app.getChannelName()));
        map.put("version", BuildConfig.VERSION_NAME);
        map.put("version_code", String.valueOf(BuildConfig.VERSION_CODE));
        map.put("package", BuildConfig.APPLICATION_ID);
        return map;
    }

    private static String nonNull(String value) {
        // Maps null to "" so every header has a value; OkHttp's header() rejects null values.
        return value == null ? "" : value;
    }
}
