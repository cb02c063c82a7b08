// Stand-in for the game SDK's MacUtil (com.pelnefen.game.base.util): the Wi-Fi interface's MAC address,
// or 02:00:00:00:00:00 (what Android gives apps since 6.0) when it can't be read.
package com.pelnefen.game.base.util;

import android.content.Context;

import java.net.NetworkInterface;

public class MacUtil {
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan != null ? wlan.getHardwareAddress() : null;
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }
}
