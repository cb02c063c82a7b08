// Stand-in for the game SDK's ILetoContainer (com.vallavan.lib.leto.interfaces): the screen that runs a
// mini game: its context, the game's AppConfig, and the game's event handlers.
package com.vallavan.lib.leto.interfaces;

import android.content.Context;

import com.vallavan.lib.leto.config.AppConfig;

public interface ILetoContainer {
    Context getLetoContext();

    AppConfig getAppConfig();

    void notifyServiceSubscribeHandler(String event, String params, int webViewId);
}
