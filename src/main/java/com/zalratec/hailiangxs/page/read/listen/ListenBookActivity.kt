/*
 * Shows the book being listened to, with its catalog, and controls the reader only through event
 * bus posts. initDatas reads the saved chapter, marks it in the list and posts the start event.
 * The chapter buttons post a chapter change, and the screen updates in onSpeakEvent (101) or
 * onReadEvent (3). Two main-looper runnables hold the timed work: the stop timer and the delayed
 * restart after a chapter change. onDestroy clears both.
 */
package com.zalratec.hailiangxs.page.read.listen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ReadEvent
import com.zalratec.hailiangxs.bean.SpeakEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.BookCacheManager
import com.zalratec.hailiangxs.config.ReadConfig
import com.zalratec.hailiangxs.utils.BDSpeakUtil
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The listening screen over the reader, which does the speaking: opening it starts speech
 * (SpeakEvent 100), a chosen chapter is read out from its start (SpeakEvent 101 to the reader, then
 * 100 again), pause and resume drive BDSpeakUtil, speed and voice come from ListenSettingsDialog
 * (the reader pauses on SpeakEvent 2/3 and resumes on 5 when the dialog closes), the stop timer of
 * TimerCloseDialog (SpeakEvent 4, minutes; 0 = off) stops listening when it runs out.
 */
class ListenBookActivity : BaseActivity() {

    companion object {
        private const val BOOK = "BOOK"

        fun start(context: Context, book: Books.Book) {
            context.startActivity(Intent(context, ListenBookActivity::class.java).putExtra(BOOK, book))
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    private lateinit var book: Books.Book
    private var catalogs: List<BookCatalogs.BookCatalog> = listOf()
    private var currentChapter = 1
    private var paused = false
    private lateinit var adapter: ListenBookAdapter
    private val handler = Handler(Looper.getMainLooper())
    /**
     * When the stop timer runs out, this stores 0 under speakTime, the value used for no timer,
     * and then leaves exactly as the exit button does.
     */
    private val timerRunnable = Runnable {
        SPUtils.getInstance().put("speakTime", 0)
        exitListen()
    }
    /**
     * onSpeakEvent removes the previous restart before posting a new one, so only one restart is
     * ever pending.
     */
    private val restartRunnable = Runnable {
        dismissLoadingDialog()
        EventBus.getDefault().post(SpeakEvent(100))
    }

    override fun getLayoutId(): Int {
        // book is assigned here, so every use of it must come after getLayoutId. A missing extra
        // fails the cast.
        book = intent.getSerializableExtra(BOOK) as Books.Book
        return R.layout.activity_listen_book
    }

    override fun getPageName(): String = "听书页面"

    override fun configViews() {
        findViewById<TitleView>(R.id.view_title).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        adapter = ListenBookAdapter(this)
        val rv = findViewById<RecyclerView>(R.id.rvListenCatalog)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        findViewById<TextView>(R.id.tvListenPlay).setOnClickListener { togglePause() }
        findViewById<TextView>(R.id.tvListenPrev).setOnClickListener { changeChapter(currentChapter - 1) }
        findViewById<TextView>(R.id.tvListenNext).setOnClickListener { changeChapter(currentChapter + 1) }
        findViewById<TextView>(R.id.tvListenSettings).setOnClickListener {
            val dialog = ListenSettingsDialog(this)
            dialog.show()
            // Set after show(): the dialog's own (empty) listener is installed in its onCreate.
            dialog.setOnDismissListener { EventBus.getDefault().post(SpeakEvent(5)) }
        }
        findViewById<TextView>(R.id.tvListenTimer).setOnClickListener { TimerCloseDialog(this).show() }
        findViewById<TextView>(R.id.tvListenExit).setOnClickListener { exitListen() }
    }

    override fun initDatas() {
        ImgLoader.loadBookCover(findViewById<ImageView>(R.id.ivListenCover), book.book_cover)
        findViewById<TextView>(R.id.tvListenBookName).text = book.book_name
        catalogs = BookCacheManager.getInstance().getCatalogs(book.book_id)
        // The saved progress array starts with the chapter number (PageLoader saves chapter, first
        // and end character), so element 0 is the chapter to resume.
        currentChapter = ReadConfig.getInstance().getReadProgress(book.book_id)[0]
        adapter.setData(book, currentChapter, catalogs)
        showChapter()
        EventBus.getDefault().post(SpeakEvent(100))
    }

    private fun showChapter() {
        // An out-of-range chapter leaves the title blank instead of throwing. For example, chapter
        // 3 shows catalog entry 2 and scrolls the list to row 2.
        findViewById<TextView>(R.id.tvListenChapter).text = catalogs.getOrNull(currentChapter - 1)?.chapter_name ?: ""
        if (currentChapter > 0) {
            findViewById<RecyclerView>(R.id.rvListenCatalog).scrollToPosition(currentChapter - 1)
        }
    }

    private fun togglePause() {
        paused = !paused
        // paused is flipped first, so the engine call and the button label both follow the new
        // state.
        if (paused) BDSpeakUtil.pauseSpeak() else BDSpeakUtil.resumeSpeak()
        findViewById<TextView>(R.id.tvListenPlay).text = if (paused) "播放" else "暂停"
    }

    private fun changeChapter(chapter: Int) {
        // The allowed range is 1..catalogs.size, so Prev on chapter 1 or Next on the last chapter
        // does nothing. With an empty catalog, every change is ignored.
        if (chapter < 1 || chapter > catalogs.size) return
        EventBus.getDefault().post(SpeakEvent(101, chapter))
        closeStatus(false)
    }

    private fun exitListen() {
        // This tells the reader that listening ends before the screen closes, on both the exit
        // button and the timer path.
        EventBus.getDefault().post(SpeakEvent(1))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSpeakEvent(event: SpeakEvent) {
        when (event.type) {
            4 -> {
                // Any earlier timer is cancelled first, so a new choice replaces it. num is in
                // minutes: 30 posts the stop 1,800,000 ms later, and 0 only cancels.
                handler.removeCallbacks(timerRunnable)
                if (event.num > 0) handler.postDelayed(timerRunnable, event.num * 60_000L)
            }
            5 -> {
                paused = false
                findViewById<TextView>(R.id.tvListenPlay).text = "暂停"
            }
            101 -> {
                // The page shows the new chapter and counts as playing straight away. Speech
                // itself starts again only when restartRunnable fires a second later.
                currentChapter = event.num
                adapter.setCurrentChapter(currentChapter)
                showChapter()
                paused = false
                findViewById<TextView>(R.id.tvListenPlay).text = "暂停"
                // The reader opens the chapter first; speech restarts once it is on the page.
                handler.removeCallbacks(restartRunnable)
                handler.postDelayed(restartRunnable, 1000)
            }
        }
    }

    /** The reader moved into another chapter (page turned, value = chapter), as speech goes on. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadEvent(event: ReadEvent) {
        // Only type 3 with a positive chapter number updates the screen. Other ReadEvent types and
        // 0 are ignored.
        if (event.type == 3 && event.value > 0) {
            currentChapter = event.value
            adapter.setCurrentChapter(currentChapter)
            showChapter()
        }
    }

    override fun onDestroy() {
        // This drops the pending stop timer and restart, so neither fires after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }
}
