/*
 * Lets the user redeem a gift code for coins and links to a web page about getting codes.
 * initDatas loads the banner image, which opens WebsiteActivity when tapped. configViews wires the
 * back button and the convert button, which checks the input, posts the code through BookApiClient
 * and handles the response. A successful redemption shows a dialog with the granted coins and
 * posts RefreshCoinEvent on the default EventBus. Any other response code shows the server message
 * as a toast.
 */
package com.zalratec.hailiangxs.page.giftcode

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.GiftConvertResp
import com.zalratec.hailiangxs.bean.RefreshCoinEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import kotlinx.android.synthetic.main.activity_gift_code.*
import org.greenrobot.eventbus.EventBus

class GiftCodeActivity : BaseActivity() {

    override fun initDatas() {
        ImgLoader.loadResImg(ivCodeLink, R.mipmap.gif_gift_code)
        ivCodeLink.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The URL comes from the GET_GIFT_CODE string resource, and the page title is
                // fixed.
                WebsiteActivity.start(
                    this@GiftCodeActivity,
                    FunUtils.getResourceString(R.string.GET_GIFT_CODE),
                    "天天领积分"
                )
            }
        })
    }

    override fun configViews() {
        title_bar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        tvConvert.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var code = mSearchTv.text.toString()
                // Whitespace-only input counts as blank, so it is rejected with a toast before any
                // request is sent.
                if (code.isBlank()) {
                    ToastUtils.showLong("请输入礼包码")
                    return
                }
                closeStatus(false)
                // The text is sent as typed, without trimming; the response is handled in
                // onSuccess and cleanup in onResult.
                BookApiClient.getReleaseInstance().postGiftCode(code)
                    .subscribe(object : LoggingSubscriber<GiftConvertResp?>() {
                        override fun onSuccess(giftConvertResp: GiftConvertResp?) {
                            if (FunUtils.isSuccess(giftConvertResp?.code)) {
                                // A success code with a null result does nothing visible: no
                                // dialog, no event and no toast.
                                giftConvertResp?.result?.run {
                                    DialogUtils.showGiftConvertDialog(this@GiftCodeActivity,coin)
                                    EventBus.getDefault().post(RefreshCoinEvent())
                                    MainApplication.getInstance().trackEventWithValue("我的页","礼包码-兑换")
                                }
                            } else {
                                // Covers every non-success code; the message is null when the
                                // response body itself is null.
                                ToastUtils.showLong(giftConvertResp?.message)
                            }
                        }

                        override fun onResult(
                            success: Boolean,
                            t: GiftConvertResp?,
                            e: Throwable?
                        ) {
                            // Receives both outcomes through the success flag, so the input is
                            // cleared and the loading dialog dismissed whether redemption worked
                            // or failed.
                            super.onResult(success, t, e)
                            mSearchTv.setText("")
                            dismissLoadingDialog()
                        }
                    })
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_gift_code

    override fun getPageName(): String = "礼包码"

    companion object {
        /**
         * Pairs the in_from_right entry with stay_300, so the calling screen stays in place while
         * this page slides in.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, GiftCodeActivity::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
