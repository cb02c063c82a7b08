/*
 * Drives third-party login, withdrawal-account binding and product purchase through the JShare,
 * WeChat and Alipay SDKs. The calling activity and the current purchase details are kept in
 * singleton fields. getThirdInfo sends the platform authorization result to mAuthListener, which
 * reports token and user-info maps to the registered AuthListenerCallBack. Binding sends WeChat
 * through that same path and Alipay through a server-supplied auth string; both paths end in
 * bindingCash. productBuy stores the purchase fields and posts the order, then BuyCallback starts
 * web, WeChat or Alipay payment, and completion flows through getOrderStatus into a
 * PayResultActivity built from the stored fields.
 */
package com.zalratec.hailiangxs.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.AccessTokenInfo
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.ApiConfig
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.AliPayResp
import com.zalratec.hailiangxs.bean.BindingResp
import com.zalratec.hailiangxs.bean.BuyCoinSuccessEvent
import com.zalratec.hailiangxs.bean.BuyResp
import com.zalratec.hailiangxs.bean.OrderBean
import com.zalratec.hailiangxs.bean.OrderStatusResp
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.vip.PayResultActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * The object keeps an Activity in a static field, which lint flags. That reference is only ever
 * overwritten by the next entry point and is never cleared here.
 */
@SuppressLint("StaticFieldLeak")
object ThirdInfoUtils {
    /**
     * Every callback below reads this field and casts it to BaseActivity to show or dismiss the
     * loading dialog, so whichever entry point ran last owns it.
     */
    private var activity: Activity? = null
    private var authCallBack: AuthListenerCallBack? = null
    private var bindCallBack: BindingCallBack? = null
    /**
     * This field and those down to book_id are written only by productBuy and read only by
     * payIntent, so a result page always shows the most recent purchase. Before any purchase they
     * hold 0 or an empty string.
     */
    private var payType = 0
    private var payProductType = 0
    private var payMoney = 0f
    private var product_id = 0
    private var productName = ""
    private var couponsId = 0
    private var book_id = 0
    /**
     * mAuthListener reads this field both for the user-info request and for platform_type, instead
     * of using the platform argument it receives.
     */
    private var platName = ""
    /**
     * Only an explicit false skips the user-info step; null behaves like true.
     */
    private var getInfo: Boolean? = true
    /**
     * BuyCallback sets this to true when an order opens a web payment page and to false for SDK
     * payment. This object itself never reads it.
     */
    var isWeb = false
    /**
     * The id is filled from the decrypted order and cleared in OrderStatusCallback.onResult. While
     * it is empty, getOrderStatus returns without a request, so a repeated query after a result
     * has arrived does nothing until a new order is placed.
     */
    var order_id = ""

    /**
     * 获取第三方用户信息
     */
    fun getThirdInfo(
        activity: Activity,
        platName: String,
        authCallBack: AuthListenerCallBack,
        getInfo: Boolean? = true
    ) {
        // The fields are stored before authorizing because mAuthListener reads them later, when
        // the SDK calls back.
        this.activity = activity
        this.platName = platName
        this.authCallBack = authCallBack
        this.getInfo = getInfo
        (activity as BaseActivity).showLoadingDialog()
        // An existing authorization is removed first, so each call goes through a fresh authorize
        // and produces a new token. The removal passes a null listener, so its outcome is not
        // reported.
        if (JShareInterface.isAuthorize(platName)) {
            JShareInterface.removeAuthorize(platName, null)
        }
        if (!JShareInterface.isAuthorize(platName)) {
            JShareInterface.authorize(platName, mAuthListener)
        }
    }

    /**
     * 绑定提现账户（微信 ， 支付宝）
     */
    fun binding(activity: Activity, isWechat: Boolean, bindCallBack: BindingCallBack) {
        this.activity = activity
        this.bindCallBack = bindCallBack
        if (isWechat) {
            // WeChat binding reuses the login flow with getInfo set to false. Only the token step
            // runs, and BindingCashCallBack forwards the token map to bindingCash.
            getThirdInfo(activity, "Wechat", BindingCashCallBack(), false)
        } else {
            (activity as BaseActivity).showLoadingDialog()
            // Alipay binding first asks the server for an auth string. AliPayCallback then hands
            // that string to authAliPay.
            BookApi.getInstance().alipayUrl
                .subscribe(AliPayCallback())
        }
    }

