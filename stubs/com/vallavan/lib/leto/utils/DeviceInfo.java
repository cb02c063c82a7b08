// Stand-in for the game SDK's DeviceInfo (com.vallavan.lib.leto.utils): device identifiers for ad dots:
// ANDROID_ID, the IMEI (not readable by apps since Android 10: ""), the first non-loopback IPv4
// address, and the system HTTP user agent.
package com.vallavan.lib.leto.utils;

import android.content.Context;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceInfo {
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) return addr.getHostAddress();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
