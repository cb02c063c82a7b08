// Stand-in for the game SDK's IVideoAdListener (com.pelnefen.game.base.ad): the callbacks of a rewarded
// video ad, those of IAdListener plus start, pause and completion of the video.
package com.pelnefen.game.base.ad;

public interface IVideoAdListener extends IAdListener {
    void onVideoStart(String platform);

    void onVideoPause(String platform);

    void onVideoComplete(String platform);
}
