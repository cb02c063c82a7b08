/*
 * Runs the coin recharge screen. It fetches coupons, pay channels and coin products from BookApi,
 * shows the products in a grid, works out the amount to pay from the chosen product and coupon,
 * and hands the order to ThirdInfoUtils.productBuy. initDatas starts the requests, and configViews
 * wires the views and the scroll-driven title bar. Each time the selected product row is bound,
 * setSelectedStyle calls selectCouponsAndFull, which rewrites payMoney, couponsId and the price
 * and coupon views. Coupon picks come back from CouponsSheetDialog through
 * onCouponsListBeanForPosition, and a PaySuccessEvent turns off the coupon prompt shown on
 * leaving.
 */
package com.zalratec.hailiangxs.page.coin

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.bean.CouponsListResp.CouponsListBean
import com.zalratec.hailiangxs.bean.MineResp
import com.zalratec.hailiangxs.bean.PaySuccessEvent
import com.zalratec.hailiangxs.bean.PayTypeResp
import com.zalratec.hailiangxs.bean.ProductResp
import com.zalratec.hailiangxs.bean.ProductResp.ProductBean
import com.zalratec.hailiangxs.bean.ReadTimeEvent
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.coupons.CouponsSheetDialog
import com.zalratec.hailiangxs.utils.CountDownTimerUtil
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ThirdInfoUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.lang.reflect.Type

