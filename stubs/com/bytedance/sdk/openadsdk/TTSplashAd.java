// Stand-in for Pangle's TTSplashAd (com.bytedance.sdk.openadsdk): a placeholder splash. Once its view
// is on screen it reports onAdShow and, SHOW_MS later, onAdTimeOver; a click reports onAdClicked; the
// close mark is the skip button (onAdSkip). All on the main looper; skip and time-over end it once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTSplashAd {
    static final long SHOW_MS = 3000;
    private final StubAdView view;
    private AdInteractionListener listener;
    private boolean ended;
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            if (end() && listener != null) listener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context, String slotId) {
        view = new StubAdView(context, slotId);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.onAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended && listener != null) listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }
        });
        view.onClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (end() && listener != null) listener.onAdSkip();
            }
        });
        view.onShow(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
                StubAdView.onMainDelayed(timeOver, SHOW_MS);
            }
        });
    }

    private boolean end() {
        if (ended) return false;
        ended = true;
        StubAdView.cancel(timeOver);
        return true;
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
