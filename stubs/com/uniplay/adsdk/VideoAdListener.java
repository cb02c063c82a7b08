// Stand-in for uniplay's VideoAdListener (com.uniplay.adsdk): the callbacks of the VideoAd.
package com.uniplay.adsdk;

public interface VideoAdListener {
    void onVideoAdFailed(String error);

    void onVideoAdReady();

    void onVideoAdStart();

    void onVideoAdProgress(int position, int duration);

    void onVideoAdComplete();

    void onVideoAdClose();
}
