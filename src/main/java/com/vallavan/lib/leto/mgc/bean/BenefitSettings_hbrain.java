/*
 * Holds the hbrain settings: an on switch, a default position, a cooldown, a daily creation cap, a
 * coin range and multiplier, and a game id list. Each getter returns its field and each setter
 * replaces it, with no checks. @Keep keeps the members and their names through code shrinking.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * "hbrain": {
 * "is_open": 0,//0是没开启 1是开启
 * "default_y": 0.3,//默认位置百分比
 * "default_x": 0,//0是左边 1是右边
 * "cooling_time": 10 * 60,//冷却时间
 * "create_max_times": 5, //一天中最多生成5次
 * "is_game_show": 1,//0是不显示 1是显示在平台内的小游戏 2是显示在独立包小游戏
 * "is_center_show": 1,//0是不显示 1是显示在游戏中心
 * "min_coins": 2000,
 * "max_coins": 6000 ,
 * "coins_multiple": 3,
 * "game_ids": ["gameId1", "gameId2", "gameId3"]
 * }
 */
@Keep
public class BenefitSettings_hbrain {
    public int is_open;
    /**
     * Float because the sample gives a fraction such as 0.3, while default_x is an int that the
     * sample limits to 0 or 1.
     */
    public float default_y;
    public int default_x;
    /**
     * The sample writes 10 * 60; a stored value of 600 matches it, and no unit is applied in this
     * class.
     */
    public int cooling_time;
    public int create_max_times;
    public int min_coins;
    public int max_coins;
    public int coins_multiple;
    /**
     * Starts as an empty ArrayList, so reading game_ids on a fresh object never gives null unless
     * setGame_ids is passed null.
     */
    public ArrayList<String> game_ids = new ArrayList<>();

    /**
     * These three flags have no accessors and are read or written only as public fields.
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

    public int getCooling_time() {
        return cooling_time;
    }

    public void setCooling_time(int cooling_time) {
        this.cooling_time = cooling_time;
    }

    public int getCreate_max_times() {
        return create_max_times;
    }

    public void setCreate_max_times(int create_max_times) {
        this.create_max_times = create_max_times;
    }

    public int getMin_coins() {
        return min_coins;
    }

    public void setMin_coins(int min_coins) {
        this.min_coins = min_coins;
    }

    public int getMax_coins() {
        return max_coins;
    }

    public void setMax_coins(int max_coins) {
        this.max_coins = max_coins;
    }

    public int getCoins_multiple() {
        return coins_multiple;
    }

    public void setCoins_multiple(int coins_multiple) {
        this.coins_multiple = coins_multiple;
    }

    public ArrayList<String> getGame_ids() {
        return game_ids;
    }

    /**
     * Replaces the list reference itself, so the list passed in becomes the one getGame_ids
     * returns.
     */
    public void setGame_ids(ArrayList<String> game_ids) {
        this.game_ids = game_ids;
    }
}
