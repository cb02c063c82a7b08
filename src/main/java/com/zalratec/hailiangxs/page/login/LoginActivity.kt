/*
 * Drives a login screen that signs in either by phone number plus SMS code or through QQ/WeChat
 * authorisation, with an agreement checkbox that must be ticked first. Every click goes through
 * onClick: the code button runs getCode, which validates through checkInfo and starts a countdown;
 * the login button validates through checkLoginValid and then calls login; the social buttons go
 * through getThirdInfo and then thirdlogin. Both login subscribers branch on result.login_type. A
 * value of 1 leads to getUserInfo, which saves the session and profile, records LastLoginInfo,
 * requests free time and finishes. A value of 2 shows a replace-account dialog whose confirm
 * resends the same map with is_replace=1.
 */
package com.zalratec.hailiangxs.page.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.FenLeiRefreshEvent
import com.zalratec.hailiangxs.bean.FreeTimeResp
import com.zalratec.hailiangxs.bean.LastLoginInfo
import com.zalratec.hailiangxs.bean.LoginResp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.CodeChecker
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.NetworkUtils2
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Overwritten by login ("Phone") and by getThirdInfo, then read in getUserInfo when
     * LastLoginInfo is stored, so it names the platform of the most recently started attempt.
     */
    var platName = ""
    /**
     * Gate for code requests: checkInfo clears it once the input passes, and the request callbacks
     * set it back on error, on a non-success response code, or after a successful send.
     */
    var canClick = true
    private var timer: VerifyCodeCountDownTimer? = null
    /**
     * Starts false for each activity instance and is flipped only by the iv_chose click;
     * checkLoginValid and the QQ/WeChat branches refuse to proceed while it is false.
     */
    private var agree = false

    /**
     * Opens WebsiteActivity with the given url and title; updateDrawState only removes the
     * underline, so the link colour comes from the separate ForegroundColorSpan.
     */
    inner class MyClickableSpan(private val url: String, private val title: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            WebsiteActivity.start(this@LoginActivity, url, title)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    override fun configViews() {
        getCodeBt.setOnClickListener(this)
        mLoginBtn.setOnClickListener(this)
        wechatLoginIv.setOnClickListener(this)
        qqLoginIv.setOnClickListener(this)
        iv_chose.setOnClickListener(this)

        mLoginTitleTv.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                KeyboardUtils.hideSoftInput(this@LoginActivity)
                finish()
            }
        })
        val string = SpannableString("我已阅读并同意《使用条款》及《隐私政策》")
        val agreementSpan = MyClickableSpan(CodeChecker.getResourceString(R.string.AGREEMENT_URL), "用户协议")
        val privacySpan = MyClickableSpan(CodeChecker.getResourceString(R.string.PRIVACY_URL), "隐私政策")
        val span3 = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val span4 = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))

        // Worked: in the 20-character text, the first 《 is at index 7 and 及 at 13, so the first
        // spans cover [7,13) ("《使用条款》") and the second cover [14,20) ("《隐私政策》").
        val spanStart = string.indexOf("《")
        val spanStart2 = string.indexOf("及")
        string.setSpan(span3, spanStart, spanStart2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(span4, spanStart2 + 1, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        string.setSpan(agreementSpan, spanStart, spanStart2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(privacySpan, spanStart2 + 1, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod, taps on the ClickableSpan ranges are not dispatched and the
        // links do nothing.
        bottomTip.movementMethod = LinkMovementMethod.getInstance() // 必须设置哦
        bottomTip.highlightColor = Color.parseColor("#36969696");
        bottomTip.text = string

        // If a user is already logged in when the screen is set up, CodeChecker.checkLoginState is
        // invoked.
        if (UserManager.isLogin()) {
            CodeChecker.checkLoginState()
        }

        // Keeps the soft keyboard hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * On a success code, stores result.free_time on MainApplication and posts three events so
     * their subscribers can refresh; other codes are ignored here.
     */
    inner class FreeTimeSubscriber: SimpleEasySubscriber<FreeTimeResp>() {
        override fun onSuccess(t: FreeTimeResp?) {
            super.onSuccess(t)
            if (CodeChecker.isSuccess(t?.code)){
                MainApplication.getInstance().freeTimeRemaining = t?.result!!.free_time
                EventBus.getDefault().post(RewardVideoEvent(true))
                EventBus.getDefault().post(RankChangeEvent())
                EventBus.getDefault().post(FenLeiRefreshEvent())
            }
        }
    }

    /**
     * Called only from getUserInfo, after the profile has been fetched and saved.
     */
    private fun postVideoFreeAd() {
        val api = BookApi.getInstance()
        api.freeTime.subscribe(FreeTimeSubscriber())
    }

    /**
     * Shows the loading dialog before the request; LoginSubscriber.onFinish dismisses it. A
     * confirmed replace calls this again with the same map, so the dialog is shown again for the
     * retry.
     */
    private fun login(map: HashMap<String, String>) {
        platName = "Phone"
        showLoadingDialog()
        BookApi.getInstance().login(map).subscribe(LoginSubscriber(map))
    }

    inner class LoginSubscriber(private val map: HashMap<String, String>) : SimpleEasySubscriber<LoginResp>() {
        /**
         * Mutates the shared map by adding is_replace=1 before resending, so that key stays in the
         * map for any later retry.
         */
        inner class LoginReplaceCallback internal constructor(private val resp: LoginResp?) : DialogUtils.ReplaceCallBack {

            override fun onConfirm() {
                map["is_replace"] = "1"
                login(map)
                ToastUtils.showLong(resp?.message)
            }
        }

        /**
         * Success code with login_type 1 marks the login status "1" and fetches the profile;
         * success with type 2 shows the replace dialog; code 10003 shows the "验证码错误" toast; any
         * other combination does nothing here.
         */
        override fun onSuccess(resp: LoginResp?) {
            when {
                CodeChecker.isSuccess(resp?.code) -> {
                    when {
                        resp?.result?.login_type == 1 -> {
                            AppCache.setLoginStatus("1")
                            getUserInfo(resp)
                        }
                        (resp?.result?.login_type ?: 0) == 2 -> {
                            DialogUtils.showReplaceAccountDialog(this@LoginActivity, LoginReplaceCallback(resp))
                        }
                    }
                }
                resp?.code == 10003 -> {
                    ToastUtils.showLong("验证码错误")
                }
            }
        }

        override fun onFinish(suc: Boolean, resp: LoginResp?, throwable: Throwable?) {
            dismissLoadingDialog()
        }

        override fun onFail(reason: String?) {
            ToastUtils.showLong("登录失败,请重新登录")
        }
    }

    /**
     * platName is passed through to the subscriber so that a replace retry resends under the same
     * platform name.
     */
    private fun thirdlogin(map: HashMap<String, String>, platName: String) {
        BookApi.getInstance().thirdLogin(map).subscribe(ThirdLoginSubscriber(map, platName))
    }

    inner class ThirdLoginSubscriber(private val map: HashMap<String, String>, private val platName: String) : SimpleEasySubscriber<LoginResp>() {
        inner class ThirdLoginReplaceCallback : DialogUtils.ReplaceCallBack {

            /**
             * Same retry as the phone path, adding is_replace=1 to the shared map, but without a
             * toast.
             */
            override fun onConfirm() {
                map["is_replace"] = "1"
                thirdlogin(map, platName)

            }
        }

        override fun onSuccess(resp: LoginResp?) {
            when {
                // This branch is entered only when resp is non-null, which is why resp is used
                // without ?. inside it.
                resp?.code == CodeChecker.getSuccessCode() -> {
                    when {
                        resp.result?.login_type == 1 -> {
                            AppCache.setLoginStatus("1")
                            getUserInfo(resp)
                        }
                        (resp.result?.login_type ?: 0) == 2 -> {
                            DialogUtils.showReplaceAccountDialog(this@LoginActivity, ThirdLoginReplaceCallback())
                        }
                    }
                }
            }
        }

        override fun onFinish(suc: Boolean, resp: LoginResp?, throwable: Throwable?) {
            dismissLoadingDialog()
        }

        override fun onFail(reason: String?) {
            ToastUtils.showLong("登录失败")
        }
    }

    /**
     * Saves the login result before requesting the profile. On success it saves the profile,
     * notifies listeners, toasts, tracks the event, records LastLoginInfo with platName and the
     * phone field text (read even for QQ/WeChat logins), requests free time and finishes the
     * screen.
     */
    fun getUserInfo(resp: LoginResp?) {
        UserManager.saveLoginInfo(resp?.result)
        val api = BookApi.getInstance()
        api.userInfo.subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
            override fun onSuccess(t: UserInfoResp) {
                UserManager.saveUserInfo(t.result)
                UserManager.notifyLoginChanged()
                ToastUtils.showLong("登录成功")
                StatisticsUtils.EventTracker.onLoginSuccess()
                val info = LastLoginInfo()
                info.setPlatName(platName)
                info.tel = mLoginTelEt.text.toString()
                // Nickname and avatar are copied only when non-null; otherwise LastLoginInfo keeps
                // its own defaults.
                t.result?.nickname?.let {
                    info.userName = it
                }
                t.result?.avatar?.let {
                    info.userAvater = it
                }
                AppCache.saveLastLoginInfo(info)

                postVideoFreeAd()

                this@LoginActivity.finish()
            }
        })
    }

    /**
     * Adds nothing to SimpleEasySubscriber, so userAuth responses get only the base handling.
     */
    internal class BindSubscriber : SimpleEasySubscriber<BaseBean>()

    private fun userAuth(map: HashMap<String, String>) {
        BookApi.getInstance().userAuth(map).subscribe(BindSubscriber())
    }

    /**
     * Records the platform name, then asks ThirdInfoUtils for authorisation: a token result goes
     * to userAuth, and a user-info result goes to thirdlogin with the map that ThirdInfoUtils
     * built.
     */
    private fun getThirdInfo(name: String) {
        platName = name
        ThirdInfoUtils.getThirdInfo(this, name, object : ThirdInfoUtils.AuthListenerCallBack {
            override fun onTokenResult(data: BaseResponseInfo, hashMap: HashMap<String, String>) {
                userAuth(hashMap)
            }

            override fun onUserInfoResult(data: BaseResponseInfo, hashMap: HashMap<String, String>) {
                thirdlogin(hashMap, platName)
            }
        })
    }

    /**
     * Checks run in order: click gate, network, empty phone, phone format, button label. While the
     * countdown label reads "重新发送60s", it differs from "获取验证码", so the method returns without
     * clearing canClick and getCode stops at its second check.
     */
    private fun checkInfo(isBind: Boolean = false) {
        if (!canClick) {
            return
        }
        if (!NetworkUtils2.isConnected(this)) {
            ToastUtils.showLong("网络不给力")
            return
        }
        val tel = mLoginTelEt.text.toString()
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showLong("请您输入手机号")
            return
        }
        if (!RegexUtils.isMobileExact(tel)) {
            ToastUtils.showLong("不是有效的手机号码")
            return
        }
        if (getCodeBt.text.toString() != "获取验证码") {
            return
        }
        canClick = false
        // Moves input focus from the phone field to the code field once a request is about to be
        // sent.
        mLoginTelEt.clearFocus()
        mLoginCodeEt.requestFocus()
    }

    fun getCode() {
        // checkInfo clears canClick only when its checks pass, so the code request below is sent
        // only then.
        if (!canClick) return
        checkInfo()
        if (canClick) return
        val api = BookApi.getInstance()
        api.getValidateCode(mLoginTelEt.text.toString(), "1").subscribe(object : SimpleEasySubscriber<BaseBean>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                canClick = true
            }

            override fun onSuccess(bean: BaseBean?) {
                if (CodeChecker.isSuccess(bean?.code)) {
                    // The UI updates run inside runOnUiThread; the timer is created once with
                    // 60000 ms in total and 1000 ms ticks, then reused on later sends.
                    runOnUiThread {
                        ToastUtils.showLong("验证码发送成功")
                        // The new label no longer equals "获取验证码", so checkInfo blocks further
                        // requests until the label changes back.
                        getCodeBt.text = "重新发送60s"
                        canClick = true
                        getCodeBt.setTextColor(Color.parseColor("#888887"))
                        if (timer == null) {
                            timer = VerifyCodeCountDownTimer(60000, 1000, getCodeBt)
                        }
                        timer?.start()
                    }
                } else {
                    bean?.message?.let { ToastUtils.showLong(it) }
                    canClick = true
                }
            }

        })
    }

    /**
     * Checks empty phone, empty code, phone format, network, then agreement; the first failure
     * shows its toast and returns false, so the agreement reminder appears only once the inputs
     * pass.
     */
    private fun checkLoginValid(): Boolean {
        val tel = mLoginTelEt.text.toString()
        val code = mLoginCodeEt.text.toString()
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showLong("手机号为空")
            return false
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong("验证码为空")
            return false
        }
        if (!RegexUtils.isMobileExact(tel)) {
            ToastUtils.showLong("不是有效的手机号码")
            return false
        }
        if (!NetworkUtils2.isConnected(this)) {
            ToastUtils.showLong("网络不给力")
            return false
        }
        if (!agree) {
            ToastUtils.showLong("请阅读并同意相关协议")
            return false
        }
        return true
    }

    override fun initDatas() {
    }

    override fun getPageName(): String {
        return "登录页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onClick(view: View?) {
        when (view) {
            mLoginBtn -> {
                if (checkLoginValid()) {
                    val map = HashMap<String, String>()
                    map["account"] = mLoginTelEt.text.toString()
                    map["verify_code"] = mLoginCodeEt.text.toString()
                    login(map)
                }
                // The tracking event fires on every click of the login button, even when
                // validation fails.
                MainApplication.getInstance().trackEventWithValue("我的页", "手机号登录")
            }
            getCodeBt -> {
                getCode()
            }
            qqLoginIv -> {
                if (agree) getThirdInfo(QQ.Name) else ToastUtils.showLong("请阅读并同意相关协议")
                MainApplication.getInstance().trackEventWithValue("我的页", "QQ登录")
            }
            wechatLoginIv -> {
                if (agree) getThirdInfo(Wechat.Name) else ToastUtils.showLong("请阅读并同意相关协议")
                MainApplication.getInstance().trackEventWithValue("我的页", "微信登录")
            }
            iv_chose -> {
                // Toggles consent and swaps the checkbox icon to match.
                agree = !agree
                if (agree) {
                    iv_chose.setImageResource(R.drawable.ic_vip_selected)
                } else {
                    iv_chose.setImageResource(R.drawable.ic_vip_normal)
                }
            }
        }
    }

    /**
     * Used by the title back button and by getUserInfo; cancels any running countdown and applies
     * the exit animation after super.finish.
     */
    override fun finish() {
        super.finish()
        timer?.cancel()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    companion object {
        /**
         * Static in the companion, so shared across instances; set through isAgreed by start
         * (false) and startWithAgreement (true) before launch.
         */
        private var sAgreed = false

        /**
         * Does nothing for a null activity; otherwise launches this screen with the slide-in
         * animation.
         */
        fun start(activity: Activity?) {
            activity?.let {
                this.isAgreed = false
                val intent = Intent(it,
                        LoginActivity::class.java)
                it.startActivity(intent)
                it.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }

        /**
         * Identical to start except that isAgreed is set to true.
         */
        fun startWithAgreement(activity: Activity?){
            activity?.let {
                this.isAgreed = true
                val intent = Intent(it,
                        LoginActivity::class.java)
                it.startActivity(intent)
                it.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }

        /**
         * Plain property over sAgreed, with no extra logic in the getter or setter.
         */
        var isAgreed: Boolean
            get() = sAgreed
            set(agreed) {
                sAgreed = agreed
            }
    }
}
