/*
 * Centered reward dialog inflated from a layout the caller supplies. It fills title, message and
 * label text views and reports the user's choice through a DialogInterface.OnClickListener.
 * Tapping OK plays the frame animation set as the okbg view's background. After 1800 ms on
 * _handler it resets to the first frame, reports BUTTON_POSITIVE and dismisses. The close icon
 * removes that pending step, resets the animation, reports BUTTON_NEGATIVE and dismisses right
 * away, so one tap sequence yields a single report. Text setters do nothing for views the layout
 * does not contain.
 */
package com.pelnefen.game.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.util.MResource;

@Keep
public class TMRewardDialog extends Dialog {
    /**
     * Bound to the looper of the constructing thread. Close empties every callback on it,
     * including ones posted from outside.
     */
    public Handler _handler = new Handler();
    private DialogInterface.OnClickListener _listener;
    private TextView _titleLabel;
    private TextView _okButton;
    private ImageView _btnClose;
    private ImageView _iconView;
    private TextView _bottomLabel;
    private TextView _messageLabel;
    private TextView _messageTopLabel;
    private TextView _messageBottomLabel;
    private ImageView _okBgView;

    /**
     * Taken from the okbg background. It is null when okbg has no background, in which case
     * tapping OK has no effect.
     */
    AnimationDrawable _animationDrawable;

    /**
     * The layout must provide okbg, iv_close and okBtn, which are used unchecked. The remaining
     * views may be absent.
     */
    public TMRewardDialog(@NonNull Context context, int dialogLayoutId, DialogInterface.OnClickListener listener) {
        super(context, MResource.getIdByName(context, "R.style.LetoCustomDialog"));

        View layoutView = LayoutInflater.from(context).inflate(dialogLayoutId, null);

        _listener = listener;
        _titleLabel = layoutView.findViewById(MResource.getIdByName(context, "R.id.title"));
        _okButton = layoutView.findViewById(MResource.getIdByName(context, "R.id.okBtn"));
        _btnClose = layoutView.findViewById(MResource.getIdByName(context, "R.id.iv_close"));
        _bottomLabel = layoutView.findViewById(MResource.getIdByName(context, "R.id.bottomDesc"));
        _messageLabel = layoutView.findViewById(MResource.getIdByName(context, "R.id.message"));
        _messageTopLabel = layoutView.findViewById(MResource.getIdByName(context, "R.id.messageTopTag"));
        _messageBottomLabel = layoutView.findViewById(MResource.getIdByName(context, "R.id.messageBottomTag"));
        _okBgView = layoutView.findViewById(MResource.getIdByName(context, "R.id.okbg"));
        _animationDrawable = (AnimationDrawable) _okBgView.getBackground();
        _btnClose.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Cancels a pending positive report so a close during the animation produces only
                // BUTTON_NEGATIVE.
                _handler.removeCallbacksAndMessages(null);
                if (_animationDrawable != null) {
                    _animationDrawable.stop();
                    // Returning to frame 0 makes the next show start from the first frame.
                    _animationDrawable.selectDrawable(0);
                }
                if (_listener != null) {
                    _listener.onClick(TMRewardDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                TMRewardDialog.this.dismiss();
                return true;
            }
        });

        _okButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // A running animation means a positive report is already scheduled, so further
                // taps are ignored.
                if (_animationDrawable != null && !_animationDrawable.isRunning()) {
                    _animationDrawable.start();
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A looping or long animation may outlast 1800 ms, so it is stopped
                            // before the frame reset.
                            if (_animationDrawable.isRunning()) {
                                _animationDrawable.stop();
                            }
                            _animationDrawable.selectDrawable(0);
                            if (_listener != null) {
                                _listener.onClick(TMRewardDialog.this, DialogInterface.BUTTON_POSITIVE);
                            }
                            TMRewardDialog.this.dismiss();
                        }
                    }, 1800);
                }
                return true;
            }
        });
        setContentView(layoutView);
        // Outside taps are ignored, but the back key still cancels by default without calling
        // _listener.
        setCanceledOnTouchOutside(false);
        // Applied after setContentView so the window holds the inflated content.
        getWindow().setGravity(Gravity.CENTER);


    }

    public void setIcon(String icon) {
    }

    public void setIconDrawable(Drawable drawable) {
    }

    public void hideClose() {
        // INVISIBLE rather than GONE keeps the layout from shifting.
        this._btnClose.setVisibility(View.INVISIBLE);
    }

    public void setBottomLabel(String text) {
        if (_bottomLabel != null) {
            // Null or empty input clears the label rather than keeping the previous text.
            if (TextUtils.isEmpty(text)) {
                _bottomLabel.setText("");
            } else {
                _bottomLabel.setText(text);
            }
        }
    }

    public void setMessage(String text) {
        if (_messageLabel != null) {
            // Null or empty text blanks the message.
            if (TextUtils.isEmpty(text)) {
                _messageLabel.setText("");
            } else {
                _messageLabel.setText(text);
            }
        }
    }

    public void setMessageBottom(String text) {
        if (_messageBottomLabel != null) {
            // Null or empty text blanks the bottom tag.
            if (TextUtils.isEmpty(text)) {
                _messageBottomLabel.setText("");
            } else {
                _messageBottomLabel.setText(text);
            }
        }
    }

    public void setMessageTop(String text) {
        if (_messageTopLabel != null) {
            // Null or empty text blanks the top tag.
            if (TextUtils.isEmpty(text)) {
                _messageTopLabel.setText("");
            } else {
                _messageTopLabel.setText(text);
            }
        }
    }

    public void setTitle(String text) {
        if (_titleLabel != null) {
            // Null or empty text blanks the title.
            if (TextUtils.isEmpty(text)) {
                _titleLabel.setText("");
            } else {
                _titleLabel.setText(text);
            }
        }
    }


}
