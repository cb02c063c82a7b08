// Stand-in for the game SDK's PollingNetworkStrategy (com.vallavan.lib.leto.network): checks the network
// every five seconds on the main looper and reports when connectivity changes (Android 5.x).
package com.vallavan.lib.leto.network;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class PollingNetworkStrategy implements NetworkStrategy {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable poll;

    @Override
    public void start(final Context context, final NetworkStateCallback callback) {
        poll = new Runnable() {
            private Boolean lastConnected;

            @Override
            public void run() {
                NetworkInfo info = NetworkInfoHelper.getNetworkInfo(context);
                boolean connected = info != null && info.isConnected();
                if (lastConnected != null && lastConnected != connected) callback.onNetworkChanged(info);
                lastConnected = connected;
                handler.postDelayed(this, 5000);
            }
        };
        handler.post(poll);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(poll);
        poll = null;
    }
}
