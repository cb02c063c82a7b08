/*
 * Shows the outcome of a VIP or coin purchase from values in the launching Intent and offers the
 * next step. Launcher.start writes extras under string keys that configViews reads back, so both
 * key sets must match. configViews picks the title, icon and texts from isSuccess and
 * payProductType. On success it also notifies other screens over EventBus and closes the purchase
 * page. The confirm button then leaves for the main screen or the purchase flow, or on failure
 * retries the same purchase.
 */
package com.zalratec.hailiangxs.page.vip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

class PayResultActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_pay
    }

    /**
     * Finishing in onStop keeps this screen out of the back stack: once another activity covers it
     * or the app goes to the background, it is closed.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun configViews() {
        findViewById<TitleView>(R.id.mTitleView).setOnClickLeftListener(object :
            TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        // Each extra falls back to its default when absent, so a missing isSuccess is handled as a
        // failed payment and a missing price shows 0.0.
        var toastString = intent.getStringExtra("toast")
        ToastUtils.showLong(toastString)
        var isSuccess = intent.getBooleanExtra("isSuccess", false)
        var payType = intent.getIntExtra("payType", 0)
        var payProductType = intent.getIntExtra("payProductType", 0)
        var price = intent.getFloatExtra("price", 0.0f)
        var product_id = intent.getIntExtra("product_id", 0)
        var product_name = intent.getStringExtra("product_name")
        var coupons_id = intent.getIntExtra("coupons_id", 0)
        findViewById<TextView>(R.id.tv_price).text = price.toString()
        findViewById<TextView>(R.id.tv_day).text = product_name
        // payProductType 4 is the VIP purchase; every other value is handled as a coin recharge.
        if (payProductType == 4) {
            findViewById<TitleView>(R.id.mTitleView).setTitle("VIP会员")
        } else {
            findViewById<TitleView>(R.id.mTitleView).setTitle("充值书币")
        }
        if (isSuccess!!) {
            findViewById<ImageView>(R.id.img_type).setImageResource(R.drawable.ic_vip_success)
            // On success other screens are notified, and the purchase page that led here is closed
            // so that back navigation skips it.
            EventBus.getDefault().post(ChangeTabEvent(2))
            EventBusPoster.postPaySuccess();
            if (payProductType == 4) {
                findViewById<TextView>(R.id.tv_type).text = ("您已成功开通VIP会员")
                ActivityUtils.finishActivity(VipActivity::class.java)
            } else {
                findViewById<TextView>(R.id.tv_type).text = ("充值书币成功")
                ActivityUtils.finishActivity(CoinRechargeActivity::class.java)
            }
            findViewById<TextView>(R.id.tv_sure).text = "立即体验"
        } else {
            findViewById<ImageView>(R.id.img_type).setImageResource(R.drawable.ic_vip_fail)
            findViewById<TextView>(R.id.tv_type).text = ("支付失败")
            findViewById<TextView>(R.id.tv_sure).text = "继续充值"
        }


        findViewById<TextView>(R.id.tv_sure).setOnClickListener(View.OnClickListener {
            if (isSuccess!!) {
                // When true, the stack is unwound down to MainActivity, which stays open, and the
                // tab event is posted again.
                if (VipActivity.shouldReturnToMain()) {
                    EventBus.getDefault().post(ChangeTabEvent(2))
                    ActivityUtils.finishToActivity(MainActivity::class.java, false)
                } else {
                    // Otherwise only the purchase page for this product type and this screen are
                    // closed.
                    if (payProductType == 4) {
                        ActivityUtils.finishActivity(VipActivity::class.java)
                        finish()
                    } else {
                        ActivityUtils.finishActivity(CoinRechargeActivity::class.java)
                        finish()
                    }
                }
            } else {
                // isBookid is read only here, defaulting to 0, and passed on with the original
                // values to retry the same purchase.
                var isBookid = intent.getIntExtra("isBookid", 0)
                ThirdInfoUtils.productBuy(
                    this@PayResultActivity,
                    payType!!,
                    product_id!!,
                    coupons_id!!,
                    payProductType!!,
                    price!!,
                    product_name,
                    isBookid
                )
            }
        })
    }

    override fun initDatas() {
    }

    override fun getPageName(): String {
        return "会员权益"
    }


    companion object Launcher {

        /**
         * Packs every argument into extras under the keys configViews reads; isBookid defaults to
         * 0 when omitted.
         */
        fun start(
            activity: Activity?,
            toast: String?,
            isSuccess: Boolean,
            payType: Int,
            payProductType: Int,
            price: Float,
            product_id: Int,
            product_name: String?,
            coupons_id: Int,
            isBookid: Int = 0
        ) {
            val intent = Intent(activity, PayResultActivity::class.java)
            intent.putExtra("toast", toast)
            intent.putExtra("isSuccess", isSuccess)
            intent.putExtra("payType", payType)
            intent.putExtra("payProductType", payProductType)
            intent.putExtra("price", price)
            intent.putExtra("product_id", product_id)
            intent.putExtra("product_name", product_name)
            intent.putExtra("coupons_id", coupons_id)
            intent.putExtra("isBookid", isBookid)
            // With a null activity nothing is started and no transition is applied.
            activity?.startActivity(intent)
            activity?.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

}
