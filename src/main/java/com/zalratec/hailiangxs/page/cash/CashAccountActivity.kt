/*
 * Shows which cash-withdrawal accounts, WeChat and Alipay, are bound and lets the user bind or
 * unbind each one. initDatas fetches the binding list, and setData reveals each returned row and
 * marks it bound when its status is 1. The two flags then steer onClick to either the remove-bind
 * dialog or the third-party binding flow. The callbacks of those flows update the row and flip the
 * flag.
 */
package com.zalratec.hailiangxs.page.cash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BindingBean
import com.zalratec.hailiangxs.bean.BindingListResp
import com.zalratec.hailiangxs.bean.BindingResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.settings.SettingsItemView
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import kotlinx.android.synthetic.main.activity_cash_account.*

/**
 *@Description  提现账号管理
 */
class CashAccountActivity : BaseActivity(), View.OnClickListener {


    // These mirror whether each row currently shows the bound state. setData sets them from the
    // server list, the click callbacks flip them, and they decide which branch onClick takes.
    var wechatIsbind = false
    var alipayIsbind = false

    override fun getPageName(): String {
        return "提现账号管理页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cash_account
    }

    override fun initDatas() {
        BookApiClient.getReleaseInstance().bindingList.subscribe(object : LoggingSubscriber<BindingListResp?>() {
            override fun onSuccess(resp: BindingListResp?) {
                super.onSuccess(resp)
                // The list is applied only when the response code passes FunUtils.CodeChecker and
                // the response is present. A failed check or a missing result list leaves both
                // rows as the layout defines them.
                if (FunUtils.CodeChecker.check(resp?.code) && resp != null) {
                    resp.result?.let { setData(it!!) }
                }
            }

        })
    }

    // A bound row opens the remove-bind dialog and an unbound row starts ThirdInfoUtils.binding.
    // Taps on any other view match neither branch and do nothing.
    override fun onClick(v: View?) {

        if (v == mWeChat) {
            if (wechatIsbind) {
                //已绑定，移除绑定
                DialogUtils.showRemoveBindDialog(this, "wx", object : DialogUtils.RemoveBindCallBack {
                    override fun onConfirm() {
                        mWeChat.setIcon(R.drawable.cash_wechat_nor)
                        wechatIsbind = false
                        mWeChat.setDesc("您还没有绑定微信")
                    }

                })
            } else {
                // true is passed for the WeChat row and false for the Alipay row below. The row
                // updates only when the returned w_type is "wx". A null resp or result makes the
                // nullable equals return false, so nothing changes.
                ThirdInfoUtils.binding(this, true, object : ThirdInfoUtils.BindingCallBack {
                    override fun onBound(resp: BindingResp?) {
                        if (resp?.result?.w_type.equals("wx")) {
                            mWeChat.setIcon(R.drawable.cash_wechat_sel)
                            wechatIsbind = true
                            mWeChat.setDesc("已绑定(${resp?.result?.nickname})")
                        }
                    }
                })
            }

        } else if (v == mAliPay) {
            if (alipayIsbind) {
                //已绑定，移除绑定
                DialogUtils.showRemoveBindDialog(this, "alipay", object : DialogUtils.RemoveBindCallBack {
                    override fun onConfirm() {
                        mAliPay.setIcon(R.drawable.cash_alipay_nor)
                        alipayIsbind = false
                        mAliPay.setDesc("您还没有绑定支付宝")
                    }

                })

            } else {
                // This works like the WeChat branch, but the returned w_type must be "alipay"
                // before the row and flag change.
                ThirdInfoUtils.binding(this, false, object : ThirdInfoUtils.BindingCallBack {
                    override fun onBound(resp: BindingResp?) {
                        if (resp?.result?.w_type.equals("alipay")) {
                            mAliPay.setIcon(R.drawable.cash_alipay_sel)
                            alipayIsbind = true
                            mAliPay.setDesc("已绑定(${resp?.result?.nickname})")
                        }

                    }
                })
            }

        }
    }

    companion object Factory {
        /**
         * Any Context is accepted, but the slide-in transition is applied only when it is an
         * Activity, because overridePendingTransition exists only there.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CashAccountActivity::class.java))
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    override fun configViews() {
        mTitleBar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }

        })
        mWeChat.setOnClickListener(this)
        mAliPay.setOnClickListener(this)


    }


    // A row is made visible only when the list contains its w_type, and entries with any other
    // w_type are ignored. Status 1 means bound. For any other status only the unbound icon is set,
    // and the flag and text are left as they were. Example: [{w_type "wx", status 1, nickname
    // "A"}] shows the WeChat row as bound to A and leaves the Alipay row untouched.
    private fun setData(list: List<BindingBean>) {
        for (bean in list) {
            if (bean.w_type.equals("wx")) {
                mWeChat.visibility = View.VISIBLE
                if (bean.status == 1) {
                    mWeChat.setIcon(R.drawable.cash_wechat_sel)
                    mWeChat.setDesc("已绑定(${bean.nickname})")
                    wechatIsbind = true
                } else {
                    mWeChat.setIcon(R.drawable.cash_wechat_nor)
                }
            } else if (bean.w_type.equals("alipay")) {
                mAliPay.visibility = View.VISIBLE
                if (bean.status == 1) {
                    mAliPay.setIcon(R.drawable.cash_alipay_sel)
                    mAliPay.setDesc("已绑定(${bean.nickname})")
                    alipayIsbind = true
                } else {
                    mAliPay.setIcon(R.drawable.cash_alipay_nor)
                }
            }
        }
    }
}
