// Stand-in for the game SDK's LandingPageHelper (com.vallavan.lib.leto.api.ad.helper): an ad's landing
// page over the game: a full-screen dialog showing a URL or HTML (WebView) or an image, with an action
// button (Callback.onAction) and a close button (Callback.onClose).
package com.vallavan.lib.leto.api.ad.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnefen.game.base.util.GlideUtil;
import com.vallavan.lib.leto.api.constant.Constant;

public class LandingPageHelper {
    public interface Callback {
        void onAction();

        void onClose();
    }

    private Dialog dialog;

    public void open(Context context, String content, int type, Callback callback) {
        View page;
        if (type == Constant.yk_type_image) {
            ImageView image = new ImageView(context);
            GlideUtil.load(context, content, image);
            page = image;
        } else {
            WebView web = new WebView(context);
            if (type == Constant.yk_type_html) web.loadData(content, "text/html; charset=utf-8", null);
            else web.loadUrl(content);
            page = web;
        }
        dialog = panel(context, page, "查看详情", callback);
    }

    public void close() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }

    /**
     * A full-screen dialog: the page, then an action and a close button.
     */
    static Dialog panel(Context context, View page, String actionText, final Callback callback) {
        final Dialog d = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(page, new LinearLayout.LayoutParams(-1, 0, 1));
        Button action = new Button(context);
        action.setText(actionText);
        action.setOnClickListener(v -> {
            if (callback != null) callback.onAction();
        });
        box.addView(action);
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(v -> d.dismiss());
        box.addView(close);
        d.setOnDismissListener(di -> {
            if (callback != null) callback.onClose();
        });
        d.setContentView(box);
        d.show();
        return d;
    }
}
