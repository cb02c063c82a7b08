// Stand-in for the game SDK's VideoTaskHelper (com.vallavan.lib.leto.api.ad): reports a watched video to
// the SDK's task system on its own server, which can't be had: the report is logged and no task
// progress or completion comes back.
package com.vallavan.lib.leto.api.ad;

import android.content.Context;

import com.vallavan.lib.leto.trace.LetoTrace;

public class VideoTaskHelper {
    public interface TaskCallback {
        void onTaskComplete(String title, String coin);

        void onTaskProgress(String title, String coin);
    }

    public static void reportVideoTask(Context context, String appId, String adId, TaskCallback callback) {
        LetoTrace.d("VideoTaskHelper", "video task of " + appId + " ad " + adId + ": no task server");
    }
}
