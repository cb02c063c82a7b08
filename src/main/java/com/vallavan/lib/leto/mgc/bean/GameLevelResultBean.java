/*
 * Carries one named group of levels, where each GameLevel holds a coin reward, an id, a display
 * name, a numeric value and a lit status. Two static helpers build sample data with no outside
 * input: debugFake makes one ten-level list, and debugFakeData wraps four such lists in groups
 * with ids "1" to "4".
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GameLevelResultBean {
    public String level_id;
    public String level_name;
    /**
     * Null until set; the debug helpers always fill it with ten entries.
     */
    public List<GameLevel> level_list;

    /**
     * Builds levels 1 to 10, each worth 100 coins and unlit (status 0), with level_list_id and
     * level_list_value both equal to i; for i = 3 the name is "3级". String.format uses the default
     * locale, so the digits follow that locale's formatting.
     */
    public static List<GameLevel> debugFake() {
        List<GameLevel> list = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            GameLevel data = new GameLevel();
            data.setCoins(100);
            data.setLevel_list_id(i);
            data.setLevel_list_name(String.format("%d级", i));
            data.setLevel_list_value(i);
            data.setStatus(0);
            list.add(data);
        }
        return list;
    }

    /**
     * Calls debugFake once per group, so each of the four groups owns its own list, and editing
     * one group's levels leaves the others unchanged.
     */
    public static List<GameLevelResultBean> debugFakeData() {
        List<GameLevelResultBean> list = new ArrayList<>();
        GameLevelResultBean bean = new GameLevelResultBean();
        bean.setLevel_id("1");
        bean.setLevel_name("鞋子");
        bean.setLevel_list(debugFake());
        list.add(bean);

        bean = new GameLevelResultBean();
        bean.setLevel_id("2");
        bean.setLevel_name("帽子");
        bean.setLevel_list(debugFake());
        list.add(bean);

        bean = new GameLevelResultBean();
        bean.setLevel_id("3");
        bean.setLevel_name("头饰");
        bean.setLevel_list(debugFake());
        list.add(bean);

        bean = new GameLevelResultBean();
        bean.setLevel_id("4");
        bean.setLevel_name("衣服");
        bean.setLevel_list(debugFake());
        list.add(bean);
        return list;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public List<GameLevel> getLevel_list() {
        return level_list;
    }

    public void setLevel_list(List<GameLevel> level_list) {
        this.level_list = level_list;
    }

    /**
     * Static, so GameLevel objects exist without any enclosing GameLevelResultBean.
     */
    @Keep
    public static class GameLevel {
        public int coins;
        public int level_list_id;
        public String level_list_name;
        public int level_list_value;
        public int status;    //0：未点亮  1：已点亮 （已点亮领取金币）

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public int getLevel_list_id() {
            return level_list_id;
        }

        public void setLevel_list_id(int level_list_id) {
            this.level_list_id = level_list_id;
        }

        public String getLevel_list_name() {
            return level_list_name;
        }

        public void setLevel_list_name(String level_list_name) {
            this.level_list_name = level_list_name;
        }

        public int getLevel_list_value() {
            return level_list_value;
        }

        public void setLevel_list_value(int level_list_value) {
            this.level_list_value = level_list_value;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
