/*
 * Checks for a notch and reads its size through a vendor utility class loaded by reflection from
 * the window's class loader, so devices without that class simply report no notch. getNotchHeight
 * first calls hasNotch and only then makes a second reflective lookup. hasNotchMeta reads a
 * boolean manifest meta-data flag.
 */
package com.vallavan.lib.leto.utils.notch;

import android.os.Build;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.notch.base.NotchSupportBase;
import com.pelnefen.game.base.util.BaseAppUtil;

import java.lang.reflect.Method;

public class HuaweiNotchProvider extends NotchSupportBase {
    private final static String TAG = "b";
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean hasNotch(Window window) {
        boolean ret = false;
        // A null window throws a NullPointerException here, which the Exception branch logs,
        // leaving the result false.
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LetoTrace.d(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LetoTrace.d(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LetoTrace.d(TAG, "hasNotchInScreen Exception");
        }catch (Throwable es){

        }
        return ret;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }

        // Starts as {0, 0} so every failure path returns 0. On success the second element of the
        // returned array is taken as the height, so {100, 80} gives 80.
        int[] ret = new int[] { 0, 0 };
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            return ret[1];
        } catch (NoSuchMethodException e) {
            return ret[1];
        } catch (Exception e) {
            return ret[1];
        }catch (Throwable es){

        }
        return ret[1];
    }

    @Override
    public boolean hasNotchMeta(Window window) {
        return BaseAppUtil.getMetaBooleanValue(window.getContext(), "android.notch_support");
    }
}
