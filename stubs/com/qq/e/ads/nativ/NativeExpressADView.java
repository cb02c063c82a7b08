// Stand-in for GDT's NativeExpressADView (com.qq.e.ads.nativ): a placeholder express ad (a
// StubAdView inside). render() answers onRenderSuccess on the main looper; on screen it reports
// onADExposure, a click onADClicked, its close mark removes it and reports onADClosed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.StubAdView;

public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener adListener) {
        super(context);
        listener = adListener;
        float density = context.getResources().getDisplayMetrics().density;
        final StubAdView ad = new StubAdView(context, posId);
        addView(ad, new LayoutParams(size.width > 0 ? (int) (size.width * density) : LayoutParams.MATCH_PARENT,
                size.height > 0 ? (int) (size.height * density) : LayoutParams.WRAP_CONTENT));
        ad.onAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onADClicked(NativeExpressADView.this);
            }
        });
        ad.onClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) getParent()).removeView(NativeExpressADView.this);
                if (listener != null) listener.onADClosed(NativeExpressADView.this);
            }
        });
        ad.onShow(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    /**
     * Here render always reports onRenderSuccess and never onRenderFail, whereas GDT's view really
     * renders the ad template and reports onRenderFail when that fails.
     */
    public void render() {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
