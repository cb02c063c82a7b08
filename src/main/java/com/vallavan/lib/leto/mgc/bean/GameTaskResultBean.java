/*
 * Describes one game task: its id and name, the coins it pays, how many times it has been done
 * against its maximum, and int codes for type, game, status, mold and coin multiplier. Fields are
 * private behind getters and setters, and debugFakeData builds a fixed four-task list without
 * server data.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GameTaskResultBean {

    public static final int TASK_MODE_LOGIN = 1;
    public static final int TASK_MODE_WATCH_VIDEO = 2;
    public static final int TASK_MODE_LOTTERY = 3;

    private int task_id;
    private String task_name;
    private int coins;
    private int max_times;
    private int done_times;
    private int type;
    private int game_id;
    private int status;
    private int mold;
    /**
     * Starts at 1 rather than 0, so a task whose multiplier is never set keeps a factor of one,
     * while every other int field starts at 0.
     */
    private int coins_multiple = 1;

    /**
     * Assigns coins through the private field directly, which is allowed inside the class. Task 2,
     * at 3 of 3 done, is the only one given status 1; task 4, at 3 of 6, never calls setStatus, so
     * its status stays 0 like tasks 1 and 3. type, game_id and mold stay 0 and coins_multiple
     * stays 1 in all four tasks.
     */
    public static List<GameTaskResultBean> debugFakeData() {
        List<GameTaskResultBean> list = new ArrayList<>();
        GameTaskResultBean bean = new GameTaskResultBean();
        bean.coins = 100;
        bean.setDone_times(1);
        bean.setMax_times(1);
        bean.setTask_id(1);
        bean.setStatus(0);
        bean.setTask_name("每日登陆");
        list.add(bean);

        bean = new GameTaskResultBean();
        bean.coins = 200;
        bean.setDone_times(3);
        bean.setMax_times(3);
        bean.setTask_id(2);
        bean.setStatus(1);
        bean.setTask_name("观看3次视频");
        list.add(bean);

        bean = new GameTaskResultBean();
        bean.coins = 200;
        bean.setDone_times(2);
        bean.setMax_times(3);
        bean.setTask_id(3);
        bean.setTask_name("拆红包3次");
        bean.setStatus(0);
        list.add(bean);

        bean = new GameTaskResultBean();
        bean.coins = 200;
        bean.setDone_times(3);
        bean.setMax_times(6);
        bean.setTask_id(4);
        bean.setTask_name("观看6次视频");
        list.add(bean);
        return list;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getMax_times() {
        return max_times;
    }

    public void setMax_times(int max_times) {
        this.max_times = max_times;
    }

    public int getDone_times() {
        return done_times;
    }

    public void setDone_times(int done_times) {
        this.done_times = done_times;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMold() {
        return mold;
    }

    public void setMold(int mold) {
        this.mold = mold;
    }

    public int getCoins_multiple() {
        return coins_multiple;
    }

    public void setCoins_multiple(int coins_multiple) {
        this.coins_multiple = coins_multiple;
    }
}
