// Stand-in helper shared by the ad SDK stand-ins (Pangle com.bytedance.sdk.openadsdk, GDT com.qq.e,
// uniplay com.uniplay.adsdk): the plain placeholder ad they load instead of a served one, a view
// that shows "AD" on a solid colour with a close mark in its corner, and the slot-id rule.
//
// Slot-id rule: a stand-in has an ad for every slot id that is non-null and not blank. The app takes
// its slot ids from its string resources (FunUtils getFreedType / CodeChecker: mianis_pos_N,
// gdt_pos_N, or YOUR_AD_SLOT_ID_N), and gives "" for a position the build does not configure; such
// an empty id (or null) answers through the SDK's error callback (code 40006, "slot id not configured").
// Every answer is posted to the main looper, as the SDKs answer on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StubAdView extends FrameLayout {
    public static final int NO_AD_CODE = 40006;
    public static final String NO_AD_MSG = "slot id not configured";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TextView close;
    private Runnable onShow;
    private boolean shown;

    public StubAdView(Context context, String slotId) {
        super(context);
        setBackgroundColor(Color.rgb(0xF5, 0x7C, 0x00));
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setContentDescription("AD " + slotId);
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        close = new TextView(context);
        close.setText("\u00D7");
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 4, 16, 4);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setVisibility(GONE);
    }

    public static boolean knows(String slotId) {
        return slotId != null && slotId.trim().length() > 0;
    }

    public static void onMain(Runnable r) {
        MAIN.post(r);
    }

    public static void onMainDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** The whole ad answers a click. */
    public void onAdClick(View.OnClickListener l) {
        setOnClickListener(l);
    }

    /** The close mark appears and answers a click. */
    public void onClose(View.OnClickListener l) {
        close.setVisibility(l == null ? GONE : VISIBLE);
        close.setOnClickListener(l);
    }

    /** Runs once, posted to the main looper, when the ad is first attached to a window. */
    public void onShow(Runnable r) {
        onShow = r;
        if (isAttachedToWindow()) fireShow();
    }

    public void removeFromParent() {
        if (getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fireShow();
    }

    private void fireShow() {
        if (shown || onShow == null) return;
        shown = true;
        final Runnable r = onShow;
        MAIN.post(r);
    }
}
