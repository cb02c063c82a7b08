// Stand-in for the game SDK's AdConfig (com.pelnefen.game.base.ad.bean): one ad source of the host's ad
// config (type 1 SDK video/interstitial, 2 platform API ad, 3-8 task ads), Gson field names.
package com.pelnefen.game.base.ad.bean;

public class AdConfig {
    public int id;
    public int type;
    public String platform;
    public String app_id;
    public String video_pos_id;
    public String video_horizontal_pos_id;
    public String interstitial_pos_id;
    public int task_success_coins;
    public int skipVideoNum;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getVideo_pos_id() {
        return video_pos_id;
    }

    public void setVideo_pos_id(String video_pos_id) {
        this.video_pos_id = video_pos_id;
    }

    public int getTask_success_coins() {
        return task_success_coins;
    }

    public int getSkipVideoNum() {
        return skipVideoNum;
    }
}
