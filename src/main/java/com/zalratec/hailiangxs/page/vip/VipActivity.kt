/*
 * Runs a membership purchase screen: it loads coupons, payment channels and products through
 * BookApi, lets the user pick a product, a payment channel and optionally a coupon, and passes the
 * chosen ids and computed price to ThirdInfoUtils.productBuy. Product selection is kept in
 * checkedMap and lastCheckedPosition, which ProductAdapter.convert reads on every bind. Binding
 * the selected row calls itemHasSelect and then selectCouponsAndFull, which recomputes payPrice
 * and couponId from couponsList, couponsPosition and isCouponsSelected. Payment type and product
 * id sit in companion fields that outlive one instance, and onDestroy resets them. Until a
 * PaySuccessEvent arrives, leaving the screen with coupons available shows a coupon dialog instead
 * of closing.
 */
package com.zalratec.hailiangxs.page.vip

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CloneUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.bean.OpenStatusBean
import com.zalratec.hailiangxs.bean.PaySuccessEvent
import com.zalratec.hailiangxs.bean.PayTypeResp
import com.zalratec.hailiangxs.bean.ProductResp
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity
import com.zalratec.hailiangxs.page.coupons.CouponsSheetDialog
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.CircleView
import com.zalratec.hailiangxs.utils.CountDownTimerUtil
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

/**
 * A single onClick handles every tappable view, and the CouponsSheetDialog.OnItem callback returns
 * the user's pick from the coupon sheet through onCouponsListBeanForPosition.
 */