    /**
     * One listener is shared by all calls. It has no state of its own and relies on the object's
     * fields set by the last getThirdInfo.
     */
    private val mAuthListener: AuthListener = object : AuthListener {
        override fun onComplete(
            platform: Platform,
            action: Int,
            data: BaseResponseInfo
        ) {
            when (action) {
                // 授权
                1 -> {
                    if (data is AccessTokenInfo) {
                        val accessTokenInfo: AccessTokenInfo = data
                        val token = accessTokenInfo.token //token
                        val openid = accessTokenInfo.openid //openid
                        val originData = accessTokenInfo.originData //原始数据
                        val map = HashMap<String, String>()
                        if (platform.name == QQ.Name) {
                            // u_app_key is the lowercase MD5 hex of the platform's app id. Any
                            // platform other than QQ uses the WeChat app id.
                            map["u_app_key"] =
                                EncryptUtils.encryptMD5ToString(FunUtils.getResourceString(R.string.qq_appid))
                                    .lowercase(Locale.getDefault())
                        } else {
                            map["u_app_key"] =
                                EncryptUtils.encryptMD5ToString(FunUtils.getResourceString(R.string.wechat_appid))
                                    .lowercase(Locale.getDefault())
                        }
                        map["openid"] = openid
                        map["access_token"] = token

                        /**
                         * 获取到 token ,openid 信息后通过 authCallBack 回调
                         */
                        authCallBack?.onTokenResult(data, map)

                        // getInfo 为 false 时不再获取用户信息
                        if (getInfo != false) {
                            (activity as BaseActivity).showLoadingDialog()
                            // Passing this same listener back in means the user-info result
                            // returns to the branch below, in the same onComplete.
                            JShareInterface.getUserInfo(
                                platName, this
                            )
                        }
                    }
                }

                // 获取个人信息
                8 -> {
                    if (data is UserInfo) {
                        val userInfo: UserInfo = data
                        val openid = userInfo.openid //openid
                        val nickName = userInfo.name //昵称
                        val avatarUrl = userInfo.imageUrl //头像
                        val gender: Int = userInfo.gender //性别
                        val originData = userInfo.originData //原始数据

                        val map = HashMap<String, String>()
                        map["avatar"] = avatarUrl
                        map["gender"] = gender.toString()
                        map["nickname"] = nickName
                        map["openid"] = openid
                        // QQ maps to "2", WeChat to "1" and any other platform to "0".
                        map["platform_type"] =
                            if (platName == QQ.Name) "2" else if (platName == Wechat.Name) "1" else "0"

                        authCallBack?.onUserInfoResult(data, map)
                    }
                }
            }
        }

        override fun onError(
            platform: Platform,
            action: Int,
            error: Int,
            e: Throwable?
        ) {
            LogUtils.e("onError:$platform,action:$action,error:$e")
            // Any action not listed here produces an empty toast text. The loading dialog is
            // dismissed in every case.
            val msg = when (action) {
                1 -> "授权失败"
                7 -> "删除授权失败"
                8 -> "获取个人信息失败"
                else -> ""
            }
            ToastUtils.showLong(msg)
            (activity as BaseActivity).dismissLoadingDialog()
        }

        override fun onCancel(platform: Platform, action: Int) {
            LogUtils.e("onCancel:$platform,action:$action")
            val msg = when (action) {
                1 -> "取消授权"
                8 -> "取消获取个人信息"
                else -> null
            }
            ToastUtils.showLong(msg)
            (activity as BaseActivity).dismissLoadingDialog()
        }
    }

    /**
     * This is called from the WeChat token callback on the SDK callback path and from the Alipay
     * auth worker thread. BindingCallback then reports to bindCallBack and dismisses the dialog.
     */
    private fun bindingCash(hashMap: HashMap<String, String>) {
        BookApi.getInstance().bindingCash(hashMap)
            .subscribe(BindingCallback())
    }

