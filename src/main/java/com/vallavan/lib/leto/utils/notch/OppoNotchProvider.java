/*
 * Treats the window as notched when the package manager reports a vendor system feature, then
 * takes the height from the shared helper. A null window yields false and a height of 0, and
 * hasNotchMeta always returns true.
 */
package com.vallavan.lib.leto.utils.notch;

import android.content.Context;
import android.os.Build;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.vallavan.lib.leto.utils.notch.base.NotchSupportBase;
import com.vallavan.lib.leto.utils.notch.helper.NotchHeightHelper;

public class OppoNotchProvider extends NotchSupportBase {
    private final static String TAG = "d";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean hasNotch(Window window) {
        if (window == null) {
            return false;
        }

        // An unknown feature name makes hasSystemFeature return false rather than throw.
        return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }

        Context ctx = window.getContext();
        return NotchHeightHelper.getNotchHeight(ctx);
    }

    @Override
    public boolean hasNotchMeta(Window window) {
        return true;
    }
}
