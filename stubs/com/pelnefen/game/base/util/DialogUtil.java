// Stand-in for the game SDK's DialogUtil (com.pelnefen.game.base.util): the one loading dialog of the SDK
// (a spinner with an optional message); showDialog replaces it, dismissDialog closes it.
package com.pelnefen.game.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtil {
    private static Dialog loading;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 16);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(context);
            text.setText(msg);
            box.addView(text);
        }
        loading = new Dialog(context);
        loading.setContentView(box);
        loading.setCancelable(false);
        loading.show();
    }

    public static void dismissDialog() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (Exception e) {
            }
            loading = null;
        }
    }
}
