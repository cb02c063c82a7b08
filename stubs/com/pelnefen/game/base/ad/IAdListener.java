// Stand-in for the game SDK's IAdListener (com.pelnefen.game.base.ad): callbacks of one ad, each tagged
// with the ad platform's name.
package com.pelnefen.game.base.ad;

public interface IAdListener {
    void onAdLoaded(String platform, int count);

    void onFailed(String platform, String msg);

    void onPresent(String platform);

    void onClick(String platform);

    void onDismissed(String platform);

    void onStimulateSuccess(String platform);
}
