/*
 * Holds settings whose sample key "openhb" is the one CoinDialogScene.getBenefitTypeByScene
 * returns for LOTTERY. The switch, position and game ids are private behind accessors, while the
 * three visibility flags are public fields without accessors. @Keep keeps all of them through code
 * shrinking.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * "openhb": { //游戏中心夺宝
 * "is_open": 1,  //0是没开启 1是开启 2是debug模式
 * "is_game_show": 1,//0是不显示 1是显示在平台内的小游戏 2是显示在独立包小游戏
 * "is_center_show": 1,//0是不显示 1是显示在游戏中心
 * "game_ids": [ gameid1, gameid1 ...]
 * }
 */

@Keep
public class BenefitSettings_redpack {
    private int is_open;
    private int default_x;
    /**
     * A float so it can hold a fraction of the screen, unlike default_x, which is an int.
     */
    private float default_y;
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
