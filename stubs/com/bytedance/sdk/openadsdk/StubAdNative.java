// Stand-in implementation of Pangle's TTAdNative (com.bytedance.sdk.openadsdk): every load answers on
// the main looper, with AdSlot.setAdCount placeholder ads, or with onError(40006) for an unknown slot.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers each load locally on the main looper rather than over the network: a non-blank slot id
 * always succeeds, feed and express loads with exactly the slot's ad count, and a null or blank id
 * gets onError(40006).
 */
class StubAdNative implements TTAdNative {
    private final Context context;

    StubAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (!StubAdView.knows(slot.codeId)) {
                    listener.onError(StubAdView.NO_AD_CODE, StubAdView.NO_AD_MSG);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) ads.add(new TTFeedAd(slot.codeId));
                listener.onFeedAdLoad(ads);
            }
        });
    }

    @Override
    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (!StubAdView.knows(slot.codeId)) {
                    listener.onError(StubAdView.NO_AD_CODE, StubAdView.NO_AD_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) ads.add(new TTNativeExpressAd(context, slot));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (!StubAdView.knows(slot.codeId)) {
                    listener.onError(StubAdView.NO_AD_CODE, StubAdView.NO_AD_MSG);
                    return;
                }
                listener.onBannerAdLoad(new TTBannerAd(context, slot.codeId));
            }
        });
    }

    @Override
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (!StubAdView.knows(slot.codeId)) {
                    listener.onError(StubAdView.NO_AD_CODE, StubAdView.NO_AD_MSG);
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (!StubAdView.knows(slot.codeId)) {
                    listener.onError(StubAdView.NO_AD_CODE, StubAdView.NO_AD_MSG);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (!StubAdView.knows(slot.codeId)) {
                    listener.onError(StubAdView.NO_AD_CODE, StubAdView.NO_AD_MSG);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId));
            }
        });
    }
}
