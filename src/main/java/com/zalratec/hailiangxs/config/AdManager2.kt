/*
 * Keeps in-memory queues of preloaded ads for several placement keys and hands them out one at a
 * time, refilling them as they drain. Each pop method first checks that its position key has a
 * config, then takes the head of its list (oldest first) and either calls a preload method
 * directly or posts a PreLoadFeedEvent or PreLoadChapterBottomFeedEvent so subscribers can start
 * one. Preload methods build an AdSlot or NativeExpressAD request and pass the results to listener
 * objects. init must run before any path that reads mTTAdNative. The ShiYu methods fetch ads over
 * HTTP and report show, click and download events to tracking URLs after filling in their macros.
 */
package com.zalratec.hailiangxs.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ads.AdRequestBuilder
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.PreLoadChapterBottomFeedEvent
import com.zalratec.hailiangxs.bean.PreLoadFeedEvent
import com.zalratec.hailiangxs.bean.ShiYuAdResp
import com.zalratec.hailiangxs.bean.ShiYuClickBean
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.service.UpgradeService
import com.zalratec.hailiangxs.utils.DebugLog
import com.zalratec.hailiangxs.utils.DeviceInfo2
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.NetworkUtils
import com.zalratec.hailiangxs.utils.ScreenUtils
import org.greenrobot.eventbus.EventBus

object AdManager2 {

    /**
     * While true, preLoadFeed returns before building a request, so at most one pos_8 feed batch
     * is requested at a time; whatever sets it back to false decides when the next batch may
     * start.
     */
    var preLoadFeedLoading = false
    var preGDTLoadFeedLoading = false
    /**
     * Assigned only in init. Reading it earlier throws UninitializedPropertyAccessException, and
     * popRankFeed, popSCFeed and both express pops can reach it through their preload calls.
     */
    lateinit var mTTAdNative:TTAdNative

    /**
     * Every list below is used as a FIFO queue: pops take index 0, so the oldest cached ad is
     * served first.
     */
    var mainisFeedList = mutableListOf<MainisCachedAd>()
    var mainisChapterBottomFeedList = mutableListOf<MainisCachedBottomAd>()
    var cataFeedList = mutableListOf<TTFeedAd>()

    var mShuJiaList = mutableListOf<TTFeedAd>()
    var mShuJiaCover = mutableListOf<TTFeedAd>()
    var rankFeedList = mutableListOf<TTFeedAd>()
    var mShuJiaCoverExpressAd = mutableListOf<TTNativeExpressAd>()
    var scFeedList = mutableListOf<TTFeedAd>()
    var mShuJiaListExpressAd = mutableListOf<TTNativeExpressAd>()
    var cacheShiYuAdList = mutableListOf<ShiYuCachedAd>()
    var gdtSJList = mutableListOf<NativeExpressADView>()
    var mainisGDTFeedList = mutableListOf<MainisGDTCachedAd>()


    /**
     * One cached pos_8 ad: either the express form or the plain feed form may be null, and so may
     * the bitmap.
     */
    class MainisCachedAd(var expressAd: TTNativeExpressAd?,
                         var feedAd: TTFeedAd?,
                         var bitmap: Bitmap?)


    /**
     * feedAd and all three bitmaps are non-null, so an entry can only be built once every image is
     * present.
     */
    class MainisCachedBottomAd(var expressAd: TTNativeExpressAd?,
                               var feedAd: TTFeedAd,
                               var bitmap1: Bitmap,
                               var bitmap2: Bitmap,
                               var bitmap3: Bitmap)


    /**
     * Pairs a fetched ShiYu ad response with its image, so popShiYuAd returns something that can
     * be shown without a further load.
     */
    class ShiYuCachedAd(var shiYuAdResp: ShiYuAdResp,
                        var bitmap: Bitmap)

    class MainisGDTCachedAd(var adView: NativeExpressADView?)


