// Stand-in for GDT's NativeExpressAD (com.qq.e.ads.nativ): loadAD(count) answers on the main looper
// with count placeholder NativeExpressADViews through onADLoaded, or onNoAD for a slot id the
// stand-in has no ad for (rule in com.bytedance.sdk.openadsdk.StubAdView).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.bytedance.sdk.openadsdk.StubAdView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    /**
     * The appId argument is dropped here, while GDT's constructor takes it to identify the app the
     * ads are requested for.
     */
    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Nothing is requested from a server, unlike GDT, which fetches express ads over the network;
     * this stub decides from StubAdView.knows alone and builds the placeholder views itself.
     */
    public void loadAD(final int count) {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (!StubAdView.knows(posId)) {
                    listener.onNoAD(new AdError(StubAdView.NO_AD_CODE, StubAdView.NO_AD_MSG));
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) views.add(new NativeExpressADView(context, size, posId, listener));
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
