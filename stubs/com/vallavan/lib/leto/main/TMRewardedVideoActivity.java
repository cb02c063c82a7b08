// Stand-in for the game SDK's TMRewardedVideoActivity (com.vallavan.lib.leto.main): the integral-wall
// video task page, started for result 112. Its task comes from the SDK's server, which can't be had:
// the page names the task and, closed, answers no result (an unfinished task).
package com.vallavan.lib.leto.main;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.minigame.StandInPageActivity;

public class TMRewardedVideoActivity extends StandInPageActivity {
    public static void start(Context context, AdConfig adConfig, MgcAdBean adBean, AppConfig appConfig, int origin) {
        openForResult(context, TMRewardedVideoActivity.class, "视频任务", 112);
    }
}
