// Stand-in for the game SDK's BaseAppUtil (com.pelnefen.game.base.util): app helpers: the SDK channel id
// (manifest meta-data MGC_CHANNEL_ID, "" when absent), meta-data values, installed-app checks, opening
// an app, APK download through DownloadManager and install through the system installer.
package com.pelnefen.game.base.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

public class BaseAppUtil {
    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMetaStringValue(Context context, String name) {
        Bundle data = metaData(context);
        Object value = data != null ? data.get(name) : null;
        return value != null ? String.valueOf(value) : "";
    }

    public static boolean getMetaBooleanValue(Context context, String name) {
        Bundle data = metaData(context);
        return data != null && data.getBoolean(name, false);
    }

    public static String getChannelID(Context context) {
        return getMetaStringValue(context, "MGC_CHANNEL_ID");
    }

    public static boolean isInstallApp(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openAppByPackageName(Context context, String pkgName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Downloads into the app's external Downloads folder under fileName; returns the DownloadManager id.
     */
    public static long downloadApk(Context context, String url, String title, String fileName) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        return dm.enqueue(request);
    }

    /**
     * The APK is handed to the installer through the app's FileProvider (authority
     * "<package>.fileprovider").
     */
    public static void installApk(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
