// Stand-in for the game SDK's TmAdHelper (com.vallavan.lib.leto.api.ad.helper): the end card of an ad
// video: its icon, title and description with the ad's button (Callback.onAction) and a close button
// (Callback.onClose), shown full-screen.
package com.vallavan.lib.leto.api.ad.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.util.GlideUtil;

public class TmAdHelper {
    public interface Callback {
        void onAction();

        void onClose();
    }

    public void open(Context context, MgcAdBean ad, final Callback callback) {
        MgcAdBean.Ext ext = ad.video != null && ad.video.ext != null ? ad.video.ext : new MgcAdBean.Ext();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        GlideUtil.load(context, ext.endiconurl, icon);
        card.addView(icon);
        TextView title = new TextView(context);
        title.setText(ext.endtitle);
        card.addView(title);
        TextView desc = new TextView(context);
        desc.setText(ext.enddesc);
        card.addView(desc);
        LandingPageHelper.panel(context, card, TextUtils.isEmpty(ext.endbutton) ? "查看详情" : ext.endbutton, new LandingPageHelper.Callback() {
            @Override
            public void onAction() {
                callback.onAction();
            }

            @Override
            public void onClose() {
                callback.onClose();
            }
        });
    }
}
