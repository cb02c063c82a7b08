/*
 * Adapts the uniplay video singleton to BaseVideoAd. onInit creates the Handler and registers a
 * listener with VideoAd. load starts a fetch and arms a timeout, and show plays the video only if
 * the SDK says it is ready. The loaded and loading flags track one request and are shared by the
 * listener, the timeout runnable and destroy: load sets loading, onVideoAdReady turns it into
 * loaded, and failure, close, timeout or destroy reset both. Outcomes reach mVideoAdListener
 * tagged with mPlatform.
 */
package com.pelnefen.game.ad.juliang;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.ad.BaseVideoAd;
import com.pelnefen.game.base.ad.IVideoAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;

@Keep
public class JuliangVideoAD extends BaseVideoAd {
    private final static String TAG = JuliangVideoAD.class.getSimpleName();
    VideoAdListener juliangVideoAdListener;
    boolean loaded = false;
    boolean loading = false;
    /**
     * Delay in milliseconds for postDelayed, so a pending load gives up after 10 seconds.
     */
    int TIMEOUT = 10000;
    private Handler mHandler;
    /**
     * Acts only if the request is still pending; a failure or ready callback that already cleared
     * loading turns this into a no-op.
     */
    private Runnable _timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LetoTrace.d(TAG, "time out check...");
            LetoTrace.d(TAG, "loaded: " + loaded + "-----loading:" + loading);
            // Example: load at t=0 sets loading=true. With no ready or failure callback by t=10000
            // ms the flags are still loading=true and loaded=false, so both are reset and onFailed
            // reports "load time out".
            if (!loaded && loading) {
                loaded = false;
                loading = false;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed(mPlatform, "load time out");
                }
            }
        }
    };

    public JuliangVideoAD(Context context, ViewGroup viewGroup, AdConfig adSource, int _platform, IVideoAdListener adListener) {
        super(context, viewGroup, adSource, _platform, adListener);
    }

    private void showVideoAd() {
        // Readiness is asked of the SDK, not taken from the loaded flag, so a video the SDK no
        // longer holds is reported as unready.
        if (VideoAd.getInstance().isVideoReady()) {
            VideoAd.getInstance().playVideoAd();
        } else {
            loading = false;
            loaded = false;
            if (mVideoAdListener != null) {
                mVideoAdListener.onFailed(mPlatform, "the ad is unready");
            }
        }
    }

    @Override
    public void destroy() {

        try {
            loading = false;
            loaded = false;
            if (mHandler != null) {
                // Removing the pending timeout as well as clearing the flags means no check runs
                // after teardown.
                mHandler.removeCallbacks(_timeoutRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void load() {

        LetoTrace.d(TAG, "load");

        try {

            loading = true;
            VideoAd.getInstance().loadVideoAd();
            // If mHandler is null because onInit has not run, the NullPointerException lands in
            // the catch below and is reported as "load exception".
            mHandler.postDelayed(_timeoutRunnable, TIMEOUT);

        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            loaded = false;
            if (mVideoAdListener != null) {
                mVideoAdListener.onFailed(mPlatform, "load exception");
            }
        }
    }

    @Override
    protected void onInit() {
        // A Handler built without a Looper uses the calling thread's looper, so the timeout check
        // runs on the thread that called onInit.
        mHandler = new Handler();
        juliangVideoAdListener = new VideoAdListener() {
            @Override
            public void onVideoAdFailed(String failstr) {
                LetoTrace.d(TAG, "onVideoAdFailed: " + failstr);

                // The timeout is not removed here; when it fires it sees loading=false and does
                // nothing.
                loaded = false;
                loading = false;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed(mPlatform, failstr);
                }
            }

            @Override
            public void onVideoAdReady() {
                LetoTrace.d(TAG, "onVideoAdReady");

                loaded = true;
                loading = false;
                if (mHandler != null) {
                    // A ready ad cancels the pending timeout so it cannot report a late failure.
                    mHandler.removeCallbacks(_timeoutRunnable);
                }
                if (mVideoAdListener != null) {
                    mVideoAdListener.onAdLoaded(mPlatform, 1);
                }

            }

            @Override
            public void onVideoAdClose() {

                loaded = false;
                loading = false;
                LetoTrace.d(TAG, "onVideoAdClose");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onDismissed(mPlatform);
                }
            }

            @Override
            public void onVideoAdStart() {
                LetoTrace.d(TAG, "onVideoAdStart");
                if (mVideoAdListener != null) {
                    // Both callbacks fire from this single SDK event, onPresent first.
                    mVideoAdListener.onPresent(mPlatform);
                    mVideoAdListener.onVideoStart(mPlatform);
                }

            }

            @Override
            public void onVideoAdComplete() {
                LetoTrace.d(TAG, "onVideoComplete");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onVideoComplete(mPlatform);
                }
            }

            @Override
            public void onVideoAdProgress(int i, int i1) {

            }


        };

        try {
            // The listener is registered on the shared singleton, and any Throwable during setup
            // becomes an onFailed callback.
            VideoAd.getInstance().init(mContext, mPosId, juliangVideoAdListener);
        } catch (Throwable e) {
            if (mVideoAdListener != null) {
                mVideoAdListener.onFailed(mPlatform, "init fail...");
            }
        }
    }

    @Override
    public void show() {
        try {
            showVideoAd();
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while playing reset the request state and are reported as "show
            // exception".
            loading = false;
            loaded = false;
            if (mVideoAdListener != null) {
                mVideoAdListener.onFailed(mPlatform, "show exception");
            }
        }
    }
}
