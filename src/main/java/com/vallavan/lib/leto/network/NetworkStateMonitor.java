/*
 * Lazily created singleton that picks one NetworkStrategy by platform level and forwards start and
 * stop to it.
 */
package com.vallavan.lib.leto.network;

import android.Manifest;
import android.content.Context;

import androidx.annotation.RequiresPermission;

public class NetworkStateMonitor {
  private static NetworkStateMonitor instance;
  private NetworkStrategy strategy;

  protected NetworkStateMonitor() {
  }

  public static NetworkStateMonitor getInstance() {
    // Created on the first call and reused by every later call.
    if (instance == null) instance = new NetworkStateMonitor();
    return instance;
  }

  public void stop() {
    if (strategy != null) {
      strategy.stop();
      // Clearing the strategy lets a later start call build and start a new one.
      strategy = null;
    }
  }

  @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
  public void start(Context context, NetworkStateCallback callback) {
    // if already registered, do nothing
    if (strategy != null) return;

    // On Marshmallow and above the connectivity strategy is used, on Lollipop the polling
    // strategy, and on anything older the legacy one.
    if (NetworkUtils2.isMarshmallowOrAbove()) {
      strategy = new ConnectivityNetworkStrategy();
    } else if (NetworkUtils2.isLollipopOrAbove()) {
      strategy = new PollingNetworkStrategy();
    } else {
      strategy = new LegacyNetworkStrategy();
    }

    NetworkUtils2.checkNotNull(context, "context == null");
    NetworkUtils2.checkNotNull(strategy, "strategy == null");
    strategy.start(context, callback);
  }
}
