/*
 * Describes one gift level with an id, a name, a level value, a status, a coin amount and a coin
 * multiple. The debugFakeList method parses a fixed JSON array into a list of these objects so
 * callers can work without a server response. Gson fills the fields by name, so a renamed field no
 * longer receives its key.
 */
package com.vallavan.lib.leto.mgc.bean;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

@Keep
public class PassLevelGift {
    private int pass_id;
    private String pass_name;
    private int pass_value;
    private int status;
    private int coins;
    private int coins_multiple;

    /**
     * Returns three entries. Their pass_id values are 1, 2 and 3 and their pass_value values are
     * 5, 6 and 7. All three have status 1, coins 100 and coins_multiple 2. The result is a new
     * list on each call, so callers may change it freely.
     */
    public static List<PassLevelGift> debugFakeList() {
        String json = "[{\n" +
                "        \"pass_id\": 1,\n" +
                "        \"pass_name\": \"5关\",\n" +
                "        \"pass_value\":5,\n" +
                "        \"status\": 1,\n" +
                "        \"coins\": 100,\n" +
                "        \"coins_multiple\": 2\n" +
                "    },\n" +
                "    {\n" +
                "        \"pass_id\": 2,\n" +
                "        \"pass_name\": \"6关\",\n" +
                "        \"pass_value\":6,\n" +
                "        \"status\": 1,\n" +
                "        \"coins\": 100,\n" +
                "        \"coins_multiple\": 2\n" +
                "    },\n" +
                "    {\n" +
                "        \"pass_id\": 3,\n" +
                "        \"pass_name\": \"7关\",\n" +
                "        \"pass_value\":7,\n" +
                "        \"status\": 1,\n" +
                "        \"coins\": 100,\n" +
                "        \"coins_multiple\": 2\n" +
                "    }\n" +
                "]";

        // The anonymous TypeToken subclass keeps the element type, which erasure would otherwise
        // lose. Parsing with List.class would give maps instead of PassLevelGift elements.
        Type type = new TypeToken<List<PassLevelGift>>(){
        }.getType();

        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    public int getCoins() {
        return coins;
    }

    public int getCoins_multiple() {
        return coins_multiple;
    }

    public int getPass_id() {
        return pass_id;
    }

    public String getPass_name() {
        return pass_name;
    }

    public int getPass_value() {
        return pass_value;
    }

    public int getStatus() {
        return status;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCoins_multiple(int coins_multiple) {
        this.coins_multiple = coins_multiple;
    }

    public void setPass_id(int pass_id) {
        this.pass_id = pass_id;
    }

    public void setPass_name(String pass_name) {
        this.pass_name = pass_name;
    }

    public void setPass_value(int pass_value) {
        this.pass_value = pass_value;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