    fun productBuy(
        activity: Activity,
        recharge_type: Int,
        product_id: Int,
        coupons_id: Int = 0,
        payProductType: Int,
        payMoney: Float,
        productName: String,
        book_id: Int = 0
    ) {
        // These values are stored before the request so that payIntent can rebuild the result page
        // once the payment finishes, which may happen in another activity.
        this.activity = activity
        this.payType = recharge_type
        this.product_id = product_id
        this.payProductType = payProductType
        this.payMoney = payMoney
        this.productName = productName
        this.couponsId = coupons_id
        this.book_id = book_id

        (activity as BaseActivity).showLoadingDialog()

        val map = HashMap<String, String>()
        map["product_id"] = product_id.toString()
        map["recharge_type"] = recharge_type.toString()     //1：微信
        // A value of zero means none, so the key is left out of the request. The same rule applies
        // to book_id.
        if (coupons_id != 0) {
            map["coupons_id"] = coupons_id.toString()
        }
        if (book_id != 0) {
            map["book_id"] = book_id.toString()
        }
        // BuyCallback receives the activity and the types directly rather than reading them from
        // the shared fields.
        BookApi.getInstance().productBuy(map)
            .subscribe(BuyCallback(activity, recharge_type, payProductType))
    }

    fun getOrderStatus() {
        LogUtils.e(order_id)
        // An empty order_id means no pending order, either because none was stored or because a
        // previous status result already cleared it.
        if (order_id == "") {
            return
        }
        BookApi.getInstance().getOrderStatus(order_id)
            .subscribe(OrderStatusCallback())
    }

    private fun payWeChat(order: OrderBean?) {
        // The app must be registered with its app id before sendReq. Each PayReq field is copied
        // from the decrypted order, so a null order sends a request whose fields are all null.
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(activity, null)
        iwxapi.registerApp(FunUtils.getResourceString(R.string.wechat_appid))
        val request = PayReq()
        request.appId = order?.appid
        request.partnerId = order?.partnerid
        request.prepayId = order?.prepayid
        request.nonceStr = order?.noncestr
        request.timeStamp = order?.timestamp
        request.packageValue = order?.`package`
        request.sign = order?.sign
        iwxapi.sendReq(request)
    }

    private fun payAliPay(order: OrderBean?) {
        // A missing sign_url only dismisses the dialog, with no result page. Otherwise the SDK pay
        // call runs on its own thread, and AliPayPayRunnable reports back through getOrderStatus
        // or payIntent.
        if (order?.sign_url == null) {
            (activity as BaseActivity).dismissLoadingDialog()
            return
        }
        order?.sign_url?.let { Thread(AliPayPayRunnable(it)).start() }
    }

    private fun authAliPay(authInfo: String) {
        Thread(AuthAliPayRunnable(authInfo)).start()
    }

    /**
     * errCode 0 starts a status query, while -1 and -2 open the failure page with a message. Any
     * other code does neither. The activity passed in is finished in every case, not the stored
     * one.
     */
    fun wxPayCode(activity: Activity, errCode: Int) {
        when (errCode) {
            0 -> {
                getOrderStatus()
            }

            -1 -> payIntent("支付失败")
            -2 -> payIntent("用户取消")
        }
        activity.finish()
    }

    /**
     * This is notified only by BindingCallback, after the server confirms a successful binding.
     */
    interface BindingCallBack {
        fun onBound(resp: BindingResp?)
    }

    /**
     * onTokenResult fires after every successful authorization. onUserInfoResult fires only when
     * getInfo is not false.
     */
    interface AuthListenerCallBack {
        fun onTokenResult(data: BaseResponseInfo, map: HashMap<String, String>)

        fun onUserInfoResult(data: BaseResponseInfo, map: HashMap<String, String>)
    }

    /**
     * Binding never requests user info, so only the token map matters here.
     */
    private class BindingCashCallBack : AuthListenerCallBack {
        override fun onTokenResult(data: BaseResponseInfo, hashMap: HashMap<String, String>) {
            bindingCash(hashMap)
        }

        override fun onUserInfoResult(data: BaseResponseInfo, hashMap: HashMap<String, String>) {
        }

    }

