/*
 * Holds a user's coin totals, read from JSON by Gson, and debugFakeData builds a sample instance
 * from a fixed string. Each count is a plain int with a getter and a setter, and nothing else in
 * this class checks or changes the values.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

@Keep
public class GetUserCoinResultBean {

    /**
     * coins : 10033
     * today_coins : 5435
     * history_coins : 522435
     * receivable_coins : 5665
     * today_receivable_coin : 15665
     */

    private int coins;
    /**
     * Each count is an int, so Gson throws a JsonSyntaxException on a JSON number larger than
     * Integer.MAX_VALUE instead of cutting it short.
     */
    private int today_coins;
    private int history_coins;
    private int receivable_coins;
    private int today_receivable_coin;
    /**
     * Has no example in the comment above and no key in debugFakeData, so it is 0 in any instance
     * the fake data builds.
     */
    private int video_max_num;

    /**
     * Parses the five keys in the JSON below. A missing key leaves its field at its Java default
     * of 0, which is how video_max_num ends up 0 here.
     */
    public static GetUserCoinResultBean debugFakeData() {
        String json = "{\n" +
                "\"coins\": 10033,\n" +
                "\"today_coins\": 5435,\n" +
                "\"history_coins\": 522435,\n" +
                "\"receivable_coins\": 5665,\n" +
                "\"today_receivable_coin\": 15665\n" +
                "}";

        Type type = new TypeToken<GetUserCoinResultBean>(){
        }.getType();

        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    public int getCoins() {
        return coins;
    }

    public int getHistory_coins() {
        return history_coins;
    }

    public int getReceivable_coins() {
        return receivable_coins;
    }

    public int getToday_coins() {
        return today_coins;
    }

    public int getToday_receivable_coin() {
        return today_receivable_coin;
    }

    public int getVideo_max_num() {
        return video_max_num;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setHistory_coins(int history_coins) {
        this.history_coins = history_coins;
    }

    public void setReceivable_coins(int receivable_coins) {
        this.receivable_coins = receivable_coins;
    }

    public void setToday_coins(int today_coins) {
        this.today_coins = today_coins;
    }

    public void setToday_receivable_coin(int today_receivable_coin) {
        this.today_receivable_coin = today_receivable_coin;
    }

    public void setVideo_max_num(int video_max_num) {
        this.video_max_num = video_max_num;
    }
}
