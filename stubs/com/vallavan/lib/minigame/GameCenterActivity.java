// Stand-in for the game SDK's GameCenterActivity (com.vallavan.lib.minigame), the game center screen that
// LetoComponent.startGameCenter starts by reflection: says it is the game center (and the game it was
// asked to show, if any); no games.
package com.vallavan.lib.minigame;

import android.content.Context;
import android.text.TextUtils;

public class GameCenterActivity extends StandInPageActivity {
    public static void start(Context context, String appId, String gameId, String preSyncId) {
        open(context, GameCenterActivity.class, TextUtils.isEmpty(gameId) ? "游戏中心" : "游戏中心 " + gameId, null);
    }
}
