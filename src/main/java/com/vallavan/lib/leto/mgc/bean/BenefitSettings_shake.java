package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * "shake": {//摇一摇
 * "is_open": 1,//0是没开启 1是开启 对现存用户开启，在新用户安装 小游戏时，该功能在他们使用4天后在平台内开启。
 * "default_y": 0.3,//默认位置，0~1，相对屏幕位置  y值
 * "default_x": 0, //0是左边 1是右边
 * "cooling_time": 10 * 60 ,//冷却时间
 * "max_times": 30  //每天最多夺宝 30次
 * "is_game_show": 1,//0是不显示 1是显示在平台内的小游戏 2是显示在独立包小游戏
 * "is_center_show": 1,//0是不显示 1是显示在游戏中心
 * "game_ids": ["gameId1","gameId2","gameId3"]
 * }
 */
@Keep
public class BenefitSettings_shake {

    /**
     * JSON block "shake"; default_x is a side flag, 0 left and 1 right.
     */
    private int is_open;
    /**
     * default_y is 0..1 relative to screen height.
     */
    private float default_y;
    private int default_x;
    /**
     * Daily cap, 30 in the sample. cooling_time appears in the sample JSON but has no field here,
     * so that key is dropped.
     */
    private int max_times;
    /**
     * game_ids stays null when the key is missing.
     */
    private List<String> game_ids;

    public int is_game_control;
    public int is_game_show;    //0是不显示 1是显示在平台内的小游戏 2是显示在独立包小游戏
    public int is_center_show;     //0是否显示 1是显示在中心

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public float getDefault_y() {
        return default_y;
    }

    public void setDefault_y(float default_y) {
        this.default_y = default_y;
    }

    public int getDefault_x() {
        return default_x;
    }

    public void setDefault_x(int default_x) {
        this.default_x = default_x;
    }

    public int getMax_times() {
        return max_times;
    }

    public void setMax_times(int max_times) {
        this.max_times = max_times;
    }

    public List<String> getGame_ids() {
        return game_ids;
    }

    public void setGame_ids(List<String> game_ids) {
        this.game_ids = game_ids;
    }
}
