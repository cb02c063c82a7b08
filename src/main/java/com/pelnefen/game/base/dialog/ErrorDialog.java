/*
 * Bottom-anchored error dialog showing a message and two buttons. Its style, layout and view ids
 * are resolved by name through MResource. The back key does not close it. Both buttons dismiss it
 * by default. setLeftButtonListener and setRightButtonListener replace that listener, so a
 * replacement must call dismiss itself if the dialog should close.
 */
package com.pelnefen.game.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnefen.game.base.util.MResource;

/**
 * 错误提示对话框
 */
public class ErrorDialog extends Dialog {
    private TextView messageLabel;
    private Button leftButton;
    private Button rightButton;

    public ErrorDialog(@NonNull Context context) {
        super(context, MResource.getIdByName(context, "R.style.LetoErrorDialog"));
        // The back key and outside taps are ignored, so only a button can close it.
        setCancelable(false);
        setContentView(MResource.getIdByName(context, "R.layout.leto_error_dialog"));
        // getWindow is used after setContentView so the bottom gravity applies to the inflated
        // content.
        getWindow().setGravity(Gravity.BOTTOM);
        messageLabel = findViewById(MResource.getIdByName(context, "R.id.text_dialog"));
        leftButton = findViewById(MResource.getIdByName(context, "R.id.btn1"));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton = findViewById(MResource.getIdByName(context, "R.id.btn2"));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    /**
     * Only the right button's text can be changed; the left keeps its layout text.
     */
    public void setRightButtonText(String rightButtonText) {
        rightButton.setText(rightButtonText);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
