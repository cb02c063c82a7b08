// Stand-in for the game SDK's NetworkUtils2 (com.vallavan.lib.leto.network): API-level checks and a null
// guard for the network monitor.
package com.vallavan.lib.leto.network;

import android.os.Build;

public class NetworkUtils2 {
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) throw new NullPointerException(message);
        return object;
    }
}
