// Stand-in for Xiaomi MiPush's client, called under its obfuscated name k (com.xiaomi.mipush.sdk):
// d = register push, e = set alias. Registers nothing and delivers nothing; the alias is taken as a
// successful local call would take it (MiPush answers aliases through a receiver the app has none of).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class k {
    private k() {
    }

    /** Register for push with the app id and key. */
    public static void d(Context context, String appId, String appKey) {
    }

    /** Set the alias, in an optional category. */
    public static void e(Context context, String alias, String category) {
    }
}