class VipActivity : BaseActivity(), View.OnClickListener, CouponsSheetDialog.OnItem {
    /**
     * These fields belong to the class, not to one screen, so their values persist after the
     * activity is gone; only payType and productId are reset, in onDestroy.
     */
    companion object {
        var payType = 1//支付类型
        var productId = 0//product_id
        /**
         * Set from the clicked product's price converted to text, while couponsId below receives
         * the product name; couponsId is what the pay button passes to productBuy.
         */
        var bookId = ""
        var couponsId = ""
        var allVipTag = false

        /**
         * Returns whatever the last startVip call stored; the flag stays true until a later
         * startVip call passes false.
         */
        fun shouldReturnToMain() = allVipTag

        /**
         * isID travels as the "isBookid" extra, which configViews reads into isBookId and the pay
         * button forwards to productBuy; it defaults to 0.
         */
        fun startVip(context: Activity, isHasVideo: Boolean = false, isID: Int = 0) {
            allVipTag = isHasVideo
            val intent = Intent(context, VipActivity::class.java)
            intent.putExtra("isBookid", isID)
            context.startActivity(intent)
            // The transition override is called right after startActivity so that it applies to
            // this launch.
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }

        /**
         * 优惠券过来的
         */
        fun startVipWithCoupons(context: CouponsListActivity, couponsBeans: List<CouponsListResp.CouponsListBean>) {

            val intent = Intent(context, VipActivity::class.java)
            // The cast to Serializable succeeds at runtime only when the concrete list class
            // implements Serializable, such as ArrayList; any other list type throws
            // ClassCastException here.
            intent.putExtra("couPonsList", couponsBeans as Serializable)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    /**
     * Created and bound to the RecyclerView in configViews, so calls made before then are skipped
     * by the safe calls.
     */
    private var productAdapter: ProductAdapter? = null
    var couponsList: List<CouponsListResp.CouponsListBean>? = null
    /**
     * Index into couponsList of the coupon chosen in the sheet; it starts at 0, so
     * selectCouponsAndFull reads the first coupon until the user picks another.
     */
    var couponsPosition: Int = 0
    var couponsSheetDialog: CouponsSheetDialog? = null
    /**
     * Amount handed to productBuy; it stays 0 until a product row is bound as selected or clicked.
     */
    private var payPrice = 0f   // 支付价格
    /**
     * Coupon id passed to productBuy; 0 means no coupon is sent.
     */
    private var couponId: Int = 0
    private var isBookId = 0
    /**
     * Set only by paySuccess; once true, the back button and back key close the screen directly.
     */
    private var isPaySuccess = false
    /**
     * A '#'-joined code list built in configViews and passed along when a rights entry is opened.
     */
    private var moduleCodes = ""   // 开通类型

    /**
     * 加载优惠卷列表
     */
    private fun loadCoupons() {
        // The loading dialog is dismissed in onResult, whose parameters carry both a success flag
        // and an error, rather than in onSuccess.
        showLoadingDialog()
        BookApi.getInstance().getCouponsList("1", "1", "1000").subscribe(object : LoggingSubscriber<CouponsListResp>() {
            override fun onSuccess(t: CouponsListResp) {
                super.onSuccess(t)
                // Only a non-null result replaces the list. Otherwise the empty list set in
                // initDatas stays, which keeps the non-null assertions on couponsList elsewhere
                // from failing.
                if (t.result != null) {
                    couponsList = t.result
                    // The sheet was built in initDatas with the empty list, so the loaded coupons
                    // reach it only through this call.
                    couponsSheetDialog?.setCouponsList(couponsList)
                }
            }

            override fun onResult(success: Boolean, t: CouponsListResp?, e: Throwable?) {
                super.onResult(success, t, e)
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 加载支付方式
     */
    private fun loadPayTypes() {
        BookApi.getInstance().payList.subscribe(object : LoggingSubscriber<PayTypeResp>() {
            override fun onSuccess(t: PayTypeResp) {
                // recharge_type 1 controls the WeChat row and 11 the AliPay row; status 1 shows
                // the row and any other status hides it, and entries of other types are ignored.
                // The selected payType itself stays at its default of 1.
                t.result?.forEach {
                    if (it.recharge_type == 1) {
                        findViewById<RelativeLayout>(R.id.layoutWeChat).visibility = if (it.status == 1) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.tv_pay_wx).text = it.channel_name
                    } else if (it.recharge_type == 11) {
                        findViewById<RelativeLayout>(R.id.layoutAliPay).visibility = if (it.status == 1) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.tv_pay_zfb).text = it.channel_name
                    }
                }
            }
        })
    }

    /**
     * 加载商品列表
     */
    private fun loadProducts() {
        val map = HashMap<String, String>()
        map["recharge_type"] = "1"
        map["product_type"] = "4"
        showLoadingDialog()
        BookApi.getInstance().getProductList(map).subscribe(object : LoggingSubscriber<ProductResp>() {
            override fun onSuccess(t: ProductResp) {
                // If products arrive before coupons, couponsList is still the empty list from
                // initDatas, so selectCoupon(0) does nothing and prices are shown without a
                // coupon.
                if (!t.result.isNullOrEmpty()) {
                    // The grid's span count equals the number of products, so all products sit in
                    // one row; three products give three columns.
                    findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(this@VipActivity, t.result?.size ?: 0)
                    productAdapter?.replaceData(t.result!!)
                    // Fills the coupon card with the first coupon and rebinds the rows so that the
                    // selected product's price is recalculated.
                    selectCoupon(0)
                }
            }

            override fun onError(e: Throwable?) {
                LogUtils.e(e)
                super.onError(e)
            }

            override fun onResult(success: Boolean, t: ProductResp?, e: Throwable?) {
                super.onResult(success, t, e)
                dismissLoadingDialog()
            }
        })

    }

    private fun setupAgreementText() {
        // The span ranges below are found with indexOf on this same string. If a bracketed title
        // here stops matching its search string, indexOf returns -1 and setSpan throws.
        val tips = "3、开通VIP会员则默认您已同意" + resources.getString(R.string.app_name) + "《用户协议》、《隐私权协议》、《会员服务协议》。"
        val spannableString = SpannableString(tips)

        val agreementSpan = UrlSpan(FunUtils.getResourceString(R.string.AGREEMENT_URL), "用户协议")
        val privacySpan = UrlSpan(FunUtils.getResourceString(R.string.PRIVACY_URL), "隐私权协议")
        val vipSpan = UrlSpan(FunUtils.getResourceString(R.string.VIP_URL), "会员服务协议")

        // 设置字体颜色
        val redSpan = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        // Each range needs its own span object, because setting an object that is already attached
        // to the Spannable moves it instead of adding a second copy.
        val redSpan2 = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val redSpan3 = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        val startIndexAgreement = tips.indexOf("《用户协议》")
        val endIndexAgreement = startIndexAgreement + "《用户协议》".length
        val startIndexPrivacy = tips.indexOf("《隐私权协议》")
        val endIndexPrivacy = startIndexPrivacy + "《隐私权协议》".length
        val startIndexVip = tips.indexOf("《会员服务协议》")
        val endIndexVip = startIndexVip + "《会员服务协议》".length
        spannableString.setSpan(redSpan, startIndexAgreement, endIndexAgreement, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(redSpan2, startIndexPrivacy, endIndexPrivacy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(redSpan3, startIndexVip, endIndexVip, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(agreementSpan, startIndexAgreement, endIndexAgreement, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacySpan, startIndexPrivacy, endIndexPrivacy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(vipSpan, startIndexVip, endIndexVip, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_xieyi).apply {
            // LinkMovementMethod is needed for taps to reach the ClickableSpans; highlightColor
            // sets the color painted behind a pressed link.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.parseColor("#36969696")
            text = spannableString
        }

    }

    /**
     * Opens WebsiteActivity with the span's url and title. updateDrawState does not call super, so
     * ClickableSpan's default link color and underline are not applied; the ForegroundColorSpans
     * set the color instead.
     */
    inner class UrlSpan(private val url: String, private val title: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            WebsiteActivity.start(this@VipActivity, url, title)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * 打开对应的会员权益说明 [flag]
     */
    private fun openAgreement(flag: Int) {
        // The rights page receives the flag as text together with the moduleCodes string built in
        // configViews.
        WebsiteActivity.startVipRights(this, flag.toString(), moduleCodes)
    }

    /**
     * 切换优惠券勾选状态
     */
    var isCouponsSelected = true // 是否勾选优惠券
    /**
     * Flips the coupon check and its icon. Rebinding all rows runs itemHasSelect for the selected
     * product, which recomputes payPrice and couponId with the new flag.
     */
    private fun toggleAgreementCheck() {
        if (!isCouponsSelected) {
            findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_selected)
            isCouponsSelected = true
        } else {
            findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_normal)
            isCouponsSelected = false
        }
        productAdapter?.notifyDataSetChanged()
    }

    override fun initStatusBar() {
        // The status bar starts with light font over the header; the scroll listener in
        // configViews switches it once the page scrolls.
        setBar(false)
    }

    /**
     * 选择的卷 [position]
     */
    private fun selectCoupon(position: Int) {
        // Does nothing when no coupons are loaded, leaving the coupon views as they were.
        // Otherwise position must be a valid index, or it[position] throws.
        couponsList?.let {
            if (it.isNotEmpty()) {
                setCouponsUIVisible(true)
                isCouponsSelected = true
                findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_selected)
                val couponsBean = it[position]
                // The countdown starts from the time remaining until the coupon's end_time, and
                // each tick rewrites the days, hours, minutes and seconds text.
                CountDownTimerUtil.instance.doTimer(DateUtils.downTime(couponsBean.end_time), object : CountDownTimerUtil.TimerCallBack {
                    override fun onTick(dayms: Long, hour: Long, minute: Long, second: Long) {
                        findViewById<TextView>(R.id.tv_countdown).text = "${dayms}天${hour}小时${minute}分${second}秒"
                    }

                    override fun onFinish() {
                    }
                })
                findViewById<TextView>(R.id.tv_coupons).text = "${couponsBean.price}元${couponsBean.title}" // 优惠金额
                findViewById<TextView>(R.id.tv_full).text = "满${couponsBean.using_price}元可用"             // 使用限制
                // isCouponsSelected was just set to true, so this always rebinds, and the selected
                // row recomputes the price through selectCouponsAndFull.
                if (isCouponsSelected)
                    productAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 赋值优惠卷信息
     */
    private fun applyCouponInfo(minIndex: Int) {
        // Shows the same details as selectCoupon, but without an empty check or a rebind. Callers
        // must pass a valid index; selectCouponsAndFull passes either couponsPosition or a
        // minIndex other than -1. It also sets isCouponsSelected to true and shows the checked
        // icon.
        setCouponsUIVisible(true)
        isCouponsSelected = true
        findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_selected) // 勾选
        val couponsBean = couponsList!![minIndex]
        CountDownTimerUtil.instance.doTimer(DateUtils.downTime(couponsBean.end_time), object : CountDownTimerUtil.TimerCallBack {
            override fun onTick(dayms: Long, hour: Long, minute: Long, second: Long) {
                findViewById<TextView>(R.id.tv_countdown).text = "${dayms}天${hour}小时${minute}分${second}秒" // 时间
            }

            override fun onFinish() {}
        })
        findViewById<TextView>(R.id.tv_coupons).text = "${couponsBean.price}元${couponsBean.title}" // 优惠金额
        findViewById<TextView>(R.id.tv_full).text = "满${couponsBean.using_price}元可用"             // 使用限制
    }

    /**
     * -1 means no product has been chosen yet, which lets convert pick the product marked
     * is_select once. checkedMap maps an adapter position to its checked state.
     */
    var lastCheckedPosition = -1
    var checkedMap = HashMap<Int, Boolean>()
    /**
     * Tapping the already selected row returns early. Otherwise the new position is marked and the
     * old one unmarked, so with 0 selected, tapping 2 leaves {0:false, 2:true} and
     * lastCheckedPosition 2. The full rebind then restyles the rows and recomputes the price.
     */
    private fun selectProduct(position: Int) {
        if (lastCheckedPosition == position)
            return
        checkedMap[position] = true
        if (lastCheckedPosition > -1) {
            checkedMap[lastCheckedPosition] = false
            productAdapter?.notifyItemChanged(lastCheckedPosition)
        }
        productAdapter?.notifyDataSetChanged()
        lastCheckedPosition = position
    }

    /**
     * 设置支付方式
     */
    private fun selectPayType(type: Int) {
        // The value is stored in the companion field the pay button reads; types other than 1 and
        // 11 are stored but change neither icon.
        payType = type
        when (type) {
            1 -> {
                findViewById<ImageView>(R.id.imgWeChat).setBackgroundResource(R.drawable.ic_vip_selected)
                findViewById<ImageView>(R.id.imgAliPay).setBackgroundResource(R.drawable.ic_vip_normal)
            }
            11 -> {
                findViewById<ImageView>(R.id.imgAliPay).setBackgroundResource(R.drawable.ic_vip_selected)
                findViewById<ImageView>(R.id.imgWeChat).setBackgroundResource(R.drawable.ic_vip_normal)
            }
        }
    }

    override fun configViews() {
        // Defaults to 0 when the screen was opened without the "isBookid" extra, for example
        // through startVipWithCoupons.
        isBookId = intent.getIntExtra("isBookid", 0)

        setupAgreementText() // 设置三项协议

        // Sizes the top spacer to the status bar height so the header content starts below the
        // status bar.
        val topParams: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight())
        findViewById<View>(R.id.top_view).layoutParams = topParams

        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutWeChat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutAliPay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this)
        findViewById<CardView>(R.id.cardView).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_coupons).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vip_no_ad).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vip_tag).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vip_coin).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vip_download).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vip_free).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vip_buy).setOnClickListener(this)
        productAdapter = ProductAdapter()
        productAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))
        // Updates the price label and productId (left unchanged if the product has none), stores
        // the price and name strings, and moves the selection. Products only arrive through
        // loadProducts, which runs after initDatas has set couponsList, so the assertion below
        // finds a list.
        productAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ProductResp.ProductBean
            findViewById<TextView>(R.id.tv_pay_price).text = "¥${item.price}"
            item.product_id?.let { productId = it }
            bookId = item.price.toString() // 价格
            couponsId = item.product_name
            selectProduct(position)

            if (couponsList!!.isNotEmpty())
                selectCouponsAndFull(item)
            else {
                findViewById<TextView>(R.id.tv_pay_price).text = "¥${item.price}"
                payPrice = item.price
            }
        }

        // 会员状态判断
        val userVip = AppCache.getUserVip()
        val userInfo = UserManager.getUserInfo()  // 用户信息
        ImgLoader.loadAvatar(findViewById<CircleView>(R.id.img_head), userInfo.avatar)
        findViewById<TextView>(R.id.tv_user).text = if (TextUtils.isEmpty(userInfo.nickname)) "游客" else userInfo.nickname
        if (userVip == 1) { //是VIP
            findViewById<RelativeLayout>(R.id.vip_layout).setBackgroundResource(R.drawable.bg_vip_user)
            findViewById<ImageView>(R.id.ic_vip_logo).setImageResource(R.drawable.ic_vip_logo)
            findViewById<TextView>(R.id.tv_vip_content).text = "尊享会员权益"
            findViewById<TextView>(R.id.tv_vip_date).text = "您已成功开通VIP，有效期至" + userInfo.vip_expire_time
            findViewById<TextView>(R.id.tv_pay).text = "立即续费"
        } else {//不是VIP
            findViewById<RelativeLayout>(R.id.vip_layout).setBackgroundResource(R.drawable.bg_vip_user_no)
            findViewById<ImageView>(R.id.ic_vip_logo).setImageResource(R.drawable.ic_vip_logo_normal)
            findViewById<TextView>(R.id.tv_vip_content).text = "会员全场无广告"
            findViewById<TextView>(R.id.tv_vip_date).text = "立即开通VIP，尊享会员权益"
            findViewById<TextView>(R.id.tv_pay).text = "立即开通"
        }

        // View.setOnScrollChangeListener exists only from API 23 on, so older devices keep the
        // initial header. With alpha = scrollY / 300, a scroll of 150 gives 0.5 and passes 100,
        // which switches to the black back icon and dark status bar font; a scroll of 60 gives 0.2
        // and keeps the white icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(view: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    val alpha = scrollY.toFloat() / 300
                    findViewById<RelativeLayout>(R.id.alpha_layout).alpha = alpha
                    if (scrollY > 100) {
                        findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.ic_back_black)
                        setBar(true)
                    } else {
                        findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.ic_back_white)
                        setBar(false)
                    }
                }
            })
        }
        // Starts from the base codes and appends one code per open module, in the order of the
        // status list; with modules 12 and 4 open, the result is "4#5#6#1#3".
        moduleCodes = "4#5#6"
        val mainApplication = MainApplication.getInstance()
        val config = mainApplication.sysInitBean  // 系统配置
        // A missing system config yields an empty list, so only the base codes are kept and the
        // three optional rows keep their layout visibility.
        val statusList = config?.open_status ?: ArrayList<OpenStatusBean>()
        for (bean in statusList) {
            if (bean.module_id == 12 && bean.is_open() == 1) {
                findViewById<TextView>(R.id.tv_vip_free).visibility = View.VISIBLE
                moduleCodes = moduleCodes + "#1"
            }
            if (bean.module_id == 17 && bean.is_open() == 1) {
                findViewById<TextView>(R.id.tv_vip_buy).visibility = View.VISIBLE
                moduleCodes = moduleCodes + "#2"
            }
            if (bean.module_id == 4 && bean.is_open() == 1) {
                findViewById<TextView>(R.id.tv_vip_download).visibility = View.VISIBLE
                moduleCodes = moduleCodes + "#3"
            }
        }
    }

    override fun initDatas() {
        // The list is reset to empty before any load so the non-null assertions on couponsList
        // hold before the coupons arrive.
        couponsList = ArrayList()
        loadCoupons() // 加载优惠卷列表
        couponsSheetDialog = CouponsSheetDialog(this, couponsList)
        couponsSheetDialog!!.setOnItemListener(this)
        loadPayTypes()      // 获取支付方式
        loadProducts()     // 获取商品列表
        // All three requests are sent before this check. While offline, the retry button reruns
        // the whole method, which rebuilds the coupon sheet and sends every request again.
        if (!NetworkUtils.isConnected()) {
            findViewById<View>(R.id.layoutNoNet).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvbutton).setOnClickListener {
                initDatas()
            }
        } else {
            findViewById<View>(R.id.layoutNoNet).visibility = View.GONE
        }
    }

    override fun getLayoutId() = R.layout.activity_vip

    override fun getPageName() = "会员权益"

    /**
     * 设置优惠卷UI 显示
     */
    private fun setCouponsUIVisible(show: Boolean) {
        // The card, the select button and the discount text are always shown or hidden together.
        if (show) {
            findViewById<FrameLayout>(R.id.cardView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_select_coupons).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.cardView).visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_coupons).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.GONE
        }
    }

    private fun setBar(isBlack: Boolean) {
        // reset() discards earlier settings, so each call applies only the dark-font choice with
        // the navigation bar disabled.
        ImmersionBar.with(this).reset().navigationBarEnable(false).statusBarDarkFont(isBlack).init()
    }

    /**
     * The stored position is what selectCouponsAndFull reads when prices are next recomputed, and
     * selectCoupon triggers that right away by rebinding.
     */
    override fun onCouponsListBeanForPosition(position: Int) {
        couponsPosition = position
        selectCoupon(position)
    }

    override fun onClick(v: View?) {
        // Each branch compares v against a freshly looked-up view, and the first match wins.
        when (v) {
            findViewById<ImageView>(R.id.img_back) -> {
                // Before payment succeeds, the back button shows a dialog for the first coupon
                // instead of closing whenever coupons exist.
                if (isPaySuccess) {
                    finish()
                    return
                }
                if (couponsList!!.isNotEmpty())
                    DialogUtils.showCouponsDialog(this, couponsList!![0])     // 优惠卷弹窗
                else
                    finish()
            }
            findViewById<TextView>(R.id.tv_pay) -> {
                // productId is 0 until a product is clicked or auto-selected in convert, so paying
                // is refused until then.
                if (productId == 0) {
                    ToastUtils.showLong("请选择商品")
                    return
                }
                ThirdInfoUtils.productBuy(this, payType, productId, couponId, 4, payPrice, couponsId, isBookId)   // 支付
            }
            findViewById<RelativeLayout>(R.id.layoutWeChat) -> selectPayType(1)
            findViewById<RelativeLayout>(R.id.layoutAliPay) -> selectPayType(11)
            // Each rights row opens the rights page with its own flag.
            findViewById<TextView>(R.id.tv_vip_no_ad) -> openAgreement(4)
            findViewById<TextView>(R.id.tv_vip_tag) -> openAgreement(6)
            findViewById<TextView>(R.id.tv_vip_coin) -> openAgreement(5)
            findViewById<TextView>(R.id.tv_vip_download) -> openAgreement(3)
            findViewById<TextView>(R.id.tv_vip_free) -> openAgreement(1)
            findViewById<TextView>(R.id.tv_vip_buy) -> openAgreement(2)
            findViewById<TextView>(R.id.tv_select_coupons) -> {
                if (couponsList!!.isNotEmpty())
                    couponsSheetDialog?.show()
                else // 暂无优惠券
                    ToastUtils.showLong("暂无优惠券")
            }
            findViewById<CardView>(R.id.cardView) -> {
                toggleAgreementCheck()
            }

        }
    }

    /**
     * Resetting the companion fields makes the next screen start with payment type 1 and no
     * product.
     */
    override fun onDestroy() {
        super.onDestroy()
        payType = 1
        productId = 0
    }

    /**
     * The back key is consumed (true is returned) after showing the coupon dialog; without
     * coupons, or after payment success, it falls through to the default handling, as every other
     * key does.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            if (isPaySuccess)
                return super.onKeyDown(keyCode, event)
            if (couponsList!!.isNotEmpty())
                DialogUtils.showCouponsDialog(this, couponsList!![0]) // 优惠卷弹窗
            else
                return super.onKeyDown(keyCode, event) //正常返回
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Styles each product row and treats a row as selected when checkedMap holds true for its
     * adapter position.
     */
    inner class ProductAdapter : BaseQuickAdapter<ProductResp.ProductBean, BaseViewHolder>(R.layout.item_coin_product) {
        override fun convert(helper: BaseViewHolder, item: ProductResp.ProductBean) {
            helper.setText(R.id.tv_item_coin_num, item.product_name)
                    .setText(com.app.reader.ppxs.R.id.tv_price, "¥ ${item.price}")
                    .setText(R.id.tv_send_price, item.product_desc)
                    .setVisible(R.id.iv_give_coin, item.show_type == "3")
                    .setText(R.id.tv_counter_price, "反" + item.coupons_price + "元券")
                    .setVisible(R.id.tv_counter_price, item.coupons_price != "")

            // A row can be styled twice in one bind: once here if it is mapped as checked, and
            // again by the auto-select branch below.
            if (checkedMap[helper.adapterPosition] == true) // 选中的商品
                itemHasSelect(helper, item)
            else
                helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_normal)
                        .setTextColor(R.id.tv_item_coin_num, resources.getColor(R.color.colorPrimary))
                        .setTextColor(com.app.reader.ppxs.R.id.tv_price, resources.getColor(R.color.black))
                        .setTextColor(R.id.tv_send_price, resources.getColor(R.color._626262))
                        .setTextColor(R.id.tv_counter_price, resources.getColor(R.color.white))
                        .setBackgroundRes(R.id.tv_counter_price, R.drawable.shap_btn_coin_normal)

            // Only the first row bound with is_select 1 while nothing is selected becomes the
            // selection, because this branch sets lastCheckedPosition. It sets the price label and
            // productId but not bookId or couponsId.
            if (item.is_select == 1 && -1 == lastCheckedPosition) {
                findViewById<TextView>(R.id.tv_pay_price).text = "¥${item.price}"
                item.product_id?.let { productId = it }
                lastCheckedPosition = helper.adapterPosition
                checkedMap[lastCheckedPosition] = true
                itemHasSelect(helper, item)
            }
        }
    }


    /**
     * Runs during binding, so every rebind of the selected row recomputes payPrice and couponId.
     */
    private fun itemHasSelect(helper: BaseViewHolder, item: ProductResp.ProductBean) {
        helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_pressd)
                .setTextColor(R.id.tv_item_coin_num, resources.getColor(R.color.white))
                .setTextColor(com.app.reader.ppxs.R.id.tv_price, resources.getColor(R.color.white))
                .setTextColor(R.id.tv_send_price, resources.getColor(R.color.white))
                .setTextColor(R.id.tv_counter_price, resources.getColor(R.color.colorPrimary))
                .setBackgroundRes(R.id.tv_counter_price, R.drawable.shap_btn_coin_pressd)

        if (couponsList!!.isNotEmpty())
            selectCouponsAndFull(item) // 选择优惠卷
        else {
            findViewById<TextView>(R.id.tv_pay_price).text = "¥${item.price}"
            payPrice = item.price
        }
    }

    //-------------------------------优惠卷选择-------------------------------

    /**
     * 根据商品价格选择可用优惠券并计算实付价格
     */
    private fun selectCouponsAndFull(item: ProductResp.ProductBean) {
        // Walks the coupons once: each is deep-copied through Gson so that the tags set on copies
        // leave couponsList unchanged. isShowCoupons counts the usable coupons and minIndex ends
        // at the last usable one; at price 30 with using_price values 20, 50 and 10, indices 0 and
        // 2 are usable, minIndex is 2 and copy 1 is tagged.
        val addList = ArrayList<CouponsListResp.CouponsListBean>()
        var isShowCoupons = 0
        var num = 0 // 标记
        var minIndex = -1 // 最后一张可用优惠卷的位置
        couponsList!!.forEach {
            addList.add(CloneUtils.deepClone(it, GsonUtils.getType(CouponsListResp.CouponsListBean::class.java, CouponsListResp.CouponsListBean::class.java)))
            if (item.price >= it.using_price) {
                isShowCoupons++ // +1
                minIndex = num
            } else {
                // 设置角标不可用
                addList[num].no_available = "订单未满${it.using_price}元"
                addList[num].tag = "不可用"
            }
            num++
        }
        // The sheet receives the tagged copies only when at least one coupon is usable; otherwise
        // it keeps its previous list.
        if (isShowCoupons > 0)
            couponsSheetDialog?.setCouponsList(addList) // 重新赋值优惠卷对象 --- "优惠价未满" 角标的处理

        // couponsPosition must be a valid index into couponsList here, or this lookup throws.
        val couponsBean = couponsList!![couponsPosition]

        // With the coupon checked and usable, its price is deducted and the result is floored at
        // 0: a price of 30 minus 5 gives 25, and 30 minus 40 gives 0.
        if (isCouponsSelected && item.price >= couponsBean.using_price) { // 已勾选
            setCouponsUIVisible(true) // 显示优惠卷
            findViewById<TextView>(R.id.tv_pay_coupons).text = "已优惠${couponsBean.price}元" // 优惠金额
            applyCouponInfo(couponsPosition)    // 优惠卷信息赋值
            payPrice = if ((item.price - couponsBean.price) <= 0) 0f else item.price - couponsBean.price // 实付价格
            findViewById<TextView>(R.id.tv_pay_price).text = "¥$payPrice"
            couponId = couponsBean.id // 优惠券的id
            // 优惠卷勾选  商品价格低于 优惠价格
        } else if (isCouponsSelected && item.price < couponsBean.using_price) {
            // The checked coupon is unusable, so the last usable coupon is applied instead, while
            // couponsPosition keeps pointing at the original one.
            if (minIndex != -1) {
                payPrice = if ((item.price - couponsList!![minIndex].price) <= 0) 0f else item.price - couponsList!![minIndex].price // 实付价格
                findViewById<TextView>(R.id.tv_pay_price).text = "¥$payPrice"
                findViewById<TextView>(R.id.tv_pay_coupons).text = "已优惠" + couponsList!![minIndex].price + "元"
                applyCouponInfo(minIndex) // UI赋值
                couponId = couponsList!![minIndex].id
            } else {
                setCouponsUIVisible(false) // 无优惠券  隐藏优惠卷
                findViewById<TextView>(R.id.tv_pay_price).text = "¥${item.price}"
                payPrice = item.price
                couponId = 0 // 不传优惠卷ID
            }
         } else if (!isCouponsSelected && item.price < couponsBean.using_price) {
            // The coupon is unchecked and unusable: the card shows the last usable coupon without
            // the discount text, and the full price is charged below.
            if (minIndex != -1) {
                applyCouponInfo(minIndex)
                findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.GONE
                couponId = couponsList!![minIndex].id
            } else {
                setCouponsUIVisible(false) // 无优惠券  隐藏优惠卷
                couponId = 0 // 不传优惠卷ID
            }
            findViewById<TextView>(R.id.tv_pay_price).text = "¥${item.price}"
            payPrice = item.price
        } else { // 未勾选  商品价格高于 优惠价格
            // The coupon is unchecked but usable: no coupon is sent, the card stays visible, and
            // the full price is shown.
            couponId = 0 // 不传优惠卷ID
            setCouponsUIVisible(true) // 显示优惠卷
            findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.GONE // 优惠金额
            findViewById<TextView>(R.id.tv_pay_price).text = "¥${item.price}"
            payPrice = item.price
        }

        // coupons_price must be numeric text when it is not empty, since toFloat throws on
        // anything else; only values above 0 show the return-coupon banner.
        if (item.coupons_price != "" && item.coupons_price.toFloat() > 0) {
            findViewById<LinearLayout>(R.id.lin_full_anti).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_full_anti_content).text = "充值成功后立返" + item.coupons_price + "元充值优惠券"
        } else {
            findViewById<LinearLayout>(R.id.lin_full_anti).visibility = View.GONE
        }

    }
    //-------------------------------优惠卷选择END-------------------------------

    override fun onResume() {
        super.onResume()
        if (payType == 11 && !ThirdInfoUtils.isWeb) {
        }
    }

    override fun onStop() {
        super.onStop()
        // Removes a loading dialog that may still be showing when the screen stops.
        dismissLoadingDialog()
    }

    /**
     * 支付成功通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(event: PaySuccessEvent) {
        // Sets only the flag; from then on, back actions close the screen without the coupon
        // dialog.
        isPaySuccess = true
    }


}
