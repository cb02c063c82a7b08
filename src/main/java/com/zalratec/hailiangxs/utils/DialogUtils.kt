/*
 * Builds and shows the app's dialogs on behalf of an Activity, as a stateless set of entry points
 * except for two stored callbacks. Many dialogs are shown only once. Each of these checks a
 * boolean in SPUtils that defaults to true, and writes false only once the dialog is actually
 * shown. Several checks read MainApplication's sysInitBean, such as open_status,
 * login_info.is_register and sys_conf, so they show nothing while that bean is null. The unbind
 * and change-account dialogs are platform AlertDialogs with inflated layouts and fixed dp sizes,
 * and private listener classes handle their clicks. Network results arrive through
 * LoggingSubscriber subclasses, and the unbind result reaches its caller through the shared
 * removeBindCallBack field.
 */
package com.zalratec.hailiangxs.utils

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CloseBookReadEvent
import com.zalratec.hailiangxs.bean.CouponsDetailResp
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.dialog.CouponsDialog
import com.zalratec.hailiangxs.dialog.ExitDialog
import com.zalratec.hailiangxs.dialog.GameCommendDialog
import com.zalratec.hailiangxs.dialog.InviteDialog
import com.zalratec.hailiangxs.dialog.NewCouponsDialog
import com.zalratec.hailiangxs.dialog.NewUseVipDialog
import com.zalratec.hailiangxs.dialog.PasswordDialog
import com.zalratec.hailiangxs.dialog.PayListenDialog
import com.zalratec.hailiangxs.dialog.ShuJiaCommendDialog
import com.zalratec.hailiangxs.dialog.ReadBackDialog
import com.zalratec.hailiangxs.dialog.RestDialog
import com.zalratec.hailiangxs.dialog.ServiceDialog
import com.zalratec.hailiangxs.dialog.ShuJiaActiveDialog
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.feedback.BookFeedbackDialog
import com.zalratec.hailiangxs.page.feedback.FeedbackDialog
import com.zalratec.hailiangxs.page.main.shujia.PraiseDialog
import com.zalratec.hailiangxs.page.share.ShareDialog
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import org.greenrobot.eventbus.EventBus

/**
 * 对话框工具类
 * 提供显示各类对话框的统一方法
 * 包括：领取楼豆成功、新用户试读、服务号、推荐书籍、邀请页面、通用对话框等
 */
object DialogUtils {


    /**
     *领取楼豆成功
     * showGiftConvertDialog
     */
    fun showGiftConvertDialog(activity: Activity, integral: Int) {
        // The integral goes into the same RestDialog constructor slot that showRestDialog fills
        // with a book id.
        val dialog = RestDialog(activity, integral)
        dialog.show()
    }

    /**
     * 新用户 试读
     * @param activity
     * showNewUserVipDialog
     */
    fun showNewUserVipDialog(activity: Activity, bookId: Int, chapterId: Int) {


        // The flag defaults to true, so the first call gets through. It is cleared only inside the
        // loop, when the dialog is really shown, so calls that fail the checks leave it set and
        // later calls try again.
        if (SPUtils.getInstance().getBoolean("showNewUserVipDialog", true)) {
            // A null sysInitBean or open_status gives an empty list, so the loop runs zero times
            // and nothing is shown.
            val statusBean = MainApplication.getInstance().sysInitBean?.open_status ?: ArrayList()
            //只有开启开关，是新用户才弹出这个对话框
            for (bean in statusBean) {
                // Three conditions must all hold: module 10 is listed, that module is open, and
                // the login info marks the user as registered (is_register == 1).
                if (bean.module_id == 10 && bean.is_open == 1 && MainApplication.getInstance().sysInitBean?.login_info?.is_register == 1) {
                    val dialog = NewUseVipDialog(activity, bookId, chapterId)
                    dialog.show()
                    SPUtils.getInstance().put("showNewUserVipDialog", false)
                }
            }
        }


    }

    /**
     * 服务号
     * showServiceDialog
     */
    fun showServiceDialog(activity: Activity) {
        val dialog = ServiceDialog(activity)
        dialog.show()
    }

