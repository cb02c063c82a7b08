// Stand-in for the game SDK's MGCDialogUtil (com.vallavan.lib.leto.mgc.util): the SDK's notice that today's
// coin limit is reached; its button calls the listener.
package com.vallavan.lib.leto.mgc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class MGCDialogUtil {
    public static void showCoinLimit(Context context, final View.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage("今日金币已达上限，明天再来吧")
                .setPositiveButton("知道了", (dialog, which) -> {
                    if (listener != null) listener.onClick(null);
                })
                .show();
    }
}
