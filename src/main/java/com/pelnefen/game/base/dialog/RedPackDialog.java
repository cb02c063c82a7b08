/*
 * Centered reward dialog built from a layout the caller supplies. It has title, message and label
 * text views, an OK button and a close icon, and reports the user's choice to a
 * DialogInterface.OnClickListener. Tapping OK starts the frame animation set as the okbg view's
 * background. 1800 ms later it resets the animation, reports BUTTON_POSITIVE and dismisses.
 * Tapping close drops that pending step, resets the animation, reports BUTTON_NEGATIVE and
 * dismisses at once. Both paths share _handler, which is how close can cancel the delayed OK step.
 * The text setters skip any view the layout lacks.
 */
package com.pelnefen.game.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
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
public class RedPackDialog extends Dialog {
    /**
     * Created with no looper argument, so it binds to the thread that builds the dialog, which
     * must have a looper. Close clears everything posted to it, including anything outside code
     * posts.
     */
    public Handler _handler = new Handler();
    private DialogInterface.OnClickListener _listener;
    private TextView _titleLabel;
    private TextView _okButton;
    private ImageView _btnClose;
    private TextView _bottomLabel;
    private TextView _messageLabel;
    private TextView _messageTopLabel;
    private TextView _messageBottomLabel;
    private TextView _middleLabel;
    private ImageView _okBgView;

    /**
     * Comes from the okbg background. It is null if okbg has no background, and then OK does
     * nothing but return.
     */
    AnimationDrawable _animationDrawable;

    /**
     * The layout must contain okbg, iv_close and okBtn, since those are used without null checks.
     * The other views are optional.
     */
    public RedPackDialog(@NonNull Context context, int dialogLayoutId, DialogInterface.OnClickListener listener) {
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
        _middleLabel = layoutView.findViewById(MResource.getIdByName(context, "R.id.middle_label"));
        _okBgView = layoutView.findViewById(MResource.getIdByName(context, "R.id.okbg"));
        _animationDrawable = (AnimationDrawable) _okBgView.getBackground();
        _btnClose.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Dropping the pending OK callback means a close tap during the 1800 ms animation
                // reports only BUTTON_NEGATIVE, never both.
                _handler.removeCallbacksAndMessages(null);
                if (_animationDrawable != null) {
                    _animationDrawable.stop();
                    // Frame 0 is shown again so a reopened dialog starts from the first frame.
                    _animationDrawable.selectDrawable(0);
                }
                if (_listener != null) {
                    _listener.onClick(RedPackDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                RedPackDialog.this.dismiss();
                return true;
            }
        });

        _okButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // A tap while the animation runs is ignored, so repeated taps schedule only one
                // positive report.
                if (_animationDrawable != null && !_animationDrawable.isRunning()) {
                    _animationDrawable.start();
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The animation may still run past 1800 ms if it loops or has longer
                            // frames, so it is stopped here before the reset.
                            if (_animationDrawable.isRunning()) {
                                _animationDrawable.stop();
                            }
                            _animationDrawable.selectDrawable(0);
                            if (_listener != null) {
                                _listener.onClick(RedPackDialog.this, DialogInterface.BUTTON_POSITIVE);
                            }
                            RedPackDialog.this.dismiss();
                        }
                    }, 1800);
                }
                return true;
            }
        });
        setContentView(layoutView);
        // Outside taps do not close it. The back key still cancels, since cancelable is left at
        // its default, and that path reports nothing to _listener.
        setCanceledOnTouchOutside(false);
        // Set after setContentView so the window already holds the content.
        getWindow().setGravity(Gravity.CENTER);


    }

    public void hideClose() {
        // INVISIBLE keeps the icon's space in the layout, so the other views do not shift.
        this._btnClose.setVisibility(View.INVISIBLE);
    }

    public void setBottomLabel(String text) {
        if (_bottomLabel != null) {
            // Null and empty text both clear the label.
            if (TextUtils.isEmpty(text)) {
                _bottomLabel.setText("");
            } else {
                _bottomLabel.setText(text);
            }
        }
    }

    public void setMessage(String text) {
        if (_messageLabel != null) {
            if (TextUtils.isEmpty(text)) {
                _messageLabel.setText("");
            } else {
                _messageLabel.setText(text);
            }
        }
    }

    public void setMessageBottom(String text) {
        if (_messageBottomLabel != null) {
            if (TextUtils.isEmpty(text)) {
                _messageBottomLabel.setText("");
            } else {
                _messageBottomLabel.setText(text);
            }
        }
    }

    public void setMessageTop(String text) {
        if (_messageTopLabel != null) {
            if (TextUtils.isEmpty(text)) {
                _messageTopLabel.setText("");
            } else {
                _messageTopLabel.setText(text);
            }
        }
    }

    public void setMiddleLabel(String text) {
        if (_middleLabel != null) {
            // Unlike the other setters, the text is passed through without an empty check.
            _middleLabel.setText(text);
        }
    }

    public void setTitle(String text) {
        if (_titleLabel != null) {
            if (TextUtils.isEmpty(text)) {
                _titleLabel.setText("");
            } else {
                _titleLabel.setText(text);
            }
        }
    }

    public void setTitleTextSize(float textSize) {
        if (_titleLabel != null) {
            // The TextView size is in scaled pixels (sp).
            _titleLabel.setTextSize(textSize);
        }
    }
}
