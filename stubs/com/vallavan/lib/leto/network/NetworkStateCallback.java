// Stand-in for the game SDK's NetworkStateCallback (com.vallavan.lib.leto.network): told the network state
// after a change (null: no usable network).
package com.vallavan.lib.leto.network;

import android.net.NetworkInfo;

public interface NetworkStateCallback {
    void onNetworkChanged(NetworkInfo info);
}
