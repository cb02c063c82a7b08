// Stand-in for XBanner (com.stx.xhb.xbanner.entity.SimpleBannerInfo), which is not served here:
// the base of an item shown by XBanner; getXBannerUrl gives the image it stands for.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
