// Stand-in for the game SDK's BaseAdController (com.vallavan.lib.leto.api.ad): base of an ad player
// controller (VideoAdController): the ad being played, which of its trackers were already reported,
// the module that asked for a permission result, and the download/install receivers, released by
// release(). Tracker URL macros of the time (__TS__) are filled by resolveUrl.
package com.vallavan.lib.leto.api.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.vallavan.lib.leto.api.AbsModule;

public abstract class BaseAdController {
    protected Context context;
    protected AbsModule permissionHelper;
    protected MgcAdBean mgcAdBean;
    protected int adId;
    protected int requestCode;
    protected int permissionRequestCode;
    protected boolean clickReported;
    protected boolean exposeReported;
    protected boolean downloadStartReported;
    protected boolean downloadedReported;
    protected boolean installedReported;
    protected boolean openedReported;
    protected BroadcastReceiver downloadReceiver;
    protected BroadcastReceiver packageReceiver;

    public BaseAdController(AbsModule module) {
        permissionHelper = module;
        if (module.getLetoContainer() != null) context = module.getLetoContainer().getLetoContext();
    }

    public abstract void resetState();

    public abstract void setAdType(int adType);

    public abstract void listenDownloadComplete(long downloadId, String fileName, String pkgName, int reportType);

    public abstract void listenPackageInstalled(String pkgName);

    public abstract void reportDownloadStart();

    public abstract void reportDownloaded(String filePath);

    public abstract void reportInstalled();

    public abstract void reportAppOpened();

    public void setMgcAdBean(MgcAdBean bean) {
        mgcAdBean = bean;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPermissionRequestCode(int code) {
        permissionRequestCode = code;
    }

    public boolean canInstallUnknownApps(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    public String resolveUrl(String url) {
        return url == null ? "" : url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
    }

    public void release() {
        resetState();
        if (context != null) {
            for (BroadcastReceiver r : new BroadcastReceiver[]{downloadReceiver, packageReceiver}) {
                if (r == null) continue;
                try {
                    context.unregisterReceiver(r);
                } catch (Exception e) {
                }
            }
        }
        downloadReceiver = null;
        packageReceiver = null;
        mgcAdBean = null;
    }
}
