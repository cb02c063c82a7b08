package com.zalratec.hailiangxs.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.service.UpgradeService

/**
 * Watches app installs: when an APK downloaded for an ad gets installed, the ad's install
 * trackers are reported.
 */
class PackageInstallReceiver : BroadcastReceiver() {

    fun register(context: Context) {
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
        filter.addDataScheme("package")
        context.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_PACKAGE_ADDED) return
        DebugLog.log("package installed: ${intent.data?.schemeSpecificPart}")
        UpgradeService.adResp?.let {
            // Only the install of the APK downloaded for the ad is the ad's install.
            val apk = FileUtils.getApkDownloadFile(it.ad?.download_url).absolutePath
            if (context.packageManager.getPackageArchiveInfo(apk, 0)?.packageName != intent.data?.schemeSpecificPart) return
            AdManager2.installFinish(it)
            UpgradeService.adResp = null
        }
    }
}
