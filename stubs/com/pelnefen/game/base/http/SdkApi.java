// Stand-in for the game SDK's SdkApi (com.pelnefen.game.base.http): the URLs of the SDK's own server.
// That server can't be had: the base URL is a setting (setBaseUrl) whose default is a reserved name
// that never resolves (RFC 2606 ".invalid"), so a request sent there answers through its failure path.
package com.pelnefen.game.base.http;

import android.content.Context;

public class SdkApi {
    private static String baseUrl = "https://leto-sdk.invalid/";

    public static void init(Context context) {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getMgcAdShowDot() {
        return baseUrl + "api/ad/show_dot";
    }

    public static String getMgcAdClickDot() {
        return baseUrl + "api/ad/click_dot";
    }

    public static String getPushAdConfig() {
        return baseUrl + "api/pushad/config";
    }
}
