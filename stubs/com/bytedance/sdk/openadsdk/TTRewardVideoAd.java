// Stand-in for Pangle's TTRewardVideoAd (com.bytedance.sdk.openadsdk): a placeholder reward video
// (see StubVideoAd). A video played to its end reports onVideoComplete, then onRewardVerify(true, 1,
// "reward"); closing it earlier reports onSkippedVideo and no reward. onAdClose ends it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd extends StubVideoAd {
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String slotId) {
        super(slotId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        play(activity);
    }

    @Override
    void onShow() {
        if (listener != null) listener.onAdShow();
    }

    @Override
    void onComplete() {
        if (listener == null) return;
        listener.onVideoComplete();
        // The reward is always this fixed verdict, amount and name, while Pangle passes the reward
        // name and amount set on the ad slot.
        listener.onRewardVerify(true, 1, "reward");
    }

    @Override
    void onSkip() {
        if (listener != null) listener.onSkippedVideo();
    }

    @Override
    void onClose() {
        if (listener != null) listener.onAdClose();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
