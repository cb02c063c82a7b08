// Stand-in for the game SDK's IApiEventListener (com.vallavan.lib.leto.interfaces): the open platform's
// listener of rewarded-video events; kept by LetoEvents.
package com.vallavan.lib.leto.interfaces;

public interface IApiEventListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdShown();

    void onRewardedVideoAdClosed(boolean isEnded);
}
