// Stand-in for the game SDK's GameStatisticManager (com.pelnefen.game.base.statistic): game logs sent to
// the SDK's statistic server, which can't be had; the stand-in writes each log (its fields in call
// order: app id, event, scene, client key, ..., ad info JSON, ...) to LetoTrace.
package com.pelnefen.game.base.statistic;

import android.content.Context;

import com.vallavan.lib.leto.trace.LetoTrace;

import java.util.Arrays;

public class GameStatisticManager {
    public static void statisticGameLog(Context context, Object... fields) {
        LetoTrace.d("GameStatistic", Arrays.toString(fields));
    }
}
