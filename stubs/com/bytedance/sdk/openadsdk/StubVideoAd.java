// Stand-in helper of Pangle's video ads (com.bytedance.sdk.openadsdk TTRewardVideoAd,
// TTFullScreenVideoAd): the placeholder "video" is a full-screen StubAdView laid over the activity's
// content. Once on screen it reports the show; PLAY_MS later the video is complete; its close mark
// closes it (before completion that is a skip). All callbacks on the main looper, each once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

abstract class StubVideoAd {
    static final long PLAY_MS = 3000;
    private final String slotId;
    private StubAdView view;
    private boolean complete, closed;
    private final Runnable played = new Runnable() {
        @Override
        public void run() {
            if (complete || closed) return;
            complete = true;
            onComplete();
        }
    };

    StubVideoAd(String slotId) {
        this.slotId = slotId;
    }

    abstract void onShow();

    abstract void onComplete();

    abstract void onSkip();

    abstract void onClose();

    void play(Activity activity) {
        if (view != null) return;
        view = new StubAdView(activity, slotId);
        view.onShow(new Runnable() {
            @Override
            public void run() {
                onShow();
                StubAdView.onMainDelayed(played, PLAY_MS);
            }
        });
        view.onClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closed) return;
                closed = true;
                StubAdView.cancel(played);
                view.removeFromParent();
                if (!complete) onSkip();
                onClose();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
