/*
 * Reads the active network's capabilities for the connection type checks, and walks the network
 * interfaces for a local IPv4 address.
 */
package com.zalratec.hailiangxs.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.NetworkInterface

/** Network state of the device. */
object NetworkUtils {

    private fun capabilities(context: Context): NetworkCapabilities? {
        // No connectivity service or no active network gives null, so all three checks below
        // answer false.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork ?: return null)
    }

    @JvmStatic
    fun isConnected(context: Context): Boolean =
            capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    @JvmStatic
    fun isWifi(context: Context): Boolean =
            capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    @JvmStatic
    fun isMobile(context: Context): Boolean =
            capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true

    /** The first non-loopback IPv4 address, "" when there is none. */
    @JvmStatic
    fun getLocalIpV4Address(): String {
        try {
            // Interfaces and addresses come in system order, so the first match wins. A failure to
            // enumerate them is logged and gives "".
            for (nif in NetworkInterface.getNetworkInterfaces() ?: return "") {
                for (addr in nif.inetAddresses) {
                    if (!addr.isLoopbackAddress && addr is Inet4Address) return addr.hostAddress ?: ""
                }
            }
        } catch (e: Exception) {
            DebugLog.logThrowable(e)
        }
        return ""
    }
}
