/*
 * A concrete coin icon style that looks up its content and money views by resource name at
 * runtime, once, when the base class first attaches the view. A tap on the frame is forwarded to
 * the content view, whose guarded click listener opens the withdraw flow. refreshCoin shows the
 * balance as a two-decimal currency amount, and a looping rotation keyframe animation makes the
 * content wobble.
 */
package com.vallavan.lib.leto.api.mgc;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.util.MResource;

public class WithdrawIconViewStyle2 extends BaseWithdrawIconView {

    private View contentView;
    private TextView moneyText;

    public WithdrawIconViewStyle2(@NonNull Context context) {
        super(context);
    }

    public WithdrawIconViewStyle2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WithdrawIconViewStyle2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base class intercepts all touches, so the content never sees a click of its own; a tap
     * is forwarded here so that its listener runs.
     */
    @Override
    protected void onTap() {
        contentView.performClick();
    }

    @Override
    public int getPixelHeight() {
        return 156;
    }

    @Override
    protected void setupViews() {
        Context context = getContext();
        // IDs are resolved by name through MResource rather than through a compiled R class; these
        // lookups run only once, guarded by the base class's flag.
        contentView = findViewById(MResource.getIdByName(context, "R.id.content"));
        moneyText = (TextView) findViewById(MResource.getIdByName(context, "R.id.money"));
        contentView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                onWithdrawClicked();
                return true;
            }
        });
        // Wobbles by ±6 degrees in a 3000 ms cycle and repeats forever.
        startShake(contentView, 6, 3000, true);
    }

    @Override
    protected void refreshCoin() {
        // The float cast makes the division fractional. For example, a balance of 1234 at a ratio
        // of 100 shows "12.34元".
        moneyText.setText(String.format("%.02f元", (float) MGCSharedModel.myCoin / MGCSharedModel.coinRmbRatio));
    }

    private void startShake(View target, float value, long duration, boolean loop) {
        if (target == null) return;
        // Keyframe fractions are parts of the duration. At 3000 ms the wobble peaks at about 99,
        // 300, 501 and 699 ms and returns to 0 at about 801 ms, then stays still until the cycle
        // restarts.
        PropertyValuesHolder transform = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(0.033f, -value),
                Keyframe.ofFloat(0.1f, value),
                Keyframe.ofFloat(0.167f, -value),
                Keyframe.ofFloat(0.233f, value),
                Keyframe.ofFloat(0.267f, 0),
                Keyframe.ofFloat(1.0f,  0));
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, transform);
        objectAnimator.setDuration(duration);
        if (loop) {
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        objectAnimator.start();
    }
}
