/*
 * Hosts the reading screen for one book. It takes the book and starting chapter from the intent or
 * from saved state, loads the chapter catalog from the server with the local cache as fallback,
 * and then builds a page widget whose class follows the stored flip style. Chapter opening goes
 * through readChapter, which is guarded by the startRead flag; callers clear that flag to force a
 * reopen after seeking, switching flip mode, buying or refreshing. Menu bars, settings panels,
 * bookmarks, brightness, font, theme and eye shield all act on the shared pageWidget and on
 * settings kept in ReadConfig and AppCache. Banner ads, a paywall with chapter or whole-book
 * purchase, VIP expiry and speech are driven by clicks, a one-minute timer and EventBus events,
 * while the Factory companion starts the activity and holds static launch state read by later
 * instances.
 */
package com.zalratec.hailiangxs.page.read

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.AdBeanRefreshEvent
import com.zalratec.hailiangxs.bean.BookBean
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.BuyChapterSuccessEvent
import com.zalratec.hailiangxs.bean.BuyCoinSuccessEvent
import com.zalratec.hailiangxs.bean.ChangeCatalogStatusEvent
import com.zalratec.hailiangxs.bean.ChapterBuyResp
import com.zalratec.hailiangxs.bean.ChapterCacheEvent
import com.zalratec.hailiangxs.bean.ChapterWrapper
import com.zalratec.hailiangxs.bean.CloseBookReadEvent
import com.zalratec.hailiangxs.bean.ListenBookEvent
import com.zalratec.hailiangxs.bean.MineResp
import com.zalratec.hailiangxs.bean.OpenStatusBean
import com.zalratec.hailiangxs.bean.OpenVipEvent
import com.zalratec.hailiangxs.bean.PreLoadChapterBottomFeedEvent
import com.zalratec.hailiangxs.bean.PreLoadFeedEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.ShowChapterAdEvent
import com.zalratec.hailiangxs.bean.ShowVipEvent
import com.zalratec.hailiangxs.bean.SpeakEvent
import com.zalratec.hailiangxs.bean.support.BookMark
import com.zalratec.hailiangxs.bean.support.BookMarkBean
import com.zalratec.hailiangxs.bean.support.DownloadMessage
import com.zalratec.hailiangxs.bean.support.RecreateReadActivity
import com.zalratec.hailiangxs.commonViews.readprofit.ReadProfitView
import com.zalratec.hailiangxs.dialog.BookCacheDialog
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.BookMarkManager
import com.zalratec.hailiangxs.config.BookCacheManager
import com.zalratec.hailiangxs.config.FontManager
import com.zalratec.hailiangxs.manager.ReadHistoryManager
import com.zalratec.hailiangxs.config.ReadConfig
import com.zalratec.hailiangxs.config.ReadThemes
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.fontsettings.FontSettingsActivity
import com.zalratec.hailiangxs.page.read.catalog.CatalogDialog
import com.zalratec.hailiangxs.page.read.listen.ListenBookActivity
import com.zalratec.hailiangxs.page.read.moremenu.MoreMenuWindow
import com.zalratec.hailiangxs.page.read.readmore.ReadMoreDialog
import com.zalratec.hailiangxs.page.read.transcode.ReportWrongDialog
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView
import com.zalratec.hailiangxs.page.read.view.readview.EmulationReadView
import com.zalratec.hailiangxs.page.read.view.readview.FlowReadView
import com.zalratec.hailiangxs.page.read.view.readview.OriginReadView
import com.zalratec.hailiangxs.page.read.view.readview.PaperReadView
import com.zalratec.hailiangxs.page.read.view.readview.VerticalPaperReadView
import com.zalratec.hailiangxs.page.readearnings.ReadEarningsActivity
import com.zalratec.hailiangxs.page.readsettings.ReadSettingsActivity
import com.zalratec.hailiangxs.page.search.SearchActivity
import com.zalratec.hailiangxs.page.videoad.FullScreenVideoActivity
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.rx.SimpleSubscriber
import com.zalratec.hailiangxs.service.DownloadBookService
import com.zalratec.hailiangxs.utils.BookFileUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.CountDownTimerUtil
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.NetworkUtils
import com.zalratec.hailiangxs.utils.ReportUtils
import com.zalratec.hailiangxs.utils.ScreenUtils
import com.zalratec.hailiangxs.utils.AnimatorListenerAdapter
import com.zalratec.hailiangxs.utils.BDSpeakUtil
import com.zalratec.hailiangxs.utils.ToastUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ReadActivity : BaseActivity(), View.OnClickListener {
    /**
     * Express ad from the TTAdSdk banner path. Only the first ad of a loaded list is kept here, so
     * that onDestroy can destroy it.
     */
    var ad: TTNativeExpressAd? = null
    /**
     * Book being read. It is set in onCreate and replaced by the server copy after a whole-book
     * purchase in buyChapter. Many methods dereference it with !!, so they assume onCreate found a
     * book.
     */
    var book: Books.Book? = null
    /**
     * Current UnifiedBannerView banner. It is null before the first load and again after the
     * banner reports closed.
     */
    internal var gdtBanner: UnifiedBannerView? = null
    /**
     * Raised when the UnifiedBannerView banner reports closed and cleared when a new one is built.
     * While it is set, each foreground tick of the minute timer rebuilds the banner, as long as
     * the pos_11 config still names sdk_id 1.
     */
    internal var isGdtBannerClose = false
    private var isShowVideo = false
    /**
     * Wall-clock milliseconds of the last onResume.
     */
    var readTime: Long = 0
    /**
     * Read by speech event type 5. When it is true the speaker is paused instead of resumed, and
     * the flag is cleared either way.
     */
    internal var restartAfterDismiss = false
    /**
     * Whether today's rest dialog may still be shown. timerTaskStart loads it from a per-date
     * preference, and it is cleared once the dialog appears.
     */
    internal var showRest = false // 防沉迷弹层
    /**
     * Counts timer ticks spent with the app in the foreground. The timer fires once a minute, so a
     * value of 120 is about two hours. finish also passes it to the close-read dialog.
     */
    internal var timeDelta = 0

    /**
     * Chapter catalog in reading order. Index i holds chapter number i + 1, which is why every
     * lookup uses currentChapter - 1.
     */
    private val catalogs = ArrayList<BookCatalogs.BookCatalog>()
    internal var currentChapter: Int = 1 //当前第几章 从1开始
    /**
     * Equals catalogs.size after initCatalogs. It sets the seekbar maximum and decides when the
     * next-chapter button has reached the end.
     */
    private var chapterCount: Int = 0//目录总数

    /**
     * Kept so the same drawable can later be removed from the window overlay. It stays null while
     * the shield is off.
     */
    private var eyeShieldDrawable: Drawable? = null//护眼蒙层

    /**
     * Checked in onResume: when true, the flag is cleared and loadCatalog runs again.
     */
    private var needRefreshWhileNextResume: Boolean = false

    private var catalogDialog: CatalogDialog? = null
    private var markAdapter: BookMarkAdapter? = null

    /**
     * Active page renderer. It is replaced each time initPagerWidget runs, and turning pages,
     * speech, bookmarks, fonts and themes all go through it.
     */
    private var pageWidget: BaseReadView? = null

    /**
     * Theme id read from ReadConfig. It stays -1 until initDatas loads it.
     */
    private var curTheme: Int = -1

    private var themeAdapter: ThemeAdapter? = null

    private var themeItemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Registered at most once, in initPagerWidget, and unregistered in onDestroy.
     */
    private var receiver: Receiver? = null//电池电量

    private var readMoreDialog: ReadMoreDialog? = null
    private var timer: Timer? = null
    private var readBarHidden: Boolean = false

    /**
     * One listener instance is shared by every page widget that initPagerWidget builds.
     */
    private val readListener = ReadListener(this)

    /**
     * readChapter returns early while this is true, so every path that must reopen a chapter sets
     * it to false first. The cache, bookmark, settings and speech buttons refuse to act while it
     * is false.
     */
    private var startRead: Boolean = false // 是否展示过第一页的数据

    /**
     * Opens the feedback dialog for the current chapter with the source, book and chapter ids. The
     * chapter id comes from the catalog cached in BookCacheManager, while the chapter name comes
     * from the in-memory catalogs list; both are indexed by currentChapter - 1. Every value is
     * turned into a string because the dialog takes a String map.
     */
    private fun chapterError() {
        val cacheManager = BookCacheManager.getInstance()
        val mBookCatalogs = cacheManager.getCatalogs(book!!.book_id)
        // Returns silently when the chapter number lies past the cached catalog. For example,
        // chapter 120 against a 100-entry cache does nothing.
        if (currentChapter < 0 || currentChapter > mBookCatalogs.size) {
            return
        }
        val source_id: Int = book!!.source_id
        val chapter_id: Int =
            mBookCatalogs.get((currentChapter - 1)).chapter_id
        val params = HashMap<String, String>()
        params.put("source_id", "" + source_id.toString())
        params.put("novels_id", book!!.book_id.toString() + "")
        params.put("chapters_id", "" + chapter_id.toString())
        params.put("book_is_action", "2")
        params.put("from_source", "" + from_source)
        // The chapter name is added only once the in-memory catalog has loaded.
        if (catalogs.size > 0) {
            val chapter_name =
                catalogs[currentChapter - 1].chapter_name
            params.put("book_volume", chapter_name!!)
        }
        DialogUtils.showBookFeedbackDialog(this, params)

    }

    /**
     * Adds or removes a full-screen tinted drawable on the decor view's overlay, following the
     * stored eye-shield flag. An overlay draws above all window content without joining the
     * layout, so the reading views need no change. Any exception is swallowed, which leaves the
     * screen unshielded.
     */
    private fun eyeshieldOverLay() {
        try {
            val open = AppCache.isEyeShield()
            val overlay = window.decorView.overlay
            if (open) {
                // The drawable is created once, sized to the full screen, and reused until the
                // shield is turned off.
                if (eyeShieldDrawable == null) {
                    eyeShieldDrawable = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.fg_eye_model,
                        theme
                    )
                    eyeShieldDrawable!!.setBounds(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                }
                overlay.add(eyeShieldDrawable!!)
            } else if (eyeShieldDrawable != null) {
                overlay.remove(eyeShieldDrawable!!)
                eyeShieldDrawable = null
            }
        } catch (e: Exception) {

        }

    }


    /**
     * Asks BookApi for the catalog. When the server list differs in size from what is loaded, it
     * rebuilds the reader and writes the list to BookCacheManager, which chapterError,
     * clearVipCatalog and doRecreate later read. The callbacks touch views and catalogs directly,
     * so they rely on SimpleSubscriber delivering on a thread where that is allowed.
     */
    private fun getChaptersById() {
        val apiStores = BookApi.getInstance()
        apiStores.getCatalogs(book?.book_id).subscribe(object : SimpleSubscriber<BookCatalogs>() {
            override fun onSuccess(bookCatalogs: BookCatalogs) {
                val result = bookCatalogs.result
                // A result of the same size is ignored, so an unchanged catalog does not rebuild
                // the widget or reopen the chapter.
                if (result != null && !result.isEmpty() && catalogs.size != result.size) {
                    initCatalogs(result)
                    val cacheManager = BookCacheManager.getInstance()
                    cacheManager.saveCatalogs(
                        book?.book_id ?: -1,
                        result
                    )
                }
            }

            override fun onComplete(success: Boolean, response: BookCatalogs?, e: Throwable?) {
                if (catalogs.isEmpty()) initCatalogs(BookCacheManager.getInstance().getCatalogs(book!!.book_id))   // the server's catalog can't be had: a cached book opens offline
            }
        })
    }

    /**
     * 加载广告
     */
    private fun getGDTBanner() {
        // An existing banner is reused and only asked to load a new ad. Otherwise a new
        // UnifiedBannerView is built, its callbacks report load, exposure and click through
        // ReportUtils, and it is attached to the bottom of adContainer.
        if (gdtBanner != null) {
            gdtBanner!!.loadAD()
            LogUtils.e(gdtBanner)
            return
        }
        // Each callback passes fixed codes to ReportUtils.reportAd; the no-ad and received
        // callbacks differ only in the last argument.
        gdtBanner = UnifiedBannerView(
            this,
            FunUtils.getString(R.string.gdt_appid),
            FunUtils.getString(R.string.gdt_pos_11),
            object : UnifiedBannerADListener {
                override fun onNoAD(adError: AdError) {
                    ReportUtils.reportAd(
                        1,
                        11,
                        2,
                        2,
                        book?.book_id ?: -1,
                        1,
                        0
                    )
                }

                override fun onADReceive() {
                    ReportUtils.reportAd(
                        1,
                        11,
                        2,
                        2,
                        book?.book_id ?: -1,
                        1,
                        1
                    )
                }

                override fun onADExposure() {
                    ReportUtils.reportAd(
                        2,
                        11,
                        1,
                        2,
                        book?.book_id ?: -1,
                        1,
                        1
                    )
                }

                // Closing removes the view, destroys the banner and raises isGdtBannerClose, which
                // lets the minute timer build a new banner later.
                override fun onADClosed() {
                    findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
                    if (gdtBanner != null) {
                        gdtBanner?.destroy()
                        gdtBanner = null
                        isGdtBannerClose = true
                    }
                }

                override fun onADClicked() {
                    ReportUtils.reportAd(
                        3,
                        11,
                        1,
                        2,
                        book?.book_id ?: -1,
                        1,
                        1
                    )
                }

                override fun onADLeftApplication() {}
                override fun onADOpenOverlay() {}
                override fun onADCloseOverlay() {}
            }
        )
        // Cleared as soon as a new banner exists, so the timer stops rebuilding.
        isGdtBannerClose = false
        // runOnUiThread runs the block at once when the caller is already on the main thread, as
        // with the timer's own runOnUiThread call.
        runOnUiThread {
            findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
            val positionParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // Gravity.BOTTOM pins a banner shorter than the container to its bottom edge.
            positionParams.gravity = Gravity.BOTTOM
            findViewById<FrameLayout>(R.id.adContainer).addView(gdtBanner, positionParams)
            gdtBanner?.loadAD()
        }
    }

    /**
     * 隐藏阅读界面的菜单
     */
    @Synchronized
    private fun hideReadBar() {
        // Slides the top bar and brightness image up, and the bottom bar down, by their own
        // heights over 300 ms. It hides the download, settings and bookmark panels and shows the
        // ad container once the slide ends. The immersive navigation flags are reapplied after the
        // try, so they run even if the animation setup throws.
        try {
            readBarHidden = true
            val settingManager = ReadConfig.getInstance()
            // With the full-screen-menu option on, a small button stays visible to bring the menus
            // back.
            if (settingManager.isFullScreenMenu()) {
                findViewById<ImageView>(R.id.iv_full_screen_menu).visibility = View.VISIBLE
            }
            gone(findViewById<TextView>(R.id.tvDownloadProgress), findViewById<LinearLayout>(R.id.rlReadAaSet), findViewById<LinearLayout>(R.id.rlReadMark))
            // Offsets come from each view's measured height: a top bar 180 px tall ends at
            // translationY -180.
            val llBookReadTopAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llBookReadTop), "translationY", 0f, -findViewById<LinearLayout>(R.id.llBookReadTop).height.toFloat())
            val llBookReadBottomAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llBookReadBottom), "translationY", 0f, findViewById<LinearLayout>(R.id.llBookReadBottom).height.toFloat())
            val lightAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lightImg), "translationY", 0f, -findViewById<ImageView>(R.id.lightImg).height.toFloat())
            val animSet = AnimatorSet()
            animSet.duration = 300
            animSet.play(llBookReadTopAnim)
                    .with(llBookReadBottomAnim)
                    .with(lightAnim)
            animSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    findViewById<FrameLayout>(R.id.adContainer).visibility = View.VISIBLE

                }
            })
            animSet.start()
            ImmersionBar.hideStatusBar(window)
        } catch (e: java.lang.Exception) {
        }
        hideBottomUIMenu()
    }


    /**
     * Reaches the same end state as hideReadBar, with no animation; it is used when a chapter
     * opens and on resume. The work is posted to the top bar's queue, so it runs after the current
     * call returns, by when the bars normally have their heights; a height read before layout
     * would be 0.
     */
    @Synchronized
    private fun hideReadBarImmediately() {
        // The flag is set at once, before the posted work runs, so callers see the new state
        // immediately.
        readBarHidden = true
        findViewById<LinearLayout>(R.id.llBookReadTop).post {
            try {
                if (findViewById<LinearLayout>(R.id.llBookReadTop) != null && findViewById<LinearLayout>(R.id.llBookReadBottom) != null && findViewById<ImageView>(R.id.lightImg) != null) {
                    findViewById<LinearLayout>(R.id.llBookReadTop).translationY =
                        -findViewById<LinearLayout>(R.id.llBookReadTop).height.toFloat()
                    findViewById<LinearLayout>(R.id.llBookReadBottom).translationY =
                        findViewById<LinearLayout>(R.id.llBookReadBottom).height.toFloat()
                    findViewById<ImageView>(R.id.lightImg).translationY =
                        -findViewById<ImageView>(R.id.lightImg).height.toFloat()
                }
                ImmersionBar.hideStatusBar(window)
            } catch (e: java.lang.Exception) {
            }
            gone(findViewById<TextView>(R.id.tvDownloadProgress), findViewById<LinearLayout>(R.id.rlReadAaSet), findViewById<LinearLayout>(R.id.rlReadMark))
        }


    }


    /**
     * Sets up the display panel: the brightness seekbar, the horizontal theme list and the
     * eye-shield label color. It creates themeAdapter, which initTheme dereferences with !!, so
     * this must run before initPagerWidget; initCatalogs keeps that order.
     */
    private fun initAASet() {
        //亮度调解
        findViewById<SeekBar>(R.id.seekbarLightness).max = 100
        findViewById<SeekBar>(R.id.seekbarLightness).setOnSeekBarChangeListener(BrightnessSeekListener())


        // Seeding the progress saves nothing, because BrightnessSeekListener ignores changes not
        // made by the user.
        findViewById<SeekBar>(R.id.seekbarLightness).progress = ReadConfig.getInstance().getReadBrightness()


        //主题
        findViewById<RecyclerView>(R.id.gvTheme).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The decoration is added only once, so a second call after a catalog reload does not
        // stack decorations on the list.
        if (themeItemDecoration == null) {
            themeItemDecoration = object : RecyclerView.ItemDecoration() {}
            findViewById<RecyclerView>(R.id.gvTheme).addItemDecoration(themeItemDecoration!!)
        }
        themeAdapter = ThemeAdapter(this)
        themeAdapter!!.setThemes(ReadThemes.getThemes(curTheme))
        themeAdapter!!.select(curTheme)
        findViewById<RecyclerView>(R.id.gvTheme).adapter = themeAdapter
        // Theme id 5 opens a color picker for a custom background; any other id is saved and
        // applied directly.
        themeAdapter!!.setOnThemeClickListener { themeId ->
            if (themeId == 5) {
                //自定义
                gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                val mInitialColor = ReadConfig.getInstance().getCustomBgColor()
                val listener = object : yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener {
                    // onOk passes index 0, which saves theme 5, stores the picked color as the
                    // custom background and reapplies the theme. The index 1 branch would store
                    // the color as the text color and push it to the widget.
                    override fun onOk(dialog: yuku.ambilwarna.AmbilWarnaDialog, color: Int) = applyColor(dialog, color, 0)

                    fun applyColor(dialog: yuku.ambilwarna.AmbilWarnaDialog, color: Int, index: Int) {
                        // In night mode the picked color is discarded and nothing is saved.
                        if (AppCache.isNightMode()) {
                            return
                        }
                        if (index == 0) {
                            savaReadTheme(themeId)
                            ReadConfig.getInstance().setCustomBgColor(color)

                            initTheme()
                        } else {
                            LogUtils.e("color", "" + color)
                            ReadConfig.getInstance().saveTextColor(color)
                            if (pageWidget != null) {
                                pageWidget!!.setTextColor(color, color)
                            }
                        }
                    }

                    // Restores theme 3 with a white custom background and the day content and
                    // title colors.
                    fun resetColors(dialog: yuku.ambilwarna.AmbilWarnaDialog) {
                        savaReadTheme(3)
                        ReadConfig.getInstance().setCustomBgColor(Color.WHITE)
                        initTheme()
                        ReadConfig.getInstance().saveTextColor(ContextCompat.getColor(this@ReadActivity, R.color.chapter_content_day))
                        if (pageWidget != null) {
                            pageWidget!!.setTextColor(ContextCompat.getColor(this@ReadActivity, R.color.chapter_content_day),
                                ContextCompat.getColor(this@ReadActivity, R.color.chapter_title_day))
                        }
                    }


                    override fun onCancel(dialog: yuku.ambilwarna.AmbilWarnaDialog) {

                    }
                }
                yuku.ambilwarna.AmbilWarnaDialog(this@ReadActivity, mInitialColor, listener).show()
                //还可以修改字体颜色
            } else {
                //直接切换主题
                savaReadTheme(themeId)
                initTheme()
            }
        }


        // The label color shows the stored eye-shield state; the tv_eyeshield click branch keeps
        // it in step afterwards.
        if (AppCache.isEyeShield()) {
            findViewById<TextView>(R.id.tv_eyeshield).setTextColor(Color.parseColor("#FF6A3D"))
        } else {
            findViewById<TextView>(R.id.tv_eyeshield).setTextColor(Color.parseColor("#FFFFFF"))
        }
    }


    /**
     * Binds the bookmark list. Tapping an entry sets currentChapter, moves the widget to the saved
     * chapter and its start and end positions, then hides the menus. The tap goes through
     * setPosition rather than readChapter, so startRead is left as it is.
     */
    private fun initMark() {
        findViewById<RecyclerView>(R.id.lvMark).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        markAdapter = BookMarkAdapter(this)
        // The lambda destructures the bookmark by position and uses the second, fourth and fifth
        // components.
        markAdapter?.setOnItemClickListener { (_, chapter, _, startPos, endPos) ->
            if (pageWidget != null) {
                currentChapter = chapter
                pageWidget!!.setPosition(intArrayOf(chapter, startPos, endPos))
            }
            hideReadBar()
        }
        findViewById<RecyclerView>(R.id.lvMark).adapter = markAdapter
    }

    /**
     * Builds a page widget for the stored flip style: 1 paper, 2 emulation, 3 flow, 4 vertical
     * paper, 5 origin. A style outside 1 to 5 leaves pageWidget as it was. The widget replaces
     * whatever is in flReadWidget and gets the current theme, and the battery and time receiver is
     * registered only on the first call. No chapter is opened here; callers call readChapter
     * afterwards.
     */
    private fun initPagerWidget() {
        val bookBean = BookBean(book!!.source_status, book!!.source_id, book!!.book_id, book!!.book_from_id, catalogs)
        bookBean.book = book
        bookBean.sourceFrom = from_source
        if (AppCache.getFlipStyle() == 2) {
            pageWidget = EmulationReadView(this, bookBean, readListener)
        } else if (AppCache.getFlipStyle() == 1) {
            pageWidget = PaperReadView(this, bookBean, readListener)
        } else if (AppCache.getFlipStyle() == 3) {
            pageWidget = FlowReadView(this, bookBean, readListener)
        } else if (AppCache.getFlipStyle() == 4) {
            pageWidget = VerticalPaperReadView(this, bookBean, readListener)
        } else if (AppCache.getFlipStyle() == 5) {
            pageWidget = OriginReadView(this, bookBean, readListener)
        }

        // initTheme runs before the widget is attached, so the widget starts with the current
        // theme. It needs themeAdapter to be set.
        initTheme()
        findViewById<FrameLayout>(R.id.flReadWidget).removeAllViews()
        findViewById<FrameLayout>(R.id.flReadWidget).addView(pageWidget)

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once. Time ticks are also delivered, but Receiver acts only on the battery action.
        if (receiver == null) {
            receiver = Receiver()
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_BATTERY_CHANGED)
            filter.addAction(Intent.ACTION_TIME_TICK)
            registerReceiver(receiver, filter)
        }
    }


    /**
     * Sets the chapter seekbar to run from 1 to chapterCount, starting at the current chapter.
     * Dragging shows the chapter name and a percentage; letting go clears startRead and opens the
     * chosen chapter.
     */
    private fun initSeek() {
        // SeekBar.min exists only from API 26. Older devices keep a minimum of 0, which the change
        // handler pushes back up to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<SeekBar>(R.id.chapter_seekbar).min = 1
        }
        findViewById<SeekBar>(R.id.chapter_seekbar).max = chapterCount
        findViewById<SeekBar>(R.id.chapter_seekbar).progress = currentChapter
        findViewById<SeekBar>(R.id.chapter_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress maps to catalog index progress - 1; values past the catalog size are
                // ignored.
                if (progress - 1 > catalogs.size) {
                    return
                }
                if ((progress - 1) < 0) {
                    findViewById<SeekBar>(R.id.chapter_seekbar).progress = 1
                    findViewById<TextView>(R.id.tv_chapter_name).text = catalogs.get(progress).chapter_name
                } else {
                    findViewById<TextView>(R.id.tv_chapter_name).text = catalogs.get(progress - 1).chapter_name
                }
                findViewById<TextView>(R.id.tv_chapter_readed).text = String.format("", progress.toDouble() / catalogs.size * 100) + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                findViewById<TextView>(R.id.tv_chapter_name).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_chapter_readed).visibility = View.VISIBLE
            }

            // A chapter opens only when the thumb is released, so dragging across many chapters
            // loads just the last one.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                startRead = false
                readChapter(seekBar.progress)
                findViewById<TextView>(R.id.tv_chapter_name).visibility = View.GONE
                findViewById<TextView>(R.id.tv_chapter_readed).visibility = View.GONE
            }
        })


    }

    /**
     * Fills the catalog dialog with the book, current chapter and catalog, and handles a chapter
     * tap. While offline, a tap is refused unless the chapter's local content is longer than 10
     * characters. Otherwise the choice is saved as reading progress at offset 0 and the dialog
     * moves to it. The chapter then opens in place or, when it lies beyond book_hot_num, reSou
     * restarts the reader.
     */
    private fun initTocList() {
        // Does nothing while catalogDialog is null; configViews creates it.
        catalogDialog?.let {
            it.adapter?.setData(book!!, currentChapter, catalogs)
            it.adapter?.setOnItemClickListener { dialog, position ->
                val isBuy: Boolean = BookFileUtils.readChapter(book?.book_id ?: 0, position).length > 10
                if (!NetworkUtils.isConnected(this@ReadActivity) && !isBuy) {
                    ToastUtils.showShort("没有网络，请检查网络连接状态")
                    return@setOnItemClickListener
                }
                dialog.dismiss()
                currentChapter = position
                // Progress is saved only for positive chapter numbers.
                if (currentChapter > 0) {
                    ReadConfig.getInstance().saveReadProgress(book?.book_id ?: -1, currentChapter, 0, 0)
                }
                catalogDialog?.adapter?.setCurrentChapter(currentChapter)
                catalogDialog?.setCurrentChapter(currentChapter)
                startRead = false
                LogUtils.e("readerlogcurrentChapter", currentChapter, "--book---" + book!!.book_hot_num)
                // A chapter above book_hot_num goes through reSou, which closes this activity and
                // starts a new reader at currentChapter instead of opening the chapter here.
                if (currentChapter > book!!.book_hot_num) {

                    LogUtils.e("readerlogcurrentChapter", currentChapter)
                    reSou()
                    return@setOnItemClickListener
                }

                readChapter(currentChapter)
                hideReadBar()
            }
        }
    }


    /**
     * Fetches only when no catalog is loaded, so calls after a successful load do nothing.
     */
    private fun loadCatalog() {
        if (catalogs.isEmpty()) {
            getChaptersById()
        }

    }


    /**
     * Loads the bottom banner for ad position pos_11. With no ad config the container is cleared;
     * VIP users and books whose pay_type is not 0 get no banner. sdk_id 1 takes the
     * UnifiedBannerView path, and sdk_id 4 uses TTAdSdk, as an express or a plain banner depending
     * on FunUtils.isExpressAd. Any other sdk id loads nothing.
     */
    private fun loadMainisBannerAd() {
        val adInfo = FunUtils.getAdBean("pos_11") ?: run {
            findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
            return
        }
        if (UserManager.isVip()) {
            return
        }
        if (book?.pay_type != 0) {
            return
        }
        if (adInfo.getSdk_id() == 1) {
            getGDTBanner()
        } else if (adInfo.getSdk_id() == 4) {
            val adManager = TTAdSdk.getAdManager()
            val adNativeLoader = adManager.createAdNative(this)
            val adSlot = AdSlot.Builder()
                .setCodeId(FunUtils.getAdCodeId("pos_11"))
                .setSupportDeepLink(true)
            if (FunUtils.isExpressAd("pos_11")) {
                // The express size is given in dp: the full screen width, and a height of a
                // quarter of the width minus 70 px. On a 1080 px wide screen that is 270 - 70 =
                // 200 px before conversion.
                adNativeLoader.loadBannerExpressAd(adSlot.setExpressViewAcceptedSize(
                    ScreenUtils.pxToDp(com.blankj.utilcode.util.ScreenUtils.getScreenWidth().toFloat()), ScreenUtils.pxToDp(com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4.0f - 70)).build(),
                    object : TTAdNative.NativeExpressAdListener {
                        override fun onError(i: Int, s: String?) {
                            LogUtils.e("")
                            LogUtils.e(s)
                            ReportUtils.reportAd(1, 10, 1, 2, book?.book_id ?: -1,
                                0
                            )
                        }

                        override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>) {
                            LogUtils.e("")
                            ReportUtils.reportAd(1, 11, 1, 2, book?.book_id
                                ?: -1, 1, 1)
                            // Only the first ad of the list is used.
                            ad = list[0]
                            ad?.let {
                                AdManager2.bindAdListener2(it, this@ReadActivity, book!!,
                                    findViewById<FrameLayout>(R.id.adContainer), 2)
                            }
                        }
                    })
            } else {
                adNativeLoader.loadBannerAd(adSlot.setImageAcceptedSize(640, 100).build(),
                    object : TTAdNative.BannerAdListener {
                        override fun onError(i: Int, s: String) {
                            ReportUtils.reportAd(1, 11, 1, 2, book?.book_id
                                ?: -1, 1, 0)

                        }

                        override fun onBannerAdLoad(ttBannerAd: TTBannerAd) {

                            val mttBannerAd = ttBannerAd
                            // The plain banner rotates its creative every 30,000 ms.
                            mttBannerAd.setSlideIntervalTime(30 * 1000)
                            mttBannerAd.setShowDislikeIcon(object : TTAdDislike.DislikeInteractionCallback {
                                // Choosing a dislike reason loads a fresh banner through this same
                                // method.
                                override fun onSelected(position: Int, value: String) {
                                    loadMainisBannerAd()
                                }

                                override fun onCancel() {

                                }
                            })
                            //获取Banner广告view
                            val bannerView = mttBannerAd.bannerView
                            // Without a view nothing is attached, and the load is not reported.
                            if (bannerView == null) {
                                return
                            }

                            ReportUtils.reportAd(1, 11, 1, 2, book?.book_id
                                ?: -1, 1, 1)

                            //把Banner View 加到ViewGroup中
                            findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.adContainer).addView(bannerView)
                            //设置广告互动监听回调
                            mttBannerAd.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                                override fun onAdClicked(view: View, type: Int) {
                                    // The tag_click tag marks a view as already reported, so
                                    // repeated clicks on one view report once; tag_show does the
                                    // same for impressions.
                                    if (view.getTag(R.id.tag_click) == null) {
                                        ReportUtils.reportAd(3, 11, 1, 2, book?.book_id
                                            ?: -1, 1, 1)
                                        view.setTag(R.id.tag_click, 1)
                                    }
                                }

                                override fun onAdShow(view: View, type: Int) {
                                    if (view.getTag(R.id.tag_show) == null) {
                                        ReportUtils.reportAd(2, 11, 1, 2, book?.book_id
                                            ?: -1, 1, 1)
                                        view.setTag(R.id.tag_show, 1)
                                    }
                                }
                            })
                        }
                    })
            }
        }
    }

    /**
     * Sends the stored auto-buy choice to the server, "1" for on and "2" for off. The response is
     * ignored.
     */
    private fun setAutoBuy() {
        val auto = if (AppCache.isAutoBuy()) {
            "1"
        } else {
            "2"
        }
        BookApi.getInstance().setAutoBuy(auto)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleSubscriber<Any>() {})

    }

    /**
     * Loads the chosen font asynchronously, then shows its display name, set in that font, on the
     * font button.
     */
    private fun setFont() {
        val font = FontManager.getCurrentFontName()
        FontManager.loadFont(font) {
            findViewById<TextView>(R.id.tvFontSet).typeface = it
            findViewById<TextView>(R.id.tvFontSet).text =
                FontManager.getFontDisplayName(font) + ">"
        }
    }

    /**
     * Shows the day/night icon for the current mode and flips the mode on tap. The icon is changed
     * before MainApplication.setNightMode, so it already matches the new mode.
     */
    private fun setLightAnimation() {
        if (!AppCache.isNightMode()) {
            findViewById<ImageView>(R.id.iv_change_mode).setImageResource(R.drawable.icon_read_night)
        } else {
            findViewById<ImageView>(R.id.iv_change_mode).setImageResource(R.drawable.icon_read_right)
        }
        findViewById<ImageView>(R.id.iv_change_mode).setOnClickListener {
            val isNight = !AppCache.isNightMode()
            if (isNight) {
                findViewById<ImageView>(R.id.iv_change_mode).setImageResource(R.drawable.icon_read_right)
                trackEvent("", "")
            } else {
                trackEvent("", "")
                findViewById<ImageView>(R.id.iv_change_mode).setImageResource(R.drawable.icon_read_night)
            }

            MainApplication.setNightMode(isNight)
        }
    }

    /**
     * Routes every menu, panel and paywall button to onClick, which dispatches on the view id.
     */
    private fun setOnClickListener() {
        findViewById<ReadProfitView>(R.id.readProfitView).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tvResearch).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tvCacheChapter).setOnClickListener(this)

        findViewById<TextView>(R.id.iv_more_menu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tvBookSpeakRead).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tvBookReadSettings).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tvBookMark).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llBookReadToc).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBrightnessMinus).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBrightnessPlus).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFontsizeMinus).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFontsizePlus).setOnClickListener(this)
        findViewById<ImageView>(R.id.tvHightsizeMinus).setOnClickListener(this)
        findViewById<ImageView>(R.id.tvHightsizePlus).setOnClickListener(this)
        findViewById<TextView>(R.id.tvClear).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_settings).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChapterError).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRefreshForce).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_eyeshield).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddMark).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_full_screen_menu).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFontSet).setOnClickListener(this)

        findViewById<TextView>(R.id.tvPage).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEmulation).setOnClickListener(this)
        findViewById<TextView>(R.id.tvScroll).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUpDown).setOnClickListener(this)
        findViewById<TextView>(R.id.tvNoAnim).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_upchapter).setOnClickListener(this)
        findViewById<TextView>(R.id.down_upchapter).setOnClickListener(this)

        findViewById<TextView>(R.id.tvVipOpen).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_auto_pay).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.load_video_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.load_video_close).setOnClickListener(this)
        findViewById<TextView>(R.id.load_video_sure).setOnClickListener(this)
        findViewById<TextView>(R.id.tvNoAd).setOnClickListener(this)

    }

    /**
     * Animates the top bar, bottom bar and brightness image from their current translation back to
     * 0 over 300 ms, then refreshes the download label and hides the ad container. Starting from
     * the current translation lets it follow either the animated hide or the immediate one.
     */
    @Synchronized
    private fun showReadBar() {
        try {
            readBarHidden = false
            val llBookReadTopAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llBookReadTop), "translationY", findViewById<LinearLayout>(R.id.llBookReadTop).translationY, 0f)
            val llBookReadBottomAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llBookReadBottom), "translationY", findViewById<LinearLayout>(R.id.llBookReadBottom).translationY, 0f)
            val photoImagAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.lightImg), "translationY", findViewById<ImageView>(R.id.lightImg).translationY, 0f)

            val animSet = AnimatorSet()
            animSet.duration = 300
            animSet.play(llBookReadTopAnim)
                    .with(llBookReadBottomAnim)
                    .with(photoImagAnim)
            // By the time this runs readBarHidden is already false, so updateDownloadStatus(null)
            // can show the label while this book is queued for download.
            animSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    updateDownloadStatus(null)
                    findViewById<FrameLayout>(R.id.adContainer).visibility = View.GONE

                }
            })
            animSet.start()
            ImmersionBar.showStatusBar(window)
        } catch (e: Exception) {

        }
        hideBottomUIMenu()
    }

    /**
     * Puts only the top bar back, with no animation. It is posted for the same reason as
     * hideReadBarImmediately and leaves readBarHidden unchanged.
     */
    @Synchronized
    private fun showTopReadBarImmediately() {
        findViewById<LinearLayout>(R.id.llBookReadTop).post {
            try {
                if (findViewById<LinearLayout>(R.id.llBookReadTop) != null) {
                    findViewById<LinearLayout>(R.id.llBookReadTop).translationY = 0f
                }
            } catch (e: Exception) {
            }

        }

    }


    /**
     * Starts a timer that ticks at once and then every 60,000 ms. Each tick while the app is in
     * the foreground adds one to timeDelta. Once timeDelta reaches 120 and today's flag still
     * allows it, the rest dialog is shown on the UI thread, provided pos_16 is configured and a
     * Wi-Fi or mobile connection exists. The same tick rebuilds a closed UnifiedBannerView banner.
     */
    private fun timerTaskStart() {
        //防沉迷弹窗
        val cDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // The preference key embeds today's date in yyyy-MM-dd form, so the flag resets each
        // calendar day and the dialog appears at most once a day.
        val readDailyRestDialog = "readDailyRestDialog$cDate"
        showRest = SPUtils.getInstance().getBoolean(readDailyRestDialog, true)
        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                if (AppUtils.isAppForeground()) {
                    timeDelta += 1
                    // The first tick fires at 0 ms, so timeDelta reaches 120 on the 120th
                    // foreground tick, about two hours in.
                    if (showRest && timeDelta >= 2 * 60) {
                        runOnUiThread {
                            if (FunUtils.getAdBean("pos_16") != null && (NetworkUtils.isWifi(this@ReadActivity) || NetworkUtils.isMobile(this@ReadActivity))) {
                                // The flag is cleared only when the dialog actually shows; without
                                // network or ad config the check repeats on later ticks.
                                SPUtils.getInstance().put(readDailyRestDialog, false)
                                DialogUtils.showRestDialog(this@ReadActivity, book!!.book_id)
                                showRest = false
                            }
                        }
                    }
                    if (isGdtBannerClose) {
                        val adInfo = FunUtils.getAdBean("pos_11")
                        // Leaves the tick when pos_11 no longer uses sdk_id 1.
                        if (adInfo!!.getSdk_id() != 1) {
                            return
                        }
                        runOnUiThread { getGDTBanner() }
                    }
                }
            }
        }
        timer!!.schedule(task, 0, 1 * 60 * 1000.toLong())
    }

    /**
     * Hides the menus when they are showing and shows them when hidden. On show it also brings
     * back the day/night toggle, which the settings panel hides.
     */
    @Synchronized
    private fun toggleReadBar() {
        if (!readBarHidden) {
            hideReadBar()
        } else {
            showReadBar()
            if (findViewById<ImageView>(R.id.iv_change_mode).visibility == View.GONE) {
                findViewById<ImageView>(R.id.iv_change_mode).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reloads this book's bookmarks into the list; it runs after adding or clearing bookmarks and
     * when the panel opens.
     */
    private fun updateMark() {
        val list = BookMarkManager.getBookMarks(book!!.book_id)
        markAdapter?.setData(list)
    }


    /**
     * Besides returning the layout, this starts the speech engine and applies the eye shield, so
     * both happen whenever the base class asks for the layout.
     */
    override fun getLayoutId(): Int {
        BDSpeakUtil.init()
        eyeshieldOverLay()
        return R.layout.activity_read
    }


    override fun getPageName(): String {
        return ""
    }

    /**
     * Sizes the bottom description and the ad container to a sixth of the screen width, e.g. 180
     * px on a 1080 px screen. It starts ad preloading, applies the stored theme to the root and
     * VIP background, and begins loading the catalog. It then starts the rest timer and a
     * countdown to the VIP expiry, whose finish handles the user losing VIP mid-read.
     */
    override fun initDatas() {
        val pxTodp = (ScreenUtils.getScreenWidth() / 6)
        findViewById<RelativeLayout>(R.id.rlBottomDes).layoutParams.height = pxTodp
        findViewById<FrameLayout>(R.id.adContainer).layoutParams.height = pxTodp
        AdManager2.preLoadMainisChapterBottomFeed(this)
        loadMainisBannerAd()
        curTheme = ReadConfig.getInstance().getReadTheme()
        ReadThemes.setViewTheme(findViewById<RelativeLayout>(R.id.rlBookReadRoot), curTheme, true)
        ReadThemes.setImageViewTheme(findViewById<ImageView>(R.id.vip_bg), curTheme, true)
        try {
            loadCatalog()
        } catch (e: java.lang.Exception) {
        }

        findViewById<TextView>(R.id.tvBottomDes).text = "" + FunUtils.getString(R.string.app_name) + " -"
        findViewById<TextView>(R.id.tv_title).text = book?.book_name ?: ""
        timerTaskStart()
        val vip_effective_time = AppCache.getUserInfo().getVip_effective_time()
        // DateUtils.downTime turns the stored VIP expiry into a remaining duration for the
        // countdown; onTick does nothing.
        CountDownTimerUtil.instance.doTimer(DateUtils.downTime(vip_effective_time).toLong(), object : CountDownTimerUtil.TimerCallBack {
            override fun onTick(
                days: Long,
                hours: Long,
                minutes: Long,
                second: Long
            ) {

            }

            // On expiry, VIP is cleared locally and cached chapters the user may no longer read
            // are deleted. The paywall is then shown for the current chapter if it now needs
            // payment.
            override fun onFinish() {
                AppCache.setUserVip(0)
                val chapterInfo = AppCache.getBookChapter(book?.book_id ?: -1, currentChapter)
                LogUtils.e("会员到期必然走这个方法")
                clearVipCatalog(chapterInfo.getPay_type())
                runOnUiThread {
                    val chapterBuy = AppCache.loadBuyChapters(BuyChapterBean::class.java)

                    var isHaveChapter = false
                    // Purchases are stored per book id as a comma-separated string; each entry is
                    // compared with the current chapter number.
                    chapterBuy["" + book?.book_id]?.getChapter_sets()?.let {
                        for (item in it.split(",")) {
                            if (item == currentChapter.toString()) {
                                isHaveChapter = true
                                break
                            }
                        }
                    }
                    // The paywall shows only when all of these hold: the chapter is unpaid,
                    // pay_type is 1, the user is not VIP, the chapter lies beyond book_hot_num, it
                    // is not in the purchase list, and its price is above 0. Any other unpaid case
                    // hides the panel; a chapter with another pay status leaves the panel
                    // untouched.
                    if (chapterInfo.getPay_status() == 0) {
                        if (chapterInfo.getPay_type() == 1 && !UserManager.isVip()) {
                            if (currentChapter > book?.book_hot_num ?: 0) {
                                if (!isHaveChapter) {
                                    if (chapterInfo.getPrice() > 0) {
                                        findViewById<RelativeLayout>(R.id.llVip).visibility = View.VISIBLE
                                        showVipContent(book!!, chapterInfo)
                                        return@runOnUiThread
                                    }
                                }
                            }
                        }

                        findViewById<RelativeLayout>(R.id.llVip).visibility = View.GONE
                    }

                }
            }
        })


    }


    /**
     * Rereads the theme from ReadConfig and applies it to the root, the VIP background, the theme
     * list selection and the page widget. In night mode it also swaps the brightness image and
     * dims the profit view to half opacity.
     */
    fun initTheme() {
        val settingManager = ReadConfig.getInstance()
        curTheme = settingManager.getReadTheme()

        ReadThemes.setViewTheme(findViewById<RelativeLayout>(R.id.rlBookReadRoot), curTheme, true)
        ReadThemes.setImageViewTheme(findViewById<ImageView>(R.id.vip_bg), curTheme, true)
        themeAdapter!!.select(curTheme)
        pageWidget?.let {

            it.applyTheme(curTheme)
            if (AppCache.isNightMode()) {
                findViewById<ImageView>(R.id.lightImg).setImageResource(R.drawable.ic_light_open)
                findViewById<ReadProfitView>(R.id.readProfitView).alpha = 0.5f
            } else {
                findViewById<ImageView>(R.id.lightImg).setImageResource(R.drawable.ic_light_close)
                findViewById<ReadProfitView>(R.id.readProfitView).alpha = 1.0f
            }
        }
    }


    /**
     * Finishes this instance through closeRead, skipping the close dialog, and starts a new reader
     * at currentChapter. Factory.invoke saves that chapter as progress when it is positive, so the
     * new instance opens there, unless a launch within the last 2000 ms makes Factory.invoke drop
     * the start.
     */
    fun reSou() {
        closeRead(null)
        Factory.invoke(this, book, currentChapter, "")
    }


    /**
     * Resets ImmersionBar to full screen with the navigation bar hidden and light status bar text.
     * onCreate, onNewIntent and onResume all reapply it.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this).reset().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).fullScreen(true).statusBarDarkFont(false).init()
    }

    /**
     * Hides the navigation bar. From API 19 it uses immersive layout flags, so a swipe shows the
     * bars only briefly and the layout does not jump, and it adds the translucent navigation flag.
     */
    fun hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            val v: View = window.decorView
            v.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= 19) {
            val decorView: View = window.decorView
            val uiFlags =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE) // hide nav bar
            decorView.systemUiVisibility = uiFlags
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * Wires the click handlers, the night-mode toggle and the catalog dialog. A tap anywhere on
     * the page container toggles the menus.
     */
    override fun configViews() {
        setOnClickListener()
        setLightAnimation()
        catalogDialog = CatalogDialog(this)

        findViewById<FrameLayout>(R.id.flReadWidget).setOnClickListener {
            toggleReadBar()
        }

        MainApplication.getInstance().let {
            if (it.getSysInitBean() != null) {
                val openStatus = it.getSysInitBean().getOpen_status()
                openStatus?.let {

                    for (i in 0 until openStatus.size) {
                        val moduleStatus: OpenStatusBean = openStatus[i]
                        val code = moduleStatus.getModule_id()
                    }
                }

            }
        }

    }

    /**
     * Reads the book and starting chapter before super.onCreate, so whatever the base class runs
     * during creation already has them. A chapter extra of 0 means resume from saved progress.
     * Failures while reading the extras are swallowed and leave book null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        try {
            book = intent.getSerializableExtra(BOOK) as Books.Book
            if (book == null && savedInstanceState != null) {
                book = savedInstanceState.getSerializable(BOOK) as Books.Book
            }
            // A negative extra is kept as is here; initCatalogs maps -1 to -3 to chapters counted
            // from the end.
            currentChapter = intent.getIntExtra(BOOK_FAST, 0)
            if (currentChapter == 0) {
                currentChapter = ReadConfig.getInstance().getReadProgress(book!!.book_id)[0]
            }

            MainApplication.getInstance().trackEventWithValue("", "${book?.book_name}-${book?.book_id}")
        } catch (e: Exception) {

        }
        AppCache.saveLastBook(book)
        // Clearing cacheTask lets the cache button start a new download task.
        SPUtils.getInstance().put("cacheTask", false)
        isRecommendClick = false
        super.onCreate(savedInstanceState)
    }

    /**
     * Stores the book so onCreate can restore it after the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        book?.let {
            outState.putSerializable(BOOK, it)
        }
    }

    /**
     * Handles a new launch while this instance is alive. A different book recreates the activity;
     * the same book jumps to the requested chapter. An extra of 0 means saved progress, and a
     * negative value counts from the end, so -1 with 100 chapters gives 100.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initStatusBar()
        setIntent(intent)
        val book = getIntent().getSerializableExtra(BOOK) as Books.Book
        // The comparison uses the equality defined by Books.Book.
        if (book != this.book) {
            recreate()
            return
        }
        val intExtra = getIntent().getIntExtra(BOOK_FAST, 0)
        currentChapter = intExtra
        if (intExtra == 0) {
            currentChapter = ReadConfig.getInstance().getReadProgress(book.book_id)[0]
        } else if (intExtra < 0) {
            currentChapter = intExtra + (catalogs.size + 1)
        }
        // startRead is cleared so readChapter does not return early.
        startRead = false
        readChapter(currentChapter)
        hideReadBar()
    }

    override fun onStop() {
        super.onStop()
        // The page position falls back to 0 when there is no widget.
        FunUtils.saveReadHistory(book!!, currentChapter, from_source, pageWidget?.pageLoader?.getCurrentPagePos() ?: 0)
        if (currentChapter > 0 && currentChapter <= catalogs.size) {
            // The last-read chapter id is stored only when the chapter number is within the
            // catalog.
            ReadHistoryManager.saveLastRead(book!!.book_id, catalogs[currentChapter - 1].chapter_id)
        }
    }

    /**
     * Releases the timer, banner ads, page widget and speech engine. The receiver is registered
     * only once a catalog has loaded, so a failed unregister is caught and logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        gdtBanner?.destroy()
        pageWidget?.release()
        // Speech is stopped before the engine is destroyed.
        BDSpeakUtil.stopSpeak()
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            LogUtils.e("Receiver not registered")
        }
        BDSpeakUtil.distroy()
        ad?.destroy()
    }

    /**
     * Turns volume keys into page turns when volume flipping is on: down goes to the next page and
     * up to the previous one. Flow style 3 and active speech are refused with a toast. Returning
     * true consumes the key, so the system volume does not change.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (ReadConfig.getInstance().isVolumeFlip()) {
                if (AppCache.getFlipStyle() == 3) {
                    ToastUtils.showShort("滚动模式不支持音量翻页")
                } else {
                    pageWidget?.let {
                        if (it.isSpeaking()) {
                            ToastUtils.showShort("语音阅读中，不能翻页")
                            return true
                        }
                    }
                    pageWidget?.nextPage()
                }
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (ReadConfig.getInstance().isVolumeFlip()) {
                if (AppCache.getFlipStyle() == 3) {
                    ToastUtils.showShort("滚动模式不支持音量翻页")
                } else {
                    pageWidget?.let {
                        if (it.isSpeaking()) {
                            ToastUtils.showShort("语音阅读中，不能翻页")
                            return true
                        }
                    }
                    pageWidget?.prePage()
                }
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Consumes the volume keys when volume flipping is on, so the system volume does not change
     * and onKeyUp performs the turn. Back closes, in this order, the catalog dialog, the settings
     * panel and then the menus, each consuming the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                toggleReadBar()
                return true
            }
            KeyEvent.KEYCODE_BACK -> {
                if (catalogDialog?.isShowing == true) {
                    catalogDialog?.dismiss()
                    return true
                } else if (isVisible(findViewById<LinearLayout>(R.id.rlReadAaSet))) {
                    gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                    return true
                } else if (!readBarHidden) {
                    hideReadBar()
                    return true
                }

            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (ReadConfig.getInstance().isVolumeFlip()) {
                    return true
                }
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (ReadConfig.getInstance().isVolumeFlip()) {
                    return true
                }
            }
        }

        // Reached by back when there is nothing left to close and by any key not consumed above. A
        // visible video prompt is closed and the key consumed.
        val load_video_layout = findViewById<RelativeLayout>(R.id.load_video_layout)

        if (load_video_layout.visibility == View.VISIBLE) {
            showAdVideo(false)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * Records the resume time, reports reading time and resumes the widget. It reapplies the
     * per-session settings: the full-screen-menu button, keep-screen-on, orientation lock, font
     * and status bar. Menus that were hidden are hidden again without animation.
     */
    override fun onResume() {
        super.onResume()
        readTime = System.currentTimeMillis()
        FunUtils.uploadReadTime(book!!, 0, from_source, 0, true)
        pageWidget?.resume()
        val settingManager = ReadConfig.getInstance()
        if (settingManager.isFullScreenMenu()) {
            findViewById<ImageView>(R.id.iv_full_screen_menu).visibility = View.VISIBLE
        } else
            findViewById<ImageView>(R.id.iv_full_screen_menu).visibility = View.GONE


        if (AppCache.isKeepScreenOn()) {
            ScreenUtils.keepScreenOn(this, true)
        }
        // When rotation is not locked, SCREEN_ORIENTATION_UNSPECIFIED leaves the choice to the
        // system.
        requestedOrientation = if (AppCache.isScreenRotationLocked()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        if (readBarHidden) hideReadBarImmediately()

        if (needRefreshWhileNextResume) {
            needRefreshWhileNextResume = false
            loadCatalog()
        }
        setFont()

        initStatusBar()
    }

    /**
     * Reports reading time with the page position and the current chapter id; getOrNull yields 0
     * when currentChapter is outside the catalog. Keep-screen-on is always released here and
     * restored in onResume when enabled.
     */
    override fun onPause() {
        super.onPause()
        FunUtils.uploadReadTime(book!!, pageWidget?.pageLoader?.getCurrentPagePos() ?: 0, from_source, catalogs.getOrNull(currentChapter - 1)?.chapter_id ?: 0)
        ScreenUtils.keepScreenOn(this, false)
    }

    /**
     * Logged-in users, and users whose guideJoinShuJia flag is set, leave through the normal back
     * path, which reaches the overridden finish. Otherwise, with the menus hidden, the menus are
     * shown and 400 ms later the back button is clicked, which runs finish. With the menus showing
     * and no flag, nothing happens here.
     */
    override fun onBackPressed() {
        if (UserManager.isLogin()) {
            super.onBackPressed()
        } else {
            if (SPUtils.getInstance().getBoolean("guideJoinShuJia")) {
                super.onBackPressed()
            } else if (readBarHidden) {
                showReadBar()
                findViewById<ImageView>(R.id.ivBack).postDelayed({
                    onClick(findViewById<ImageView>(R.id.ivBack))
                }, 400)
            }
        }

    }


    /**
     * Hides the menus first. 400 ms later, after the 300 ms hide animation, it saves the style,
     * highlights its label, rebuilds the widget and reopens the current chapter.
     */
    private fun setFlipMode(mode: Int) {
        hideReadBar()
        findViewById<TextView>(R.id.tvPage).postDelayed({
            AppCache.setFlipStyle(mode)
            setFlipTxtColor(mode)
            initPagerWidget()
            startRead = false
            readChapter(currentChapter)
        }, 400)

    }


    /**
     * Turns every flip-style label white and highlights the chosen one; any mode other than 1 to 4
     * highlights the no-animation label.
     */
    private fun setFlipTxtColor(mode: Int) {
        findViewById<TextView>(R.id.tvPage).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tvEmulation).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tvScroll).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tvUpDown).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tvNoAnim).setTextColor(Color.parseColor("#FFFFFF"))
        when (mode) {
            1 -> {
                findViewById<TextView>(R.id.tvPage).setTextColor(Color.parseColor("#FF6A3D"))
            }
            2 -> {
                findViewById<TextView>(R.id.tvEmulation).setTextColor(Color.parseColor("#FF6A3D"))
            }
            3 -> {
                findViewById<TextView>(R.id.tvScroll).setTextColor(Color.parseColor("#FF6A3D"))
            }
            4 -> {
                findViewById<TextView>(R.id.tvUpDown).setTextColor(Color.parseColor("#FF6A3D"))
            }
            else -> {
                findViewById<TextView>(R.id.tvNoAnim).setTextColor(Color.parseColor("#FF6A3D"))
            }
        }
    }


    /**
     * Dispatches every menu, panel and paywall click by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_auto_pay -> {
                // Toggles auto-buy locally, updates the radio button, then tells the server.
                AppCache.setAutoBuy(!AppCache.isAutoBuy())
                findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = AppCache.isAutoBuy()
                setAutoBuy()
            }
            R.id.tvChapterError -> {
                chapterError()
            }
            R.id.ivBack -> {
                // finish is overridden: a logged-in user gets the close dialog instead of closing
                // at once.
                finish()
                MainApplication.getInstance().trackEventWithValue("", "")
            }
            R.id.iv_more_menu -> {
                MoreMenuWindow(this@ReadActivity, v).addListener(object : MoreMenuWindow.Listener {
                    override fun onBookIntro() {
                        BookDetailActivity.start(
                            this@ReadActivity,
                            book!!.book_id,
                            from_source
                        )
                    }

                    override fun onFeedback() {
                        val cacheManager = BookCacheManager.getInstance()
                        val mBookCatalogs = cacheManager.getCatalogs(book!!.book_id)
                        // Same bounds check as chapterError; a missing chapter name is passed as
                        // an empty string.
                        if (currentChapter < 0 || currentChapter > mBookCatalogs.size) {
                            return
                        }
                        val chapter_id: Int = mBookCatalogs.get((currentChapter - 1)).chapter_id
                        ReportWrongDialog(this@ReadActivity, book!!.book_id, chapter_id, mBookCatalogs.get((currentChapter - 1)).chapter_name ?: "").show()
                        trackEvent("", "")
                    }

                    override fun onAutoPay() {
                        // Posted to the main queue, so it runs after the current callback returns
                        // and reads the auto-buy flag as it stands then.
                        Handler().post(Runnable {
                            findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = AppCache.isAutoBuy()
                            setAutoBuy()
                        })
                    }
                }).show()
                trackEvent("", "")
            }
            R.id.iv_full_screen_menu -> {
                showReadBar()
                findViewById<ImageView>(R.id.iv_full_screen_menu).visibility = View.GONE
            }
            R.id.llBookReadToc -> {
                if (!TextUtils.isEmpty(book?.book_name)) {
                    // The catalog dialog opens only when the book has a name.
                    catalogDialog!!.show(book?.book_name!!)
                }

                trackEvent("", "")
            }
            R.id.ivBrightnessMinus -> {
                val brightness = ReadConfig.getInstance().getReadBrightness()
                // Brightness steps by 2 within the bounds, so 50 becomes 48, and nothing changes
                // at 2 or below. With auto brightness on, both buttons do nothing.
                if (brightness > 2) {
                    if (ReadConfig.getInstance().isAutoBrightness()) {
                    } else {
                        findViewById<SeekBar>(R.id.seekbarLightness).progress = brightness - 2
                        ScreenUtils.setScreenBrightness(brightness - 2, this@ReadActivity)
                        ReadConfig.getInstance().saveReadBrightness(brightness - 2)
                    }
                }
            }
            R.id.ivBrightnessPlus -> {
                val brightness = ReadConfig.getInstance().getReadBrightness()
                // Stepping up stops once the value reaches 99, so 98 can still become 100.
                if (brightness < 99) {
                    if (ReadConfig.getInstance().isAutoBrightness()) {
                    } else {
                        findViewById<SeekBar>(R.id.seekbarLightness).progress = brightness + 2
                        ScreenUtils.setScreenBrightness(brightness + 2, this@ReadActivity)
                        ReadConfig.getInstance().saveReadBrightness(brightness + 2)
                    }
                }
            }
            R.id.tvFontsizePlus -> {
                // Font size is stored in px but compared in sp. The step is 1 sp within 16 to 38,
                // converted back to px for the widget.
                val size: Int = ScreenUtils.pxToSp(ReadConfig.getInstance().getReadFontSize())
                if (size < 38) {
                    pageWidget?.setFontSize(ScreenUtils.spToPx((size + 1)))
                }
            }
            R.id.tvFontsizeMinus -> {
                val size: Int = ScreenUtils.pxToSp(ReadConfig.getInstance().getReadFontSize())
                if (size > 16) {
                    pageWidget?.setFontSize(ScreenUtils.spToPx((size - 1)))
                }

            }
            R.id.tvHightsizePlus -> {
                val size = AppCache.getLineSpaceRatio()
                // The line-spacing ratio steps by 0.1 and the bound is checked before adding, so
                // 1.25 becomes 1.35 and, going down, 0.55 becomes 0.45.
                if (size < 1.3) {
                    pageWidget?.setLineSpace(size + 0.1f)
                }
            }
            R.id.tvHightsizeMinus -> {
                val size = AppCache.getLineSpaceRatio()
                if (size > 0.5) {
                    pageWidget?.setLineSpace(size - 0.1f)
                }
            }
            R.id.tvAddMark -> {
                if (pageWidget == null) {
                    return
                }
                // getReadPos returns the chapter, start and end positions. The title is taken from
                // the catalog only when the chapter is in range.
                val result = pageWidget!!.getReadPos()
                val bm = BookMark()
                val position: Int = result[0]
                bm.chapter = position
                bm.startPos = result[1]
                bm.endPos = result[2]
                if (position >= 1 && position <= catalogs.size) {
                    bm.title =
                        catalogs[(bm.chapter - 1)].chapter_name
                }
                bm.desc = pageWidget?.getHeadLine()
                // A bookmark is saved only when this book has none with the same headline.
                if (!BookMarkManager.hasBookMark(book?.book_id, pageWidget?.getHeadLine())) {
                    BookMarkManager.saveBookMark(
                        BookMarkBean(
                            book?.book_id ?: -1,
                            result[0],
                            bm.title,
                            result[1],
                            result[2],
                            pageWidget?.getHeadLine()
                        )
                    )
                    ToastUtils.showShort("添加书签成功")
                    updateMark()
                } else {
                    ToastUtils.showShort("")
                }
                trackEvent("", "")
            }
            R.id.tvClear -> {
                // Deletes every bookmark of this book, not only one.
                BookMarkManager.deleteBookMark(book!!.book_id)
                updateMark()
                trackEvent("", "")
            }
            R.id.load_video_close -> {
                showAdVideo(false)
            }
            R.id.load_video_sure -> {
                // Confirming clears the ad dialog flag and the widget's loading flag, then starts
                // the reward video for chapter display.
                FunUtils.isShowAdDialog = false
                pageWidget?.isLoadingVideo = false
                showAdVideo(false)
                ToastUtils.showShort(MainApplication.getInstance().getSysInitBean().getSys_conf()?.getPut_video_msg())
                RewardVideoActivity.start(this, "chapterShow", book!!.book_id)
            }
            R.id.readProfitView -> {
                ReadEarningsActivity.start(this)
                trackEvent("", "")
            }
            R.id.tvNoAnim -> {
                setFlipMode(5)
                trackEvent("", "")
            }
            R.id.tvPage -> {
                setFlipMode(1)
                trackEvent("", "")
            }
            R.id.tvFontSet -> {
                hideReadBar()
                FontSettingsActivity.start(this@ReadActivity)
            }
            R.id.tvEmulation -> {
                setFlipMode(2)
                trackEvent("", "")
            }
            R.id.tvScroll -> {
                setFlipMode(3)
                trackEvent("", "")
            }
            R.id.tvUpDown -> {
                setFlipMode(4)
                trackEvent("", "翻页效果上下")
            }

            R.id.tvCacheChapter -> {
                trackEvent("", "阅读-功能-缓存")
                // Refused until a chapter has been opened.
                if (!startRead) {
                    ToastUtils.showShort("无数据，暂时无法操作")
                    return
                }
                // Negative book ids are local imports, which cannot be downloaded.
                if (book!!.book_id < 0) {
                    ToastUtils.showShort("本地导入书籍不能下载")
                    return
                }
                gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                if (chapterCount <= 0) {
                    ToastUtils.showShort("网络异常，暂时无法下载")
                    return
                }
                // cacheTask blocks a second cache task while one is running; onCreate clears it.
                if (SPUtils.getInstance().getBoolean("cacheTask")) {
                    ToastUtils.showShort("正在为您做缓存任务，请耐心等待")
                    return
                }
                if (!NetworkUtils.isConnected(this)) {
                    ToastUtils.showShort("没有网络，请检查网络连接状态")
                    return
                }
                val dialog = BookCacheDialog(this@ReadActivity, book!!, currentChapter)
                dialog.show()
                dialog.setOnDismissListener {
                    hideBottomUIMenu()
                }
            }
            R.id.tvBookMark -> {
                if (!startRead) {
                    ToastUtils.showShort("无数据，暂时无法操作")
                    return
                }
                // The bookmark and settings panels toggle only while the bottom bar is visible,
                // and opening one closes the other.
                if (isVisible(findViewById<LinearLayout>(R.id.llBookReadBottom))) {
                    if (isVisible(findViewById<LinearLayout>(R.id.rlReadMark))) {
                        gone(findViewById<LinearLayout>(R.id.rlReadMark))
                    } else {
                        gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                        updateMark()
                        visible(findViewById<LinearLayout>(R.id.rlReadMark))
                    }
                }

            }
            R.id.tvBookReadSettings -> {
                if (!startRead) {
                    ToastUtils.showShort("无数据，暂时无法操作")
                    return
                }
                if (isVisible(findViewById<LinearLayout>(R.id.llBookReadBottom))) {
                    if (isVisible(findViewById<LinearLayout>(R.id.rlReadAaSet))) {
                        findViewById<ImageView>(R.id.iv_change_mode).visibility = View.VISIBLE
                        gone(findViewById<LinearLayout>(R.id.rlReadAaSet))
                    } else {
                        visible(findViewById<LinearLayout>(R.id.rlReadAaSet))
                        findViewById<ImageView>(R.id.iv_change_mode).visibility = View.GONE
                        gone(findViewById<LinearLayout>(R.id.rlReadMark))
                    }
                }
                trackEvent("", "")
            }
            R.id.tvBookSpeakRead -> {
                if (!startRead) {
                    ToastUtils.showShort("无数据，暂时无法操作")
                    return
                }
                if (AppCache.getFlipStyle() == 3) {
                    ToastUtils.showShort("滚动模式不支持语音阅读")
                    return
                }
                trackEvent("", "")

                // With the speech engine ready, a configured pos_15 ad plus a network starts a
                // reward or full-screen video first, chosen by the video ad type; otherwise
                // listening starts directly. A completed full-screen video then opens the
                // listening screen through completeFullVideoAd.
                if (BDSpeakUtil.isInited()) {
                    if (pageWidget == null) {
                        return
                    }
                    if (FunUtils.getAdBean("pos_15") != null) {
                        if (NetworkUtils.isWifi(this@ReadActivity) || NetworkUtils.isMobile(this@ReadActivity)) {
                            if (FunUtils.getVideoAdType() == "") {
                                RewardVideoActivity.start(this, "listenBook", book!!.book_id)
                            } else {
                                FullScreenVideoActivity.start(this, "listenBook", book!!.book_id)
                            }
                            return
                        }
                    }
                    ListenBookActivity.start(this@ReadActivity, book!!)
                    return
                }
                // If the engine is not ready, initialisation starts once and the same button is
                // clicked again after 1000 ms, repeating until the engine reports ready.
                if (!BDSpeakUtil.isIniting()) {
                    BDSpeakUtil.init()
                }
                window.decorView.postDelayed({
                    findViewById<LinearLayout>(R.id.tvBookSpeakRead).performClick()
                }, 1000)
            }

            R.id.tvRefresh, R.id.tvRefreshForce -> {
                trackEvent("", "")
                // Both refresh buttons pass true, so the chapter is reloaded without being
                // recorded as purchased.
                refreshChapter(true)
            }
            R.id.tv_eyeshield -> {
                if (AppCache.isEyeShield()) {
                    AppCache.setEyeShield(false)
                    findViewById<TextView>(R.id.tv_eyeshield).setTextColor(Color.parseColor("#FFFFFF"))
                    eyeshieldOverLay()
                } else {
                    AppCache.setEyeShield(true)
                    findViewById<TextView>(R.id.tv_eyeshield).setTextColor(Color.parseColor("#FF6A3D"))
                    eyeshieldOverLay()
                }
            }
            R.id.tvResearch -> {
                SearchActivity.start(this, book!!.book_name, 6, true)
                // The reader closes 500 ms after the search screen starts.
                findViewById<TextView>(R.id.tvResearch).postDelayed({
                    closeRead(null)
                }, 500)
            }
            R.id.tv_more_settings -> {
                hideReadBar()
                ReadSettingsActivity.start(this)
                trackEvent("", "")
            }
            R.id.tv_upchapter -> {
                if (currentChapter <= 1) {
                    ToastUtils.showShort("没有上一章了")
                    return
                }
                startRead = false
                readChapter(currentChapter - 1)
            }
            R.id.down_upchapter -> {
                // On the last chapter a read-more dialog appears; it is created once and reused,
                // and not shown again while already showing.
                if (currentChapter >= chapterCount) {
                    ToastUtils.showShort("没有下一章了")
                    if (readMoreDialog == null) {
                        readMoreDialog =
                            ReadMoreDialog(
                                this@ReadActivity,
                                book!!.book_id,
                                book!!.category_id
                            )
                    }
                    if (!readMoreDialog!!.isShowing) {
                        readMoreDialog!!.show()
                    }
                    return
                }
                startRead = false
                readChapter(currentChapter + 1)
            }
            R.id.tvVipOpen, R.id.tvNoAd -> {
                VipActivity.startVip(this@ReadActivity, false, book!!.book_id)
                ReportUtils.reportPayClick(
                    4, 2, bookId = book!!.book_id
                )
            }
        }
    }

    /**
     * Shows cache progress text; when the event is finished the text hides after 3000 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cache(event: ChapterCacheEvent) {
        findViewById<TextView>(R.id.tvCache).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCache).text = event.str
        if (event.isFinish) {
            Handler().postDelayed({
                findViewById<TextView>(R.id.tvCache).visibility = View.GONE

            }, 3000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCatalogStatus(event: ChangeCatalogStatusEvent) {
        try {
            if (book!!.book_id == event.bookId) {
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Calls super.finish directly, skipping the overridden finish and its close dialog. Each path
     * in this activity that actually closes the reader ends here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeRead(event: CloseBookReadEvent?) {
        super.finish()
        overridePendingTransition(R.anim.stay_1, R.anim.stay_1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun completeFullVideoAd(event: ListenBookEvent) {
        ListenBookActivity.start(this, book!!)
    }

    /**
     * A start event shows a toast built from skip_ad_time divided by 60 with integer division, so
     * 1800 gives 30, and reopens the chapter. An end event reloads the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun completeRewardVideoAd(event: RewardVideoEvent) {
        if (event.startOrEnd) {
            ToastUtils.showLong("" + MainApplication.getInstance().getSysInitBean().getSys_conf()!!.getSkip_ad_time() / 60 + "")
            startRead = false
            readChapter(currentChapter)
        } else {
            loadMainisBannerAd()
        }
    }

    /**
     * Rebuilds the reader from the cached catalog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doRecreate(event: RecreateReadActivity) {
        initCatalogs(BookCacheManager.getInstance().getCatalogs(book!!.book_id))
    }

    /**
     * Reopens the current chapter through readChapter, which acts only while startRead is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: AdBeanRefreshEvent) {
        readChapter(currentChapter)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: PreLoadFeedEvent) {
        AdManager2.preLoadFeed(this@ReadActivity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: PreLoadChapterBottomFeedEvent) {
        AdManager2.preLoadMainisChapterBottomFeed(this@ReadActivity)
    }


    /**
     * A purchase made elsewhere reloads the current chapter and records it as bought.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: BuyChapterSuccessEvent) {
        refreshChapter()
    }


    /**
     * Logged-in users get the close-read dialog, which receives timeDelta and the integral earned
     * in the profit view. Logged-out users close at once through closeRead.
     */
    override fun finish() {
        if (UserManager.isLogin()) {
            DialogUtils.showClosseReadDialog(
                this@ReadActivity,
                book!!,
                from_source,
                timeDelta,
                findViewById<ReadProfitView>(R.id.readProfitView).deltaIntegral
            )
        } else {
            closeRead(null)
        }
    }


    /**
     * After buying coins, the balance and VIP expiry are fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun buyCoin(event: BuyCoinSuccessEvent) {
        setVipData()
    }

    /**
     * After VIP is opened the chapter reloads. For pay_type 2 books with an id other than -1 it
     * takes the toast path, which does not record the chapter as bought; other books record it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun vip(event: OpenVipEvent) {
        if (book?.pay_type == 2 && book?.book_id != -1) {
            refreshChapter(true)
        } else {
            refreshChapter()
        }
    }


    /**
     * Fetches the user's account and stores the book balance and VIP expiry locally, showing the
     * balance on the paywall. Nothing changes unless the response code counts as success.
     */
    fun setVipData() {
        val apiStores = BookApi.getInstance()
        apiStores.getMine().subscribe(object : SimpleSubscriber<MineResp>() {
            override fun onSuccess(mine: MineResp) {
                if (FunUtils.isSuccess(mine.code)) {
                    val result: MineResp.UserInfo? = mine.getResult()
                    if (result != null) {
                        AppCache.setUserBookBalance(result.getBook_balance())
                        findViewById<TextView>(R.id.tv_surplus_coin).text = "" + result.getBook_balance()

                        val userInfo = UserManager.getUserInfo()
                        // A missing expiry is stored as 0.
                        userInfo.setVip_effective_time(result.getVip_effective_time() ?: 0L)
                        AppCache.saveUserInfo(userInfo)
                    }
                }
            }
        })
    }

    /**
     * Maps speech events to widget calls: 0 speaks the next page, 1 stops, 2 and 3 pause, and 5
     * resumes unless restartAfterDismiss asks for a pause. 100 starts speaking with the panels and
     * menus hidden, and 101 stops speech and jumps to chapter event.num, saving it as progress.
     * Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recieveSpeakEvent(event: SpeakEvent) {
        if (pageWidget == null) {
            return
        }
        when (event.type) {
            0 -> pageWidget!!.speakNextPage()
            1 -> pageWidget!!.stopSpeak()
            2 -> pageWidget!!.pauseSpeak()
            3 -> pageWidget!!.pauseSpeak()
            5 -> {
                if (restartAfterDismiss) {
                    pageWidget!!.pauseSpeak()
                } else {
                    pageWidget!!.resumeSpeak()
                }
                restartAfterDismiss = false
                // After type 5, menus that were hidden are hidden again without animation.
                if (readBarHidden) {
                    hideReadBarImmediately()
                }
            }
            100 -> {
                if (BDSpeakUtil.isInited() && pageWidget != null) {
                    gone(findViewById<LinearLayout>(R.id.rlReadAaSet), findViewById<LinearLayout>(R.id.rlReadMark))
                    hideReadBar()
                    pageWidget!!.startSpeak()
                }
            }
            101 -> {
                pageWidget!!.stopSpeak()
                startRead = false
                readChapter(event.num)
                if (currentChapter > 0) {
                    ReadConfig.getInstance().saveReadProgress(book!!.book_id, currentChapter, 0, 0)
                }
            }
        }
    }

    /**
     * Shows or hides the paywall and tells the widget whether it is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showVip(event: ShowVipEvent) {
        pageWidget?.isShowVip = event.show
        if (event.show) {
            findViewById<RelativeLayout>(R.id.llVip).visibility = View.VISIBLE
            showVipContent(event.book, event.chapter_info)
        } else {
            findViewById<RelativeLayout>(R.id.llVip).visibility = View.GONE
        }

    }

    /**
     * Handled only while this activity is on top, so a reader in the background does not start
     * videos. Type 1 starts the reward video directly; type 2 shows the confirmation prompt first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showaAd(event: ShowChapterAdEvent) {
        LogUtils.e("event:" + event.type)
        if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() === this@ReadActivity) {
            if (event.type == 1) {
                ToastUtils.showShort(MainApplication.getInstance().getSysInitBean().getSys_conf()?.getPut_video_msg())

                RewardVideoActivity.start(this, "chapterShow", book!!.book_id)
            } else if (event.type == 2) {
                showAdVideo(true)
            }
        }
    }


    /**
     * Showing the prompt also marks the widget as loading a video. Hiding it does not clear that
     * flag; the confirm button clears it.
     */
    private fun showAdVideo(show: Boolean) {
        if (show) {
            pageWidget?.let {
                it.isLoadingVideo = true
            }
            findViewById<RelativeLayout>(R.id.load_video_layout).visibility = View.VISIBLE

        } else {
            findViewById<RelativeLayout>(R.id.load_video_layout).visibility = View.GONE
        }
    }

    /**
     * Requests the recommendation list for this book with the given type; the response is not
     * used.
     */
    private fun getBookRecommendList(type: Int = 1) {
        val param: MutableMap<String, String> = HashMap()
        param["type"] = type.toString()
        param["book_id"] = book?.book_id.toString()
        BookApi.getInstance().getRecommendList(param)
            .subscribe(object : SimpleSubscriber<Any>() {})
    }

    /**
     * Slides the notice in from its current translationX to 0 and schedules a slide-out after 3000
     * ms. The slide-out moves it right by its own width and runs only while the notice counts as
     * shown, so a delayed call after an earlier hide does nothing.
     */
    private fun showLoadVideoAnimator(show: Boolean) {
        if (show) {
            isShowVideo = true
            val start =
                ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llWillLoadVideo), "translationX", findViewById<LinearLayout>(R.id.llWillLoadVideo).translationX, 0f)
            val animSet = AnimatorSet()
            animSet.duration = 300
            animSet.play(start)

            animSet.start()

            Handler().postDelayed({
                showLoadVideoAnimator(false)
            }, 3000)

        } else {
            if (isShowVideo) {
                val start =
                    ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.llWillLoadVideo), "translationX", 0f, findViewById<LinearLayout>(R.id.llWillLoadVideo).width.toFloat())
                val animSet = AnimatorSet()
                animSet.duration = 300
                animSet.play(start)

                animSet.start()
            }
            isShowVideo = false
        }
    }

    /**
     * isNext gives the direction of the page turn. Going forward onto the page two before the end
     * of the current chapter, e.g. position 8 of a 10-page chapter, shows the upcoming-video
     * notice when enabled and reports an event if the loader will play a video. Going back onto
     * position 0 reports the same event. Errors are swallowed.
     */
    internal fun showLoadVideo(isNext: Boolean) {
        try {
            val curPage = pageWidget?.pageLoader?.getCurrentPageInfo()
            if (curPage != null && curPage.getChapter() == currentChapter && curPage.getPosition() + 2 == curPage.getPageCount() && isNext) {
                if (FunUtils.isShowAdNoticeDialog) {
                    findViewById<LinearLayout>(R.id.llWillLoadVideo).visibility = View.VISIBLE
                    showLoadVideoAnimator(true)
                }

                if (pageWidget?.pageLoader?.isLoadVideo() == true) {
                    ReportUtils.reportEvent(3, "", pageWidget?.pageLoader?.getBook()?.book_id.toString())

                }

            } else {
                showLoadVideoAnimator(false)
            }

            if (curPage != null && curPage.getPosition() == 0 && !isNext) {


                if (pageWidget?.pageLoader?.isLoadVideo() == true) {
                    ReportUtils.reportEvent(3, "", pageWidget?.pageLoader?.getBook()?.book_id.toString())
                }


            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * 保存阅读主题
     */
    private fun savaReadTheme(themeId: Int) {
        // Saves the theme and lets an open read-more dialog follow the change.
        ReadConfig.getInstance().saveReadTheme(themeId)
        readMoreDialog?.let {
            it.readThemeChange()
        }
    }

    /**
     * Replaces the catalog and rebuilds the reader around it. The panels and a new page widget are
     * set up in a fixed order, the seekbar is configured, and the chapter is opened. A null or
     * empty result leaves the catalog empty and only refreshes the flip labels.
     */
    fun initCatalogs(result: List<BookCatalogs.BookCatalog>?) {
        catalogs.clear()
        if (result != null && !result.isEmpty()) {
            catalogs.addAll(result)
            // A pending fromChapterId is turned into a 1-based chapter number when it matches an
            // entry. It is cleared either way, so only one catalog load uses it.
            if (fromChapterId != 0) {
                for (i in result.indices) {
                    val catalog: BookCatalogs.BookCatalog = result[i]
                    if (fromChapterId == catalog.chapter_id) {
                        currentChapter = i + 1
                        break
                    }
                }
                fromChapterId = 0
            }
            // -1 to -3 count from the end: with 100 chapters, -1 becomes 100 and -3 becomes 98.
            if (currentChapter == -1 || currentChapter == -2 || currentChapter == -3) {
                currentChapter += catalogs.size + 1
            }
            chapterCount = catalogs.size
            // startRead is cleared before the new widget is built, so the readChapter below opens
            // the chapter in it.
            startRead = false
            initTocList()
            initAASet()
            initMark()
            initPagerWidget()
            // A chapter past the end is clamped to the last one, the menus are shown, and the
            // catalog dialog opens through a posted click.
            if (currentChapter > chapterCount) {
                showReadBar()
                currentChapter = chapterCount
                catalogDialog?.adapter?.setCurrentChapter(currentChapter)
                catalogDialog?.setCurrentChapter(currentChapter)
                findViewById<LinearLayout>(R.id.llBookReadToc).post {
                    findViewById<LinearLayout>(R.id.llBookReadToc).performClick()
                }

            }

            initSeek()
            readChapter(currentChapter)
            updateDownloadStatus(null)

            // Stores the chapter name as this book's reading history when the chapter is in range.
            if (currentChapter > 0 && currentChapter <= catalogs.size) {
                AppCache.saveReadBookHistory(book?.book_id ?: -1, catalogs[(currentChapter - 1)].chapter_name)
            }
        }
        setFlipTxtColor(AppCache.getFlipStyle())
    }

    /**
     * Updates the download label. A finished message first calls loadCatalog, which fetches only
     * when no catalog is loaded. With the menus hidden the label stays hidden. With no message the
     * label shows only while this book is queued; a message for this book shows its text, and a
     * finished one hides the label after 1500 ms.
     */
    private fun updateDownloadStatus(message: DownloadMessage?) {
        if (message != null && message.isFinished) loadCatalog()
        if (readBarHidden) {
            gone(findViewById<TextView>(R.id.tvDownloadProgress))
            return
        }
        if (message == null) {
            if (DownloadBookService.isInQueue(book!!.book_id)) {
                findViewById<TextView>(R.id.tvDownloadProgress).text = ""
                visible(findViewById<TextView>(R.id.tvDownloadProgress))
            } else {
                gone(findViewById<TextView>(R.id.tvDownloadProgress))
            }
            return
        }
        if (book!!.book_id == message.bookId) {
            visible(findViewById<TextView>(R.id.tvDownloadProgress))
            findViewById<TextView>(R.id.tvDownloadProgress).text = message.message
            if (message.isFinished) {
                findViewById<TextView>(R.id.tvDownloadProgress).postDelayed({
                    gone(findViewById<TextView>(R.id.tvDownloadProgress))
                }, 1500)
            }
        }
    }

    /**
     * 读取指定章节
     */
    @Synchronized
    fun readChapter(chapter: Int) {
        // Opens a chapter in the widget, at most once until startRead is cleared. When the chapter
        // matches the saved progress, the saved start and end offsets are reused, except that a
        // chapter with a non-zero pay status beyond book_hot_num starts at 0. Any other chapter
        // starts at 0. For example, saved progress [12, 340, 520] opens chapter 12 at 340 and 520,
        // and chapter 13 at 0 and 0.
        if (startRead) {
            return
        }
        // Menus are hidden immediately each time a chapter opens.
        hideReadBarImmediately()
        startRead = true
        currentChapter = chapter
        val readPos = ReadConfig.getInstance().getReadProgress(book!!.book_id)
        LogUtils.e("currentChapter" + currentChapter, readPos[0])
        val position = if (currentChapter == readPos[0]) {
            // A chapter with pay status 0 always keeps its saved offsets.
            val pos = if (AppCache.getBookChapter(book!!.book_id, chapter).getPay_status() == 0) {
                intArrayOf(readPos[1], readPos[2])
            } else {
                if (chapter > book!!.book_hot_num) {
                    intArrayOf(0, 0)
                } else {
                    intArrayOf(readPos[1], readPos[2])
                }
            }
            LogUtils.e("position0--" + pos[0])
            LogUtils.e("position1--" + pos[1])
            pos
        } else
            intArrayOf(0, 0)
        LogUtils.e("position2--" + position[0])
        pageWidget?.let { it.openChapter(currentChapter, position) }
    }


    /**
     * Fills the paywall for one chapter. VIP users see the struck-through original prices, the
     * discounted prices and the whole-book savings; others see the chapter price and a VIP offer
     * whose text depends on pay_type. The single-chapter button buys with asset type 1 and the
     * whole-book button with asset type 2, and each opens the recharge screen instead when the
     * balance is short.
     */
    private fun showVipContent(book: Books.Book, data: BookChapterBean) {
        findViewById<TextView>(R.id.tvVipBookName).text = data.getName()
        findViewById<TextView>(R.id.tv_need_coin).text = "" + data.getPrice()
        findViewById<TextView>(R.id.tv_surplus_coin).text = "" + AppCache.getUserBookBalance()
        findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = AppCache.isAutoBuy()
        if (UserManager.isVip()) {
            findViewById<RelativeLayout>(R.id.layout_vip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvVipOpen).visibility = View.GONE
            findViewById<TextView>(R.id.tv_need_coin).visibility = View.GONE
            findViewById<TextView>(R.id.tv_old_coin).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_old_coin).text = "" + data.getOrig_price() + ""
            findViewById<TextView>(R.id.tv_vip_coin).text = "" + data.getPrice() + ""
            // The savings are total_price minus discount_total_price, e.g. 500 - 400 = 100.
            findViewById<TextView>(R.id.tv_save_coin).text = "开通会员后本书为您节省" + (book.total_price - book.discount_total_price) + ""
            findViewById<TextView>(R.id.tv_vip_discount).text =
                "" + MainApplication.getInstance().getSysInitBean()?.getSys_conf()?.getVip_book_discount() + '折'
            findViewById<TextView>(R.id.tv_old_price_all_book).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_old_price_all_book).text = "" + book.total_price + ""
        } else {
            findViewById<RelativeLayout>(R.id.layout_vip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_save_coin).visibility = View.GONE
            findViewById<TextView>(R.id.tvVipOpen).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_need_coin).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_old_price_all_book).visibility = View.GONE
            if (book.pay_type == 1) {
                findViewById<TextView>(R.id.tvVipOpen).text = "开通会员全本免费"
            } else if (book.pay_type == 2) {
                findViewById<TextView>(R.id.tvVipOpen).text = "" + MainApplication.getInstance().getSysInitBean()?.getSys_conf()?.getVip_book_discount() + ""
            }
            findViewById<TextView>(R.id.tvVipOpen).paint.flags = Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.tvVipOpen).paint.isAntiAlias = true
        }
        LogUtils.e("showVipContent", book.toString())

        // The whole-book cost is the discounted total for VIP users and the full total for
        // everyone else.
        val cost = if (UserManager.isVip()) {
            book.discount_total_price
        } else {
            book.total_price
        }
        findViewById<TextView>(R.id.tv_pay_all_price).text = cost.toString() + ""
        findViewById<TextView>(R.id.tv_pay_chapter).setOnClickListener {
            // A price equal to the balance is accepted; only a strictly higher price goes to
            // recharge.
            if (data.getPrice() > AppCache.getUserBookBalance()) {
                CoinRechargeActivity.start(this@ReadActivity, book.book_id)
                ReportUtils.reportPayClick(
                    3,
                    2,
                    bookId = book.book_id
                )
                return@setOnClickListener
            }
            buyChapter(1)
        }
        findViewById<LinearLayout>(R.id.tv_pay_layout).setOnClickListener {
            if (cost > AppCache.getUserBookBalance()) {
                CoinRechargeActivity.start(this@ReadActivity, book.book_id)
                ReportUtils.reportPayClick(
                    3,
                    2,
                    bookId = book.book_id
                )
                return@setOnClickListener
            }
            buyChapter(2)
        }
    }

    /**
     * Buys the current chapter (asset type 1) or the whole book (asset type 2), sending the
     * auto-buy choice. On success the chapter is reloaded and recorded as bought. For the whole
     * book, the book is fetched again and replaces book, its purchase list is stored, and the
     * paywall hides. A failure code shows the server's message.
     */
    private fun buyChapter(assetType: Int) {
        val auto = if (AppCache.isAutoBuy()) {
            "1"
        } else {
            "2"
        }
        val params = HashMap<String, String>()
        params["book_id"] = book?.book_id.toString()
        // chapter_id is sent as the 1-based chapter number.
        params["chapter_id"] = currentChapter.toString()
        params["chapter_number"] = "1"
        params["asset_type"] = assetType.toString()
        params["buy_chapter_status"] = auto
        BookApi.getInstance().buyChapter(
            params
        ).subscribe(object : SimpleSubscriber<ChapterBuyResp>() {
                        override fun onSuccess(t: ChapterBuyResp) {
                            if (FunUtils.isSuccess(t.code)) {
                                if (t.result != null) {
                                    refreshChapter()
                                    if (assetType == 2) {
                                        BookApi.getInstance().getBookInfo(
                                            book?.book_id
                                        )
                                            .subscribe(object : SimpleSubscriber<BookResp>() {
                                                        override fun onSuccess(bookResp: BookResp?) {
                                                            super.onSuccess(bookResp)
                                                            if (bookResp != null) {
                                                                val result = bookResp.getResult()
                                                                if (result != null) {
                                                                    // From here on, book is the server copy, including
                                                                    // its purchase list and prices.
                                                                    book = result
                                                                    val chapterBuy = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                                                                    // The purchase map is keyed by the book id as a
                                                                    // string.
                                                                    chapterBuy["" + result.book_id] = result.user_book_chapter_list
                                                                    AppCache.saveBuyChapters(chapterBuy)
                                                                    LogUtils.e(AppCache.loadBuyChapters(BuyChapterBean::class.java))
                                                                    catalogDialog?.adapter?.setData(result, currentChapter, catalogs)
                                                                    findViewById<RelativeLayout>(R.id.llVip).visibility = View.GONE
                                                                }
                                                            }
                                                        }
                                                    })
                                    }
                                }
                            } else {
                                ToastUtils.showShort(t.message)
                            }
                        }
                    })
    }


    /**
     * On a new background thread, deletes the cached chapter files the user may no longer read
     * once VIP ends. When payType is not 1 every chapter is kept. Otherwise only chapters with an
     * id up to book_hot_num, and chapters in the stored purchase list, survive.
     */
    fun clearVipCatalog(payType: Int) {
        val mBookCatalogs = BookCacheManager.getInstance().getCatalogs(book!!.book_id)
        val buyChapterBuy = AppCache.loadBuyChapters(BuyChapterBean::class.java)
        val single = buyChapterBuy["" + book!!.book_id]
        val asset: BuyChapterBean = single ?: BuyChapterBean()
        val list = ArrayList<Int>()
        val thread = Thread(Runnable {
            val buyId = asset.getChapter_sets()?.split(",")?.toMutableList() ?: ArrayList()
            //保留免费及已购章节的缓存
            for (catalog in mBookCatalogs) {
                if (payType != 1) {
                    list.add(catalog.chapter_id)
                }
                if (catalog.chapter_id <= book!!.book_hot_num) {
                    list.add(catalog.chapter_id)
                }
                for (buyChapter in buyId) {
                    // Empty entries left by leading or doubled commas are skipped before toInt.
                    if (buyChapter != "" && buyChapter != ",") {
                        if (buyChapter.toInt() == catalog.chapter_id) {
                            list.add(catalog.chapter_id)
                        }
                    }
                }
            }
            for (catalog in mBookCatalogs) {
                // Only existing regular files are deleted; a missing file or a directory is
                // skipped.
                if (!list.contains(catalog.chapter_id)) {
                    val chapterFile = BookCacheManager.getInstance().getChapterFile(book!!.book_id, catalog.chapter_id)
                    if (chapterFile != null) {
                        if (chapterFile.isFile) {
                            LogUtils.e(chapterFile)
                            chapterFile.delete()
                        }
                    }
                }
            }
            LogUtils.e(list)
        })
        thread.start()
    }

    /**
     * Applies and saves brightness only for user drags, and only when auto brightness is off, so
     * progress set from code is not saved again.
     */
    private inner class BrightnessSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            when (seekBar.id) {
                findViewById<SeekBar>(R.id.seekbarLightness).id -> {
                    if (!fromUser) return

                    if (ReadConfig.getInstance().isAutoBrightness()) {
                    } else {
                        ScreenUtils.setScreenBrightness(progress, this@ReadActivity)
                        ReadConfig.getInstance().saveReadBrightness(progress)
                    }
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * Reloads the current chapter from the server. It returns early when there is no catalog, when
     * the chapter number is below 1, or when the chapter's chapter_level is not 2. On code 200 the
     * menus hide, non-empty content is cached under the chapter number, and unless isShowToast is
     * true the chapter id is appended to the book's purchase list. The chapter is reopened
     * whenever onSuccess runs, and the loading dialog is dismissed on completion.
     */
    private fun refreshChapter(isShowToast: Boolean = false) {
        if (catalogs.size == 0) {

            return
        }
        if (currentChapter < 1) {
            return
        }
        if (catalogs[(currentChapter - 1)].chapter_level != 2) {
            ToastUtils.showShort("")
            return
        }
        val map: MutableMap<String, String> =
            HashMap()

        map["book_from_id"] = "" + book!!.book_from_id
        map["book_id"] = "" + book!!.book_id
        map["chapter_id"] = "" + catalogs[(currentChapter - 1)].chapter_id
        showLoadingDialog()
        BookApi.getInstance().getChapterContent(
            map
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe(object : SimpleSubscriber<ChapterWrapper>() {
                override fun onSuccess(t: ChapterWrapper?) {
                    if (t != null && t.code == 200) {
                        if (!readBarHidden) {
                            hideReadBar()
                        }
                        hideBottomUIMenu()
                        if (!TextUtils.isEmpty(t.rows.content)) {
                            val cacheManager = BookCacheManager.getInstance()
                            cacheManager.saveChapter(book!!.book_id, currentChapter, t.rows.content)
                        }
                        if (!isShowToast) {
                            val chapterBuy = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                            var buy = chapterBuy["" + book!!.book_id]
                            if (buy != null) {
                                // Appending turns "3,5" into "3,5,7" for chapter id 7; a book with
                                // no record gets a new one with asset type 1.
                                buy.setChapter_sets("${buy.getChapter_sets()},${catalogs[currentChapter - 1].chapter_id}")
                            } else {
                                buy = BuyChapterBean()
                                buy.setChapter_sets("${catalogs[currentChapter - 1].chapter_id}")
                                buy.setAsset_type(1)
                            }
                            chapterBuy["" + book!!.book_id] = buy
                            AppCache.saveBuyChapters(chapterBuy)
                        } else {
                            ToastUtils.showShort("")
                        }
                        // The load-failure panel is hidden only after a successful response.
                        findViewById<View>(R.id.llLoadFail).visibility = View.GONE
                    }
                    startRead = false
                    readChapter(currentChapter)
                    FunUtils.pageTurn(book!!, currentChapter)
                }

                override fun onFail(reason: String) {
                    ToastUtils.showShort("")
                }

                override fun onComplete(
                    success: Boolean,
                    response: ChapterWrapper?,
                    e: Throwable?
                ) {
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Passes battery changes to the widget as 100 minus the level extra, so level 80 gives 20; a
     * missing extra reads as 0. Time ticks are ignored.
     */
    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (pageWidget != null && Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level: Int = intent.getIntExtra("level", 0)
                if (pageWidget != null) {
                    pageWidget?.setBattery(100 - level)
                }
            }
        }
    }

    /**
     * Static launch state shared by every instance: from_source and fromChapterId are written here
     * and read by the next reader, and timeEnter spaces out launches.
     */
    companion object Factory {
        val BOOK = "BOOK"
        val BOOK_FAST = "BOOK_FAST"
        private var from_source = ""
        private var fromChapterId = 0
        var isRecommendClick = false
        internal var timeEnter: Long = 0L

        /**
         * Starts the reader, then sets fromChapterId, which initCatalogs later turns into a
         * chapter number. chapterId must parse as an Int, or toInt throws.
         */
        operator fun invoke(context: Context, book: Books.Book, mFromSource: String, chapterId: String) {
            invoke(context, book, mFromSource)
            fromChapterId = chapterId.toInt()
        }

        operator fun invoke(context: Context, book: Books.Book, mFromSource: String) {
            invoke(context, book, 0, mFromSource)
        }

        /**
         * Ignores a null book and any launch within 2000 ms of the last accepted one, such as a
         * double tap. A positive chapter is saved as progress so the reader opens there, while 0
         * lets it resume saved progress. Books with a positive id are also stored in AppCache's
         * recognized map under their id.
         */
        operator fun invoke(context: Context, book: Books.Book?, currentChapter: Int, mFromSource: String?) {
            if (book == null) {
                return
            }
            if (System.currentTimeMillis() - timeEnter < 2000) {
                return
            }
            timeEnter = System.currentTimeMillis()
            if (mFromSource != null) {
                from_source = mFromSource
            }
            if (currentChapter > 0) {
                // 存储章节信息
                ReadConfig.getInstance().saveReadProgress(book.book_id, currentChapter, 0, 0)
            }
            if (book.book_id > 0) {
                Observable.just("")
                    .map { book }
                    .subscribeOn(Schedulers.io())
                    .subscribe { }


                val bookMap = AppCache.loadRecognizeUserMap(Books.Book::class.java)
                bookMap["" + book.book_id] = book
                AppCache.saveRecognizeUserMap(bookMap)
            }
            if (MainApplication.getInstance().getBookList().contains(book)) {

                Thread(Runnable { }).start()
            }

            // The context is cast to Activity for the transition, so a non-Activity context throws
            // after the start request.
            context.startActivity(Intent(context, ReadActivity::class.java).putExtra(BOOK, book).putExtra(BOOK_FAST, currentChapter))
            (context as Activity).overridePendingTransition(R.anim.stay_1, R.anim.stay_1)
        }
    }
}
