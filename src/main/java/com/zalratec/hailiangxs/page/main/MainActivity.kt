/*
 * Hosts the five tab pages in one container. Each page is built the first time its tab is picked
 * and is afterwards only hidden and shown. selectTab is the single switching path: it dismisses
 * and hides the current page, creates or reuses the target, marks the tab and shows the page;
 * ChangeTabEvent maps its 1-based index onto it. initDatas runs the start-up dialogs and checks
 * and replays the push target that start() handed over. EventBus handlers on the main thread show
 * push dialogs and run shares, and onDestroy destroys every page that was built.
 */
package com.zalratec.hailiangxs.page.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.OpenPushSuccessEvent
import com.zalratec.hailiangxs.bean.PushMessageEvent
import com.zalratec.hailiangxs.bean.ShareEvent
import com.zalratec.hailiangxs.bean.ShareSuccessEvent
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.leto.TabMiniGameFragment
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.main.fuli.FuliView
import com.zalratec.hailiangxs.page.main.mine.MineView
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengView
import com.zalratec.hailiangxs.page.main.shujia.ShujiaView
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.push.PushHandler
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.upgrade.UpgradeHelper
import com.zalratec.hailiangxs.utils.AntiCheatingUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: the bookshelf, bookstore, welfare, mine and mini-game pages under a bottom tab bar. Tab n of
 * ChangeTabEvent(n) is 1 = bookshelf, 2 = bookstore, 3 = welfare, 4 = mine.
 */
class MainActivity : BaseActivity() {
    /**
     * One slot per tab in tab order (shelf, store, welfare, mine, game); a slot stays null until
     * its tab is first selected.
     */
    private val pages = arrayOfNulls<ContentView>(5)
    /**
     * -1 means no page has been shown yet, and getContentView maps it to null.
     */
    private var current = -1
    /**
     * The order must match pages and the when in selectTab: tab i of this list opens page i.
     */
    private val tabs by lazy { listOf<TextView>(mTabShujia, mTabShucheng, mTabFuli, mTabMine, mTabGame) }

    companion object {
        const val EXTRA_PUSH = "push_extras"

        @JvmStatic
        fun start(context: Context, pushExtras: String?) {
            // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward and closes the
            // activities above it, instead of stacking a second one.
            val intent = Intent(context, MainActivity::class.java).putExtra(EXTRA_PUSH, pushExtras)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // A context that is not an activity can start an activity only with NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start2(context: Context) = start(context, null)
    }

    // The pages are built by selectTab, so no saved fragment (the store's has no empty constructor) is restored
    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(null)

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getPageName(): String = "主页"

    override fun configViews() {
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { selectTab(i) } }
        // Selecting tab 0 on start builds the shelf page first; the other pages are built on first
        // use.
        selectTab(0)
    }

    override fun initDatas() {
        DialogUtils.showNewCouponsDialog(this)
        DialogUtils.showPraiseDialog(this)
        DialogUtils.showInviteDialog(this, 0, 0)
        // The splash has run sys init and fetched the ad config by now
        MainApplication.getInstance().needAdRefresh = true
        UpgradeHelper.checkAndShowUpgrade(this, false)
        // Runs on its own thread so the check does not hold up the main thread's start-up.
        Thread { AntiCheatingUtils.checkCheating() }.start()
        // A push opened with the app closed came through the splash: open what PushHandler opens when this
        // screen exists: 1 the book's detail (an id that is not a number opens nothing), 5 the feedback list,
        // 7 the web page (2, the shelf, is its first tab)
        when (intent.getStringExtra(EXTRA_PUSH).also { intent.removeExtra(EXTRA_PUSH) }) {
            "1" -> PushHandler.lastPushId.toIntOrNull()?.let { BookDetailActivity.start(this, it) }
            PushHandler.TYPE_FEEDBACK -> FeedbackListActivity.start(this)
            PushHandler.TYPE_WEBSITE -> WebsiteActivity.start(this, PushHandler.lastJumpUrl, PushHandler.lastTitle)
        }
    }