    /**
     * 主页推荐书籍弹窗
     * @param activity
     */
    fun showPraiseDialog(activity: Activity) {
        // Only an ad entry whose sdk_type is "2" leads to a dialog; a missing entry or any other
        // type returns at once.
        val adBean = CodeChecker.getAdBean("sj_7")
        if (adBean != null && adBean.sdk_type == "2") {

            //判断是否显示过
            val showkey = "mainRecommendDialog" + adBean.book_id
            // The key embeds the book id, so each recommended book is shown at most once. For
            // example, book_id 42 uses the key "mainRecommendDialog42", and a new book id gets a
            // fresh default of true.
            if (SPUtils.getInstance().getBoolean(showkey, true)) {
                // redirect_type chooses the dialog: "3" gives a book recommendation, "14" gives a
                // game recommendation, and anything else opens the generic activity dialog with
                // its redirect URL.
                if (adBean.redirect_type == "3") {
                    val dialog = ShuJiaCommendDialog(
                        activity, adBean.book_id,
                        adBean.describe ?: "", adBean.pic_url
                    )
                    // The destroyed check comes before show(), so a dialog for a destroyed
                    // activity is never shown. The shown flag below is still written in that case.
                    if (activity.isDestroyed) {
                        dialog.dismiss()
                    } else {
                        dialog.show()
                    }
                } else if (adBean.redirect_type == "14") {
                    val dialog = GameCommendDialog(
                        activity, adBean.book_id,
                        adBean.describe ?: "", adBean.pic_url
                    )
                    if (activity.isDestroyed){
                        dialog.dismiss()
                    } else {
                        dialog.show()
                    }
                } else {
                    // The last argument is the fixed "0" here, while showPushMessageDialog passes
                    // the push id in the same slot.
                    val dialog = ShuJiaActiveDialog(
                        activity,
                        adBean.pic_url,
                        adBean.redirect_url,
                        adBean.redirect_type,
                        "0"
                    )
                    if (activity.isDestroyed) {
                        dialog.dismiss()
                    } else {
                        dialog.show()
                    }
                }
                //记录下
                SPUtils.getInstance().put(showkey, false)
            }
        }
    }

    /**
     * 邀请页面
     * @param activity
     * showInviteDialog
     */
    fun showInviteDialog(activity: Activity, bookId: Int, chapterId: Int) {
        // The flag is cleared only when the user is registered, so unregistered users are checked
        // again on every call.
        if (SPUtils.getInstance().getBoolean("showInviteDialog", true)) {

            if (MainApplication.getInstance().sysInitBean?.login_info?.is_register == 1) {
                val dialog = InviteDialog(activity)
                dialog.show()
                SPUtils.getInstance().put("showInviteDialog", false)
            }

        }
    }

    /**
     * 对话框
     * @param activity
     * @param title
     * @param content
     * @param postOnClick
     * @param showCancel
     * showCommonDialog
     */

    fun showCommonDialog(
        activity: Activity,
        title: String = "提示",
        content: String = "确认移除书架？",
        postOnClick: DialogInterface.OnClickListener?,
        showCancel: Boolean = true
    ) {
        // Kotlin requires postOnClick to be passed by name if title or content are left at their
        // defaults, because those defaults come before it. A null postOnClick still adds a confirm
        // button; it just runs no code of its own.
        if (showCancel) {
            AlertDialog.Builder(activity).setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", postOnClick)
                .setNegativeButton("取消", DismissClickListener())
                .create().show()
        } else {
            // With showCancel false, the dialog has only the confirm button.
            AlertDialog.Builder(activity).setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", postOnClick).create().show()
        }

    }

    /**
     * 点击取消
     */
    private class DismissClickListener : DialogInterface.OnClickListener {
        /**
         * Used as the cancel button's handler; it only closes the dialog.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     *领取新人卷
     * showNewCouponsDialog
     */

   private class CouponsDetailCallback(val activity: Activity) :
        LoggingSubscriber<CouponsDetailResp>() {
        /**
         * Runs when the coupon details request answers. The once-only flag is cleared here, not
         * when the request is sent, so a null response or a null result leaves it true and a later
         * call requests again.
         */
        override fun onSuccess(response: CouponsDetailResp?) {
            super.onSuccess(response)
            response?.let {
                response.result?.let {
                    SPUtils.getInstance().put("showNewCouponsDialog", false)
                    NewCouponsDialog(activity, it).show()
                }
            }
        }
    }

