/*
 * Test screen with two buttons, each of which loads one ad into a shared container and appends
 * every SDK callback as a line to a text log. Each button first empties the container, so only the
 * latest ad is shown. The banner view is added before loading. The native express ad is added only
 * once the SDK hands back views, and it then has to be rendered.
 */
package com.zalratec.hailiangxs.test

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.zalratec.hailiangxs.R

/**
 * 广告测试界面: loads a GDT banner or native express ad into the container and logs each callback.
 */
class ADTestActivity : AppCompatActivity() {
    /**
     * Both views are bound in onCreate, so calling log before then would throw.
     */
    private lateinit var container: FrameLayout
    private lateinit var logView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_test)
        container = findViewById(R.id.mAdContainer)
        logView = findViewById(R.id.mAdLog)
        val appId = getString(R.string.gdt_appid)
        findViewById<Button>(R.id.mBtnBanner).setOnClickListener {
            // Drops the previous ad, whichever button created it.
            container.removeAllViews()
            val banner = UnifiedBannerView(this, appId, getString(R.string.gdt_pos_11), object : UnifiedBannerADListener {
                override fun onNoAD(error: AdError?) = log("banner onNoAD ${error?.errorMsg}")
                override fun onADReceive() = log("banner onADReceive")
                override fun onADExposure() = log("banner onADExposure")
                override fun onADClosed() = log("banner onADClosed")
                override fun onADClicked() = log("banner onADClicked")
                override fun onADLeftApplication() = log("banner onADLeftApplication")
                override fun onADOpenOverlay() = log("banner onADOpenOverlay")
                override fun onADCloseOverlay() = log("banner onADCloseOverlay")
            })
            // The banner sits in the layout before loadAD, so it appears in place when an ad
            // arrives.
            container.addView(banner)
            banner.loadAD()
        }
        findViewById<Button>(R.id.mBtnExpress).setOnClickListener {
            container.removeAllViews()
            // Width 340, with the height decided by the ad itself. A new request is made on every
            // click, and nothing keeps a reference to the NativeExpressAD.
            NativeExpressAD(this, ADSize(340, ADSize.AUTO_HEIGHT), appId, getString(R.string.gdt_pos_2),
                object : NativeExpressAD.NativeExpressADListener {
                    override fun onNoAD(error: AdError?) = log("express onNoAD ${error?.errorMsg}")
                    override fun onADLoaded(views: MutableList<NativeExpressADView>?) {
                        log("express onADLoaded ${views?.size}")
                        // Only the first view is shown; a null or empty list only logs its size.
                        views?.firstOrNull()?.let {
                            container.addView(it)
                            // render is called after the view is attached, and the outcome comes
                            // back through onRenderSuccess or onRenderFail.
                            it.render()
                        }
                    }
                    override fun onRenderFail(view: NativeExpressADView?) = log("express onRenderFail")
                    override fun onRenderSuccess(view: NativeExpressADView?) = log("express onRenderSuccess")
                    override fun onADExposure(view: NativeExpressADView?) = log("express onADExposure")
                    override fun onADClicked(view: NativeExpressADView?) = log("express onADClicked")
                    override fun onADClosed(view: NativeExpressADView?) {
                        log("express onADClosed")
                        // Closing the ad empties the container as well as logging.
                        container.removeAllViews()
                    }
                    override fun onADLeftApplication(view: NativeExpressADView?) = log("express onADLeftApplication")
                    override fun onADOpenOverlay(view: NativeExpressADView?) = log("express onADOpenOverlay")
                    override fun onADCloseOverlay(view: NativeExpressADView?) = log("express onADCloseOverlay")
                }).loadAD(1)
        }
    }

    private fun log(line: String) {
        // The log only grows; nothing trims old lines.
        logView.append(line + "\n")
    }
}
