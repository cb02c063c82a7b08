// Stand-in for uniplay's rewarded VideoAd (com.uniplay.adsdk): one instance. loadVideoAd answers on
// the main looper: onVideoAdFailed for a slot id the stand-in has no ad for (rule in
// com.bytedance.sdk.openadsdk.StubAdView), else onVideoAdReady. playVideoAd shows a placeholder
// StubAdView in a full-screen dialog over the init activity as a silent "video" of VIDEO_MS:
// onVideoAdStart, onVideoAdProgress each second, onVideoAdComplete; its close mark ends it with
// onVideoAdClose (completed or not). Without an activity to show in it answers onVideoAdFailed.
package com.uniplay.adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.StubAdView;

public class VideoAd {
    static final int VIDEO_MS = 5000;
    private static final VideoAd INSTANCE = new VideoAd();
    private Context context;
    private String adId;
    private VideoAdListener listener;
    private boolean ready;

    private VideoAd() {
    }

    public static VideoAd getInstance() {
        return INSTANCE;
    }

    public VideoAd init(Context context, String adId, VideoAdListener listener) {
        this.context = context;
        this.adId = adId;
        this.listener = listener;
        return this;
    }

    public void loadVideoAd() {
        final VideoAdListener l = listener;
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (!StubAdView.knows(adId)) {
                    ready = false;
                    l.onVideoAdFailed(StubAdView.NO_AD_MSG);
                    return;
                }
                ready = true;
                l.onVideoAdReady();
            }
        });
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void playVideoAd() {
        final VideoAdListener l = listener;
        if (l == null) return;
        if (!ready || !(context instanceof Activity)) {
            l.onVideoAdFailed("no video ready to play");
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final StubAdView ad = new StubAdView(context, adId);
        final int[] elapsed = {0};
        final Runnable progress = new Runnable() {
            @Override
            public void run() {
                elapsed[0] += 1000;
                l.onVideoAdProgress(Math.min(elapsed[0], VIDEO_MS), VIDEO_MS);
                if (elapsed[0] >= VIDEO_MS) l.onVideoAdComplete();
                else StubAdView.onMainDelayed(this, 1000);
            }
        };
        ad.onShow(new Runnable() {
            @Override
            public void run() {
                l.onVideoAdStart();
                StubAdView.onMainDelayed(progress, 1000);
            }
        });
        ad.onClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StubAdView.cancel(progress);
                dialog.dismiss();
                l.onVideoAdClose();
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(ad);
        dialog.show();
    }
}
