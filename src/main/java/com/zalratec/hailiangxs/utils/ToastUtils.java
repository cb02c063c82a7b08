/*
 * Shows toast messages through an application context held in a static field. Plain toasts go
 * through makeToast. On Android P and later it builds a new toast on every call. On older versions
 * it keeps one shared toast and only changes its text. Custom toasts inflate a layout each time
 * and place it into one shared, centred toast.
 */
package com.zalratec.hailiangxs.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.hailiangxs.MainApplication;
import com.zalratec.hailiangxs.R;

public class ToastUtils {

    private static Toast shortToast;
    private static Toast customToast;

    /**
     * Read once when the class loads, so the application instance must already exist before any
     * method here is used.
     */
    private static Context context = MainApplication.getInstance();

    public static void showShort(String msg) {
        Toast toast = makeToast(msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLong(String msg) {
        Toast toast = makeToast(msg, Toast.LENGTH_LONG);
        toast.show();
    }

    private static Toast makeToast(String msg, int duration) {
        try {
            // Before P, setText on the kept toast replaces the message, so quick calls update one
            // toast instead of queueing several.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                shortToast = Toast.makeText(context, msg, duration);
            } else {
                if (shortToast == null) {
                    shortToast = Toast.makeText(context, msg, duration);
                } else {
                    shortToast.setText(msg);
                }
            }
        }catch (Exception e) {
            // Called from a thread without a Looper: the toast gets one, which is never looped, as a
            // loop would hold this thread for good before the toast is shown
            Looper.prepare();
            shortToast = Toast.makeText(context, msg, duration);
        }
        return shortToast;
    }

    public static void showCustom(Activity activity, String msg) {
        Toast toast = createCustomToast(activity, msg);
        toast.show();
    }

    public static Toast createCustomToast(Activity activity, String msg) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_layout,null);

        TextView title = (TextView) layout.findViewById(R.id.custom_toast_title);
        title.setText(msg);
        // Duration and centred gravity are set on the first call only; later calls just swap in
        // the newly inflated view.
        if (customToast == null) {
            customToast = new Toast(context);
            customToast.setDuration(Toast.LENGTH_SHORT);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.setView(layout);
        } else {
            customToast.setView(layout);
        }
        return customToast;
    }

}
