// Stand-in for the game SDK's LoginManager (com.pelnefen.game.base.login): the game SDK's user, as synced
// from the host app (MgcAccountManager), kept in shared preferences.
package com.pelnefen.game.base.login;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginManager {
    private static final String PREFS = "leto_user";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUser(Context context, String userId, String nickname) {
        prefs(context).edit().putString("user_id", userId).putString("nickname", nickname).apply();
    }

    public static void saveValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("user_id", "");
    }

    /**
     * The SDK names its user by mobile; a synced host user has only an id, which stands for it.
     */
    public static String getMobile(Context context) {
        return getUserId(context);
    }
}
