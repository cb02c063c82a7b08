// Stand-in for the game SDK's TaskCompleteDialog (com.vallavan.lib.leto.widget): tells the user a task is
// done and the coins it gives.
package com.vallavan.lib.leto.widget;

import android.app.AlertDialog;
import android.content.Context;

public class TaskCompleteDialog {
    public static void show(Context context, String title, String coin) {
        new AlertDialog.Builder(context).setTitle(title).setMessage("+" + coin + " 金币").setPositiveButton("确定", null).show();
    }
}
