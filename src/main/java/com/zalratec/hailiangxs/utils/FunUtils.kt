/*
 * Gathers app-wide helpers into one singleton: ad position lookup and rotation, reading-time and
 * chapter-count bookkeeping that decides when chapter ads and paywalls appear, bookshelf add,
 * remove and sync against the server, number and relative-time formatting, and navigation for
 * web-page and banner jump codes. Most methods read shared state held by MainApplication (ad map,
 * shelf list, system config) and by AppCache or SPUtils. They report outcomes through
 * EventBusPoster or EventBus events rather than return values. pageTurn and uploadReadTime keep
 * state in the object's own fields between calls, so they expect calls in reading order.
 * Resource-backed properties are read when the object first loads, which needs the application
 * instance in place.
 */
package com.zalratec.hailiangxs.utils

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.DeviceUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BookRecommendResp
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.bean.OpenStatusBean
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.BookCacheManager
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.database.HistoryDao
import com.zalratec.hailiangxs.config.TaskManager
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.AppConstants
import com.zalratec.hailiangxs.net.ResponseSubscriber
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.rank.RankActivity
import com.zalratec.hailiangxs.page.userinfo.UserInfoActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.page.zone.ZoneActivity
import com.zalratec.hailiangxs.service.UpgradeService
import com.jalvozo.littlelucky.shake.ShakeActivity
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Random
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus

object FunUtils {

    /** Callers reach these helpers as FunUtils.CodeChecker (and top-level CodeChecker). */
    @JvmField
    val CodeChecker = this
    /**
     * Second alias to the same singleton, exposed as a Java static field so callers can use either
     * spelling.
     */
    @JvmField
    val codeChecker = this


    /**
     * Last chapter id seen by pageTurn; a page turn counts toward the ad threshold only when its
     * chapter differs from this value.
     */
    private var chapterId =0
    /**
     * Written by pageTurn: true once the per-book page count reaches put_video_num while module 16
     * is open; it is not reset here.
     */
    var isShowAdDialog = false

    //广告部分
    fun channelMainisCodeAd(pos_id: String): Boolean {
        // Only these four positions can report true, and only when the mianis_type resource is
        // exactly "2"; every other position gets false.
        when(pos_id){
            "pos_10","pos_11","pos_2","pos_3"->{
                return  getResourceString(R.string.mianis_type).equals("2")
            }
        }
        return false
    }

    fun getResourceString(resourceId:Int):String{
        // Requires MainApplication.getInstance() to be initialised, since every resource lookup in
        // this object goes through here.
        return MainApplication.getInstance().resources.getString(resourceId)
    }

    fun getFreedType(pos_id: String): String {
        // The first table applies only when both the channel name and the app id resource match;
        // every other build reads the code ids from string resources instead.
        if(MainApplication.getInstance().channelName.equals("meitu")
            && getResourceString(R.string.mine_app_id).equals("aikanxiaoshuo")){
            return  when(pos_id){
                "pos_10"->{"YOUR_AD_SLOT_ID_10"}
                "pos_11"->{"YOUR_AD_SLOT_ID_11"}
                "pos_12"->{"YOUR_AD_SLOT_ID_12"}
                "pos_13"->{"YOUR_AD_SLOT_ID_13"}
                "pos_14"->{"YOUR_AD_SLOT_ID_14"}
                "pos_15"->{"YOUR_AD_SLOT_ID_15"}
                "pos_16"->{"YOUR_AD_SLOT_ID_16"}
                "pos_17"->{"YOUR_AD_SLOT_ID_17"}
                "pos_18"->{"YOUR_AD_SLOT_ID_18"}
                "pos_19"->{"YOUR_AD_SLOT_ID_19"}
                "pos_20"->{"YOUR_AD_SLOT_ID_19"}
                "pos_21"->{"YOUR_AD_SLOT_ID_21"}
                "pos_25"->{"YOUR_AD_SLOT_ID_25"}
                "pos_26"->{"YOUR_AD_SLOT_ID_26"}
                "pos_1" -> {"YOUR_AD_SLOT_ID_1"}
                "pos_2" -> {"YOUR_AD_SLOT_ID_2"}
                "pos_3" -> {"YOUR_AD_SLOT_ID_3"}
                "pos_4" -> {"YOUR_AD_SLOT_ID_4"}
                "pos_5" -> {"YOUR_AD_SLOT_ID_5"}
                "pos_6" -> {"YOUR_AD_SLOT_ID_6"}
                "pos_7" -> {"YOUR_AD_SLOT_ID_7"}
                "pos_8" -> {"YOUR_AD_SLOT_ID_8"}
                "pos_9" -> {"YOUR_AD_SLOT_ID_9"}
                "pos_29"->{"YOUR_AD_SLOT_ID_26"}
                else -> ""
            }
        }else {
            // Unlisted positions get "" from either table, so callers receive an empty code id
            // rather than null.
            return  when(pos_id){
                "pos_10"->{getResourceString(R.string.mianis_pos_10)}
                "pos_11"->{getResourceString(R.string.mianis_pos_11)}
                "pos_12"->{getResourceString(R.string.mianis_pos_12)}
                "pos_13"->{getResourceString(R.string.mianis_pos_13)}
                "pos_14"->{getResourceString(R.string.mianis_pos_14)}
                "pos_15"->{getResourceString(R.string.mianis_pos_15)}
                "pos_16"->{getResourceString(R.string.mianis_pos_16)}
                "pos_17"->{getResourceString(R.string.mianis_pos_17)}
                "pos_18"->{getResourceString(R.string.mianis_pos_18)}
                "pos_19"->{getResourceString(R.string.mianis_pos_19)}
                "pos_20"->{getResourceString(R.string.mianis_pos_19)}
                "pos_21"->{getResourceString(R.string.mianis_pos_21)}
                "pos_25"->{getResourceString(R.string.mianis_pos_25)}
                "pos_26"->{getResourceString(R.string.mianis_pos_26)}
                "pos_1" -> {getResourceString(R.string.mianis_pos_1)}
                "pos_2" -> {getResourceString(R.string.mianis_pos_2)}
                "pos_3" -> {getResourceString(R.string.mianis_pos_3)}
                "pos_4" -> {getResourceString(R.string.mianis_pos_4)}
                "pos_5" -> {getResourceString(R.string.mianis_pos_5)}
                "pos_6" -> {getResourceString(R.string.mianis_pos_6)}
                "pos_7" -> {getResourceString(R.string.mianis_pos_7)}
                "pos_8" -> {getResourceString(R.string.mianis_pos_8)}
                "pos_9" -> {getResourceString(R.string.mianis_pos_9)}
                "pos_29"->{getResourceString(R.string.mianis_pos_29)}
                else -> ""
            }
        }
    }

