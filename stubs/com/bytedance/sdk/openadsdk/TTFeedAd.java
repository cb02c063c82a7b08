// Stand-in for Pangle's TTFeedAd (com.bytedance.sdk.openadsdk): the placeholder feed ad. Its text is
// "AD", its three images are the ad image that the book-server stand-in serves (ads/feed.png at the
// app's base URL, where Glide and the app's ImgLoader fetch it), its logo a solid bitmap.
// registerViewForInteraction reports a show when the container is on screen and a click from each
// click or creative view, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.hailiangxs.api.ApiConfig;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    private final String slotId;
    private final List<TTImage> images = new ArrayList<>();
    private Bitmap logo;

    TTFeedAd(String slotId) {
        this.slotId = slotId;
        for (int i = 0; i < 3; i++) images.add(new TTImage(16, 9, ApiConfig.getBaseUrl() + "ads/feed.png"));
    }

    @Override
    public String getTitle() {
        return "AD";
    }

    @Override
    public String getDescription() {
        return "AD " + slotId;
    }

    @Override
    public List<TTImage> getImageList() {
        return images;
    }

    @Override
    public Bitmap getAdLogo() {
        if (logo == null) {
            logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
            logo.eraseColor(Color.GRAY);
        }
        return logo;
    }

    @Override
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * Empty in this stub, while Pangle keeps this activity to show its confirmation before an app
     * download.
     */
    @Override
    public void setActivityForDownloadApp(Activity activity) {
    }

    @Override
    public void registerViewForInteraction(final ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        if (listener == null) return;
        if (clickViews != null) for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClicked(view, TTFeedAd.this);
                }
            });
        }
        if (creativeViews != null) for (View v : creativeViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdCreativeClick(view, TTFeedAd.this);
                }
            });
        }
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTFeedAd.this);
            }
        };
        if (container.isAttachedToWindow()) {
            StubAdView.onMain(show);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    StubAdView.onMain(show);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