    /**
     * The request is sent only while the flag is still true and the user is registered. The dialog
     * itself is opened later, by CouponsDetailCallback.
     */
    fun showNewCouponsDialog(activity: Activity) {
        if (SPUtils.getInstance().getBoolean("showNewCouponsDialog", true)) {
        if (MainApplication.getInstance().sysInitBean?.login_info?.is_register == 1) {
            BookApiClient.getInstance()
                .getNewsCouponsDetails(MainApplication.getInstance().sysInitBean?.sys_conf?.coupons_rel_id.toString()) //获取卷详情
                .subscribe(
                    CouponsDetailCallback(activity)
                )
        }
        }
    }

    /**
     * 书架推荐
     * showShuJiaCommendDialog
     */
    fun showShuJiaCommendDialog(activity: Activity) {

        //判断是否有优惠码
        val coupsId = CodeChecker.getCodeValue()
        // Both the non-empty check and ObjectUtils.isNotEmpty must pass for the dialog to show. TextUtils.isEmpty
        // treats null as empty.
        if (!TextUtils.isEmpty(coupsId) && ObjectUtils.isNotEmpty(coupsId)
        ) {
            // Receives the code read from CodeChecker once both emptiness checks above have
            // passed.
            val dialog = PraiseDialog(activity, coupsId)
            dialog.show()
        }
    }

    /**
     * 阅读退出
     * showExitDialog
     */
    fun showExitDialog(activity: Activity) {
        val dialog = ExitDialog(activity)
        dialog.show()
    }

    /***
     * 输入密码
     * @param activity
     * @param mBook
     * @param chapterId
     */
    fun showPasswordDialog(activity: Activity, mBook: Books.Book, chapterId: String) {
        val dialog = PasswordDialog(activity, mBook, chapterId)
        dialog.show()
    }

    /**
     * 好评
     * @param activity
     * @param bookId
     */
    fun showRestDialog(activity: Activity, bookId: Int) {
        val dialog = RestDialog(activity, bookId)
        dialog.show()
    }

    /***
     * 书籍付费
     * @param activity
     * @param currentChapter
     * @param book
     */
    fun showPayListenDialog(activity: Activity, currentChapter: Int, book: Books.Book) {
        // Takes the chapter as an Int, while showPasswordDialog takes it as a String.
        val dialog = PayListenDialog(activity, currentChapter, book)
        dialog.show()
    }

    /**
     * 消息推送
     * @param activity
     * @param pushBean
     * showPushMessageDialog
     */
    fun showPushMessageDialog(activity: Activity, pushBean: PushBean) {
        // A jump_id of "3" opens a book recommendation built from the push's id, content and
        // picture. Any other value opens the activity dialog with the push's jump URL, jump id and
        // id.
        if ("3" == pushBean.jump_id) {
            // pushBean.id is converted with toInt() because the recommendation dialog takes a
            // numeric book id. A null content becomes an empty string.
            val dialog = ShuJiaCommendDialog(
                activity,
                pushBean.id.toInt(),
                pushBean.content ?: "",
                pushBean.pic
            )
            // As in showPraiseDialog, the destroyed check comes before show(), so a dialog for a
            // destroyed activity is never shown.
            if (activity.isDestroyed) {
                dialog.dismiss()
            } else {
                dialog.show()
            }
        } else {
            val dialog = ShuJiaActiveDialog(
                activity,
                pushBean.pic,
                pushBean.jump_url,
                pushBean.jump_id,
                pushBean.id
            )
            if (activity.isDestroyed) {
                dialog.dismiss()
            } else {
                dialog.show()
            }
        }
    }

    /**
     * 阅读页 优惠卷
     * @param activity
     * @param bean
     * showCouponsDialog
     */
    fun showCouponsDialog(activity: Activity, bean: CouponsListResp.CouponsListBean) {
        val dialog = CouponsDialog(activity, bean)
        dialog.show()
    }

    /**
     * 阅读反馈
     * @param activity
     * @param bookMap
     */
    fun showBookFeedbackDialog(activity: Activity, bookMap: HashMap<String, String>) {
        val dialog = BookFeedbackDialog(activity, bookMap)
        dialog.show()
    }

