package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * "playgametask": { //在平台内任意其他小游戏开启一分钟的任务
 * "is_open": 1,  //0是没开启 1是开启 2是debug模式
 * "default_x": 20,//默认x坐标
 * "default_y": 0.4,//默认位置百分比 范围 0 ~ 1
 * "is_game_show": 1,//0是不显示 1是显示在平台内的小游戏 2是显示在独立包小游戏
 * "is_center_show": 1,//0是不显示 1是显示在游戏中心
 * "game_ids": ["gameId1", "gameId2", "gameId3"]
 * }
 */

@Keep
public class BenefitSettings_playgametask {
    /**
     * JSON block "playgametask"; is_open also allows 2 for debug mode, so a test for == 1 alone
     * misses it.
     */
    public int is_open;
    /**
     * Unlike the other blocks, default_x here is a coordinate, 20 in the sample, while default_y
     * is still a 0..1 fraction.
     */
    public int default_x;
    public float default_y;
    /**
     * game_ids has no initial value and stays null when the key is missing.
     */
    public List<String> game_ids;

    public int is_game_control;
    public int is_game_show;    //0是不显示 1是显示在平台内的小游戏 2是显示在独立包小游戏
    public int is_center_show;     //0是否显示 1是显示在中心

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getDefault_x() {
        return default_x;
    }

    public void setDefault_x(int default_x) {
        this.default_x = default_x;
    }

    public float getDefault_y() {
        return default_y;
    }

    public void setDefault_y(float default_y) {
        this.default_y = default_y;
    }

    public List<String> getGame_ids() {
        return game_ids;
    }

    public void setGame_ids(List<String> game_ids) {
        this.game_ids = game_ids;
    }

}
