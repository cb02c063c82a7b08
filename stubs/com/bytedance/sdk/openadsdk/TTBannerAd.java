// Stand-in for Pangle's TTBannerAd (com.bytedance.sdk.openadsdk): a placeholder banner. Its view
// reports onAdShow when on screen and onAdClicked when clicked (main looper); its close mark removes
// it and calls the dislike callback's onSelected. There is one placeholder, so nothing slides.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {
    private final StubAdView view;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;

    TTBannerAd(Context context, String slotId) {
        view = new StubAdView(context, slotId);
        view.onAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }
        });
        view.onClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.removeFromParent();
                if (dislike != null) dislike.onSelected(0, "close");
            }
        });
        view.onShow(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    /**
     * The interval is ignored in this stub, while Pangle's banner rotates its ads at this
     * interval.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
