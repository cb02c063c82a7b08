// Stand-in for Xiaomi MiPush's logger setup, called under its obfuscated name i
// (com.xiaomi.mipush.sdk): a = set the logger. The stand-in logs nothing, so it keeps none.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import a.f.a.a.a.a_2;

public final class i {
    private i() {
    }

    public static void a(Context context, a_2 logger) {
    }
}
