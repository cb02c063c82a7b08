// Stand-in for uniplay's AdBannerListener (com.uniplay.adsdk): the callbacks of a banner AdView.
package com.uniplay.adsdk;

public interface AdBannerListener {
    void onAdError(String error);

    void onAdShow(Object info);

    void onAdClick();
}
