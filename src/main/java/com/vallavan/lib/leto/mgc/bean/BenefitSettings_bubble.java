/*
 * Holds the coin bubble settings as plain public fields with getters and setters, shaped after the
 * sample object in the doc comment above the class. There is no logic: each getter returns its
 * field and each setter overwrites it, so whatever fills the object decides every value. @Keep
 * stops code shrinking from removing or renaming these members, so their snake_case names stay as
 * written.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * "bubble": {
 * "is_open": 1,//0是没开启 1是开启
 * "is_game_show": 1,//0是不显示 1是显示在平台内的小游戏 2是显示在独立包小游戏
 * "is_center_show": 1,//0是不显示 1是显示在游戏中心
 * "min_coins": 100,
 * "max_coins": 1000,
 * "create_interval": 30, //每隔30秒生成一个金币气泡，单次游戏无效
 * "create_max_times": 5, //一个小游戏中最多生成5个金币气泡
 * "screen_max_times": 5, //一个屏幕中最多5个
 * "coins_multiple": 3,
 * "game_ids": ["gameId1", "gameId2", "gameId3"],
 * "left_upper": 0.25,
 * "left_lower": 0.75,
 * "right_upper": 0.25,
 * "right_lower": 0.75
 * }
 */
@Keep
public class BenefitSettings_bubble {
    /**
     * Any int field left unset stays at Java's default of 0, which the doc comment gives as the
     * closed state for is_open.
     */
    public int is_open;
    /**
     * min_coins and max_coins are stored independently and no ordering between them is enforced
     * here; the sample pairs 100 with 1000.
     */
    public int min_coins;
    public int max_coins;
    /**
     * An int, so only whole values are held; the sample gives 30 and says it counts seconds.
     */
    public int create_interval;
    public int create_max_times;
    public int screen_max_times;
    public int coins_multiple;
    /**
     * Stays null when never set, unlike the hbrain settings, which start with an empty list, so
     * code iterating game_ids has to handle null.
     */
    public List<String> game_ids;
    /**
     * The four edge values are floats, so sample values such as 0.25 and 0.75 are held exactly.
     */
    public float left_upper;
    public float left_lower;
    public float right_upper;
    public float right_lower;

    /**
     * is_game_control, is_game_show and is_center_show have no getters or setters, so other code
     * reaches them only through the public fields.
     */
    public int is_game_control;
    public int is_game_show;    //0是不显示 1是显示在平台内的小游戏 2是显示在独立包小游戏
    public int is_center_show;     //0是否显示 1是显示在中心
    public int open_ad_type;

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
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

    public int getCreate_interval() {
        return create_interval;
    }

    public void setCreate_interval(int create_interval) {
        this.create_interval = create_interval;
    }

    public int getCreate_max_times() {
        return create_max_times;
    }

    public void setCreate_max_times(int create_max_times) {
        this.create_max_times = create_max_times;
    }

    public int getScreen_max_times() {
        return screen_max_times;
    }

    public void setScreen_max_times(int screen_max_times) {
        this.screen_max_times = screen_max_times;
    }

    public int getCoins_multiple() {
        return coins_multiple;
    }

    public void setCoins_multiple(int coins_multiple) {
        this.coins_multiple = coins_multiple;
    }

    public List<String> getGame_ids() {
        return game_ids;
    }

    public void setGame_ids(List<String> game_ids) {
        this.game_ids = game_ids;
    }

    public float getLeft_upper() {
        return left_upper;
    }

    public void setLeft_upper(float left_upper) {
        this.left_upper = left_upper;
    }

    public float getLeft_lower() {
        return left_lower;
    }

    public void setLeft_lower(float left_lower) {
        this.left_lower = left_lower;
    }

    public float getRight_upper() {
        return right_upper;
    }

    public void setRight_upper(float right_upper) {
        this.right_upper = right_upper;
    }

    public float getRight_lower() {
        return right_lower;
    }

    public void setRight_lower(float right_lower) {
        this.right_lower = right_lower;
    }

    public int getOpen_ad_type() {
        return open_ad_type;
    }

    public void setOpen_ad_type(int open_ad_type) {
        this.open_ad_type = open_ad_type;
    }
}
