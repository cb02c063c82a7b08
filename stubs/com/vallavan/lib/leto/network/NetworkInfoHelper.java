// Stand-in for the game SDK's NetworkInfoHelper (com.vallavan.lib.leto.network): the active network's
// state; without a context (an app kept off the network by doze) there is none: null.
package com.vallavan.lib.leto.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInfoHelper {
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static NetworkInfo getNetworkInfo() {
        return null;
    }
}
