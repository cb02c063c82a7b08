// Stand-in for the game SDK's ApiAdDialog (com.vallavan.lib.leto.api.ad.dialog): the full-screen player of
// an API video ad. It builds the views VideoAdController.bindView looks up by id (video, countdown,
// skip, sound, icon, title, description, action button) and lets the controller play the ad:
// Callback.onExpose when the ad loads, onClick on a click, onFail on a play error; the skip mark (shown
// when the countdown ends) closes it as watched (onComplete), back closes it unwatched (onClose).
package com.vallavan.lib.leto.api.ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.vallavan.lib.leto.api.ad.VideoAdController;
import com.vallavan.lib.leto.api.ad.helper.VideoAdView;

public class ApiAdDialog {
    public interface Callback {
        void onClick();

        void onComplete();

        void onClose();

        void onExpose();

        void onFail(String msg);
    }

    public static Dialog show(Context context, VideoAdController adHelper, MgcAdBean adBean, final Callback callback) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final boolean[] done = {false};
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(context);
        video.setId(99986);
        root.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        LinearLayout top = new LinearLayout(context);
        top.setId(99995);
        TextView countdown = text(context, 99983);
        top.addView(countdown);
        TextView skip = text(context, 99981);
        skip.setText("跳过");
        skip.setOnClickListener(v -> {
            done[0] = true;
            dialog.dismiss();
            callback.onComplete();
        });
        top.addView(skip);
        CheckBox sound = new CheckBox(context);
        sound.setId(99989);
        top.addView(sound);
        root.addView(top, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(context);
        icon.setId(99990);
        bottom.addView(icon, new LinearLayout.LayoutParams(96, 96));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(context, 99991));
        texts.addView(text(context, 99992));
        bottom.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
        Button action = new Button(context);
        action.setId(99993);
        bottom.addView(action);
        root.addView(bottom, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> {
            if (!done[0]) {
                done[0] = true;
                callback.onClose();
            }
        });
        dialog.setOnDismissListener(d -> adHelper.releaseTimers());
        dialog.show();
        adHelper.setMgcAdBean(adBean);
        adHelper.bindView(context, root, new VideoAdView.AdCallback() {
            @Override
            public void onLoaded() {
                callback.onExpose();
            }

            @Override
            public void onClick() {
                callback.onClick();
            }

            @Override
            public void onError(String msg) {
                if (done[0]) return;
                done[0] = true;
                dialog.dismiss();
                callback.onFail(msg);
            }
        });
        return dialog;
    }

    private static TextView text(Context context, int id) {
        TextView t = new TextView(context);
        t.setId(id);
        t.setTextColor(Color.GRAY);
        return t;
    }
}
