// Stand-in for the game SDK's LegacyNetworkStrategy (com.vallavan.lib.leto.network): network changes from
// the CONNECTIVITY_ACTION broadcast (below Android 5.0).
package com.vallavan.lib.leto.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class LegacyNetworkStrategy implements NetworkStrategy {
    private Context context;
    private BroadcastReceiver receiver;

    @Override
    public void start(final Context context, final NetworkStateCallback callback) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                callback.onNetworkChanged(NetworkInfoHelper.getNetworkInfo(c));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void stop() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        receiver = null;
        context = null;
    }
}
