/*
 * Settings screen that shows the cache size and app version, opens web pages for policies and
 * help, clears the image cache and stores the notification switch. Signing out first syncs the
 * shelf, then calls the logout API and then the login API, and closes the page once that login
 * call ends. Account cancellation goes through a confirm dialog into the same logout path. Tapping
 * the user-id view quickly several times reveals device and account details once per page
 * instance.
 */
package com.zalratec.hailiangxs.page.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.DeviceUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.LoginResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.dialog.CancelDialog
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.GlideCatchUtil
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(){
    public override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    // Fills in the values shown by the cache and version rows; the version text is the version
    // name with a "v" prefix.
    override fun initDatas() {
        setCacheSize()
        mCodeSv.setDesc("v" + AppUtils.getAppVersionName())
    }

    override fun configViews() {


        title_bar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })

        // The button is made unclickable here and made clickable again only in logout's callbacks,
        // so repeated taps cannot start overlapping sign-outs.
        setting_login_out.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showLoadingDialog()
                setting_login_out.isClickable = false
                FunUtils.syncShuJia(object :
                    LoggingSubscriber<BaseBean>() {
                    override fun onResult(
                        isSuccess: Boolean,
                        baseBean: BaseBean?,
                        ex: Throwable?
                    ) {
                        // onResult runs whether syncShuJia succeeds or fails, so logout always goes
                        // ahead.
                        super.onResult(isSuccess, baseBean, ex)

                        // The loading dialog shown above stays up until logout dismisses it on
                        // error, on a failure code, or after the follow-up login call.
                        logout()
                    }
                })
            }
        })


        // This handler and the three below each open WebsiteActivity with a URL from string
        // resources and a fixed page title.
        mYSQZC.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                WebsiteActivity.start(
                    this@SettingActivity,
                    FunUtils.getResourceString(R.string.PRIVACY_URL),
                    "隐私政策"
                )
            }
        })
        mYHXY.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                WebsiteActivity.start(
                    this@SettingActivity,
                    FunUtils.getResourceString(R.string.AGREEMENT_URL),
                    "用户协议"
                )
            }
        })

        mMZSM.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                WebsiteActivity.start(
                    this@SettingActivity,
                    FunUtils.getResourceString(R.string.COPYRIGHT_URL),
                    "版权声明 "
                )
            }
        })

        mHelp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                WebsiteActivity.start(
                    this@SettingActivity,
                    FunUtils.getResourceString(R.string.HELP_URL),
                    "帮助"
                )
            }
        })

        mcleanSv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The cache is cleared only after the user confirms in the dialog.
                DialogUtils.showCommonDialog(this@SettingActivity, "提示", "确认清除缓存？",
                    DialogInterface.OnClickListener { dialog, which ->
                        GlideCatchUtil.getInstance().clearCache()
                        // The cache size is read again after clearing, so the row shows the new
                        // size rather than the old one.
                        setCacheSize()
                        ToastUtils.showShort("缓存已清理")
                        dialog.dismiss()
                    })
            }
        })
        mCodeSv.setRightVisiablity(View.INVISIBLE)
        // Setting a listener makes the view clickable, so the empty lambda lets taps on the
        // version row do nothing.
        mCodeSv.setOnClickListener { }

        // The login state is read only here, when views are configured, so the sign-out and
        // cancellation rows keep this visibility while the page stays open.
        if (UserManager.isLogin()) {
            setting_login_out.visibility = View.VISIBLE
            mCancellation.visibility = View.VISIBLE
        } else {
            setting_login_out.visibility = View.GONE
            mCancellation.visibility = View.GONE
        }

        // The saved state is applied before the listener is attached, so this initial value is not
        // written back to AppCache.
        setting_notify.isChecked = AppCache.isSettingNotify()

        setting_notify.setOnCheckedChangeListener { _, isChecked ->
            AppCache.setSettingNotify(isChecked)
        }

        mCancellation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The dialog's click listener is set after show(); confirming dismisses the dialog
                // and runs the same logout as the sign-out button, but without showing the loading
                // dialog first.
                val cancelDialog = CancelDialog(this@SettingActivity)
                cancelDialog.show()
                cancelDialog.setDialogClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        cancelDialog.dismiss()
                        logout()
                    }
                })
            }
        })

        // Both values are captured by the listener below, so each opening of the page starts
        // counting from zero.
        val clickList: MutableList<Long> = ArrayList()
        var currentIndex = 0
        ivShowUserId.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickList.add(System.currentTimeMillis())
                // currentIndex is the index of the tap just added, so this needs at least six
                // taps. The check compares the newest tap with the one four taps before it, which
                // spans five taps. For taps at 0, 300, 600, 900, 1200 and 1500 ms, the sixth tap
                // gives 1500 - 300 = 1200 ms, which is below 2000, so it triggers.
                if (currentIndex > 4) {
                    val timePeriod: Long =
                        clickList.get(currentIndex) - clickList.get(currentIndex - 4) //点击间隔

                    if (timePeriod < clickWindowMs) {
                        //触发事件
                        val freeTimeLength: Long
                        // The stored value is an end time in milliseconds under a key made from
                        // the user id. It is turned into whole seconds left, for example 90,500 ms
                        // ahead gives 90. It falls back to 0 once that time has passed or when the
                        // stored value is not later than now.
                        if (System.currentTimeMillis() < SPUtils.getInstance()
                                .getLong("${UserManager.getUserId()}freeTimeEnd")
                        ) {
                            freeTimeLength = (SPUtils.getInstance().getLong(
                                "${UserManager.getUserId()}freeTimeEnd"
                            ) - System.currentTimeMillis()) / 1000
                        } else {
                            freeTimeLength = 0;
                        }

                        ivShowUserId.text = ("用户id：" + UserManager.getUserId()
                            + "  \nappId：" + FunUtils.AppID
                            + "  \n设备号：" + DeviceUtils.getAndroidID()
                            + "\n渠道标识：" + MainApplication.getInstance().getChannelName()
                            + "  \n版本号：" + AppUtils.getAppVersionCode() + "  \n系统版本：" + Build.VERSION.RELEASE
                            + "\n手机型号：" + DeviceUtils.getModel() + "\n剩余广告时长：" + freeTimeLength + "秒");
                        clickList.clear()
                        currentIndex = 0;
                        // Removing the listener makes the details appear only once. Further taps
                        // do nothing until the activity is created again.
                        ivShowUserId.setOnClickListener(null);
                    }
                }
                currentIndex++
                if (currentIndex > 500) {
                    clickList.clear()
                    currentIndex = 0;
                }
            }
        })
    }

    override fun getPageName(): String {
        return "设置页面"
    }

    // Called on start and after clearing, so the cache row always shows the size GlideCatchUtil
    // reports at that moment.
    private fun setCacheSize() {
        mcleanSv.setDesc(GlideCatchUtil.getInstance().getCacheSize())
    }


    companion object Factory {
        /**
         * This is the time window in milliseconds that five taps must fit inside to reveal the
         * user details.
         */
        private var clickWindowMs: Long = 2000;

        fun start(context: Activity) {
            val starter = Intent(context, SettingActivity::class.java)
            context.startActivity(starter)
            // Uses a slide-in-from-right enter animation with a stay animation for the page
            // underneath.
            context.overridePendingTransition(
                R.anim.in_from_right,
                R.anim.stay_300,
            )
        }
    }

    // Called from both sign-out and account cancellation. A failed request or a non-success code
    // leaves the page open with a failure toast. A success code goes on to a login call.
    fun logout() {
        BookApiClient.getReleaseInstance().logout()
            .subscribe(object : LoggingSubscriber<BaseBean>() {
                override fun onError(ex: Throwable?) {
                    super.onError(ex)
                    dismissLoadingDialog()
                    setting_login_out.isClickable = true
                    ToastUtils.showShort("退出失败")
                }

                override fun onSuccess(baseBean: BaseBean) {

                    if (FunUtils.isSuccessCode(baseBean.code)){
                        var params=HashMap<String,String>()
                        // The login request is sent with an empty parameter map. Its result is
                        // saved and broadcast only when its code counts as a success.
                        BookApiClient.getReleaseInstance().login(params)
                            .subscribe(object: LoggingSubscriber<LoginResp>(){
                                override fun onSuccess(baseBean: LoginResp?) {

                                    if (FunUtils.isSuccessCode(baseBean?.code)){
                                        UserManager.saveLoginInfo(baseBean?.result)
                                        UserManager.notifyLoginChanged()
                                    }


                                }

                                // Cleanup and finish() are placed in onResult rather than
                                // onSuccess, so the page closes no matter what code the login
                                // response carries.
                                override fun onResult(
                                    isSuccess: Boolean,
                                    baseBean: LoginResp?,
                                    ex: Throwable?
                                ) {
                                    super.onResult(isSuccess, baseBean, ex)

                                    dismissLoadingDialog()
                                    setting_login_out.isClickable = true
                                    finish()


                                }
                            })

                    } else {
                        dismissLoadingDialog()
                        setting_login_out.isClickable = true
                        ToastUtils.showShort("退出失败")
                    }

                }


            })
    }

}
