/*
 * Holds the settings for the "levelhb" key, which CoinDialogScene.getBenefitTypeByScene returns
 * for GAME_UPGRADE: an on switch, a coin multiplier, a default position and game ids. All fields
 * are private, and each accessor reads or writes one field with no checks.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * "levelhb": { //角色升级
 * "is_open": 1,  //0是没开启 1是开启 2是debug模式
 * "coins_multiple": 3,//金币系数，用于显示金币弹窗是按照系数增加金币
 * "default_y": 0.3,//默认位置百分比
 * "default_x": 0,//0是左边 1是右边
 * "game_ids": ["gameId1","gameId2","gameId3"]
 * },//角色升级
 */
@Keep
public class BenefitSettings_upgrade {

    private int is_open;
    /**
     * Starts at 0 when never set, unlike GameTaskResultBean, whose coins_multiple starts at 1.
     */
    private int coins_multiple;
    private float default_y;
    private int default_x;
    /**
     * Null until setGame_ids is called, since no initial list is created.
     */
    private List<String> game_ids;

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getCoins_multiple() {
        return coins_multiple;
    }

    public void setCoins_multiple(int coins_multiple) {
        this.coins_multiple = coins_multiple;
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
