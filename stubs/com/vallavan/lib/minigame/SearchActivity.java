// Stand-in for the game SDK's SearchActivity (com.vallavan.lib.minigame): the game center's game search
// page; no games.
package com.vallavan.lib.minigame;

import android.content.Context;

public class SearchActivity extends StandInPageActivity {
    public static void start(Context context) {
        open(context, SearchActivity.class, "游戏搜索", null);
    }
}
