// Stand-in for the game SDK's IntegralDownloadTaskActivity (com.vallavan.lib.leto.main): the download task
// page (download, install or open an app for coins), started for result 64; names the task and, closed,
// answers no result (an unfinished task).
package com.vallavan.lib.leto.main;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.minigame.StandInPageActivity;

public class IntegralDownloadTaskActivity extends StandInPageActivity {
    public static void start(Context context, int type, String coins, int skipVideoNum, MgcAdBean adBean, AppConfig appConfig, int origin) {
        openForResult(context, IntegralDownloadTaskActivity.class, "下载任务 +" + coins + " 金币", 64);
    }
}
