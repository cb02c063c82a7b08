/*
 * Reports a notch when a system property equals "1", then picks the height source from a global
 * setting. When force_black is 1 the shared height helper is used; otherwise a platform dimension
 * resource named notch_height is read, falling back to the helper if that resource is missing.
 * hasNotchMeta only checks that a string meta-data entry is non-empty.
 */
package com.vallavan.lib.leto.utils.notch;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.vallavan.lib.leto.utils.notch.base.NotchSupportBase;
import com.vallavan.lib.leto.utils.notch.helper.NotchHeightHelper;
import com.vallavan.lib.leto.utils.notch.helper.SystemPropertyHelper;
import com.pelnefen.game.base.util.BaseAppUtil;

public class MiuiNotchProvider extends NotchSupportBase {
    private static final String TAG = "c";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean hasNotch(Window window) {
        return "1".equals(SystemPropertyHelper.getInstance().get("ro.miui.notch"));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }

        // hasNotch never touches the window, so this null check has to come after it and before
        // getContext is called.
        if (window == null) {
            return 0;
        }

        Context ctx = window.getContext();
        int ret = 0;
        if (isForceBlack(window.getContext())) {
            ret = NotchHeightHelper.getNotchHeight(ctx);
        } else {
            ret = getNotchHeightFromResources(ctx);
        }

        return ret;
    }

    @Override
    public boolean hasNotchMeta(Window window) {
        String notchValue = BaseAppUtil.getMetaStringValue(window.getContext(), "notch.config");
        return !TextUtils.isEmpty(notchValue);
    }

    private int getNotchHeightFromResources(Context context) {
        int ret = 0;
        // getIdentifier returns 0 when no such resource exists, which sends the lookup to the
        // helper.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            ret = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            ret = NotchHeightHelper.getNotchHeight(context);
        }

        return ret;
    }

    @RequiresApi(api = 17)
    private boolean isForceBlack(Context context) {
        // A missing setting reads as 0, so only an explicit 1 counts as forced black.
        int value = Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
    
        if (value == 1) {
            return true;
        } else {
            return false;
        }
    }
}
