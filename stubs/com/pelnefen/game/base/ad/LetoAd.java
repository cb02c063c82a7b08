// Stand-in for the game SDK's LetoAd (com.pelnefen.game.base.ad), the ad component LetoComponent finds
// by name: init prepares the AdManager; landing pages are enabled.
package com.pelnefen.game.base.ad;

import android.content.Context;

public class LetoAd {
    private static boolean disableLandingPage;

    public static void init(Context context) {
        AdManager.init(context);
    }

    public static boolean isDisableLandingPage() {
        return disableLandingPage;
    }
}