    private class OrderStatusCallback : LoggingSubscriber<OrderStatusResp>() {
        override fun onSuccess(resp: OrderStatusResp?) {
            super.onSuccess(resp)
            if (FunUtils.isSuccess(resp?.code)) {
                LogUtils.e(resp?.result)
                // For product_type 4, order_status 1 opens the success page. Any other status
                // shows a toast and opens the failure page with the server message. The VIP event
                // is posted in both cases.
                if (4 == resp?.result?.product_type) {

                    val status = resp.result?.order_status  // 订单状态，1 为已付款
                    when (status) {
                        1 -> {
                            payIntent("开通成功", true)
                        }

                        else -> {
                            if (resp.message == "查无此订单") {
                                ToastUtils.showLong("交易已取消")
                            }else{
                                ToastUtils.showLong(resp.message)
                            }
                            payIntent(resp.message)
                        }
                    }
                    EventBusPoster.postOpenVip(true)
                } else if (3 == resp?.result?.product_type) {
                    //充值成功
                    EventBus.getDefault().post(BuyCoinSuccessEvent())
                    payIntent("充值成功", true)
                }
            }else {
                // One particular server message is replaced by a fixed cancellation toast. A
                // failure page opens only for product_type 4.
                if (resp?.message == "查无此订单") {
                    ToastUtils.showLong("交易已取消")
                }else{
                    ToastUtils.showLong(resp?.message)
                }
                if (4 == resp?.result?.product_type) {
                    payIntent(resp.message)
                }
            }
        }

        override fun onResult(
            success: Boolean,
            resp: OrderStatusResp?,
            error: Throwable?
        ) {
            super.onResult(success, resp, error)
            (activity as BaseActivity).dismissLoadingDialog()
            // Clearing order_id after the result makes later getOrderStatus calls return early.
            order_id = ""
        }
    }

    /**
     * 跳转支付成功/失败页面
     */
    fun payIntent(toast: String?, isSuccess: Boolean = false) {
        // This method uses the stored activity and purchase fields. It is reachable from worker
        // threads through the Alipay runnable.
        PayResultActivity.start(
            activity,
            toast,
            isSuccess,
            payType,
            payProductType,
            payMoney,
            product_id,
            productName,
            couponsId,
            book_id
        )
    }

    private class BuyCallback(
        private val activity: Activity,
        private val rechargeType: Int,
        private val payProductType: Int
    ) : LoggingSubscriber<BuyResp>() {
        override fun onSuccess(resp: BuyResp?) {
            super.onSuccess(resp)
            if (FunUtils.isSuccess(resp?.code)) {
                // The encrypted contents are 3DES-decrypted with the order key and parsed into an
                // OrderBean. When contents is null, nothing in this block runs, including the
                // dialog dismissal.
                resp?.result?.contents?.let {
                    val content =
                        RequestCrypto.decrypt3Des(
                            it,
                            ApiConfig.getOrderKey()
                        )
                    val bean = GsonUtils.fromJson(
                        content, OrderBean::class.java
                    )
                    // order_id is overwritten only when the bean carries one; otherwise the
                    // previous id remains.
                    bean?.order_id?.let {
                        order_id = it
                    }
                    // When open_type is null, no payment starts but the dialog is still dismissed.
                    // For "web", WebsiteActivity opens with null URLs replaced by empty strings.
                    // Any other value picks the SDK: rechargeType 1 goes to WeChat and everything
                    // else goes to Alipay.
                    if (bean?.open_type != null) {
                        when (bean.open_type) {
                            "web" -> {
                                isWeb = true
                                WebsiteActivity.startWithPayType(
                                    activity,
                                    bean.payment_url ?: "",
                                    bean.pay_type ?: "",
                                    bean.referer_url ?: "",
                                    bean.return_url ?: "",
                                    ""
                                )
                            }

                            else -> {
                                isWeb = false
                                if (rechargeType == 1) {
                                    payWeChat(bean)
                                } else {
                                    payAliPay(bean)
                                }
                            }
                        }
                    }
                    (activity as BaseActivity).dismissLoadingDialog()
                }
            } else if(resp?.code == 55559){
                (activity as BaseActivity).dismissLoadingDialog()
                // For this code the server message is toasted, and a coin event is posted when
                // payProductType is 3 or the VIP event otherwise. The buying activity is then
                // finished without opening a result page.
                ToastUtils.showLong(resp.message)
                when(payProductType){
                    3->{
                        //充值成功
                        EventBus.getDefault().post(BuyCoinSuccessEvent())
                    }
                    else->{
                        //支付成功
                        EventBusPoster.postOpenVip(true)
                    }
                }
                activity.finish()
            }else {
                (activity as BaseActivity).dismissLoadingDialog()
                // Any other failure code only shows the server message.
                ToastUtils.showLong(resp?.message)
            }
        }
    }

