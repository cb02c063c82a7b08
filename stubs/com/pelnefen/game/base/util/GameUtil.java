// Stand-in for the game SDK's GameUtil (com.pelnefen.game.base.util): the synced host user, and a JSON
// object saved by LetoFileUtil.saveJson read back into a class (null when none or unreadable).
package com.pelnefen.game.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnefen.game.base.bean.ThirdUser;
import com.pelnefen.game.base.login.LoginManager;

public class GameUtil {
    public static ThirdUser getThirdUserInfo(Context context) {
        String userId = LoginManager.getUserId(context);
        return TextUtils.isEmpty(userId) ? null : new ThirdUser(userId);
    }

    public static Object loadType(Context context, String name, Class<?> type) {
        String json = LetoFileUtil.loadStringFromFile(context, name);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