    /**
     * 阅读退出2
     * @param mContext
     */
    fun showClosseReadDialog(
        mContext: BaseActivity,
        book: Books.Book,
        fromSource: String,
        timeLen: Int,
        integrel: Int
    ) {
        //判断是否是在书架中
        if (MainApplication.getInstance().bookList.contains(book)) {
            // A book already on the shelf, matched by contains and therefore by Books.Book
            // equality, gets no dialog. Instead a CloseBookReadEvent is posted on the default
            // EventBus for its subscribers to handle.
            EventBus.getDefault().post(CloseBookReadEvent())
        } else {
            // Only books not on the shelf get the read-back dialog, together with the reading time
            // and integral passed in.
            val dialog = ReadBackDialog(mContext, book, fromSource, timeLen, integrel)
            dialog.show()
        }
    }

    /**
     * 弹出对话框  文字反馈/图片反馈
     * @param activity
     */
    fun showFeedbackDialog(activity: Activity, novels_id: Int = 0, chapters_id: Int = 0) {
        // Both ids default to 0 when the feedback dialog is opened without a book or chapter
        // context.
        val dialog = FeedbackDialog(activity, novels_id, chapters_id)
        dialog.show()
    }


    fun showShareDialog(
        context: Activity, url: String = "",
        title: String = "", des: String = "",
        img_url: String = ""
    ) {
        val dialog = ShareDialog(context, url, title, des, img_url)
        dialog.show()
    }

    /**
     * Implemented by callers of showRemoveBindDialog; onConfirm runs only after the unbind request
     * reports success.
     */
    interface RemoveBindCallBack {
        fun onConfirm()
    }

    /**
     * A single slot shared by every unbind dialog. Each call to showRemoveBindDialog overwrites
     * it, and the shown code never clears it, so a response notifies whichever callback was stored
     * last.
     */
    private var removeBindCallBack: RemoveBindCallBack? = null

    fun showRemoveBindDialog(activity: Activity, type: String, callBack: RemoveBindCallBack) {
        removeBindCallBack = callBack
        // Uses the platform android.app.AlertDialog rather than the appcompat one, because the
        // listener classes below are typed to it.
        val builder = android.app.AlertDialog.Builder(activity)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_remove_bind, null)
        val dialog = builder.create()
        // show() runs before setContentView, so the inflated layout replaces the content the
        // dialog sets up when it is shown.
        dialog.show()
        dialog.window.setContentView(contentView)
        // A transparent window background lets the layout's own background show at the corners.
        dialog.window.setBackgroundDrawableResource(R.color.transparent)
        val params = dialog.window.attributes
        // Sizes are given in dp and converted through SizeUtils.dp2px, giving a fixed 250 by 247 box.
        params.width = SizeUtils.dp2px(250f)
        params.height = SizeUtils.dp2px(247f)
        params.gravity = Gravity.CENTER
        // The edited attributes are assigned back to the window so that the new width, height and
        // gravity take effect.
        dialog.window.attributes = params

        contentView.findViewById<TextView>(R.id.mCancelTv)
            .setOnClickListener(RemoveBindCancelListener(dialog))
        // The sure listener gets the type, so the request names the same account kind that the
        // dialog text shows.
        contentView.findViewById<TextView>(R.id.mSureTv)
            .setOnClickListener(RemoveBindSureListener(dialog, type))
        var bindName = ""
        // Only "wx" and "alipay" are handled. For any other type, bindName stays empty and the
        // image keeps whatever the layout sets. For example, "wx" gives the title "解绑微信".
        when (type) {
            "wx" -> {
                bindName = "微信"
                contentView.findViewById<ImageView>(R.id.mBindImg).setImageResource(R.drawable.bind_wechat)
            }
            "alipay" -> {
                bindName = "支付宝"
                contentView.findViewById<ImageView>(R.id.mBindImg).setImageResource(R.drawable.bind_alipay)
            }
        }
        contentView.findViewById<TextView>(R.id.mBindTv).text = "解绑${bindName}"
        contentView.findViewById<TextView>(R.id.mBindContentTv).text =
            "当前${bindName}解绑后将无法对该账号进行 提现,确定解绑${bindName}吗？"
    }

