/*
 * Collects native express ad views into AdManager2.gdtSJList and reports how many arrived, while a
 * no-ad error reports a count of zero. The click, exposure, render, overlay, leave-application and
 * close callbacks have empty bodies, so this listener acts only on loading results.
 */
package com.zalratec.hailiangxs.config

import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.zalratec.hailiangxs.utils.StatisticsUtils

class NativeExpressLoadListener : NativeExpressAD.NativeExpressADListener {
    override fun onADClicked(adView: NativeExpressADView?) {
    }

    override fun onRenderSuccess(adView: NativeExpressADView?) {
    }

    override fun onADExposure(adView: NativeExpressADView?) {
    }

    override fun onADCloseOverlay(adView: NativeExpressADView?) {
    }

    override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {
        // A null list skips both the append and the report.
        adList?.apply {
            AdManager2.gdtSJList.addAll(this)
            StatisticsUtils.report(1, 2, 2, 6, 0, 3, this.size)
        }

    }

    override fun onRenderFail(adView: NativeExpressADView?) {
    }

    override fun onADLeftApplication(adView: NativeExpressADView?) {
    }

    override fun onNoAD(e: AdError?) {
        StatisticsUtils.report(1, 2, 2, 6, 0, 3, 0)
    }

    override fun onADOpenOverlay(adView: NativeExpressADView?) {
    }

    override fun onADClosed(adView: NativeExpressADView?) {
    }

}
