// Stand-in for com.llew.huawei.verifier (LoadedApk Huawei verifier hook), called under its
// obfuscated name b_2.a: it works around a receiver-count limit of Huawei ROMs by hooking the
// framework; nothing to do here.
package com.llew.huawei.verifier;

import android.app.Application;

public final class b_2 {
    private b_2() {
    }

    public static void a(Application application) {
    }
}