    private class RemoveBindCancelListener(val dialog: android.app.AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * On click, this listener closes the dialog first and then sends the unbind request with
     * w_type set to the dialog's type.
     */
    private class RemoveBindSureListener(val dialog: android.app.AlertDialog, val type: String) :
        View.OnClickListener {

        private class UnbindCallback : LoggingSubscriber<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                super.onSuccess(response)
                // The callback runs only when CodeChecker accepts the response code. Otherwise the
                // server's message is shown as a toast.
                if (CodeChecker.isSuccess(response?.code)) {
                    ToastUtils.showLong("解绑成功")
                    // Reads the shared field at the moment the response arrives, not the callback
                    // that was current when this dialog opened.
                    removeBindCallBack?.onConfirm()
                } else {
                    ToastUtils.showLong(response?.message)
                }
            }

            /**
             * Network or parsing failures show a fixed failure toast and never call the stored
             * callback.
             */
            override fun onError(e: Throwable?) {
                super.onError(e)
                ToastUtils.showLong("解绑失败")
            }
        }

        override fun onClick(v: View?) {
            dialog.dismiss()
            val params = HashMap<String, String>()
            params["w_type"] = type
            BookApiClient.getInstance().removeBinding(params).subscribe(UnbindCallback())
        }
    }

    interface ReplaceCallBack {
        fun onConfirm()
    }

    private var replaceCallBack: ReplaceCallBack? = null

    /**
     * 更换绑定账号
     */
    fun showReplaceAccountDialog(activity: Activity, callBack: ReplaceCallBack) {
        replaceCallBack = callBack
        val builder = android.app.AlertDialog.Builder(activity)
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_chang_account, null)
        val dialog = builder.create()
        dialog.show()
        dialog.window.setContentView(contentView)
        dialog.window.setBackgroundDrawableResource(R.color.transparent)
        val params = dialog.window.attributes
        // This dialog is 315 by 327 dp, larger than the 250 by 247 dp unbind dialog.
        params.width = SizeUtils.dp2px(315f)
        params.height = SizeUtils.dp2px(327f)
        params.gravity = Gravity.CENTER
        dialog.window.attributes = params
        // The avatar, the name and the platform wording all come from the last stored login
        // record.
        val lastLogin = AppCache.getLastLoginInfo()
        ImgLoader.loadAvatar(contentView.findViewById(R.id.mHeadIv), lastLogin.userAvater)

        // Maps the last login platform to the account wording. For example, "WeChat" makes the
        // text "是否要更换绑定的微信号？", and any other value, null included, falls back to the phone number
        // wording.
        val platName = when (lastLogin.platName) {
            "QQ" -> "QQ号？"
            "WeChat" -> "微信号？"
            else -> "手机号？"
        }
        contentView.findViewById<TextView>(R.id.mContentTv).text = "是否要更换绑定的${platName}"
        contentView.findViewById<TextView>(R.id.mNameTv).text = lastLogin.userName
        contentView.findViewById<TextView>(R.id.mCancelTv).setOnClickListener(
            ChangeAccountCancelListener(
                dialog
            )
        )
        // The close control is a RelativeLayout rather than a TextView, but like cancel it only
        // dismisses.
        contentView.findViewById<RelativeLayout>(R.id.mCloseBtn).setOnClickListener(
            ChangeAccountCloseListener(dialog)
        )
        // The callback is given to the listener directly, so the confirm click uses this call's
        // callback.
        contentView.findViewById<TextView>(R.id.mSureTv)
            .setOnClickListener(ChangeAccountSureListener(callBack, dialog))
    }

    private class ChangeAccountCancelListener(val dialog: android.app.AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    private class ChangeAccountCloseListener(val dialog: android.app.AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    private class ChangeAccountSureListener(val callBack: ReplaceCallBack, val dialog: android.app.AlertDialog) :
        View.OnClickListener {
        /**
         * The callback runs before dismissal, so the dialog is still showing while onConfirm
         * executes.
         */
        override fun onClick(v: View?) {
            callBack.onConfirm()
            dialog.dismiss()
        }

    }

    enum class TicketLoginState {
        unlogin, firstlogin, logined
    }

}
