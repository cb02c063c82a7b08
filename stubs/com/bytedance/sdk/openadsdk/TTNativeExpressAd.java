// Stand-in for Pangle's TTNativeExpressAd (com.bytedance.sdk.openadsdk): a placeholder ad the SDK
// renders itself. render() answers onRenderSuccess on the main looper with a StubAdView of the slot's
// accepted size (dp); the view reports onAdShow when on screen and onAdClicked when clicked; its close
// mark removes it and calls the dislike callback's onSelected. showInteractionExpressAd shows it in a
// dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final StubAdView view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;

    TTNativeExpressAd(Context context, AdSlot slot) {
        view = new StubAdView(context, slot.codeId);
        float density = context.getResources().getDisplayMetrics().density;
        width = slot.expressWidth > 0 ? slot.expressWidth : 320;
        height = slot.expressHeight > 0 ? slot.expressHeight : 50;
        view.setLayoutParams(new ViewGroup.LayoutParams(
                slot.expressWidth > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (height * density)));
        view.onAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(v, getInteractionType());
            }
        });
        view.onClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.removeFromParent();
                if (dislike != null) dislike.onSelected(0, "close");
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored in this stub, while Pangle uses it to show its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    /**
     * Ignored in this stub, while Pangle reports a download ad's download progress to this
     * listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * Never reports onRenderFail, unlike Pangle's render, which can fail; with no listener set it
     * reports nothing and wires no show callback.
     */
    public void render() {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                final ExpressAdInteractionListener l = listener;
                if (l == null) return;
                view.onShow(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdShow(view, getInteractionType());
                    }
                });
                l.onRenderSuccess(view, width, height);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        view.removeFromParent();
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        view.onClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dislike != null) dislike.onSelected(0, "close");
            }
        });
        dialog.show();
    }

    public void destroy() {
        view.removeFromParent();
        listener = null;
        dislike = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
