/*
 * Holds the settings for the "task" key, which CoinDialogScene.getBenefitTypeByScene returns for
 * DAILY_TASK. Position, switch and game ids are private behind accessors, and the three visibility
 * flags are public fields without accessors. Nothing is validated when values are set.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * "task": {//每次开心出现的任务列表
 * "is_open": 1,//0是没开启 1是开启
 * "default_y": 0.3,//默认位置百分比
 * "default_x": 0,//0是左边 1是右边
 * "is_game_show": 1,//0是不显示 1是显示在平台内的小游戏 2是显示在独立包小游戏
 * "game_ids": ["gameId1","gameId2","gameId3"]
 * },//每次开心出现的任务列表
 */
@Keep
public class BenefitSettings_task {

    private int is_open;
    /**
     * Float for a fractional position such as the sample's 0.3; default_x stays an int holding 0
     * or 1.
     */
    private float default_y;
    private int default_x;
    private List<String> game_ids;

    /**
     * Reached only as public fields, since no getters or setters exist for these three.
     */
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

    public List<String> getGame_ids() {
        return game_ids;
    }

    public void setGame_ids(List<String> game_ids) {
        this.game_ids = game_ids;
    }
}
