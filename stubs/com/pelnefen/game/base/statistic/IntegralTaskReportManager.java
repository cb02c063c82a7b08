// Stand-in for the game SDK's IntegralTaskReportManager (com.pelnefen.game.base.statistic): integral-wall
// task reports to the SDK's server, which can't be had; logged to LetoTrace.
package com.pelnefen.game.base.statistic;

import android.content.Context;

import com.vallavan.lib.leto.trace.LetoTrace;

public class IntegralTaskReportManager {
    public static void sendLoadedIntegralTask(Context context, String clientKey, String appId, int type, String taskId, int adId, int status) {
        LetoTrace.d("IntegralTask", "loaded app=" + appId + " type=" + type + " ad=" + adId + " status=" + status);
    }
}
