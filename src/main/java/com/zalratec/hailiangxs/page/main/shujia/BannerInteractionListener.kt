/*
 * Reports a banner ad's click and show to StatisticsUtils at most once per view, marking each view
 * with a tag under R.id.tag_click or R.id.tag_show so repeated callbacks for that view are
 * skipped.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.view.View
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.StatisticsUtils

class BannerInteractionListener : TTBannerAd.AdInteractionListener {
    override fun onAdClicked(view: View, type: Int) {

        if (view.getTag(R.id.tag_click) == null) {
            StatisticsUtils.record(3, 18, 1, 3)
            view.setTag(R.id.tag_click, 1)
        }

    }

    override fun onAdShow(view: View, type: Int) {

        if (view.getTag(R.id.tag_show) == null) {

            StatisticsUtils.record(2, 18, 1, 3)
            view.setTag(R.id.tag_show, 1)
        }

    }
}
