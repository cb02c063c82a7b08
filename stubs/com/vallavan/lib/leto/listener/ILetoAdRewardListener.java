// Stand-in for the game SDK's ILetoAdRewardListener (com.vallavan.lib.leto.listener): told of a rewarded
// video's click and completion, with the ad platform and the game's app id; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoAdRewardListener {
    void onVideoAdClick(String platform, String appId);

    void onVideoAdComplete(String platform, String appId);
}