    /**
     * Starts a pos_7 refill before popping. The pop does not wait for that request, so it takes
     * only what the list already holds and returns null when the list is empty.
     */
    fun popShuJiaListFeed(context: Activity):TTFeedAd?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_7")!=null){
            preLoadShuJiaListFeed(context)
            if(mShuJiaList.size != 0) mShuJiaList.removeAt(0) else null
        }else{
            null
        }
    }

    fun popRankFeed():TTFeedAd?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_2")!=null){
            // The refill is requested before the pop. Example: with 3 ads cached, no request is
            // made and 2 remain; on the next call the size is 2, so preShuJiaCover runs, then one
            // ad is popped.
            if(rankFeedList.size<=2) preShuJiaCover()
            if(rankFeedList.size != 0) rankFeedList.removeAt(0) else null
        }else{
            null
        }
    }

    /**
     * Same pattern as popShuJiaListFeed for pos_6: a refill through preLoadShuJiaCoverFeed (which
     * skips when more than 5 are cached), then pop the head or return null.
     */
    fun popShuJiaCoverFeed(context: Activity):TTFeedAd?{
          return if(FunUtils.CodeChecker.getPosConfig("pos_6")!=null){
              preLoadShuJiaCoverFeed(context)
              if(mShuJiaCover.size != 0) mShuJiaCover.removeAt(0) else null
          }else{
              null
          }
    }

    /**
     * Express counterpart of popRankFeed on pos_2: at 2 or fewer cached views a new express batch
     * of 3 is requested before the head is removed.
     */
    fun popShuJiaCoverFeedTTNativeExpressAd():TTNativeExpressAd ?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_2")!=null){
            if(mShuJiaCoverExpressAd.size <= 2) preShuJiaCoverFeedNativeExpress()
            if(mShuJiaCoverExpressAd.size != 0) mShuJiaCoverExpressAd.removeAt(0) else null
        }else{
            null
        }
    }


    /**
     * Express queue for pos_3 with the same threshold of 2. It shares the pos_3 key with
     * popSCFeed, which serves the non-express list.
     */
    fun popShuJiaListFeedTTNativeExpressAd():TTNativeExpressAd ?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_3")!=null){
            if(mShuJiaListExpressAd.size <= 2) preShuJiaListFeedNativeExpress()
            if(mShuJiaListExpressAd.size != 0) mShuJiaListExpressAd.removeAt(0) else null
        }else{
            null
        }
    }


    fun popSCFeed():TTFeedAd?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_3")!=null){
            // This queue refills only at 1 or 0 entries, a lower threshold than the express lists
            // use.
            if(scFeedList.size<=1) preShuJiaListFeed()
            if(scFeedList.size != 0) scFeedList.removeAt(0) else null
        }else{
            null
        }
    }


    /**
     * Posts PreLoadFeedEvent whether or not an ad was available, so every call gives subscribers a
     * chance to top up the queue, including when null is returned.
     */
    fun popMainisFeed():MainisCachedAd?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_8")!=null) {
            if (mainisFeedList.size != 0) {
                val ad = mainisFeedList.removeAt(0)
                EventBus.getDefault().post(PreLoadFeedEvent())
                ad
            } else {
                EventBus.getDefault().post(PreLoadFeedEvent())
                null
            }
        }else{
            null
        }
    }

    /**
     * With reLoad false this is a pure check; with true an empty cache also starts a ShiYu fetch,
     * but the result is still computed from the current size, so the first call on an empty cache
     * returns false.
     */
    fun hasShiYuFeed(reLoad: Boolean = true):Boolean{
        if(cacheShiYuAdList.size == 0 && reLoad) preloadShiYuReadAd()
        return cacheShiYuAdList.size != 0
    }

    /**
     * Same check for the pos_8 feed queue, except the refill goes through PreLoadFeedEvent rather
     * than a direct call.
     */
    fun hasMainisFeed(reLoad: Boolean = true):Boolean{
        if(mainisFeedList.size == 0 && reLoad) EventBus.getDefault().post(PreLoadFeedEvent())
        return mainisFeedList.size != 0
    }

    /**
     * Uses the same PreLoadFeedEvent as hasMainisFeed, so checking either queue asks for a refill
     * of both.
     */
    fun hasGDTMainisFeed(reLoad: Boolean = true):Boolean{
        if(mainisGDTFeedList.size == 0 && reLoad) EventBus.getDefault().post(PreLoadFeedEvent())
        return mainisGDTFeedList.size != 0
    }



    fun popGDTMainisFeed():MainisGDTCachedAd?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_8")!=null) {
            if (mainisGDTFeedList.size != 0) {
                val ad = mainisGDTFeedList.removeAt(0)
                EventBus.getDefault().post(PreLoadFeedEvent())
                ad
            } else {
                EventBus.getDefault().post(PreLoadFeedEvent())
                null
            }
        }else{
            null
        }
    }


    /**
     * Synchronized on the AdManager2 object, so two callers can never remove the same head entry
     * through this method.
     */
    @Synchronized
    fun popShiYuAd():ShiYuCachedAd?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_8")!=null) {
            if (cacheShiYuAdList.size > 0) {
                val ad = cacheShiYuAdList.removeAt(0)
                // preloadShiYuReadAd returns at once while more than 5 are cached, so calling it
                // after every pop costs little when the cache is full.
                preloadShiYuReadAd()
                ad
            } else {
                preloadShiYuReadAd()
                null
            }
        }else{
            null
        }
    }

    fun popCataFeed(context: Activity):TTFeedAd?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_5")!=null){
            preLoadCataFeed(context)
            if(cataFeedList.size != 0) cataFeedList.removeAt(0) else null
        }else{
            null
        }
    }

    /**
     * A GDT preload is requested on every call, even when the pos_2 config is missing; only the
     * removal depends on that config. preGDTLoadFeed itself requests only when 4 or fewer views
     * are cached.
     */
    fun getGDTSJView(context: Activity):NativeExpressADView?{
        if(FunUtils.CodeChecker.getPosConfig("pos_2")!=null && gdtSJList.size != 0){
            val item = gdtSJList.removeAt(0)
            preGDTLoadFeed(context)
            return item
        }
        preGDTLoadFeed(context)
        return null
    }

    /**
     * Chapter-bottom variant of popMainisFeed on pos_9, posting PreLoadChapterBottomFeedEvent on
     * both the hit and the miss path.
     */
    fun popMainisChapterBottomFeed():MainisCachedBottomAd?{
        return if(FunUtils.CodeChecker.getPosConfig("pos_9")!=null) {
            if (mainisChapterBottomFeedList.size != 0) {
                val ad = mainisChapterBottomFeedList.removeAt(0)
                EventBus.getDefault().post(PreLoadChapterBottomFeedEvent())
                ad
            } else {
                EventBus.getDefault().post(PreLoadChapterBottomFeedEvent())
                null
            }
        }else{
            null
        }
    }




    /**
     * The interaction listener is attached before render() so that render and click callbacks
     * reach it.
     */
    fun bindExpressAdListener(ad: TTNativeExpressAd){
        LogUtils.e("bindAdListener(ad: TTNativeExpressAd)")
        ad?.setExpressInteractionListener(ExpressAdListener(ad))
        ad?.render()
    }

    /**
     * Attaches both a tracking listener and a dislike callback that receive the container and
     * book, then renders. type defaults to 1 and is passed unchanged to ExpressAdTrackingListener.
     */
    fun bindAdListener2(ad: TTNativeExpressAd, context: Activity, mBook: Books.Book?, adContainer: ViewGroup, type: Int = 1){
        ad?.setExpressInteractionListener(ExpressAdTrackingListener(type,mBook,adContainer,ad,context))
        ad?.setDislikeCallback(context,DislikeCallback(ad,context,mBook,adContainer))
        ad?.render()
    }


    fun preGDTSJView(context: Activity){
    }


    /**
     * Initialises the SDK with the Application context, keeps one shared TTAdNative, then starts
     * the pos_2 and pos_3 caches. Synchronized so concurrent calls cannot interleave SDK setup and
     * the assignment.
     */
    @Synchronized
    fun init(context: Application){
        TTAdSdk.init(context, buildConfig(context))
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        preShuJiaCover()
        preShuJiaListFeed()
    }


    /**
     * The app id and app name come from string resources through FunUtils.CodeChecker; SDK debug
     * output is off and multi-process support is disabled.
     */
    fun buildConfig(context: Context): TTAdConfig {
        return TTAdConfig.Builder()
                .appId(FunUtils.CodeChecker.getString(R.string.mianis_app_id))
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(FunUtils.CodeChecker.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .build()
    }

    fun preLoadFeed(context: Activity){
        DebugLog.log("devlogpreLoadFeed")
        // Runs only while 5 or fewer ads are cached; each request asks for 3, so the list can grow
        // past 5 before this check stops further requests.
        if(mainisFeedList.size <= 5){
            if(preLoadFeedLoading) return
            preLoadFeedLoading = true
            // Only the non-express form of pos_8 is requested here; when pos_8 is an express
            // position, the flag is still set but no request is made.
            if(!FunUtils.CodeChecker.isExpressPos("pos_8")){
                val adSlot = AdSlot.Builder()
                        .setCodeId(FunUtils.CodeChecker.getCodeId("pos_8"))
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(690, 388)
                        .setAdCount(3)
                        .build()
                // A new TTAdNative is created from the Activity for each request instead of
                // reusing mTTAdNative, so this path does not depend on init having run.
                TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, FeedPreloadListener(context))
            }
        }
    }

    /**
     * Unlike preLoadFeed there is no in-flight flag, so repeated calls while 5 or fewer are cached
     * each start a new 3-ad request.
     */
    fun preLoadMainisChapterBottomFeed(context: Activity){
        if(FunUtils.CodeChecker.getPosConfig("pos_9")!=null && mainisChapterBottomFeedList.size <= 5){
            val adSlot = AdSlot.Builder()
                    .setCodeId(FunUtils.CodeChecker.getCodeId("pos_9"))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(228, 150)
                    .setAdCount(3)
                    .build()
            TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, ChapterBottomFeedListener(context))
        }
    }

    /**
     * Same 690x388 image size and 3-ad batch as the other feed preloads, on pos_7, with the
     * results going to FeedLoadListener.
     */
    fun preLoadShuJiaListFeed(context: Activity){
        if(mShuJiaList.size <= 5){
            val adSlot = AdSlot.Builder()
                    .setCodeId(FunUtils.CodeChecker.getCodeId("pos_7"))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setAdCount(3)
                    .build()

            TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, FeedLoadListener(context))
        }
    }


    /**
     * Requests 5 express views 340 wide with automatic height whenever 4 or fewer are cached; the
     * GDT app id and placement id come from string resources.
     */
    fun preGDTLoadFeed(context: Activity){
        if(gdtSJList.size <= 4){
            val adSize = ADSize(340,ADSize.AUTO_HEIGHT)
            NativeExpressAD(context,
                    adSize,
                    FunUtils.CodeChecker.getString(R.string.gdt_appid),
                    FunUtils.CodeChecker.getString(R.string.gdt_pos_2),
                    NativeExpressLoadListener()).loadAD(5)
        }
    }

    /**
     * Catalogue feed preload on pos_5, using its own TTAdNative and ReadFeedLoadListener.
     */
    fun preLoadCataFeed(context: Activity){
        if(cataFeedList.size <= 5){
            val adSlot = AdSlot.Builder()
                    .setCodeId(FunUtils.CodeChecker.getCodeId("pos_5"))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setAdCount(3)
                    .build()
            TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, ReadFeedLoadListener(context))
        }
    }

    fun preLoadShuJiaCoverFeed(context: Activity){
        if(mShuJiaCover.size <= 5){
            val adSlot = AdSlot.Builder()
                    .setCodeId(FunUtils.CodeChecker.getCodeId("pos_6"))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setAdCount(3)
                    .build()

            // Uses the shared mTTAdNative from init, unlike the other Activity-based preloads, so
            // init must have run first.
            mTTAdNative?.loadFeedAd(adSlot, MainFeedLoadListener(context))
        }
    }


    /**
     * Chooses the request type from the pos_3 config: express positions go to
     * preShuJiaListFeedNativeExpress, others request 3 feed ads with 228x150 images for
     * CacheFeedLoadListener.
     */
    fun preShuJiaListFeed(){
        if(FunUtils.CodeChecker.isExpressPos("pos_3")) {
            preShuJiaListFeedNativeExpress()
        } else {
            val adSlot = AdSlot.Builder()
                    .setCodeId(FunUtils.CodeChecker.getCodeId("pos_3"))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(228, 150)
                    .setAdCount(3)
                    .build()
            adSlot?.let {
                mTTAdNative.loadFeedAd(adSlot, CacheFeedLoadListener())
            }
        }
    }


    fun preShuJiaListFeedNativeExpress(){
        LogUtils.e("devlogpreShuJiaListFeedNativeExpress1")
        // The express width is the full screen width converted from px to dp; the height is fixed
        // at 118 dp.
        val adSlot = AdSlot.Builder()
                .setCodeId(FunUtils.CodeChecker.getCodeId("pos_3"))
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth()) ,118f)
                .setAdCount(3)
                .build()
        mTTAdNative?.loadNativeExpressAd(adSlot, NativeExpressAdListener())
    }



    /**
     * pos_2 counterpart of preShuJiaListFeed: express positions go to
     * preShuJiaCoverFeedNativeExpress, others request 3 feed ads at 228x150 for FeedAdListener.
     */
    fun preShuJiaCover(){
        val codeChecker = FunUtils.CodeChecker
        val s = codeChecker.isExpressPos("pos_2")
        if(s) {
                preShuJiaCoverFeedNativeExpress()
        } else{
            val p = FunUtils.CodeChecker.getCodeId("pos_2")
            val adSlot = AdSlot.Builder()
                    .setCodeId(p)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(228, 150)
                    .setAdCount(3)
                    .build()
            adSlot?.let {
                mTTAdNative.loadFeedAd(adSlot, FeedAdListener())
            }
        }


    }

    /**
     * Same screen-width by 118 dp express request as preShuJiaListFeedNativeExpress, but for pos_2
     * with results going to NativeExpressAdListenerSecond.
     */
    fun preShuJiaCoverFeedNativeExpress(){
        LogUtils.e("devlogpreShuJiaListFeedNativeExpress1")
        val adSlot = AdSlot.Builder()
                .setCodeId(FunUtils.CodeChecker.getCodeId("pos_2"))
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth()) ,118f)
                .setAdCount(3)
                .build()
        adSlot?.let {
            mTTAdNative.loadNativeExpressAd(adSlot, NativeExpressAdListenerSecond())
        }
    }



    /**
     * Returns without a request while more than 5 ads are cached, so a fetch still starts at
     * exactly 5. The request body comes from AdRequestBuilder with the application context and the
     * given slot id.
     */
    fun preloadShiYuReadAd(slot_id: String? = "YOUR_SLOT_ID"){
        if(cacheShiYuAdList.size > 5) return
        val url = "http://openapi.jiegames.com/Advertise/getAd"
        val adRequest = AdRequestBuilder.buildAdRequest(MainApplication.getInstance(),slot_id)
        BookApiClient.getInstance()
                .getShiYuAd(url,adRequest)
                .subscribe(PreloadShiYuAdSubscriber(slot_id))
    }


    /**
     * Reports an impression by sending every show tracking URL; a missing tracking list or
     * show_url becomes an empty array, so nothing is sent.
     */
    fun onShiYuShow(shiYuAdResp: ShiYuAdResp){
        val uploadUrl = shiYuAdResp?.tracking_list?.show_url?: arrayOf()
        for(item in uploadUrl){
            upLoadShiYu(item,null)
        }
    }

    /**
     * Handles a click according to interaction_type (1, 2 or 3), then always reports the click
     * tracking URLs with the click coordinates, even for other types or when no action was taken.
     */
    fun onShiYuClick(context: Context, shiYuAdResp: ShiYuAdResp, ordinate: ShiYuClickBean? = null){
        val interAction = shiYuAdResp?.ad?.interaction_type
        when(interAction){
            // Type 1: if a deeplink exists it is opened in WebsiteActivity together with the
            // loading URL (or an empty string), and a download starts only when loading_url is
            // exactly the empty string.
            1 ->{
                shiYuAdResp?.ad?.deeplink_url?.let {
                    val loadingUrl = shiYuAdResp?.ad?.loading_url?: ""
                    WebsiteActivity.startWithLoadingAd(context,it,"",loadingUrl)
                }
                shiYuAdResp?.ad?.download_url?.let {
                    if(shiYuAdResp?.ad?.loading_url == ""){
                        UpgradeService.start(context,it,shiYuAdResp)
                    }
                }
                val uri = Uri.parse(shiYuAdResp?.ad?.deeplink_url?:"")
                val mIntent = Intent(Intent.ACTION_VIEW, uri)
                // Checks whether any installed activity can handle the deeplink URI; the deeplink
                // trackers are reported only when one can.
                val deviceCanHandleIt = mIntent.resolveActivity(context.packageManager) != null

                val uploadUrl = shiYuAdResp?.tracking_list?.dptrackers?: arrayOf()
                if(deviceCanHandleIt){
                    for(item in uploadUrl){
                        upLoadShiYu(item,ordinate)
                    }
                }

            }
            2 ->{
                shiYuAdResp?.ad?.loading_url?.let {
                    WebsiteActivity.startWithTitle(context,it,"")
                }

            }

            // Type 3: a download URL containing ".apk" anywhere (for example "x.apk?v=2") goes
            // straight to UpgradeService; otherwise skip decides between fetching the real
            // download URL and opening the landing page.
            3 ->{
                shiYuAdResp?.ad?.download_url?.let {
                    if(it.contains(".apk")){
                        UpgradeService.start(context,it,shiYuAdResp)
                    }else{
                        val isSkip = shiYuAdResp?.ad?.skip == true
                        if(isSkip){
                            getDownLoadUrl(context,it)
                        }else{
                            shiYuAdResp?.ad?.loading_url?.let {
                                WebsiteActivity.startWithTitle(context,it,"")
                            }
                        }
                    }

                }
            }
        }

        val uploadUrl = shiYuAdResp?.tracking_list?.click_url?: arrayOf()
        for(item in uploadUrl){
            upLoadShiYu(item,ordinate)
        }
    }


    /**
     * Returns true when at least one activity matches the intent, and false if the package manager
     * query throws NullPointerException.
     */
    private fun deviceCanHandleIntent(context: Context, intent: Intent): Boolean {
        try {
            val pm = context.packageManager
            val activities = pm.queryIntentActivities(intent, 0)
            return activities.size > 0
        } catch (e: NullPointerException) {
            return false
        }
    }

    /**
     * Fills the tracking macros in order: OS becomes "0", then IP, device id, Android ID, MAC, a
     * second Android ID for __UUID__, a timestamp from CodeChecker and the current time in
     * milliseconds. Every occurrence is replaced.
     */
    private fun upLoadShiYu(url: String, bean: ShiYuClickBean?){
        var upLoadUrl = url.replace("__OS__", "0")
        upLoadUrl = upLoadUrl.replace("__IP__",NetworkUtils.getLocalIpV4Address())
        upLoadUrl = upLoadUrl.replace("__IMEI__",DeviceInfo2.getDeviceId(MainApplication.getInstance()))
        upLoadUrl = upLoadUrl.replace("__ANDROIDID__",DeviceUtils.getAndroidID())
        upLoadUrl = upLoadUrl.replace("__MAC__",DeviceInfo2.getMacAddress2(MainApplication.getInstance()))
        upLoadUrl = upLoadUrl.replace("__UUID__",DeviceUtils.getAndroidID())
        upLoadUrl = upLoadUrl.replace("__TS__", FunUtils.CodeChecker.getTimestamp())
        upLoadUrl = upLoadUrl.replace("__STS__",TimeUtils.getNowMills().toString())

        // Click coordinates are filled only when a bean is given; otherwise the CLK_ macros stay
        // in the URL. Values are truncated by toInt, so 123.7 becomes "123".
        if(bean != null){
            upLoadUrl = upLoadUrl.replace("CLK_D_X",bean.downX.toInt().toString())
            upLoadUrl = upLoadUrl.replace("CLK_D_Y",bean.downY.toInt().toString())

            upLoadUrl = upLoadUrl.replace("CLK_UP_X",bean.upX.toInt().toString())
            upLoadUrl = upLoadUrl.replace("CLK_UP_Y",bean.upY.toInt().toString())
        }

        BookApiClient.getInstance().uploadShiYuAd(upLoadUrl).subscribe(UploadShiYuSubscriber())
    }


    /**
     * For ads that set skip, the download URL is resolved through an API call, and
     * ShiYuDownloadCallback receives the result.
     */
    private fun getDownLoadUrl(context: Context,url: String){
        BookApiClient.getInstance().getShiYuDownUrl(url).subscribe(ShiYuDownloadCallback(context))
    }


    /**
     * Download-start report: sends every ds_url tracker without click coordinates.
     */
    fun downLoadStart(shiYuAdResp: ShiYuAdResp){
        val uploadUrl = shiYuAdResp?.tracking_list?.ds_url?: arrayOf()
        for(item in uploadUrl){
            upLoadShiYu(item,null)
        }
    }

    /**
     * Download-finish report: sends every sf_url tracker without click coordinates.
     */
    fun downLoadFinish(shiYuAdResp: ShiYuAdResp){
        val uploadUrl = shiYuAdResp?.tracking_list?.sf_url?: arrayOf()
        for(item in uploadUrl){
            upLoadShiYu(item,null)
        }
    }

    /**
     * Install-finish report: sends every df_url tracker without click coordinates.
     */
    fun installFinish(shiYuAdResp: ShiYuAdResp){
        val uploadUrl = shiYuAdResp?.tracking_list?.df_url?: arrayOf()
        for(item in uploadUrl){
            upLoadShiYu(item,null)
        }
    }





}