    /**
     * Returns the ad to show for a position, or null. Positions with a single fixed entry return
     * the first list element. pos_1 rotates through its list under a per-SDK display cap. Every
     * other position returns an ad only when free time is zero and the user is not VIP.
     */
    fun getAdBean(pos_id: String): AdInfoResp.AdBean? {
        // A missing map means no ad config has loaded yet, so every position yields null.
        if (MainApplication.getInstance().adMap == null)
            return null
        if (MainApplication.getInstance().adMap.containsKey(pos_id)) {
            // These positions, and sj_12 below, bypass the free-time and VIP check further down
            // and always return their first entry when the list exists.
            when (pos_id) {
                "pos_13" -> return if (MainApplication.getInstance().adMap.get(pos_id) != null) MainApplication.getInstance().adMap.get(pos_id)!![0] else null
                "pos_15" -> return if (MainApplication.getInstance().adMap.get(pos_id) != null) MainApplication.getInstance().adMap.get(pos_id)!![0] else null
                "pos_16" -> return if (MainApplication.getInstance().adMap.get(pos_id) != null) MainApplication.getInstance().adMap.get(pos_id)!![0] else null
                "pos_17" -> return if (MainApplication.getInstance().adMap.get(pos_id) != null) MainApplication.getInstance().adMap.get(pos_id)!![0] else null
                "pos_21" -> return if (MainApplication.getInstance().adMap.get(pos_id) != null) MainApplication.getInstance().adMap.get(pos_id)!![0] else null
                "sj_7" -> return if (MainApplication.getInstance().adMap.get(pos_id) != null) MainApplication.getInstance().adMap.get(pos_id)!![0] else null
                "sj_5" -> return if (MainApplication.getInstance().adMap.get(pos_id) != null) MainApplication.getInstance().adMap.get(pos_id)!![0] else null
            }
            // pos_1 rotates: each call serves the entry at the stored index and then stores index
            // + 1 for the next call.
            if(pos_id == "pos_1"){
                val listPos = MainApplication.getInstance().adMap.get(pos_id)
                if (listPos  != null) {
                    var index = AppCache.getAdIndex()
                    // Wraps the rotation. With 3 entries, stored indexes 0, 1, 2 serve entries 0,
                    // 1, 2; the stored 3 resets to 0.
                    if (index >= listPos.size) {
                        index = 0
                    }
                    val posBean: AdInfoResp.AdBean? = listPos[index]
                    if (posBean == null) {
                        return null
                    } else {
                        // The index advances before the cap check, so a capped entry still uses up
                        // its turn in the rotation.
                        AppCache.setAdIndex(++index)
                        var res = posBean
                        if (res.num == -1) {//-1 表示不限制
                            return res
                        }
                        // Display count per sdk_id, kept in SPUtils under the prefix plus sdk_id.
                        // With num = 3, counts 0, 1 and 2 return the ad and raise the count; from
                        // count 3 on this entry yields null.
                        val count = SPUtils.getInstance().getInt(AppConstants.getAdCountKeyPrefix() + res.sdk_id.toString(), 0)
                        if (count < res.num) {
                            //次数没有达到最大值
                            SPUtils.getInstance().put(AppConstants.getAdCountKeyPrefix() + res.sdk_id.toString(), count + 1)
                            return res
                        }
                    }
                    // Reached when the entry's cap is used up. A null list instead falls through
                    // to the generic rule below.
                    return null
                }
            }
            if(pos_id == "sj_12"){
                return if (MainApplication.getInstance().adMap.get(pos_id) != null) MainApplication.getInstance().adMap.get(pos_id)!![0] else null
            }

            // The generic rule applies only when no free reading time is left and the user is not
            // VIP; otherwise the method ends with null.
            var time = MainApplication.getInstance().freeTimeRemaining
            if(time==0L &&!UserManager.isVip() ){
                // While ads are on, an entry of pos_8 with sdk_id 4 takes priority over the
                // requested position's own list.
                if(MainApplication.getInstance().adMap.get("pos_8") != null){
                    for (adBean in MainApplication.getInstance().adMap.get("pos_8")!!) {
                        if (adBean.sdk_id==4)
                            return adBean
                    }
                }

                return if (MainApplication.getInstance().adMap.get(pos_id) != null) MainApplication.getInstance().adMap.get(pos_id)!![0] else null
            }
        }

        return null
    }



