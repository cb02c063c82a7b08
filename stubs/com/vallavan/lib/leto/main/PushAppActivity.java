// Stand-in for the game SDK's PushAppActivity (com.vallavan.lib.leto.main): the pushed-app task page,
// started for result 128; names the app and, closed, answers no result (an unfinished task).
package com.vallavan.lib.leto.main;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.PushAdBean;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.minigame.StandInPageActivity;

public class PushAppActivity extends StandInPageActivity {
    public static void start(Context context, AdConfig adConfig, PushAdBean pushAdBean, AppConfig appConfig) {
        openForResult(context, PushAppActivity.class, "推荐应用 " + (pushAdBean != null ? pushAdBean.packagename : ""), 128);
    }
}