    /**
     * A non-null rec_url starts authorization and leaves the dialog open until the binding result.
     * A missing rec_url, a failure code or an error dismisses it.
     */
    private class AliPayCallback : LoggingSubscriber<AliPayResp>() {
        override fun onSuccess(resp: AliPayResp?) {
            super.onSuccess(resp)
            if (FunUtils.isSuccess(resp?.code)) {
                resp?.result?.let {
                    it.rec_url?.let { it1 -> authAliPay(it1) }
                }
                if (resp?.result?.rec_url == null) {
                    (activity as BaseActivity).dismissLoadingDialog()
                }
            } else {
                (activity as BaseActivity).dismissLoadingDialog()
                ToastUtils.showLong(resp?.message)
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            (activity as BaseActivity).dismissLoadingDialog()
        }
    }

    private class BindingCallback : LoggingSubscriber<BindingResp>() {
        override fun onSuccess(resp: BindingResp?) {
            super.onSuccess(resp)
            // On success, bindCallBack receives the response. In every case, onResult dismisses
            // the loading dialog.
            if (FunUtils.isSuccess(resp?.code)) {
                ToastUtils.showLong("绑定成功")
                bindCallBack?.onBound(resp)
            } else {
                ToastUtils.showLong(resp?.message)
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            ToastUtils.showLong("绑定失败")
        }

        override fun onResult(
            success: Boolean,
            resp: BindingResp?,
            error: Throwable?
        ) {
            super.onResult(success, resp, error)
            (activity as BaseActivity).dismissLoadingDialog()
        }
    }

    private class AliPayPayRunnable(private val signUrl: String) : Runnable {
        override fun run() {
            val alipay = PayTask(activity)
            // The SDK's result map is read through PayResult. Status "9000" leads to an order
            // status query, and any other status, including null, opens the failure page with the
            // memo text.
            val result = alipay.payV2(signUrl, true)
            val payResult = PayResult(result)
            when (payResult.resultStatus) {
                "9000" -> {
                    getOrderStatus()
                }

                else -> {
                    (activity as BaseActivity).dismissLoadingDialog()
                    payIntent(payResult.memo)
                }
            }
        }
    }

    private class AuthAliPayRunnable(private val authInfo: String) : Runnable {
        override fun run() {
            val authTask = AuthTask(activity)
            // The result is read through AuthResult. Binding proceeds only when resultStatus is
            // "9000" and resultCode is "200".
            val result = authTask.authV2(authInfo, true)
            val authResult = AuthResult(result, true)
            if (TextUtils.equals(
                    authResult.resultStatus,
                    "9000"
                ) && TextUtils.equals(authResult.resultCode, "200")
            ) {
                LogUtils.e("-----------授权成功--------->$authResult")
                authResult.result?.let { it ->
                    var authCode = ""
                    var userId = ""
                    // As an example, "success=true&auth_code=X&user_id=Y" gives authCode "X" and
                    // userId "Y". Matching uses contains, so a later part containing the same name
                    // overwrites an earlier value.
                    val res = it.split("&")
                    for (part in res) {
                        if (part.contains("auth_code")) {
                            authCode = part.split("=")[1]
                        }
                        if (part.contains("user_id")) {
                            userId = part.split("=")[1]
                        }
                    }
                    val map = HashMap<String, String>()
                    map["openid"] = userId
                    map["access_token"] = authCode
                    // Unlike QQ and WeChat, the Alipay key hashes the app id with the literal
                    // "alipay" appended.
                    map["u_app_key"] =
                        EncryptUtils.encryptMD5ToString(FunUtils.getResourceString(R.string.alipay_appid) + "alipay")
                            .lowercase(
                                Locale.getDefault()
                            )

                    bindingCash(map)
                }
            } else {
                // The toast is posted to the UI thread because this code runs on the worker
                // thread.
                activity?.runOnUiThread(AuthErrorRunnable(authResult))
                (activity as BaseActivity).dismissLoadingDialog()
            }
        }

        private class AuthErrorRunnable(private val authResult: AuthResult) : Runnable {
            override fun run() {
                ToastUtils.showLong(authResult.memo)
            }
        }

    }

    /**
     * Only the resultStatus, result and memo keys are copied from the SDK result map. A null map
     * leaves all three null, which AliPayPayRunnable treats as a failed payment.
     */
    class PayResult(
        result: Map<String, String>?
    ) {
        var resultStatus: String? = null
        var result: String? = null
        var memo: String? = null

        init {
            if (result != null) {
                for (key in result.keys) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = result[key]
                    } else if (TextUtils.equals(key, "result")) {
                        this.result = result[key]
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = result[key]
                    }
                }
            }
        }
    }
}
