// Stand-in for the game SDK's AppConfig (com.vallavan.lib.leto.config): the running mini game's settings
// (app id, orientation, ads on, launch scene and the values its game logs carry).
package com.vallavan.lib.leto.config;

import org.json.JSONObject;

public class AppConfig {
    private final String appId;
    private final String orientation;
    private final boolean adEnabled = true;
    private int scene;
    private String clientKey = "";
    private int packageType;
    private String mgcGameVersion = "";
    private int compact;

    public AppConfig(String appId, String orientation) {
        this.appId = appId;
        this.orientation = orientation;
    }

    public String getAppId() {
        return appId;
    }

    public String getRequestedOrientation() {
        return orientation;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    /**
     * What the game's onAppShow handler receives: the app id and launch scene.
     */
    public JSONObject getLaunchInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("appId", appId);
            info.put("scene", scene);
        } catch (Exception e) {
        }
        return info;
    }

    public int getScene() {
        return scene;
    }

    public String getClientKey() {
        return clientKey;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getMgcGameVersion() {
        return mgcGameVersion;
    }

    public int getCompact() {
        return compact;
    }
}
