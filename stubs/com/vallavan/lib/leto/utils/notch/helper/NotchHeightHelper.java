// Stand-in for the game SDK's NotchHeightHelper (com.vallavan.lib.leto.utils.notch.helper): a notch is as
// tall as the status bar, read from the platform's status_bar_height dimen.
package com.vallavan.lib.leto.utils.notch.helper;

import android.content.Context;

public class NotchHeightHelper {
    public static int getNotchHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
