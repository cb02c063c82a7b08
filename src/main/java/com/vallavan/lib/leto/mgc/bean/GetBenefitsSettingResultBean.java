/*
 * Holds the benefit settings for several features, each in its own nested settings object, along
 * with a load timestamp. Gson fills it by reflection, matching JSON keys to field names, so a
 * renamed field silently drops its key. Callers read and replace each part through getters and
 * setters. The levelhb field has two accessor pairs, so changes through either pair are visible
 * through the other. The debugFakeData method builds an instance from a fixed JSON string so the
 * settings can be used without a server response.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 红包气泡设置参数
 */

@Keep
public class GetBenefitsSettingResultBean implements Serializable {

    /**
     * Has no initializer, so it stays 0 when the JSON has no loadtime key, as in debugFakeData.
     */
    private long loadtime;

    private BenefitSettings_bubble bubble;
    private BenefitSettings_shake shake;
    private BenefitSettings_task task;
    private BenefitSettings_redpack openhb;
    private BenefitSettings_upgrade levelhb;
    private BenefitSettings_rookie newmemhb;
    private BenefitSettings_hbrain hbrain;
    private BenefitSettings_invite invite;
    private BenefitSettings_playgametask playgametask;

    /**
     * The JSON only has bubble, shake, openhb, task and newmemhb, so after parsing levelhb,
     * hbrain, invite and playgametask are null and loadtime is 0. Callers using this data must
     * check those getters for null.
     */
    public static GetBenefitsSettingResultBean debugFakeData() {
        String json = "{\n" +
                "    \"bubble\":\n" +
                "    {\n" +
                "        \"is_open\": 1,\n" +
                "        \"min_coins\": 10,\n" +
                "        \"max_coins\": 100,\n" +
                "        \"create_interval\": 180,\n" +
                "        \"create_max_times\": 50,\n" +
                "        \"coins_multiple\": 2,\n" +
                "        \"left_upper\": 0.125,\n" +
                "        \"right_upper\": 0.125,\n" +
                "        \"left_lower\": 0.25,\n" +
                "        \"right_lower\": 0.25,\n" +
                "        \"game_ids\": [1, 2, 3]\n" +
                "    },\n" +
                "    \"shake\":\n" +
                "    {\n" +
                "        \"is_open\": 1,\n" +
                "        \"max_times\": 30,\n" +
                "        \"default_x\": 0,\n" +
                "        \"default_y\": 0.5,\n" +
                "        \"game_ids\": [1, 2, 3]\n" +
                "    },\n" +
                "    \"openhb\":\n" +
                "    {\n" +
                "        \"is_open\": 1,\n" +
                "        \"default_x\": 0,\n" +
                "        \"default_y\": 0.6,\n" +
                "        \"game_ids\": [1, 2, 3]\n" +
                "    },\n" +
                "    \"task\":\n" +
                "    {\n" +
                "        \"is_open\": 1,\n" +
                "        \"default_x\": 0,\n" +
                "        \"default_y\": 0.7,\n" +
                "        \"game_ids\": [1, 2, 3]\n" +
                "    },\n" +
                "    \"newmemhb\":\n" +
                "    {\n" +
                "        \"is_open\": 1,\n" +
                "        \"add_coins\": 18888,\n" +
                "        \"coins_scale\": 10000\n" +
                "    }\n" +
                "}";

        // For a non-generic class the token resolves to the class itself, so this gives the same
        // result as passing GetBenefitsSettingResultBean.class.
        Type type = new TypeToken<GetBenefitsSettingResultBean>(){
        }.getType();

        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    public BenefitSettings_bubble getBubble() {
        return bubble;
    }

    public BenefitSettings_hbrain getHbrain() {
        return hbrain;
    }

    public BenefitSettings_invite getInvite() {
        return invite;
    }

    public BenefitSettings_upgrade getLevelhb() {
        return levelhb;
    }

    /**
     * Gson fills the field directly, not through accessors, so the casing difference from
     * setLoadtime does not affect parsing.
     */
    public long getLoadTime() {
        return loadtime;
    }

    public BenefitSettings_rookie getNewmemhb() {
        return newmemhb;
    }

    public BenefitSettings_redpack getOpenhb() {
        return openhb;
    }

    public BenefitSettings_playgametask getPlaygametask() {
        return playgametask;
    }

    public BenefitSettings_shake getShake() {
        return shake;
    }

    public BenefitSettings_task getTask() {
        return task;
    }

    /**
     * Returns the same field as getLevelhb.
     */
    public BenefitSettings_upgrade getUpgrade() {
        return levelhb;
    }

    public void setBubble(BenefitSettings_bubble bubble) {
        this.bubble = bubble;
    }

    public void setHbrain(BenefitSettings_hbrain hbrain) {
        this.hbrain = hbrain;
    }

    public void setInvite(BenefitSettings_invite invite) {
        this.invite = invite;
    }

    public void setLevelhb(BenefitSettings_upgrade levelhb) {
        this.levelhb = levelhb;
    }

    public void setLoadtime(long loadtime) {
        this.loadtime = loadtime;
    }

    public void setNewmemhb(BenefitSettings_rookie newmemhb) {
        this.newmemhb = newmemhb;
    }

    public void setOpenhb(BenefitSettings_redpack openhb) {
        this.openhb = openhb;
    }

    public void setPlaygametask(BenefitSettings_playgametask playgametask) {
        this.playgametask = playgametask;
    }

    public void setShake(BenefitSettings_shake shake) {
        this.shake = shake;
    }

    public void setTask(BenefitSettings_task task) {
        this.task = task;
    }

    /**
     * Writes the same field as setLevelhb, so the last call to either setter wins.
     */
    public void setUpgrade(BenefitSettings_upgrade upgrade) {
        this.levelhb = upgrade;
    }
}
