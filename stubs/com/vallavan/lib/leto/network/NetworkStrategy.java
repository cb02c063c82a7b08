// Stand-in for the game SDK's NetworkStrategy (com.vallavan.lib.leto.network): one way of watching network
// changes (NetworkStateMonitor picks one by API level).
package com.vallavan.lib.leto.network;

import android.content.Context;

public interface NetworkStrategy {
    void start(Context context, NetworkStateCallback callback);

    void stop();
}