        /**
         * Local time formatted to minute resolution as a 12-digit string; a new SimpleDateFormat
         * is made per call, so concurrent calls share no formatter state.
         */
        fun getStringToday(): String {
            val currentTime = Date()
            val formatter = SimpleDateFormat("yyyyMMddHHmm")
            val dateString = formatter.format(currentTime)
            return dateString
        }


    /**
     * Wall-clock start of the current reading span; reset on each uploadReadTime call, whether or
     * not a span is reported.
     */
    private var readStartTime = 0L
    /**
     * Book id that readPageNum belongs to; when pageTurn sees another book, the count is reloaded
     * for the new book.
     */
    private var bookId = 0
    var readPageNum = 0 //阅读章节数
    /**
     * Call with isReturn = true when reading starts or resumes, to start the clock. Later calls
     * measure the span since the last call, reset the clock, and save spans of a minute or more.
     * The parameter chapterId shadows the object's field.
     */
    fun uploadReadTime(book: Books.Book, pageNum: Int, from_source: String, chapterId: Int, isReturn: Boolean = false) {
        if (isReturn)
            readStartTime = System.currentTimeMillis()
        else {
            var readTime = ((System.currentTimeMillis() - readStartTime) / 1000).toInt()
            // Caps a span at 600 s. A 15-minute span is saved as 600, while a 45-second span is
            // dropped by the check below.
            if (readTime > 10*60){
               readTime = 10*60
            }
            readStartTime = System.currentTimeMillis()
            LogUtils.e("------------readTime-----------$readTime")
            if (readTime < 60) return
            TaskManager.saveReadTime(readTime)
            // The time is saved to TaskManager in any case, but only reported to statistics for a
            // positive chapter id.
            if (chapterId > 0)
                StatisticsUtils.adStatReporter.reportReadTime(from_source, book.book_id, pageNum, chapterId, "$readTime")
        }
    }

    fun setBookImgState(imageView: ImageView, pay_type: Int?) {
        // Pay types 0, 1 and 2 all clear the image; any other value, including null, leaves it
        // unchanged.
        when (pay_type) {
            0 -> {
                imageView.setImageResource(0)

            }
            1 -> {
                imageView.setImageResource(0)

            }
            2 -> {
                imageView.setImageResource(0)
            }
        }
    }


    fun setBookType(textView: TextView, book_is_action: Boolean) {
        // true renders the red 完结 badge, false the orange 连载 badge.
        if (book_is_action) {
            textView.text = "完结"
            textView.setTextColor(MainApplication.getInstance().resources.getColor(R.color._FE5D5D))
            textView.setBackgroundResource(R.drawable.shap_red_line3)
        } else {
            textView.text = "连载"
            textView.setTextColor(MainApplication.getInstance().resources.getColor(R.color._FC9647))
            textView.setBackgroundResource(R.drawable.shap_orange_line3)
        }

    }

