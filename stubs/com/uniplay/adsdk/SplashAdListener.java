// Stand-in for uniplay's SplashAdListener (com.uniplay.adsdk): the callbacks of a SplashAdView.
package com.uniplay.adsdk;

public interface SplashAdListener {
    void onSplashAdFailed(String error);

    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdDismiss();
}
