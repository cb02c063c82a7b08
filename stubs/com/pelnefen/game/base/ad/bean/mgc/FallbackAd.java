// Stand-in for the game SDK's FallbackAd (com.pelnefen.game.base.ad.bean.mgc): the SDK ad source named by
// a platform API answer that had no ad of its own.
package com.pelnefen.game.base.ad.bean.mgc;

public class FallbackAd {
    public String platform;
    public String appId;
    public String posId;
}
