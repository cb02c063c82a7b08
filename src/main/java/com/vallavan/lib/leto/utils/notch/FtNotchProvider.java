/*
 * Detects a display notch through a vendor feature class loaded by reflection and, when one is
 * found, takes the notch height from the shared height helper. getNotchHeight calls hasNotch
 * first, so each height query repeats the reflective lookup.
 */
package com.vallavan.lib.leto.utils.notch;

import android.content.Context;
import android.os.Build;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.vallavan.lib.leto.utils.notch.base.NotchSupportBase;
import com.vallavan.lib.leto.utils.notch.helper.NotchHeightHelper;

import java.lang.reflect.Method;

public class FtNotchProvider extends NotchSupportBase {
    private final static String TAG = "f";

    private Class featureClass;
    private Method supportMethod;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean hasNotch(Window window) {
        if (null == window) {
            return false;
        }

        ClassLoader loader = window.getContext().getClassLoader();

        // Any failure to load the class, find the method or invoke it is caught and reported as no
        // notch. The static method is invoked with a fixed flag argument.
        try {
            featureClass = loader.loadClass("android.util.FtFeature");
            supportMethod = featureClass.getMethod("isFeatureSupport", int.class);
            return (boolean)supportMethod.invoke(featureClass, 0x00000020);
        } catch (Throwable e) {
            return false;
        }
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
