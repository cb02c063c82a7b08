// Stand-in for the game SDK's VideoAdView (com.vallavan.lib.leto.api.ad.helper): the SDK's video ad
// player view; the present code uses its AdCallback, the player's answers.
package com.vallavan.lib.leto.api.ad.helper;

public class VideoAdView {
    public interface AdCallback {
        void onLoaded();

        void onClick();

        void onError(String msg);
    }
}
