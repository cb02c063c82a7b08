// Stand-in for Bugly's CrashReport (com.tencent.bugly.crashreport): accepts the setup and drops it;
// no crash is reported anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context) {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
