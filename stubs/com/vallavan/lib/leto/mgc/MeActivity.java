// Stand-in for the game SDK's MeActivity (com.vallavan.lib.leto.mgc): the game center's "me" page (my
// games); lists the recently played games of this run.
package com.vallavan.lib.leto.mgc;

import android.content.Context;

import com.pelnefen.game.base.bean.GameModel;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.minigame.StandInPageActivity;

import java.util.ArrayList;

public class MeActivity extends StandInPageActivity {
    public static void start(Context context) {
        ArrayList<String> games = new ArrayList<>();
        for (GameModel game : Leto.getInstance().getRecentApps(context)) games.add(game.toString());
        open(context, MeActivity.class, "我的游戏", games);
    }
}
