// Stand-in for the game SDK's DensityUtil (com.pelnefen.game.base.util): dp to pixels.
package com.pelnefen.game.base.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
