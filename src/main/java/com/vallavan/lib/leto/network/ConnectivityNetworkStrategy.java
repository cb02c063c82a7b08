/*
 * Sends network changes to a NetworkStateCallback from two sources. ConnectivityManager reports
 * networks that have both the internet and not-restricted capabilities, and a broadcast receiver
 * reports device idle mode changes. start stores the context and callback, then registers the
 * receiver and the network callback. stop unregisters both and clears the stored references, so
 * start must run before any event can be forwarded.
 */
package com.vallavan.lib.leto.network;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.M)
public class ConnectivityNetworkStrategy extends ConnectivityManager.NetworkCallback
    implements NetworkStrategy {

  /**
   * Created once per instance, so the receiver registered in start is the same object that stop
   * unregisters.
   */
  private final BroadcastReceiver receiver = createReceiver();
  private NetworkStateCallback callback;
  private ConnectivityManager connectivityManager;
  private Context context;

  @Override
  public void onAvailable(Network network) {
    // Exceptions from building the network info or from the callback are printed and not passed
    // back to ConnectivityManager.
    try {
      callback.onNetworkChanged(NetworkInfoHelper.getNetworkInfo(context));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onLost(Network network) {
    try {
      callback.onNetworkChanged(NetworkInfoHelper.getNetworkInfo(context));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @NonNull
  protected BroadcastReceiver createReceiver() {
    return new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // While doze restricts this app, the info comes from the overload that takes no context;
        // otherwise it is read using the broadcast's context.
        if (isInDozeRestriction(context)) {
          callback.onNetworkChanged(NetworkInfoHelper.getNetworkInfo());
        } else {
          callback.onNetworkChanged(NetworkInfoHelper.getNetworkInfo(context));
        }
      }
    };
  }

  @Override
  public void start(Context context, NetworkStateCallback callback) {
    this.context = context;
    this.callback = callback;

    connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    registerIdleReceiver(context);

    // Because both capabilities are required, onAvailable and onLost fire only for networks that
    // offer internet and are not restricted.
    NetworkRequest request =
        new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .build();

    connectivityManager.registerNetworkCallback(request, this);
  }

  protected boolean isInDozeRestriction(Context context) {
    String packageName = context.getPackageName();
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    boolean isIgnoringOptimization = pm.isIgnoringBatteryOptimizations(packageName);
    // True only when the device is in idle mode and the app is not exempt from battery
    // optimizations.
    return pm.isDeviceIdleMode() && !isIgnoringOptimization;
  }

  @Override
  public void stop() {
    // Each unregister has its own try, so a failure in the first one does not skip the second.
    // Exceptions, such as unregistering a receiver that is not registered, are ignored.
    try {
      connectivityManager.unregisterNetworkCallback(this);
    } catch (Exception e) {
    }

    try {
      context.unregisterReceiver(receiver);
    } catch (Exception e) {
    }

    // Clearing these references lets a later start call set everything up again from scratch.
    context = null;
    callback = null;
    connectivityManager = null;
  }

  protected void registerIdleReceiver(Context context) {
    IntentFilter filter = new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
    context.registerReceiver(receiver, filter);
  }
}