    /**
     * Checks the network first, then tracks the event even when mBook is null. The server call and
     * loading dialog run only for a non-null book, and AddShelfSubscriber closes the dialog.
     */
    fun joinShuJia(act: BaseActivity, mBook: Books.Book?, from_source: String,callBack: SJCallBack? = null) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong("请检查你的网络")
            return
        }
        MainApplication.getInstance().trackEventWithValue("书架-加入书架书籍排行", "${mBook?.book_name}-${mBook?.book_id}")
        mBook?.let {
            act.showLoadingDialog()
            BookApiClient.getReleaseInstance().joinShuJia(it.book_id.toString(), AppCache.getUserId())
                .subscribe(AddShelfSubscriber(act, it, from_source,callBack))
        }
    }

    fun removeShuJia(act: BaseActivity, mBook: Books.Book?, from_source: String) {
        // No network check here; a null book is tracked and nothing else happens.
        MainApplication.getInstance().trackEventWithValue("书架-移除书架书籍排行", mBook?.book_name)
        mBook?.let {
            act.showLoadingDialog()
            // The server takes a JSON-style id array, so a single book is sent as "[id]".
            BookApiClient.getReleaseInstance().deleteShelf("[${it.book_id}]")
                .subscribe(RemoveShelfSubscriber(act, it, from_source))
        }
    }

    /**
     * 加入书架的观察者
     */
    class AddShelfSubscriber(private val activity: BaseActivity, private val book: Books.Book, private val from_source: String,private val callBack: SJCallBack? = null) : LoggingSubscriber<BaseBean>() {
        /**
         * Dismisses the loading dialog that joinShuJia opened, on the result callback.
         */
        override fun onResult(success: Boolean, result: BaseBean?, throwable: Throwable?) {
            super.onResult(success, result, throwable)
            activity.dismissLoadingDialog()
        }

        override fun onFailure(error: String?) {
            super.onFailure(error)
            ToastUtils.showLong("添加失败")
        }

        override fun onSuccess(result: BaseBean?) {
            super.onSuccess(result)
            // Success is judged by the body code equal to SUCCESS_CODE, not only by the transport
            // succeeding.
            if (FunUtils.isSuccess(result?.code)) {
                //添加到书架
                if (!MainApplication.getInstance().bookList.contains(book)) {
                    // Inserted at index 0 so the newest addition shows first on the shelf.
                    MainApplication.getInstance().bookList.add(0, book)
                    EventBusPoster.postUpdateShuJia()
                    ToastUtils.showLong("${book.book_name}  成功加入书架")
                    StatisticsUtils.adStatReporter.reportBookEvent(5,from_source,book.category_name?:"", "${book.book_id}")
                    // State 1 tells the caller the book was added.
                    callBack?.onShelfChanged(1)
                }
            } else {
                ToastUtils.showLong(result?.message)
            }
        }
    }

    /**
     * A null code is never a success.
     */
    fun isSuccess(code: Int?): Boolean {
        return code != null && code == SUCCESS_CODE
    }

    /**
     * 移除书架的观察者
     */
    class RemoveShelfSubscriber(private val activity: BaseActivity, private val book: Books.Book, private val from_source: String) : LoggingSubscriber<BaseBean>() {
        /**
         * Closes the loading dialog opened by removeShuJia.
         */
        override fun onResult(success: Boolean, result: BaseBean?, throwable: Throwable?) {
            super.onResult(success, result, throwable)
            activity.dismissLoadingDialog()
        }

        override fun onSuccess(result: BaseBean) {
            super.onSuccess(result)
            if (isSuccess(result?.code)) {
                //从书架移除
                MainApplication.getInstance().bookList.remove(book)
                EventBusPoster.postUpdateShuJia()
                ToastUtils.showLong("已移出书架")
                StatisticsUtils.adStatReporter.reportBookEvent(6,from_source,book.category_name?:"", "${book.book_id}")
            } else {
                ToastUtils.showLong(result?.message)
            }
        }
    }


    /**
     * Call on each page or chapter change. It counts chapters for free books to decide on chapter
     * video ads, records the chapter as read, and for paid books posts a show-VIP event with a
     * flag. That flag depends on payment state, the free chapter limit book_hot_num and purchased
     * chapters.
     */
    fun pageTurn(book: Books.Book, mCurChapterId: Int) {
        // 1: module 15 open, 2: module 16 open; the last open module in the list wins
        var openModule = 0
        for (mdule in MainApplication.getInstance().sysInitBean.open_status
            ?: ArrayList<OpenStatusBean>()) {
            when (mdule.module_id) {
                15 -> {
                    if (mdule.is_open() == 1) {
                        openModule = 1
                    }
                }
                16 -> {
                    if (mdule.is_open() == 1) {
                        openModule = 2
                    }
                }
            }
        }
        // The ad counting below runs only when online, for non-VIP users and free books (pay_type
        // 0).
        if (NetworkUtils.isConnected()) {
            if (!UserManager.isVip()) {
                if(book.pay_type==0){
                    var res = MainApplication.getInstance().sysInitBean.sys_conf?:null
                    var numTime = res?.total_video_num ?: 0
                    // Key 0 holds the total number of chapter video ads shown across all books.
                    // Once it exceeds total_video_num, the method returns before even recording
                    // the chapter as read.
                    var readCout = AppCache.getTotalVideoNum(0)
                    if(readCout>numTime)
                        return
                    // Switching books zeroes the count, so the next line reloads the new book's
                    // saved count.
                    if(book.book_id!=bookId){
                        readPageNum=0
                    }
                    bookId = book.book_id
                    if(readPageNum==0){
                        readPageNum = AppCache.getTotalVideoNum(bookId)
                    }
                    // Re-entering the same chapter does not add to the count; only a change of
                    // chapter does, and the new count is stored per book.
                    if(chapterId != mCurChapterId){
                        readPageNum++
                        AppCache.setTotalVideoNum(book.book_id,readPageNum)
                    }
                    chapterId = mCurChapterId


                    var  res2 = MainApplication.getInstance().sysInitBean.sys_conf?:null
                    // put_video_num defaults to 5 when the config is absent.
                    var numTime2 = res2?.put_video_num?: 5
                    // With the default 5, module 16 sets the ad flag from the 5th counted chapter.
                    // Module 15 raises the notice flag only at exactly the 4th chapter.
                    isShowAdDialog = (readPageNum >= numTime2&&openModule==2)

                    isShowAdNoticeDialog = readPageNum == numTime2-1&&openModule==1
                    LogUtils.e("jdoeFunUtils.isShowAdNoticeDialog进来了",isShowAdNoticeDialog,book.pay_type,UserManager.isVip())
                    // When the threshold is hit and a pos_25 ad is available, the chapter ad event
                    // fires. The global count rises by one and the book's count resets to 0, so
                    // the next ad comes after another put_video_num chapters.
                    if(readPageNum >= numTime2){
                        if(getAdBean("pos_25")!=null){
                            if(book.pay_type==0){
                                EventBusPoster.postShowChapterAd(openModule)
                                readCout+=1
                                AppCache.setTotalVideoNum(0,readCout)
                                AppCache.setTotalVideoNum(book.book_id,0)
                                readPageNum=0
                            }
                        }
                    }
                }

            }
        }


        // Recorded for every book; free books stop right after.
        AppCache.addBookReadChapter(book.book_id, mCurChapterId)
        if (book.pay_type == 0)
            return
        // Paid books require the chapter bean in AppCache; the !! throws if it is absent.
        val vipChapterBean = AppCache.getBookChapter(book.book_id, mCurChapterId)!!
        val buyChapterBeans = AppCache.loadBuyChapters(BuyChapterBean::class.java)["" + book.book_id]
        val chapter_sets = buyChapterBeans?.chapter_sets
        // chapter_sets is a comma-separated list of purchased chapter ids. With "3,4,10", chapter
        // 4 matches and chapter 1 does not.
        val cpts = chapter_sets != null && chapter_sets.split(",").any { s ->
            s == mCurChapterId.toString()
        }
        // Unpaid chapter: the flag is true only for a priced pay_type 1 chapter past book_hot_num
        // that a non-VIP user has not bought; every other case sends false.
        if (vipChapterBean.pay_status == 0) {// 未付款
            if (vipChapterBean.price <= 0)
                EventBusPoster.postShowVip(book, vipChapterBean, false)
            else if (vipChapterBean.pay_type == 1 && !UserManager.isVip() &&
                mCurChapterId > book.book_hot_num && !cpts)
                EventBusPoster.postShowVip(book, vipChapterBean, true)
            else
                EventBusPoster.postShowVip(book, vipChapterBean, false)
        } else {// 付过款
            LogUtils.e("mCurChapterId"+mCurChapterId)
            LogUtils.e("book.book_hot_num"+book.book_hot_num,cpts)
            // Paid chapter: false when it lies past book_hot_num and is in the purchased set;
            // every other case sends true.
            if (mCurChapterId > book.book_hot_num && cpts)
            //已经购买过了
            {
                LogUtils.e("购买过")
                EventBusPoster.postShowVip(book, vipChapterBean, false)
            }
            else{
                LogUtils.e("没购买过","当前章节"+mCurChapterId,cpts)
                EventBusPoster.postShowVip(book, vipChapterBean, true)
            }

        }
    }

    /**
     * Body code that isSuccess compares against.
     */
    val SUCCESS_CODE: Int = 10000// net code 成功
    /**
     * These properties are read from resources when the object initialises, so the application
     * must exist before FunUtils is first touched.
     */
    val AppID: String = getResourceString(R.string.mine_app_id)
    val tmp_mine_view: String = getResourceString(R.string.template_mine_view)
    val tmp_book_detail: String = getResourceString(R.string.template_book_detail)

    /**
     * Takes epoch seconds and returns a relative label. Null, zero or negative input gives "", as
     * do future times and times exactly now.
     */
    fun timeStampToString(originTime: Int?): String {
        if ((originTime ?: 0) <= 0)
            return ""
        try {
            val now: Long = System.currentTimeMillis() / 1000
            val time = now - (originTime ?: 0)
            // Exactly 604800 s (one week) is not greater, so it gives 604800 / 86400 = "7天前"; 7200
            // s gives "2小时前" and exactly 60 s gives "刚刚".
            if (time > 604800) {//大于一周
                return "1周前"
            } else if (time > 86400) {
                return "${time / 86400}天前"
            } else if (time > 3600) {
                return "${time / 3600}小时前"
            } else if (time > 60) {
                return "${time / 60}分钟前"
            } else if (time > 0) {
                return "刚刚"
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * One decimal place; shared by numberToString calls.
     */
    internal var df = DecimalFormat("#.0")
    /**
     * num must parse as a number, or toFloat throws. Null gives "".
     */
    fun numberToString(num: String?): String {
        var showNumber = ""
        if (num != null) {
            // 150000000 becomes "1.5亿" and 250000 becomes "25万" by integer division. 12345 becomes
            // "1.2万"; anything below 10000 is returned as given.
            if (num.toFloat() / 1e8f >= 1) {
                showNumber = df.format(num.toFloat() / 1e8f).toString() + "亿"    // 超过1亿，显示XX.X亿
            } else if (num.toFloat() / 1e4f >= 10) {
                showNumber = (num.toLong() / 10000).toString() + "万" // 超过10万，显示XX万
            } else if (num.toFloat() / 1e4f >= 1) {
                showNumber = df.format(num.toFloat() / 1e4f).toString() + "万"    // 超过1万，显示X.X万
            } else {
                showNumber = "" + num
            }
        }
        return showNumber
    }

    val PushAlias: String = getResourceString(R.string.push_alias)

    var isShowAdNoticeDialog = false
    /**
     * Any string containing "null" is rejected first. Otherwise the whole string must be ASCII
     * digits, so signs and decimal points fail.
     */
    fun isNumeric(str: String): Boolean {
        if (str.contains("null")) {
            return false
        }
        val pattern: Pattern = Pattern.compile("[0-9]*") // 正则表达式
        val isNum: Matcher = pattern.matcher(str)
        return isNum.matches()
    }

    fun isNotificationEnabled(context: Context): Boolean {
        // Once notifications have been seen enabled, the "appPushOpen" flag is stored. Every later
        // call then returns true without asking the system again.
        if(SPUtils.getInstance().getBoolean("appPushOpen", false)){
            return true
        }else{
            val notificationManagerCompat: NotificationManagerCompat = NotificationManagerCompat.from(context)
            val b: Boolean = notificationManagerCompat.areNotificationsEnabled()
            if(b) {
                SPUtils.getInstance().put("appPushOpen", true)
            }
            return b
        }

    }
    var OPEN_PUSH_SET = false
    /**
     * Picks the notification settings intent by API level. API 26 and up passes the package under
     * the platform extra. API 21 to 25 passes the package and uid under plain keys. Older versions
     * open the app details page.
     */
    fun gotoSet(context: Context) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= 26) {//8.0
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        } else if (Build.VERSION.SDK_INT >= 21) {// android 5.0
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid",
                context.applicationInfo.uid)
        } else {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
        }
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Set after the start call, so other code can tell the settings page was opened.
        OPEN_PUSH_SET = true
    }

    /**
     * Returns 0 until size; size must be positive, or Random.nextInt throws
     * IllegalArgumentException.
     */
    fun randomIndex(size: Int): Int {
        val random = Random()
        return random.nextInt(size)

    }

    //旋转数据图标
    fun changeDataAnim(img: View?) {
        if (img != null) {
            // One full turn over 800 ms; a null view is ignored.
            ObjectAnimator.ofFloat(img, "rotation", 0f, 360f).setDuration(800).start()
        }
    }

    /**
     * Shelf-change callback; AddShelfSubscriber passes 1 after a successful add.
     */
    interface SJCallBack{
        fun onShelfChanged(state:Int)
    }

    /**
     * Returns a JSON object with three booleans. The share key carries today's date, so that task
     * reads false again each new day. isOpenPush may also store the notification flag as a side
     * effect.
     */
    fun getTaskCompleteStatus(context: Activity): String {
        var tskMap = HashMap<String, Any>()
        tskMap.put("isListenBook", SPUtils.getInstance().getBoolean("isListenBook"))
        tskMap.put("isOpenPush", isNotificationEnabled(context))
        tskMap.put("isTodayShareBook", SPUtils.getInstance().getBoolean("dailyShareBook" + SimpleDateFormat("yyyy-MM-dd").format(Date()), false))
        val s = GsonUtils.toJson(tskMap)
        return s
    }

    fun jsJumpTo(where: Int, context: Context) {
        // The context must be an Activity; any other context throws ClassCastException here.
        val activity = context as Activity
        when (where) {
            1 -> {
                // Codes 1, 2, 3 and 10 return to MainActivity and switch tabs 1, 2, 4 and 3 in
                // that order.
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(1))
            }
            2 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(2))
            }

            3 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(4))
            }

            4 -> {//跳转到个人信息
                UserInfoActivity.launch(activity)
            }
            5 -> { // 跳转去评价
                // Opens this app's store page, bound by setPackage to the store package that
                // getDestMarget picks for the channel.
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                intent.setPackage(getDestMarget())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            6 -> {//跳转到微信
                var intent = Intent(Intent.ACTION_MAIN)
                // Launches a fixed external component as a launcher entry; startActivity throws
                // ActivityNotFoundException if that component is absent.
                val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                intent.component = comp
                activity.startActivity(intent)
            }
            7 -> {
                //签到
                WebsiteActivity.start(activity, getResourceString(R.string.USER_SIGN_URL), "签到")
            }
            8 -> {// 积分商城
                WebsiteActivity.start(activity, getResourceString(R.string.SHOP_URL), "积分商城")
            }
            9 -> {// 我要提现
                WebsiteActivity.start(activity, getResourceString(R.string.WANT_WITHDRAW), "我要提现")
            }

            10 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(3))
            }
            14 -> {
                FeedbackListActivity.start(activity)

            }
            15 -> {
                ShakeActivity.start(activity)
            }
            else -> {
            }
        }
    }

    /**
     * Routes a banner or jump code to a page. data_id is the book or zone id, jumpUrl is used by
     * codes 4 and 6, and from_source tags statistics. Unknown codes are only logged.
     */
    fun bannerIntent(activity: Activity, jump_id: Int, data_id: Int = 0, from_source: String = "", jumpUrl: String = "") {
        when (jump_id) {
            1 -> {
                // The shop page needs login; logged-out users are sent to LoginActivity instead.
                if (UserManager.isLogin()) {
                    WebsiteActivity.start(activity, getResourceString(R.string.SHOP_URL), "积分商城")
                    if (!TextUtils.isEmpty(from_source)) {
                        StatisticsUtils.adStatReporter.reportSourceEvent(10, from_source, value = from_source)
                    }
                } else {
                    LoginActivity.start(activity)
                }
            }
            2 -> {
                // Code 2 only reports the source event and opens nothing.
                if (!TextUtils.isEmpty(from_source)) {
                    StatisticsUtils.adStatReporter.reportSourceEvent(10, from_source, value = from_source)
                }
            }
            3 -> BookDetailActivity.start(activity, data_id, from_source)
            4 -> {
                LogUtils.e("jumpUrl$jumpUrl")
                // An empty URL skips both the report and the page.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    LogUtils.e("jumpUrl$jumpUrl")
                    StatisticsUtils.adStatReporter.reportSourceEvent(10, from_source, value = from_source)
                    WebsiteActivity.start(activity, jumpUrl, "")
                }
            }
            5 -> {
                // Code 5 passes from_source to UpgradeService and does nothing when it is empty.
                if (!TextUtils.isEmpty(from_source)) {
                    UpgradeService.start(activity, from_source)
                }
            }
            6 -> {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // Hands the URL to whatever app handles ACTION_VIEW; an empty URL does
                    // nothing.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)))
                }
            }
            7 -> FenLeiActivity.start(activity)
            8 -> RankActivity.start(activity)
            // The zone id is passed both as an Int and as its string form.
            9 -> ZoneActivity.start(activity, data_id, from_source, data_id.toString())
            10 -> {
                VipActivity.startVip(activity, false)
                StatisticsUtils.adStatReporter.reportAction(4, 6)
            }
            11 -> CouponsListActivity.start(activity, "")
            12 -> ShakeActivity.start(activity)
            13 -> CoinRechargeActivity.start(activity, false)
            else -> LogUtils.e(jump_id, jumpUrl)
        }
    }

    public fun getDestMarget(): String {
        // The channel name selects an app-store package; unlisted channels keep this default.
        var destMarget = "com.qihoo.appstore"
        val channelName = MainApplication.getInstance().channelName
        when (channelName) {
            "oppo" -> destMarget = "com.oppo.market"
            "vivo" -> destMarget = "com.bbk.appstore"
            "huawei" ->
                destMarget = "com.huawei.appmarket"
            "xiaomi" -> destMarget = "com.xiaomi.market"
            "sx" ->  // 三星安装市场
                destMarget = "com.sec.android.app.samsungapps"
            "meizu" ->  // 魅族安装市场
                destMarget = "com.meizu.mstore"
            "yyb" -> destMarget = "com.yingyonghui.market"
            "anzhi" ->  // 安智安装市场
                destMarget = "com.hiapk.marketpho"
            "bd" -> destMarget = "com.baidu.appsearch"
            "sg", "sg1_", "sg2_", "sg3_", "sg4_", "sg5_", "sg6_", "sg7_", "sg8_", "sg9_", "sg10_" ->  // 搜狗安装市场
                destMarget = "com.sogou.androidtool"
            "lenovo" ->  // 乐安装市场
                destMarget = "com.lenovo.leos.appstore"
        }
        return destMarget
    }

    /**
     * Returns a new list without the books found in local history, both synced and not yet synced;
     * the input list is left untouched.
     */
    fun removeHistoryBook(bookList: List<Books.Book>): List<Books.Book> {
        val history = HistoryDao.getSyncedHistory() + HistoryDao.getNotSyncedHistory()
        val hasMap = HashMap<Int, String>()
        val list = ArrayList<Books.Book>()
        list.addAll(bookList)
        for (bean in history) {
            // Only ids matter; a history row with a null book_id is counted as id 0.
            hasMap[bean.book_id ?:0] = ""
        }
        for (book in bookList) {
            if (hasMap.containsKey(book.book_id)) {
                // Loops over the original list, so each duplicate occurrence triggers its own
                // removal from the copy.
                list.remove(book)
            }
        }
        return list
    }


    /**
     * Saves the shelf locally first, then sends the full id list to the server, so the server
     * receives the current shelf as a whole.
     */
    fun syncShuJia(subscriber: ResponseSubscriber<BaseBean> = LoggingSubscriber()) {
        AppCache.saveShuJiaBooks(MainApplication.getInstance().bookList)
        if (MainApplication.getInstance().bookList.size > 0) {
            val bars = StringBuilder("[")
            for (i in MainApplication.getInstance().bookList.indices) {
                bars.append(MainApplication.getInstance().bookList[i].book_id).append(",")
            }
            // Replaces the trailing comma with "]", so ids 12 and 34 become "[12,34]".
            val syncParams = bars.replace(bars.lastIndexOf(","), bars.length, "]")
                .toString()
            BookApiClient.getReleaseInstance().syncShuJia(syncParams)
                .subscribe(subscriber)
        } else {
            // An empty shelf is still synced, as "[]".
            val params = "[]"
            BookApiClient.getReleaseInstance().syncShuJia(params)
                .subscribe(subscriber)
        }
    }

    fun hwbadge(context: Context, badgeNum: Int) {
        // Runs only when the manufacturer string matches; the launcher badge provider call passes
        // the class, package and count in a Bundle.
        if (DeviceUtils.getManufacturer() == "HUAWEI") {
            try {
                val bunlde = Bundle()
                bunlde.putString("class", "com.zalratec.hailiangxs.page.splash.SplashActivity")
                bunlde.putInt("badgenumber", badgeNum)
                bunlde.putString("package", "com.app.reader.ppxs")
                context.contentResolver
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, bunlde)
            } catch (e: Exception) {
            }
        }

    }


    /**
     * Same lookup as getResourceString.
     */
    fun getString(resourceId: Int): String = getResourceString(resourceId)

    /** The ad position's config; null when the server gives none (or ads are off for this user). */
    fun getPosConfig(pos_id: String): AdInfoResp.AdBean? = getAdBean(pos_id)

    /** After the ad config is reloaded: the position's ad as the new config serves it. */
    fun refreshAd(pos_id: String): AdInfoResp.AdBean? = getAdBean(pos_id)

    /**
     * Alias of getFreedType; getAdCodeId below is the same.
     */
    fun getCodeId(pos_id: String): String = getFreedType(pos_id)

    fun getAdCodeId(pos_id: String): String = getFreedType(pos_id)

    /**
     * Alias of channelMainisCodeAd; isExpressAd below is the same.
     */
    fun isExpressPos(pos_id: String): Boolean = channelMainisCodeAd(pos_id)

    fun isExpressAd(pos_id: String): Boolean = channelMainisCodeAd(pos_id)

    /**
     * Value read from resources when the object loads.
     */
    fun getDetailStyle(): String = tmp_book_detail

    /**
     * Alias of isSuccess, as is isSuccessCode.
     */
    fun check(code: Int?): Boolean = isSuccess(code)

    fun isSuccessCode(code: Int?): Boolean = isSuccess(code)

    fun getSuccessCode(): Int = SUCCESS_CODE

    /** Seconds since the epoch, as ad tracking urls take it. */
    fun getTimestamp(): String = (System.currentTimeMillis() / 1000).toString()

    /** The coupon the server offers new users (sys_conf.coupons_rel_id), "" when there is none. */
    fun getCodeValue(): String {
        // A missing config or a non-positive id gives "".
        val id = MainApplication.getInstance().sysInitBean?.sys_conf?.coupons_rel_id ?: 0
        return if (id > 0) id.toString() else ""
    }

    /** Lets the open pages refresh for the current login state. */
    fun checkLoginState() {
        // Posts true when logged in, false otherwise.
        EventBusPoster.postLoginInOrOut(UserManager.isLogin())
    }

    /** Recommended books that are not on the shelf yet. */
    fun filterRecommendBooks(resp: BookRecommendResp?): List<Books.Book> {
        val shelf = MainApplication.getInstance().bookList
        // A null response or missing list gives an empty list. Books count as on the shelf when
        // the book_id matches, whatever else differs.
        return resp?.result?.book_rel_list?.filter { book -> shelf.none { it.book_id == book.book_id } } ?: ArrayList()
    }

    /** The pos_15 video ad type: "" plays a reward video, anything else a full-screen video. */
    fun getVideoAdType(): String = getAdBean("pos_15")?.sdk_type ?: ""

    /** Records the book in the local reading history (synced later) and the chapter read, which 已读 shows. */
    fun saveReadHistory(book: Books.Book, chapter: Int, from_source: String, pagePos: Int) {
        // chapter is 1-based; getOrNull skips the chapter-name save when the catalog is not cached
        // or the index is out of range.
        BookCacheManager.getInstance().getCatalogs(book.book_id).getOrNull(chapter - 1)?.let {
            AppCache.saveReadBookHistory(book.book_id, it.chapter_name)
        }
        val history = History()
        history.book_id = book.book_id
        history.source_id = book.source_id
        history.book_name = book.book_name
        history.author = book.author_name
        history.cover = book.book_cover
        history.cate_name = book.category_name
        history.cate_id = book.category_id
        history.intro = book.book_brief
        history.chapter_new_name = book.chapter_new_name
        history.book_from_id = book.book_from_id
        // Read time is stored in epoch seconds.
        history.read_time = System.currentTimeMillis() / 1000
        history.state_local = 0
        // The history row is rebuilt from the book on each call and saved through HistoryDao.
        HistoryDao.saveAll(listOf(history), 0)
    }
}