    /**
     * Null before the first selectTab, so callers must handle the case of no page.
     */
    fun getContentView(): ContentView? = if (current >= 0) pages[current] else null

    private fun selectTab(index: Int) {
        // Reselecting the current tab does nothing, so onShow is not repeated.
        if (index == current) return
        // The page being left gets onDismiss before it is hidden; on the first call there is no
        // such page.
        getContentView()?.let {
            it.onDismiss()
            it.visibility = View.GONE
        }
        // A page is created at most once: the when runs only for an empty slot, and only then does
        // the also block store it, add it to the container and call create(). Index 4 builds the
        // game page.
        val page = pages[index] ?: when (index) {
            0 -> ShujiaView(this)
            1 -> ShuChengView(this)
            2 -> FuliView(this)
            3 -> MineView(this)
            else -> GamePage(this)
        }.also {
            pages[index] = it
            mMainContent.addView(it)
            // create() runs after addView, so the page builds itself while already attached to the
            // container.
            it.create()
        }
        current = index
        // Exactly one tab ends up selected, which drives its selected look.
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        page.visibility = View.VISIBLE
        // The status bar is set each time a page is shown, because each page styles it in its own
        // way.
        page.initStatusBar()
        page.onShow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTab(event: ChangeTabEvent) {
        // Example: ChangeTabEvent(2) selects index 1, the bookstore; values outside 1..4 are
        // ignored, so the game tab cannot be reached this way.
        if (event.index in 1..4) selectTab(event.index - 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushMessage(event: PushMessageEvent) {
        DialogUtils.showPushMessageDialog(this, event.pushBean)
    }

    /** A share tapped outside the detail page (welfare, shake, invite); the detail page shares its own. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShare(event: ShareEvent) {
        // While a book detail page is anywhere in the stack that page handles the share, so this
        // one returns and the share does not run twice.
        if (ActivityUtils.isActivityExistsInStack(BookDetailActivity::class.java)) return
        JShareInterface.share(event.platName, event.params, object : PlatActionListener {
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                // Success is broadcast rather than handled here, so whichever page asked for the
                // share can react to it.
                EventBus.getDefault().post(ShareSuccessEvent())
            }

            override fun onCancel(p0: Platform?, p1: Int) {
                ToastUtils.showShort("分享取消")
            }

            override fun onError(p0: Platform?, p1: Int, p2: Int, p3: Throwable?) {
                ToastUtils.showShort("分享失败")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        (getContentView() as? ShuChengView)?.onResume()
        // Back from the notification settings that the welfare page opened
        if (FunUtils.OPEN_PUSH_SET && FunUtils.isNotificationEnabled(this)) {
            // The flag is cleared before posting, so the success event goes out once rather than
            // on every later resume.
            FunUtils.OPEN_PUSH_SET = false
            EventBus.getDefault().post(OpenPushSuccessEvent())
        }
    }

    override fun onBackPressed() {
        DialogUtils.showExitDialog(this)
    }

    override fun onDestroy() {
        // Only pages that were built get onDestroy; slots of tabs never visited are still null.
        pages.forEach { it?.onDestroy() }
        super.onDestroy()
    }

    /** The game center's tab: leto's TabMiniGameFragment in a page of its own. */
    private class GamePage(private val activity: MainActivity) : ContentView(activity) {
        override fun onCreate() {
            // The fragment needs a container id, so the page takes a fresh one from generateViewId
            // before the transaction adds the fragment into it.
            id = View.generateViewId()
            activity.supportFragmentManager.beginTransaction().add(id, TabMiniGameFragment.newInstance()).commit()
        }

        /**
         * Empty, so the game page leaves the status bar as the previous page set it.
         */
        override fun initStatusBar() {}

        override fun getPageName() = "游戏页"
    }
}
