// Stand-in for the game SDK's MainHandler (com.vallavan.lib.leto.utils): the one Handler of the main
// looper.
package com.vallavan.lib.leto.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) instance = new MainHandler();
        return instance;
    }
}