@Suppress("UNCHECKED_CAST")
class CoinRechargeActivity : BaseActivity(), View.OnClickListener,
        CouponsSheetDialog.OnItem {
    /**
     * Created in configViews. The request callbacks reach it through ?., so a call made before it
     * exists does nothing.
     */
    private var productAdapter: ProductAdapter? = null
    /**
     * Maps an adapter position to its selected state. convert styles a row as selected only when
     * its entry is true; a missing entry counts as unselected. selectPosition sets the new entry
     * to true and clears the previous one.
     */
    var mBooleanArray = HashMap<Int, Boolean>()
    /**
     * 0 means no product is chosen, and the tv_pay branch refuses to pay while it is 0. It is set
     * by a row click or by convert adopting an is_select default.
     */
    private var productId = 0
    /**
     * Read from the intent in configViews, where it chooses between the rl_buy_icon header and the
     * rl_charge_icon and title_layout headers.
     */
    private var isFromRead = false
    /**
     * Holds 1 or 11, the same recharge_type values loadPayTypes maps to the layoutWeChat and
     * layoutAliPay rows. It is sent with loadProducts and productBuy.
     */
    private var payType = 1 //pay type
    private var productName = ""
    /**
     * Comes from the "isBookid" extra and defaults to 0 when the extra is absent. It is passed
     * through to productBuy unchanged.
     */
    private var bookId = 0
    /**
     * Starts as an empty list in initDatas and is replaced by the fetched result. couponsPosition
     * and noAvailablePositon index into this list.
     */
    private var couponsList: List<CouponsListBean>? = null
    /**
     * Index into couponsList of the coupon last picked in the sheet dialog. It starts at 0, the
     * first coupon.
     */
    private var couponsPosition = 0
    private var couponsSheetDialog: CouponsSheetDialog? = null
    /**
     * The amount sent to productBuy: the product price minus the applied coupon, floored at 0, or
     * the full price when no coupon applies.
     */
    private var payMoney = 0f
    /**
     * 0 means no coupon is applied to the order.
     */
    private var couponsId = 0
    /**
     * -1 means no product row is selected yet. convert adopts a server default only while it is
     * -1.
     */
    var mLastCheckedPosition = -1 //last checked position
    /**
     * Only paySuccess sets this. Once it is true, both back paths finish without showing the
     * coupon dialog.
     */
    private var isPaySuccess = false //is pay success

    /**
     * When this is false, selectCouponsAndFull charges the full price.
     */
    private var isCouponsSelected = true  //check use coupons  default is true

    override fun getPageName(): String {
        return "充值书币"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    /**
     * couponsList starts as an empty list so the isNotEmpty checks never see null before the
     * request returns. The dialog is built with that empty list and later receives the fetched
     * data through setCouponsList.
     */
    override fun initDatas() {
        couponsList = ArrayList()
        loadCoupons()
        couponsSheetDialog = CouponsSheetDialog(this, couponsList)
        couponsSheetDialog!!.setOnItemListener(this)

        // Nothing here waits for the coupon reply before asking for products. If the product reply
        // lands first, selectCoupon sees the empty list and shows no coupon until the user picks a
        // product or a coupon.
        loadPayTypes()
        loadProducts()
        // Connectivity is checked after the requests are already issued. The result only toggles
        // the layoutNoNet overlay.
        val networkAvailable = NetworkUtils.isConnected()

        if (!networkAvailable) {
            findViewById<View>(R.id.layoutNoNet).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvbutton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A retry reruns the whole of initDatas: it builds a new CouponsSheetDialog
                    // and issues every request again. The overlay hides only if this later check
                    // finds a connection.
                    initDatas()
                }
            })
        } else {
            findViewById<View>(R.id.layoutNoNet).visibility = View.GONE
        }
        // Embeds the current user's user_number from UserManager into the last help line.
        findViewById<TextView>(R.id.tv_lianxi).text =
                "4、支付成功后可能需要等待一会才能到账，如一直未到账，联系我们，并提供您的用户ID：${UserManager.getUserInfo().user_number}；"
    }


    override fun initStatusBar() {
        // Starts with light status-bar text. The scroll listener in configViews switches it once
        // the page scrolls.
        setBar(false)
    }

    /**
     * Each branch compares the clicked view by identity against a fresh findViewById lookup of one
     * of the views registered in configViews.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.img_back)) {
            // After a successful payment, back leaves at once instead of offering a coupon.
            if (isPaySuccess) {
                finish()
                return
            }
            // While unpaid and holding coupons, back shows a dialog for the first coupon rather
            // than finishing. Any exit from there is left to DialogUtils.
            if (couponsList!!.isNotEmpty()) {
                val cb = couponsList?.get(0)
                DialogUtils.showCouponsDialog(this, cb!!)
            } else {
                finish()
            }
        } else if (v == findViewById<TextView>(R.id.tv_pay)) {
            // pay
            if (productId == 0) {
                // Reached when no row was clicked and convert found no is_select default.
                ToastUtils.showLong("请选择商品")
                return
            }
            // The literal 3 matches the product_type that loadProducts sends. couponsId and
            // payMoney are whatever selectCouponsAndFull last computed for the selected product.
            ThirdInfoUtils.productBuy(
                    this@CoinRechargeActivity, payType, productId, couponsId,
                    3, payMoney, productName, bookId
            )
        } else if (v == findViewById<RelativeLayout>(R.id.layoutWeChat)) {
            // setPayType only moves the check icons. The product list is not fetched again for the
            // new channel.
            setPayType(1)
        } else if (v == findViewById<RelativeLayout>(R.id.layoutAliPay)) {
            setPayType(11)
        } else if (v == findViewById<TextView>(R.id.tv_right) || v == findViewById<TextView>(R.id.tv_buy_chapter_record)) {
            CoinOrderListActivity.start(this)
        } else if (v == findViewById<ImageView>(R.id.im_close)) {
            // Slides the page out downward, pairing with the anim_bottom_in used by start when
            // isFromRead is true.
            finish()
            overridePendingTransition(R.anim.stay_300, R.anim.anim_bottom_out)
        } else if (v == findViewById<TextView>(R.id.tv_refresh)) {
            refreshBalance() //refresh balance
        } else if (v == findViewById<TextView>(R.id.tv_select_coupons)) {
            // select  coupons  dialog
            if (couponsList!!.isNotEmpty()) {
                // Positions picked in the dialog come back through onCouponsListBeanForPosition.
                couponsSheetDialog?.show()
            } else {
                ToastUtils.showLong("暂无优惠券")
            }
        } else if (v == findViewById<CardView>(R.id.cardView)) {
            // select or unseleted coupons
            toggleCouponsSelected()

        }
    }

    /**
     * Mirrors the img_back branch of onClick. Returning true after showing the coupon dialog
     * consumes the back key, so the activity stays open; every other case uses the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> if (!isPaySuccess) {
                if (couponsList!!.isNotEmpty()) {
                    val cb = couponsList?.get(0)
                    DialogUtils.showCouponsDialog(this, cb!!)
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            } else {
                super.onKeyDown(keyCode, event)
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()

        if (payType == 11 && !ThirdInfoUtils.isWeb) {
        }
    }


    override fun onStop() {
        super.onStop()
        // Closes any loading dialog still open from the requests when the screen leaves the
        // foreground.
        dismissLoadingDialog()
    }

    /**
     * Delivered on the main thread. It only flips isPaySuccess; the balance on screen is not
     * refreshed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(event: PaySuccessEvent) {
        isPaySuccess = true
    }


    /**
     * fresh  balance
     */
    private fun refreshBalance() {
        val client: BookApi = BookApi.getInstance()
        // Only a reply whose code passes CodeChecker and has a non-null result updates anything.
        // Any other reply changes nothing and shows no toast.
        client.mineInfo
                .subscribe(object : LoggingSubscriber<MineResp>() {
                    override fun onSuccess(resp: MineResp) {
                        if (FunUtils.CodeChecker.isSuccess(resp.code)) {
                            val result = resp.result
                            if (result != null) {
                                // read_time goes through toLong and then toInt before it is
                                // posted, so other ReadTimeEvent subscribers receive it as an Int.
                                // A null read_time posts nothing.
                                result.read_time?.toLong()?.let {
                                    EventBus.getDefault()
                                            .post(ReadTimeEvent(it.toInt()))
                                }
                                // Only tv_read_coin is updated; tv_coin keeps the cached value set
                                // in configViews.
                                findViewById<TextView>(R.id.tv_read_coin).text =
                                        "${result.book_balance}"
                                val userInfo = UserManager.getUserInfo()
                                // A missing vip_effective_time is stored as 0. The user info is
                                // then saved back through AppCache.
                                userInfo.vip_effective_time =
                                        result.vip_effective_time ?: 0
                                AppCache.saveUserInfo(userInfo)
                                ToastUtils.showLong("刷新成功")
                            }
                        }
                    }
                })
    }


    override fun configViews() {
        // These extras are written by Factory.start. When absent they default to false and 0.
        isFromRead = intent.getBooleanExtra("isFromRead", false)
        bookId = intent.getIntExtra("isBookid", 0)
        if (isFromRead) {
            findViewById<RelativeLayout>(R.id.rl_buy_icon).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_charge_icon).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.title_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_buy_icon).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_charge_icon).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.title_layout).visibility = View.VISIBLE
        }
        // Both balance texts start from the cached balance until refreshBalance fetches a new one.
        findViewById<TextView>(R.id.tv_coin).text =
                AppCache.getUserBookBalance().toString()
        findViewById<TextView>(R.id.tv_read_coin).text =
                AppCache.getUserBookBalance().toString()

        //adjust top view height
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                BarUtils.getStatusBarHeight()
        )
        findViewById<View>(R.id.top_view).layoutParams = params
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutWeChat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutAliPay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_buy_chapter_record).setOnClickListener(this)
        findViewById<ImageView>(R.id.im_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_coupons).setOnClickListener(this)
        findViewById<CardView>(R.id.cardView).setOnClickListener(this)
        productAdapter = ProductAdapter()
        // This attaches the adapter only. The GridLayoutManager is set later, when loadProducts
        // has the product count.
        productAdapter?.bindToRecyclerView(findViewById(R.id.mRecyclerView))
        productAdapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position) as ProductBean
                    // If product_id is null, productId keeps its previous value.
                    item.product_id?.toInt()?.let {
                        productId = it
                    }
                    productName = item.product_name

                    // selectPosition requests a rebind, and the rebind of this row runs
                    // setSelectedStyle, which repeats the coupon calculation done directly below.
                    selectPosition(position)
                    if (couponsList!!.isNotEmpty()) {
                        selectCouponsAndFull(item)
                    } else {
                        findViewById<TextView>(R.id.tv_pay_price).text = "¥" + item.price
                        payMoney = item.price
                    }
                }
        // View.setOnScrollChangeListener needs API 23, so on older devices the header keeps its
        // starting colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<NestedScrollView>(R.id.scroll_layout)
                    .setOnScrollChangeListener(
                            object : View.OnScrollChangeListener {
                                // alpha_layout fades in over the first 300 px: scrollY 150 gives
                                // an alpha of 0.5. Above 100 px the back icon, title and right
                                // text turn black with dark status-bar text; at 100 px or less
                                // they are white.
                                override fun onScrollChange(
                                        v: View,
                                        scrollX: Int,
                                        scrollY: Int,
                                        oldScrollX: Int,
                                        oldScrollY: Int
                                ) {
                                    //1 change alpha
                                    findViewById<RelativeLayout>(R.id.alpha_layout).alpha =
                                            scrollY / 300.toFloat()
                                    //key changed color
                                    if (scrollY > 100) {
                                        findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.ic_back_black)
                                        findViewById<TextView>(R.id.tv_top_title).setTextColor(
                                                ContextCompat.getColor(
                                                        this@CoinRechargeActivity,
                                                        R.color.black
                                                )
                                        )
                                        findViewById<TextView>(R.id.tv_right).setTextColor(
                                                ContextCompat.getColor(
                                                        this@CoinRechargeActivity,
                                                        R.color.black
                                                )
                                        )
                                        // Runs on every scroll callback past the threshold, not
                                        // only when the threshold is crossed.
                                        setBar(true) //status black

                                    } else {
                                        findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.ic_back_white)
                                        findViewById<TextView>(R.id.tv_top_title).setTextColor(
                                                ContextCompat.getColor(
                                                        this@CoinRechargeActivity,
                                                        R.color.white
                                                )
                                        )
                                        findViewById<TextView>(R.id.tv_right).setTextColor(
                                                ContextCompat.getColor(
                                                        this@CoinRechargeActivity,
                                                        R.color.white
                                                )
                                        )
                                        setBar(false) //white
                                    }
                                }
                            }
                    )
        }
    }

    /**
     * reset clears earlier ImmersionBar settings, so each call applies only the dark-font choice,
     * with navigation-bar handling turned off.
     */
    private fun setBar(isBlack: Boolean) {

        ImmersionBar.with(this)
            .reset()
            .navigationBarEnable(false)
            .statusBarDarkFont(isBlack)
            .init()
    }

    /**
     * show or hide the coupons views
     *
     * @param isMoreThanVoucher true to show them
     */
    private fun showCouponsUI(isMoreThanVoucher: Boolean) {
        // cardView is looked up as a FrameLayout, which CardView extends. selectCouponsAndFull may
        // later hide tv_pay_coupons on its own after this shows all three views.
        if (isMoreThanVoucher) {
            findViewById<FrameLayout>(R.id.cardView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_select_coupons).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.cardView).visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_coupons).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.GONE
        }
    }

    /**
     * Defaults to the first coupon. It returns early on a null or empty list, so a product reply
     * that arrives before the coupon reply shows no coupon.
     */
    private fun selectCoupon(position: Int = 0) {

        if (couponsList == null || couponsList!!.isEmpty()) return
        //否则就需要去查询优惠券的情况
        showCouponsUI(true)
        // Picking a coupon turns coupon use back on even if the user had unticked cardView.
        isCouponsSelected = true
        findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_selected)
        val cb = couponsList!![position]
        //countdown
        val mTime: Long = DateUtils.downTime(cb.end_time)
        CountDownTimerUtil.instance.doTimer(mTime, object : CountDownTimerUtil.TimerCallBack {
            override fun onTick(days: Long, hours: Long, minutes: Long, seconds: Long) {
                findViewById<TextView>(R.id.tv_countdown).text = "" + days + "天" + hours + "小时" + minutes + "分" + seconds + "秒"
            }

            override fun onFinish() {}
        })
        findViewById<TextView>(R.id.tv_coupons).text = "" + cb.price + "元" + cb.title
        findViewById<TextView>(R.id.tv_full).text = "满" + cb.using_price + "元可用"
        // isCouponsSelected was set just above, so the adapter is always refreshed here. The
        // rebind runs setSelectedStyle on the selected row, which recomputes the price with this
        // coupon.
        if (isCouponsSelected) {
            productAdapter?.notifyDataSetChanged()
        }
    }

    private fun selectPosition(position: Int) {
        // Clicking the row that is already selected changes nothing and skips the refresh.
        if (mLastCheckedPosition == position) {
            //点击前两次是同一个item，没必要刷新
            return
        }
        //记录当前点击item的position
        mBooleanArray[position] = true
        // -1 means there is no earlier selection to clear.
        if (mLastCheckedPosition > -1) {
            // 点击的是其它item  //取消上一次选择item的状态
            mBooleanArray[mLastCheckedPosition] = false
            productAdapter?.notifyItemChanged(mLastCheckedPosition)
        }
        // The full refresh rebinds every row, so convert restyles all of them from mBooleanArray.
        productAdapter?.notifyDataSetChanged()
        //将本次被点击选中的item的position作为旧的position保存，供下次点击使用
        mLastCheckedPosition = position
    }


    /*------------------------data logic---------------------------*/
    //get coupons
    private fun loadCoupons() {
        // The loading dialog opened here is closed from onResult below.
        showLoadingDialog()
        val client = BookApi.getInstance()
        client.getCouponsList("1", "1", "1000").subscribe(object : LoggingSubscriber<CouponsListResp>() {
            override fun onResult(success: Boolean, resp: CouponsListResp?, error: Throwable?) {
                super.onResult(success, resp, error)
                dismissLoadingDialog()
            }

            override fun onSuccess(successResp: CouponsListResp) {
                super.onSuccess(successResp)
                // A null result keeps the empty list from initDatas. A non-null list becomes
                // couponsList and is passed to the dialog as the same reference.
                if (successResp.result != null) {
                    couponsList = successResp.result
                    couponsSheetDialog?.setCouponsList(couponsList)
                }
            }
        })
    }

    //get payTypes
    private fun loadPayTypes() {
        val client: BookApi = BookApi.getInstance()
        // Each channel entry with recharge_type 1 or 11 sets the visibility of its row (visible
        // only when status is 1) and its label; other types are ignored. A row with no matching
        // entry keeps its layout visibility.
        client.payList
                .subscribe(object : LoggingSubscriber<PayTypeResp>() {
                    override fun onSuccess(payTypeResp: PayTypeResp) {
                        val payTypeBean = payTypeResp.result
                        if (payTypeBean != null) {
                            for (`val` in payTypeBean) {
                                when (`val`.recharge_type) {
                                    1 -> {
                                        findViewById<RelativeLayout>(R.id.layoutWeChat).setVisibility(
                                                if (`val`.status == 1) View.VISIBLE else View.GONE
                                        )
                                        findViewById<TextView>(R.id.tv_pay_wx).text = `val`.channel_name
                                    }
                                    11 -> {
                                        findViewById<RelativeLayout>(R.id.layoutAliPay).setVisibility(
                                                if (`val`.status == 1) View.VISIBLE else View.GONE
                                        )
                                        findViewById<TextView>(R.id.tv_pay_zfb).text = `val`.channel_name
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    }
                })
    }

    //get buy products
    private fun loadProducts() {
        val params = HashMap<String, String>()
        // Uses payType as it stands at call time, which is 1 on the first load unless the user has
        // already changed it.
        params["recharge_type"] = payType.toString()
        params["product_type"] = 3.toString()
        showLoadingDialog()
        val client: BookApi = BookApi.getInstance()
        client
                .getProductList(params)
                .subscribe(object : LoggingSubscriber<ProductResp>() {
                    override fun onSuccess(resp: ProductResp) {
                        val data = resp.result
                        if (data != null) {
                            // The span count equals the number of products, so all of them share
                            // one row: 3 products give 3 columns.
                            findViewById<RecyclerView>(
                                    R.id.mRecyclerView
                            ).layoutManager = GridLayoutManager(
                                    this@CoinRechargeActivity, data.size
                            )
                            // replaceData lets convert pick the is_select default, and
                            // selectCoupon then shows the first coupon and triggers another
                            // rebind.
                            productAdapter?.replaceData(data)
                            selectCoupon() // default selected 0
                        }
                    }

                    override fun onResult(success: Boolean, resp: ProductResp?, error: Throwable?) {
                        super.onResult(success, resp, error)
                        dismissLoadingDialog()
                    }

                    // A failed request also closes the loading dialog and logs the error.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dismissLoadingDialog()
                        LogUtils.e(e)
                    }
                })
    }

    //remember couponsPosition
    override fun onCouponsListBeanForPosition(position: Int) {
        // The dialog holds either couponsList or selectCouponsAndFull's copies in the same order,
        // so the position indexes couponsList directly. selectCoupon's refresh then recomputes the
        // price with this coupon.
        couponsPosition = position
        selectCoupon(position)
    }

    /**
     * toggle couponsselected
     */
    private fun toggleCouponsSelected() {
        // Flips coupon use and its icon. The rebind that follows reruns selectCouponsAndFull for
        // the selected row with the new flag.
        if (!isCouponsSelected) {
            findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_selected)
            isCouponsSelected = true
        } else {
            findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_normal)
            isCouponsSelected = false
        }
        if (productAdapter != null) {
            productAdapter!!.notifyDataSetChanged()
        }
    }

    private fun setPayType(type: Int) {
        // Changes only payType and the two check icons. Which rows are visible was decided by
        // loadPayTypes.
        payType = type
        if (payType == 1) {
            findViewById<ImageView>(R.id.imgWeChat).setBackgroundResource(R.drawable.ic_vip_selected)
            findViewById<ImageView>(R.id.imgAliPay).setBackgroundResource(R.drawable.ic_vip_normal)
        } else {
            findViewById<ImageView>(R.id.imgAliPay).setBackgroundResource(R.drawable.ic_vip_selected)
            findViewById<ImageView>(R.id.imgWeChat).setBackgroundResource(R.drawable.ic_vip_normal)
        }
    }

    /** 选择优惠券后 更新界面
     **/
    private fun updateCouponInfo(position: Int = 0) {
        // Does the same view work as selectCoupon, but without the empty check or the adapter
        // refresh. Because it does not refresh the adapter, calling it from selectCouponsAndFull
        // during a bind requests no further bind. The caller must pass a valid index into a
        // non-empty couponsList.
        showCouponsUI(true)
        isCouponsSelected = true
        findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_selected)
        val cb = couponsList!![position]
        val mTime: Long = DateUtils.downTime(cb.end_time)
        CountDownTimerUtil.instance.doTimer(mTime, object : CountDownTimerUtil.TimerCallBack {
            override fun onTick(days: Long, hours: Long, minutes: Long, seconds: Long) {
                findViewById<TextView>(R.id.tv_countdown).text = "" + days + "天" + hours + "小时" + minutes + "分" + seconds + "秒"
            }

            override fun onFinish() {}
        })
        findViewById<TextView>(R.id.tv_coupons).text = "" + cb.price + "元" + cb.title
        findViewById<TextView>(R.id.tv_full).text = "满" + cb.using_price + "元可用"
    }

    /**
     * Marks each coupon usable when the product price is at least its using_price, then prices the
     * order from the coupon at couponsPosition, falling back to the last usable one. For example,
     * with price 30 and coupons (using 50, price 10) then (using 20, price 5), the first is marked
     * unusable and noAvailablePositon becomes 1. If the selected coupon is the first, the order
     * switches to the second and pays 25.
     */
    private fun selectCouponsAndFull(item: ProductBean) {
        //get newCouPons
        val newCouponList: MutableList<CouponsListBean> = ArrayList()
        var cb: CouponsListBean
        var available = 0
        var noAvailablePositon = -1
        var pos = 0
        for (p in couponsList!!) {
            cb = p
            // Deep copies through Gson, so the marks written into newCouponList leave couponsList
            // unchanged.
            val itemCouponsList = com.blankj.utilcode.util.CloneUtils.deepClone(
                    p,
                    GsonUtils.getType(CouponsListBean::class.java, *arrayOf<Type>(CouponsListBean::class.java))
            )
            newCouponList.add(itemCouponsList)
            //比较使用金额
            if (item.price >= cb.using_price) {
                available++
                //记录最后一张可用券
                noAvailablePositon = pos
            } else {
                // Only the copies receive the reason text and the tag shown in the dialog.
                newCouponList[pos].no_available = "订单未满" + cb.using_price + "元"
                newCouponList[pos].tag = "不可用"
            }
            pos++
        }
        //判断优惠券列表，如果有可用的 则更新列表数据
        if (available > 0) {
            //update usableList
            couponsSheetDialog?.setCouponsList(newCouponList)
        }
        // update business list
        val cb2: CouponsListBean = couponsList!![couponsPosition]
        //【判断我的优惠券是否可用、并选中，商品是否大于使用金额】
        if (isCouponsSelected && item.price >= cb2.using_price) {
            //select【available = yes ，use ，price  > usingprice】
            showCouponsUI(true)
            // Selected coupon applies. With price 30, coupon 10 and using 20, the order pays 20. A
            // coupon worth 40 would give -10, which is floored to 0.
            findViewById<TextView>(R.id.tv_pay_coupons).text = "已优惠" + cb2.price + "元"
            updateCouponInfo(couponsPosition)
            var pay = item.price - cb2.price //计算
            if (pay <= 0) {
                pay = 0.00f
            }
            payMoney = pay
            findViewById<TextView>(R.id.tv_pay_price).text = "¥$pay"
            couponsId = cb2.id
        } else if (isCouponsSelected && item.price < cb2.using_price) {
            //selected coupon not usable for this price, switch to another usable coupon
            if (noAvailablePositon != -1) { //找到一张可用券
                // The selected coupon does not apply, so the last usable one is used instead:
                // price 30 with a 5 coupon pays 25, and couponsId takes that coupon's id.
                var pay: Float = item.price - couponsList!![noAvailablePositon].price
                if (pay <= 0) {
                    pay = 0.00f
                }
                payMoney = pay

                findViewById<TextView>(R.id.tv_pay_price).text = "¥$pay"
                findViewById<TextView>(R.id.tv_pay_coupons).text = "已优惠" + couponsList!![noAvailablePositon].price + "元"
                updateCouponInfo(noAvailablePositon)
                couponsId = couponsList!![noAvailablePositon].id

            } else {
                //not have available ， not select anylone ,coupon is zero
                showCouponsUI(false)
                // No coupon is usable, so the coupon views hide and the full price is charged.
                findViewById<TextView>(R.id.tv_pay_price).text = "¥" + item.price
                payMoney = item.price
                couponsId = 0
            }
        } else if (!isCouponsSelected && item.price < cb2.using_price) {
            //not selected, selected coupon not usable for this price
            if (noAvailablePositon != -1) {
                // Coupon use is off: the last usable coupon is shown and couponsId takes its id,
                // while tv_pay_coupons is hidden and the full price is set below.
                updateCouponInfo(noAvailablePositon)
                findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.GONE
                couponsId = couponsList!![noAvailablePositon].id
            } else {
                //no usable coupon
                showCouponsUI(false)
                couponsId = 0
            }

            findViewById<TextView>(R.id.tv_pay_price).text = "¥" + item.price
            payMoney = item.price
        } else {
            // coupons not selected, pay the full price
            couponsId = 0
            // Coupon use is off but the selected coupon would apply. The card stays visible so it
            // can be ticked again; the discount text is hidden and the full price is charged.
            showCouponsUI(true)
            findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pay_price).text = "¥" + item.price
            payMoney = item.price
        }
        //show full anti-coupons info
        if (item.coupons_price != "" && (item.coupons_price).toFloat() > 0) {
            findViewById<LinearLayout>(R.id.lin_full_anti).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_full_anti_content).text = "充值成功后立返" + item.coupons_price + "元充值优惠券"
        } else {
            findViewById<LinearLayout>(R.id.lin_full_anti).visibility = View.GONE
        }
    }

    /**
     * An inner class, so binding reads and writes the activity's selection and pricing state.
     */
    inner class ProductAdapter :
            BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_coin_product) {
        override fun convert(helper: BaseViewHolder, item: ProductBean) {

            // tv_counter_price shows only when coupons_price is non-empty, and iv_give_coin only
            // when show_type is "3".
            helper.setText(R.id.tv_item_coin_num, "" + item.amount + "书币")
                    .setText(com.app.reader.ppxs.R.id.tv_price, "¥ " + item.price)
                    .setText(R.id.tv_send_price, "再送" + item.gift_amount)
                    .setVisible(R.id.iv_give_coin, item.show_type == "3")
                    .setText(R.id.tv_counter_price, "反" + item.coupons_price + "元券")
                    .setVisible(R.id.tv_counter_price, item.coupons_price != "")

            // Keyed by adapterPosition, matching the keys selectPosition writes.
            if (mBooleanArray[helper.adapterPosition] == true) {
                setSelectedStyle(helper, item)
            } else {
                helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_normal)
                        .setTextColor(
                                R.id.tv_item_coin_num,
                                ContextCompat.getColor(
                                        this@CoinRechargeActivity,
                                        R.color.colorPrimary
                                )
                        )
                        .setTextColor(
                                com.app.reader.ppxs.R.id.tv_price,
                                ContextCompat.getColor(this@CoinRechargeActivity, R.color.black)
                        )
                        .setTextColor(
                                R.id.tv_send_price,
                                ContextCompat.getColor(this@CoinRechargeActivity, R.color._626262)
                        )
                        .setTextColor(
                                R.id.tv_counter_price,
                                ContextCompat.getColor(this@CoinRechargeActivity, R.color.white)
                        )
                        .setBackgroundRes(
                                R.id.tv_counter_price,
                                R.drawable.shap_btn_coin_normal
                        )
            }

            // While nothing is selected, the first bound row flagged is_select becomes the
            // default. Once mLastCheckedPosition is set, later flagged rows are not adopted. A
            // null product_name keeps the previous productName.
            if (item.is_select == 1 && mLastCheckedPosition == -1) {
                mLastCheckedPosition = helper.adapterPosition
                item.product_id?.toInt()?.let {
                    productId = it
                }
                item.product_name?.let {
                    productName = it
                }
                //select current position ,set status is true-》UI show ，now have one status showselected，
                mBooleanArray[mLastCheckedPosition] = true
                setSelectedStyle(helper, item)
            }
        }

        /***** set select Style*/
        private fun setSelectedStyle(helper: BaseViewHolder, item: ProductBean) {
            // Applies the pressed colours, then reprices the order.
            helper.setBackgroundRes(
                    R.id.lin_root,
                    R.drawable.shap_coin_pressd
            )
                    .setTextColor(
                            R.id.tv_item_coin_num,
                            ContextCompat.getColor(
                                    this@CoinRechargeActivity,
                                    R.color.white
                            )
                    )
                    .setTextColor(
                            com.app.reader.ppxs.R.id.tv_price,
                            ContextCompat.getColor(
                                    this@CoinRechargeActivity,
                                    R.color.white
                            )
                    )
                    .setTextColor(
                            R.id.tv_send_price,
                            ContextCompat.getColor(
                                    this@CoinRechargeActivity,
                                    R.color.white
                            )
                    )
                    .setTextColor(
                            R.id.tv_counter_price,
                            ContextCompat.getColor(
                                    this@CoinRechargeActivity,
                                    R.color.colorPrimary
                            )
                    )
                    .setBackgroundRes(
                            R.id.tv_counter_price,
                            R.drawable.shap_btn_coin_pressd
                    )

            // if have coupons
            if (couponsList!!.isNotEmpty()) {
                // Runs on every bind of the selected row, so each notifyDataSetChanged in the
                // activity also refreshes payMoney, couponsId and the price text.
                selectCouponsAndFull(item)
            } else {
                //pay money uncheck couponsID
                findViewById<TextView>(R.id.tv_pay_price).text = "¥" + item.price
                payMoney = item.price
            }
        }
    }

    companion object Factory {
        /**
         * bookId is stored under "isBookid", which configViews reads. isFromRead chooses a bottom
         * slide-in over the slide-in from the right, and configViews switches headers on the same
         * flag.
         */
        fun start(context: Activity, bookId: Int = 0, isFromRead: Boolean = false) {
            val intent = Intent(context, CoinRechargeActivity::class.java)
            intent.putExtra("isFromRead", isFromRead)
            intent.putExtra("isBookid", bookId)
            context.startActivity(intent)
            if (isFromRead) {
                context.overridePendingTransition(R.anim.anim_bottom_in, R.anim.stay_300)
            } else {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }

        /**
         * Stores no bookId, so configViews reads the default of 0.
         */
        fun start(context: Activity, isFromRead: Boolean = false) {
            val intent = Intent(context, CoinRechargeActivity::class.java)
            intent.putExtra("isFromRead", isFromRead)
            context.startActivity(intent)
            if (isFromRead) {
                context.overridePendingTransition(R.anim.anim_bottom_in, R.anim.stay_300)
            } else {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }

        /**
         * Puts the list under "couPonsList" as a Serializable. It sets no isFromRead, so
         * configViews shows the charge header.
         */
        fun startWithCoupons(context: Activity, couPonsList: List<CouponsListBean>) {
            val intent = Intent(context, CoinRechargeActivity::class.java)
            intent.putExtra("couPonsList", couPonsList as Serializable)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
