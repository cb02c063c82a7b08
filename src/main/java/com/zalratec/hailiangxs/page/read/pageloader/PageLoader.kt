/*
 * Chapters live in a map keyed by chapter number. openChapter and the turn methods set curChapter
 * and curPage, chapterFor loads missing chapters from the file cache or BookApi, and fill and
 * paginate turn text into the Page lists of each ChapterBuffer. Drawing reuses four PageBitmap
 * slots tagged with a generation counter, and every setting, colour, battery or ad change bumps it
 * so stale slots get redrawn. Listening splits the current page into sentences for BDSpeakUtil and
 * marks the spoken one through speakStart and speakEnd. A network load that finishes later comes
 * back through onChapterFilled, which completes a pending open and any pending speech.
 */
package com.zalratec.hailiangxs.page.read.pageloader

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import app.page.callback.PageCallback
import com.baidu.tts.client.SpeechSynthesizeBag
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.BookBean
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.ChapterWrapper
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.BookCacheManager
import com.zalratec.hailiangxs.config.FontManager
import com.zalratec.hailiangxs.config.ReadConfig
import com.zalratec.hailiangxs.config.ReadThemes
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.read.callback.ReadCallback
import com.zalratec.hailiangxs.page.read.pageloader.PagePaginator.ChapterBuffer
import com.zalratec.hailiangxs.page.read.pageloader.PagePaginator.Line
import com.zalratec.hailiangxs.page.read.pageloader.PagePaginator.Page
import com.zalratec.hailiangxs.page.read.pageloader.PagePaginator.PageBitmap
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView
import com.zalratec.hailiangxs.utils.BDSpeakUtil
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScreenUtils
import rx.Subscription
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The reader engine behind the read views. It loads a chapter's text from the chapter file cache or
 * the server, splits it into pages of lines by font size, line space and screen size, and draws
 * pages into screen-sized bitmaps (theme background, chapter title, text, battery, time, page
 * number). The current chapter and its two neighbours are kept; a chapter still loading shows one
 * "loading" page until its text arrives. Chapters are numbered from 1, positions are character
 * offsets in the chapter text (title line included). Turn results: 0 turned, 1 no next page, 2 no
 * previous page, 3 the current chapter is still loading.
 */
class PageLoader(private val bookBean: BookBean, private val callback: ReadCallback?) {

    companion object {
        const val STATE_LOADING = 1
        const val STATE_READY = 2
        const val STATE_FAILED = 3

        const val TURN_OK = 0
        const val TURN_NO_NEXT = 1
        const val TURN_NO_PREV = 2
        const val TURN_LOADING = 3

        private const val DAY_TEXT = 0xFF333333.toInt()
        private const val DAY_TITLE = 0xFF666666.toInt()
        private const val NIGHT_TEXT = 0xFF7A7A7A.toInt()
        private const val NIGHT_TITLE = 0xFF5A5A5A.toInt()
        /**
         * These characters end a sentence in splitSentences. The newline is included, so every
         * paragraph ends its own sentence.
         */
        private const val SENTENCE_ENDS = "。！？!?；;…\n"
        /**
         * Quotes or an ellipsis right after a sentence end stay with that sentence, so they are
         * spoken and marked with it.
         */
        private const val CLOSING_MARKS = "”’\"』」…"
    }

    /** A page bitmap handed to a PageCallback once a turn is done. */
    class PageX(private val bitmap: Bitmap?) {
        fun getBitmap(): Bitmap? = bitmap
    }

    /** Where the reader stands: chapter, page index in it and the chapter's page count. */
    class PageInfo(private val chapter: Int, private val position: Int, private val pageCount: Int) {
        fun getChapter(): Int = chapter
        fun getPosition(): Int = position
        fun getPageCount(): Int = pageCount
    }

    /** The sentences of the page being spoken, by utterance id, and the id that ends the page. */
    class SpeakPageSentences private constructor() {
        /**
         * Offsets into the chapter text, with end exclusive, as used by substring in speakPage.
         */
        class Sentence(val start: Int, val end: Int)

        /**
         * Volatile, so a read from another thread sees the latest id.
         */
        @Volatile
        var currentUtteranceId: String? = null
        /**
         * The single shared instance only ever holds the page being spoken. speakPage clears it
         * before adding, and stopSpeaking empties it.
         */
        val sentences: MutableMap<String, Sentence> = ConcurrentHashMap()

        companion object {
            val instance = SpeakPageSentences()
        }
    }

    private class Chapter(val index: Int) {
        val buffer = ChapterBuffer()
        var title = ""
        var text = ""
        /**
         * Length of the title. Characters before this offset are drawn with titlePaint, and
         * getHeadLine skips them.
         */
        var titleEnd = 0
        /**
         * Set when the text is an error message. openChapter reloads such a chapter, and it never
         * saves progress or gets ads.
         */
        var failed = false
        /**
         * The running network load, cancelled when the chapter leaves the map or on release.
         */
        var subscription: Subscription? = null
        /** The feed ad (pos_8) shown on a page of its own after the text, and that page. */
        var ad: Any? = null
        var adPage: Page? = null
        /** The chapter-bottom ad (pos_9), under the text of the last page when the room left there holds it. */
        var bottomAd: AdManager2.MainisCachedBottomAd? = null
        /**
         * The room left below the last text line of the last text page after pagination. A bottom
         * ad needs at least bottomAdHeight of it. The value can be negative, because the paragraph
         * gap may push past the bottom.
         */
        var spare = 0f
    }

    private val width = ScreenUtils.getScreenWidth().coerceAtLeast(1)
    private val height = ScreenUtils.getScreenHeight().coerceAtLeast(1)
    private val density = Resources.getSystem().displayMetrics.density
    private val marginH = 16 * density
    private val headerH = 36 * density
    private val footerH = 32 * density
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isFakeBoldText = true }
    private val infoPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightPaint = Paint().apply { color = 0x40FF9900 }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Pagination and all slot drawing run under this lock, so pages and bitmaps are never changed
     * while they are being drawn.
     */
    private val lock = Any()

    private var lineGap = 0f
    /**
     * Font size, line-space ratio and font name joined into one string. applySettings compares it
     * to tell whether pagination must be redone.
     */
    private var settingsKey = ""
    private var background: Bitmap? = null
    private var textColor = DAY_TEXT
    private var titleColor = DAY_TITLE
    /** The share of the battery used (the reader passes 100 - level); the icon fills the rest. */
    private var battery = 0
    private var coverMode = true
    private var dataLoadListener: BaseReadView.DataLoadListener? = null

    private val chapters = HashMap<Int, Chapter>()
    private var opened = false
    private var curChapter = 1
    private var curPage = 0
    /**
     * The character position to land on once the current chapter's text arrives. pendingAtEnd
     * instead lands on its last page, which is used when entering a chapter backwards.
     */
    private var pendingPos = 0
    private var pendingAtEnd = false
    private var openCallback: ((Boolean) -> Unit)? = null
    private var openIsNew = false
    /**
     * Counts calls of onChapterFilled, which openChapter uses to detect a fill that already ran
     * during chapterFor.
     */
    private var fillCount = 0
    private var showVip = false
    private var loadVideo = false
    /**
     * Set by release. Afterwards, loads make no request and late responses are discarded.
     */
    private var released = false
    /**
     * The ad last reported shown, so pageShown reports each change once rather than on every turn.
     */
    private var shownAd: Any? = null

    /**
     * Four slots hold the previous, current and next page plus one more, and they are reused
     * instead of allocating on every turn.
     */
    private val slots = Array(4) { PageBitmap(width, height) }
    /**
     * The generation each slot was drawn at. A slot whose value differs from generation is redrawn
     * before it is reused.
     */
    private val slotGen = IntArray(4) { -1 }
    /**
     * The useClock value of each slot's last use. The slot with the smallest value is replaced
     * first.
     */
    private val slotUse = LongArray(4)
    private var useClock = 0L
    private var generation = 0
    /**
     * The speaking page and blank pages have their own bitmaps, so they never push out the page
     * slots.
     */
    private var speakSlot: PageBitmap? = null
    private var blankSlot: PageBitmap? = null

    @Volatile
    private var listening = false
    @Volatile
    private var speaking = false
    /**
     * A speak request waiting for the current chapter's text. When it is set, onChapterFilled
     * calls speakPage.
     */
    private var speakPending = false
    /**
     * The offsets of the marked sentence in the chapter text, or -1 for none. speakPage sets them,
     * and so do setSpeakStartPos and setSpeakEndPos.
     */
    @Volatile
    private var speakStart = -1
    @Volatile
    private var speakEnd = -1
    private var speakCallback: ((Boolean) -> Unit)? = null

    /**
     * applySettings must run before any pagination so that the paints and lineGap are set. Night
     * mode only changes the text colours, and the background comes from the saved theme.
     */
    init {
        applySettings()
        background = ReadThemes.createThemeBitmap(ReadConfig.getInstance().getReadTheme(), true)
        if (ReadConfig.getInstance().isNightMode()) {
            textColor = NIGHT_TEXT
            titleColor = NIGHT_TITLE
        }
    }

    fun getBook(): BookBean = bookBean

    fun setCoverMode(coverMode: Boolean) {
        this.coverMode = coverMode
    }

    fun setDataLoadListener(listener: BaseReadView.DataLoadListener?) {
        dataLoadListener = listener
    }

    // ---------------------------------------------------------------- chapters

    private fun chapterCount(): Int = bookBean.catalogs.size

    /**
     * Opens a chapter at a character position. The callback gets whether the chapter differs from
     * the one open before, once its text is there (at once for a cached chapter). reload drops
     * the chapter's text held in memory; speak goes on listening from the opened page.
     */
    fun openChapter(chapter: Int, pos: Int, callback: ((Boolean) -> Unit)?, reload: Boolean, speak: Boolean) {
        // The chapter is clamped into 1..catalog size, or 1 for an empty catalog. For example,
        // with 120 chapters, 0 opens chapter 1 and 999 opens chapter 120.
        val index = chapter.coerceIn(1, chapterCount().coerceAtLeast(1))
        // This is worked out before curChapter changes. It is true on the first open or for a
        // different chapter, and it is what the callback receives.
        openIsNew = !opened || index != curChapter
        opened = true
        curChapter = index
        curPage = 0
        pendingPos = pos
        pendingAtEnd = false
        openCallback = callback
        // Speech goes on after the open only if listening was already on.
        speakPending = speak && listening
        val old = chapters[index]
        // A failed chapter, or one to reload, is dropped and its request cancelled, so chapterFor
        // below starts a fresh load.
        if (old != null && (reload || old.failed)) {
            old.subscription?.unsubscribe()
            chapters.remove(index)
        }
        // Loading is reported even for a cached chapter. onChapterFilled then reports ready within
        // this same call.
        this.callback?.onStateChanged(STATE_LOADING)
        val filled = fillCount
        val ch = chapterFor(index)
        // load fills a cached chapter without calling onChapterFilled, so it is called here. A
        // network chapter calls it from its response. If that response arrived synchronously
        // inside chapterFor, fillCount has moved, and the fill is not run a second time.
        if (ch.buffer.chapterStatus == ChapterBuffer.getStatusReady() && filled == fillCount) {
            onChapterFilled(ch)
        }
    }

    /** The chapter held for index, loading it when it is not held yet. */
    private fun chapterFor(index: Int): Chapter {
        chapters[index]?.let { return it }
        val ch = Chapter(index)
        ch.buffer.bookId = bookBean.book_id
        ch.buffer.chapterIndex = index
        ch.title = bookBean.catalogs.getOrNull(index - 1)?.chapter_name ?: ""
        chapters[index] = ch
        // A new chapter starts loading at once. A cached one is filled before this returns.
        load(ch, NoopChapterAction)
        return ch
    }

    private fun load(ch: Chapter, action: (ChapterWrapper?) -> Unit) {
        val file = BookCacheManager.getInstance().getChapterFile(bookBean.book_id, ch.index)
        // A read error counts as no cache, so the chapter is fetched instead.
        val cached = try {
            file?.readText()
        } catch (e: Exception) {
            null
        }
        if (!cached.isNullOrBlank()) {
            fill(ch, cached, false)
            attachAds(ch)
            action(null)
            return
        }
        // A placeholder page shows while the request runs. The status is set to pending after fill
        // has marked it ready, so turns and speech wait for the real text.
        fill(ch, "正在加载…", false)
        ch.buffer.chapterStatus = ChapterBuffer.getStatusPending()
        // After release, the chapter keeps the placeholder and no request is made.
        if (released) return
        val params = HashMap<String, String>()
        params["book_from_id"] = "" + bookBean.book_from_id
        params["book_id"] = "" + bookBean.book_id
        // Falls back to the chapter number when the catalog has no entry for it.
        params["chapter_id"] = "" + (bookBean.catalogs.getOrNull(ch.index - 1)?.chapter_id ?: ch.index)
        ch.subscription = BookApi.getInstance().getChapterContent(params)
            .subscribe(object : LoggingSubscriber<ChapterWrapper>() {
                override fun onResult(success: Boolean, response: ChapterWrapper?, e: Throwable?) {
                    // A response for a chapter that was dropped or replaced meanwhile (compared by
                    // identity) is ignored, as is any response after release.
                    if (released || chapters[ch.index] !== ch) return
                    // Price and pay status are stored whenever rows are present, even when the
                    // content is missing.
                    response?.rows?.let {
                        val info = BookChapterBean()
                        info.chapter_id = ch.index
                        info.name = ch.title
                        info.price = it.price
                        info.pay_status = it.pay_status
                        info.pay_type = it.pay_type
                        AppCache.saveBookChapter(info, "" + bookBean.book_id, "" + ch.index)
                        if (it.pay_status == 1) {   // bought, auto-buy included: it joins the book's bought chapters, as refreshChapter adds one
                            AppCache.addBuyChapters("" + bookBean.book_id, listOf(params["chapter_id"]))
                        }
                    }
                    val content = response?.rows?.content
                    // Only a successful call with code 200 and non-blank content is written to the
                    // file cache and shown. Otherwise the server message, or a default text,
                    // becomes the page and failed is set.
                    if (success && response?.code == 200 && !content.isNullOrBlank()) {
                        BookCacheManager.getInstance().saveChapter(bookBean.book_id, ch.index, content)
                        fill(ch, content, false)
                        attachAds(ch)
                    } else {
                        fill(ch, response?.message?.takeIf { it.isNotEmpty() } ?: "章节加载失败，请检查网络后重试", true)
                    }
                    // This runs for success and failure alike, so a pending open always completes
                    // and the failure state gets reported.
                    onChapterFilled(ch)
                    action(response)
                }
            })
    }

    /** Sets a chapter's text (title line, then the paragraphs indented) and paginates it. */
    private fun fill(ch: Chapter, content: String, failed: Boolean) {
        // CRLF and CR become LF, and each line is trimmed of whitespace, ideographic spaces and
        // no-break spaces. Empty lines are dropped, and each kept line gets two ideographic spaces
        // in front. For example, "a\r\n\r\n  b" becomes two indented paragraphs.
        val body = content.replace("\r\n", "\n").replace('\r', '\n').split('\n')
            .map { it.trim { c -> c.isWhitespace() || c == '\u3000' || c == '\u00A0' } }
            .filter { it.isNotEmpty() }
            .joinToString("\n") { "\u3000\u3000" + it }
        // The title takes offsets 0 up to titleEnd, followed by a newline, so body offsets start
        // at titleEnd + 1.
        ch.titleEnd = ch.title.length
        ch.text = ch.title + "\n" + body
        ch.failed = failed
        paginate(ch)
        // Ready is set only after paginate has finished, so no caller sees a ready chapter without
        // pages.
        ch.buffer.chapterStatus = ChapterBuffer.getStatusReady()
    }

    private fun onChapterFilled(ch: Chapter) {
        // Fills of neighbour chapters loading in the background do not move the reader.
        if (ch.index != curChapter) return
        // The current page becomes the page holding pendingPos, or the last page (the ad page when
        // one is attached) when entering backwards. pendingAtEnd is then used up.
        fillCount++
        curPage = if (pendingAtEnd) (ch.buffer.getPageSize() ?: 1) - 1 else pageIndexOf(ch, pendingPos)
        pendingAtEnd = false
        chapterChanged()
        saveProgress()
        val open = openCallback
        // Cleared before the call, so each open fires its callback once, even if the callback
        // opens again.
        openCallback = null
        open?.invoke(openIsNew)
        callback?.onChapterLoaded()
        reportState(ch)
        dataLoadListener?.onDataLoaded()
        pageShown()
        if (speakPending) speakPage()
    }

    private fun reportState(ch: Chapter) {
        if (ch.failed) {
            callback?.onStateChanged(STATE_FAILED)
        } else {
            callback?.onStateChanged(STATE_READY)
            callback?.onPageReady()
        }
    }

    /** Keeps the current chapter and its neighbours, and runs the paywall check of the chapter. */
    private fun chapterChanged() {
        val iterator = chapters.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // Chapters more than one away are dropped and their loads cancelled. At chapter 5,
            // only chapters 4, 5 and 6 stay.
            if (Math.abs(entry.key - curChapter) > 1) {
                entry.value.subscription?.unsubscribe()
                iterator.remove()
            }
        }
        // Neighbours are requested here, so a turn across a chapter edge usually finds them
        // loaded.
        if (curChapter < chapterCount()) chapterFor(curChapter + 1)
        if (curChapter > 1) chapterFor(curChapter - 1)
        // A failing check is only logged, so it never stops the chapter change.
        bookBean.book?.let {
            try {
                FunUtils.pageTurn(it, curChapter)
            } catch (e: Exception) {
                LogUtils.e(e.message)
            }
        }
    }

    private fun saveProgress() {
        val ch = chapters[curChapter] ?: return
        // Placeholder and error pages never overwrite the saved progress.
        if (ch.failed || ch.buffer.chapterStatus != ChapterBuffer.getStatusReady()) return
        val pos = getReadPos()
        ReadConfig.getInstance().saveReadProgress(bookBean.book_id, pos[0], pos[1], pos[2])
    }

    // ---------------------------------------------------------------- pagination

    /** Reads font size, line space and font; true when they changed since the last read. */
    private fun applySettings(): Boolean {
        val size = ReadConfig.getInstance().getReadFontSize().toFloat()
        val ratio = AppCache.getLineSpaceRatio()
        val font = FontManager.getCurrentFontName()
        val key = "$size/$ratio/$font"
        // Unchanged settings return false, so reloadPages leaves the pages alone.
        if (key == settingsKey) return false
        settingsKey = key
        textPaint.textSize = size
        // The title is 1.3 times the text size. For example, 48 px text gives a 62.4 px title.
        titlePaint.textSize = size * 1.3f
        infoPaint.textSize = 12 * Resources.getSystem().displayMetrics.scaledDensity
        // The gap is half the ratio times the size: at 48 px and ratio 1.5 it is 36 px. It is
        // added under every line, and once more after a paragraph.
        lineGap = size * ratio * 0.5f
        FontManager.loadFont(font) {
            textPaint.typeface = it
            titlePaint.typeface = it
        }
        return true
    }

    /**
     * A line that starts inside the title uses titlePaint. The newline after the title keeps title
     * and body on separate lines.
     */
    private fun paintOf(ch: Chapter, line: Line): Paint = if (line.charBeginPos < ch.titleEnd) titlePaint else textPaint

    private fun lineHeight(paint: Paint): Float = paint.textSize + lineGap

    /**
     * A line ends a paragraph when the text ends there or a newline follows. That is where the
     * extra lineGap goes.
     */
    private fun endsParagraph(ch: Chapter, line: Line): Boolean =
        line.charEndPos >= ch.text.length || ch.text[line.charEndPos] == '\n'

    /** The most characters from pos that fit the text width, at least one. */
    private fun fit(paint: Paint, text: String, pos: Int, end: Int): Int {
        // The whole remaining segment is tried first, which settles the last line of each
        // paragraph in one measurement.
        val maxWidth = width - 2 * marginH
        if (paint.measureText(text, pos, end) <= maxWidth) return end - pos
        var lo = 1
        var hi = end - pos
        // A binary search finds the longest prefix that fits. Rounding mid up keeps lo moving, so
        // the loop always ends. For example, with 50 characters left and 23 fitting, lo ends at
        // 23. A single character too wide still makes a line of one, so every line advances.
        while (lo < hi) {
            val mid = (lo + hi + 1) / 2
            if (paint.measureText(text, pos, pos + mid) <= maxWidth) lo = mid else hi = mid - 1
        }
        return lo
    }

    /**
     * Held under lock, because the bitmap code reads the pages under the same lock.
     */
    private fun paginate(ch: Chapter) = synchronized(lock) {
        val text = ch.text
        // The text area is the screen minus the header and footer. y counts from the top of that
        // area.
        val maxHeight = height - headerH - footerH
        val pages = ArrayList<Page>()
        var page = Page()
        var y = 0f
        var lineNo = 0
        var start = 0
        // Walks one paragraph at a time. start skips the newline, so lines never share characters.
        while (start < text.length) {
            var end = text.indexOf('\n', start)
            if (end < 0) end = text.length
            var pos = start
            while (pos < end) {
                val paint = if (pos < ch.titleEnd) titlePaint else textPaint
                val count = fit(paint, text, pos, end)
                val line = Line(pos, pos + count, text.substring(pos, pos + count))
                val h = lineHeight(paint)
                // A line that would overflow starts a new page, unless the page is still empty. A
                // line taller than the area therefore gets a page of its own instead of looping.
                if (y + h > maxHeight && page.lines.isNotEmpty()) {
                    pages.add(page)
                    page = Page()
                    y = 0f
                }
                // startLine and endLine count lines across the whole chapter, not within the page.
                if (page.lines.isEmpty()) page.startLine = lineNo
                page.lines.add(line)
                page.endLine = lineNo++
                y += h
                if (endsParagraph(ch, line)) y += lineGap
                pos = line.charEndPos
            }
            start = end + 1
        }
        // The last partial page is kept. Empty text still yields one empty page, so every chapter
        // has at least one page.
        if (page.lines.isNotEmpty() || pages.isEmpty()) pages.add(page)
        // y belongs to the last text page here, so spare is the room left below its text.
        ch.spare = maxHeight - y
        // An ad that is already attached keeps its own page at the end after repagination.
        ch.adPage = if (ch.ad != null) Page().also { pages.add(it) } else null
        // Indices are set only once all pages, the ad page included, are in the list.
        pages.forEachIndexed { i, p -> p.index = i }
        ch.buffer.pages = pages
        ch.buffer.length = text.length.toLong()
    }

    private fun pageIndexOf(ch: Chapter, pos: Int): Int {
        // Returns the first page whose last line ends after pos. With pages ending at 300 and 620,
        // pos 299 is on page 0 and pos 300 on page 1. Pages without lines are skipped, and
        // positions past the text give the last page in the list.
        val pages = ch.buffer.pages ?: return 0
        for (p in pages) {
            val last = p.lines.lastOrNull() ?: continue
            if (pos < last.charEndPos) return p.index
        }
        return pages.size - 1
    }

    private fun repaginateAll() {
        val cur = chapters[curChapter]
        // The position is read before repaginating, so the same first character stays on screen
        // after a font change.
        val anchor = getReadPos()[1]
        for (ch in chapters.values) paginate(ch)
        if (cur != null && cur.buffer.chapterStatus == ChapterBuffer.getStatusReady()) {
            curPage = pageIndexOf(cur, anchor)
        }
        // Bumped so every slot bitmap is drawn again with the new pages.
        generation++
    }

    /** Re-reads the settings and paginates again when they changed, keeping the position. */
    fun reloadPages(callback: (() -> Unit)?) {
        if (applySettings()) repaginateAll()
        callback?.invoke()
    }

    /** Paginates and draws again after a setting change (font size, line space, colours). */
    fun repaginate(callback: ((Boolean) -> Unit)?) {
        applySettings()
        // Unlike reloadPages, this paginates even when the settings key is unchanged.
        repaginateAll()
        callback?.invoke(true)
    }

    fun setTextColor(textColor: Int, titleColor: Int) {
        this.textColor = textColor
        this.titleColor = titleColor
        // Each of these setters bumps generation, so cached bitmaps are drawn again with the new
        // value.
        generation++
    }

    fun setBackground(background: Bitmap?) {
        this.background = background
        generation++
    }

    fun setBattery(battery: Int) {
        this.battery = battery
        generation++
    }

    // ---------------------------------------------------------------- turning

    private fun currentChapter(): Chapter? = if (opened) chapters[curChapter] ?: chapterFor(curChapter) else null

    /** The chapter and page at delta (-1, 0, 1) from the current page, across chapters. */
    private fun locate(delta: Int): Pair<Chapter, Page>? {
        val ch = currentChapter() ?: return null
        val pages = ch.buffer.pages ?: return null
        // An index outside the chapter means the neighbour chapter: its first page going forward
        // or its last page going back. It is null when that chapter has no pages or the book ends
        // there. chapterFor starts loading the neighbour when needed.
        val index = curPage + delta
        if (index in pages.indices) return Pair(ch, pages[index])
        if (delta > 0 && curChapter < chapterCount()) {
            val next = chapterFor(curChapter + 1)
            return next.buffer.pages?.firstOrNull()?.let { Pair(next, it) }
        }
        if (delta < 0 && curChapter > 1) {
            val prev = chapterFor(curChapter - 1)
            return prev.buffer.pages?.lastOrNull()?.let { Pair(prev, it) }
        }
        return null
    }

    private fun move(next: Boolean): Int {
        // While the current chapter has no text, turns return loading, so the view cannot move
        // past a placeholder.
        val ch = currentChapter() ?: return TURN_LOADING
        if (ch.buffer.chapterStatus != ChapterBuffer.getStatusReady()) return TURN_LOADING
        val count = ch.buffer.getPageSize() ?: 1
        if (next) {
            if (curPage < count - 1) {
                curPage++
            } else {
                // On the last page of the last chapter, there is nothing further.
                if (curChapter >= chapterCount()) return TURN_NO_NEXT
                // The neighbour may still be loading. It then shows its placeholder and lands on
                // the right page once its text arrives.
                enterChapter(curChapter + 1, false)
                callback?.onNextChapter()
                pageShown()
                return TURN_OK
            }
        } else {
            if (curPage > 0) {
                curPage--
            } else {
                if (curChapter <= 1) return TURN_NO_PREV
                enterChapter(curChapter - 1, true)
                callback?.onPrevChapter()
                pageShown()
                return TURN_OK
            }
        }
        // Turns inside a chapter save progress here. Chapter changes save in enterChapter or when
        // the text is filled.
        saveProgress()
        pageShown()
        return TURN_OK
    }

    private fun enterChapter(index: Int, atEnd: Boolean) {
        curChapter = index
        pendingPos = 0
        pendingAtEnd = atEnd
        val ch = chapterFor(index)
        if (ch.buffer.chapterStatus == ChapterBuffer.getStatusReady()) {
            // Entering backwards lands on the last page, which is the ad page when one is
            // attached.
            curPage = if (atEnd) (ch.buffer.getPageSize() ?: 1) - 1 else 0
            pendingAtEnd = false
            chapterChanged()
            saveProgress()
            reportState(ch)
        } else {
            // pendingAtEnd stays set, so onChapterFilled moves to the last page when the text
            // arrives.
            curPage = 0
            chapterChanged()
        }
    }

    /** Turns a page; callback gets the result (0 turned), pageCallback the new page's bitmap. */
    @JvmOverloads
    fun turnPage(next: Boolean, callback: ((Int) -> Unit)?, pageCallback: PageCallback? = null) {
        val code = move(next)
        callback?.invoke(code)
        // pageCallback is called only after a successful turn, with the new current page.
        if (code == TURN_OK) pageCallback?.onPageReady(PageX(getCurrentPageBitmap()))
    }

    /** Moves the current page without a page callback (the view animates by itself). */
    fun switchPage(next: Boolean, callback: ((Int) -> Unit)?) {
        val code = move(next)
        callback?.invoke(code)
    }

    fun hasNextPage(): Boolean {
        val count = currentChapter()?.buffer?.getPageSize() ?: return false
        // The next chapter counts as a page even before it has loaded.
        return curPage < count - 1 || curChapter < chapterCount()
    }

    fun hasPrevPage(): Boolean {
        if (currentChapter() == null) return false
        return curPage > 0 || curChapter > 1
    }

    /** Page turns wait while the VIP overlay or the chapter video notice is shown. */
    fun isSwitchable(): Boolean = showVip || loadVideo

    fun setShowVip(showVip: Boolean) {
        this.showVip = showVip
    }

    fun isShowVip(): Boolean = showVip

    fun setLoadVideo(loadVideo: Boolean) {
        this.loadVideo = loadVideo
    }

    fun isLoadVideo(): Boolean = loadVideo

    /**
     * 1 for a tap on the ad of the page, which takes the touch (a ShiYu ad reports its click here, the
     * SDKs' ads through the view the reader lays over them), else 0.
     */
    fun getTouchArea(x: Float, y: Float): Int {
        val ch = currentChapter() ?: return 0
        // Only the ad area of the current page counts.
        val r = adRect(ch, ch.buffer.getPage(curPage)) ?: return 0
        if (!r.contains(x, y)) return 0
        (shownAd as? AdManager2.ShiYuCachedAd)?.let { callback?.onAdClicked(it.shiYuAdResp, r) }
        return 1
    }

    // ---------------------------------------------------------------- ads

    /**
     * Takes the ads of a loaded chapter from AdManager2's pools where it has none yet: the feed ad
     * of pos_8 (from the pool of the SDK that pos_8 names) on a page of its own after the text, and
     * the chapter-bottom ad of pos_9 when the last page has room for it. True when one was added.
     */
    private fun attachAds(ch: Chapter): Boolean {
        val pages = ch.buffer.pages ?: return false
        if (ch.failed || ch.buffer.chapterStatus != ChapterBuffer.getStatusReady()) return false
        var added = false
        if (ch.ad == null) {
            // The pool is chosen by the sdk_id configured for pos_8. With no config, there is no
            // feed ad.
            ch.ad = when (FunUtils.CodeChecker.getPosConfig("pos_8")?.sdk_id) {
                null -> null
                1 -> AdManager2.popGDTMainisFeed()
                8 -> AdManager2.popShiYuAd()
                else -> AdManager2.popMainisFeed()
            }
            if (ch.ad != null) {
                // The ad page goes after the last page and takes the next index, so the page count
                // grows by one.
                ch.adPage = Page().also { it.index = pages.size; pages.add(it) }
                added = true
            }
        }
        // The bottom ad is taken only when the last text page keeps enough room. At 1080 px width
        // and density 3, that is 60 + (1080 - 96 - 48) / 3 * 150 / 228, about 265 px.
        if (ch.bottomAd == null && ch.spare >= bottomAdHeight()) {
            ch.bottomAd = AdManager2.popMainisChapterBottomFeed()
            added = added || ch.bottomAd != null
        }
        return added
    }

    /** The current page changed: the chapter's ads are taken where missing and the page's ad is reported shown. */
    private fun pageShown() {
        // Chapters that found the ad pools empty when loaded get another try on every page change.
        val ch = chapters[curChapter] ?: return
        if (attachAds(ch)) {
            // New ads change the pages, so the slots are redrawn and the view is told on a later
            // main-looper pass.
            generation++
            mainHandler.post { dataLoadListener?.onDataLoaded() }
        }
        val page = ch.buffer.getPage(curPage)
        val r = adRect(ch, page)
        // The ad shown is the feed ad on the ad page, otherwise the bottom ad when it fits, and
        // null when the page has none.
        val ad = if (r == null) null else if (page === ch.adPage) ch.ad else ch.bottomAd
        // If the ad is the same as before, nothing is reported, so staying on a page does not
        // repeat the callback.
        if (ad === shownAd) return
        shownAd = ad
        when (ad) {
            is AdManager2.MainisCachedAd -> callback?.onFeedAdShown(ad.feedAd, r)
            is AdManager2.MainisCachedBottomAd -> callback?.onFeedAdShown(ad.feedAd, r)
            is AdManager2.MainisGDTCachedAd -> callback?.onExpressAdShown(ad.adView, 0)
            is AdManager2.ShiYuCachedAd -> {
                callback?.onFeedAdShown(null, null)
                callback?.onAdShown(ad.shiYuAdResp, 0)
            }
            else -> callback?.onFeedAdShown(null, null)
        }
    }

    /**
     * The last page that is not the ad page. The bottom ad and the read position fall back to it.
     */
    private fun lastTextPage(ch: Chapter): Page? = ch.buffer.pages?.lastOrNull { it !== ch.adPage }

    /** A line for the word 广告 and the ad's title, then three images of 228 x 150 side by side. */
    private fun bottomAdHeight(): Float = 20 * density + (width - 2 * marginH - 16 * density) / 3 * 150 / 228

    /** Where a page's ad is drawn: the feed ad in the middle of its page, the chapter-bottom ad under the text. */
    private fun adRect(ch: Chapter, page: Page?): RectF? {
        if (page == null) return null
        if (page === ch.adPage && ch.ad != null) {
            // A 20 dp title line plus an image at 690:388 across the text width, centred on the
            // screen. At 984 px text width and density 3, that gives 60 + 553 = 613 px.
            val h = 20 * density + (width - 2 * marginH) * 388 / 690
            return RectF(marginH, (height - h) / 2, width - marginH, (height + h) / 2)
        }
        // The bottom ad sits just above the footer, inside the room left below the last text line.
        if (page === lastTextPage(ch) && ch.bottomAd != null && ch.spare >= bottomAdHeight()) {
            return RectF(marginH, height - footerH - bottomAdHeight(), width - marginH, height - footerH)
        }
        return null
    }

    /** The word 广告 and the ad's title, then its image (a chapter-bottom ad's three side by side). */
    private fun drawAd(canvas: Canvas, ad: Any?, r: RectF) {
        val (title, images) = when (ad) {
            is AdManager2.MainisCachedAd -> Pair(ad.feedAd?.title, listOf(ad.bitmap))
            is AdManager2.MainisCachedBottomAd -> Pair(ad.feedAd.title, listOf(ad.bitmap1, ad.bitmap2, ad.bitmap3))
            is AdManager2.ShiYuCachedAd -> Pair("", listOf(ad.bitmap))
            else -> return   // a GDT express ad is a view of its own, laid over the page by the reader
        }
        infoPaint.style = Paint.Style.FILL
        infoPaint.color = titleColor
        canvas.drawText("广告 " + (title ?: ""), r.left, r.top + 14 * density, infoPaint)
        val gap = 8 * density
        // The images share the width with 8 dp gaps. Three images in 984 px at density 3 are (984
        // - 48) / 3 = 312 px each.
        val w = (r.width() - gap * (images.size - 1)) / images.size
        images.forEachIndexed { i, image ->
            val left = r.left + i * (w + gap)
            // Missing or recycled images are skipped, and the title line is still drawn.
            if (image != null && !image.isRecycled) canvas.drawBitmap(image, null, RectF(left, r.top + 20 * density, left + w, r.bottom), null)
        }
    }

    fun getCurrentPage(): Int = curPage

    fun getCurrentPagePos(): Int = curPage

    fun getCurrentPageInfo(): PageInfo =
        PageInfo(curChapter, curPage, currentChapter()?.buffer?.getPageSize() ?: 0)

    /** {chapter, first character, end character} of the current page. */
    fun getReadPos(): IntArray {
        // On the ad page, the last text page stands in, so progress never points at a page without
        // text.
        val page = currentChapter()?.let { ch -> ch.buffer.getPage(curPage)?.takeIf { it !== ch.adPage } ?: lastTextPage(ch) }
        val start = page?.lines?.firstOrNull()?.charBeginPos ?: 0
        val end = page?.lines?.lastOrNull()?.charEndPos ?: 0
        return intArrayOf(curChapter, start, end)
    }

    /** The first text line of the current page (below the chapter title). */
    fun getHeadLine(): String? {
        val ch = currentChapter() ?: return null
        val page = ch.buffer.getPage(curPage) ?: return null
        // Title lines are skipped. A page with only title lines returns its first line.
        val line = page.lines.firstOrNull { it.charBeginPos >= ch.titleEnd } ?: page.lines.firstOrNull()
        return line?.content?.trim { it.isWhitespace() || it == '\u3000' }
    }

    // ---------------------------------------------------------------- drawing

    fun getCurrentPageBitmap(): Bitmap = bitmapAt(0)

    fun getNextPageBitmap(): Bitmap = bitmapAt(1)

    fun getPrevPageBitmap(): Bitmap = bitmapAt(-1)

    /** What the view shows at rest; both the front and the back are the current page. */
    fun getFrontBitmap(): Bitmap = bitmapAt(0)

    fun getBackBitmap(): Bitmap = bitmapAt(0)

    /** The current page with the sentence being spoken marked. */
    fun getSpeakingFrontBitmap(): Bitmap {
        // Drawn fresh on every call into its own slot, because the mark moves while the page stays
        // the same.
        synchronized(lock) {
            val slot = speakSlot ?: PageBitmap(width, height).also { speakSlot = it }
            val located = locate(0) ?: return blank()
            draw(slot, located.first, located.second, true)
            return slot.bitmap
        }
    }

    /**
     * Returns the last speaking bitmap as it is, and draws one only when none exists yet.
     */
    fun getSpeakingBackBitmap(): Bitmap = speakSlot?.bitmap ?: getSpeakingFrontBitmap()

    private fun bitmapAt(delta: Int): Bitmap {
        // A missing neighbour falls back to the current page, and no page at all gives a blank
        // background. On the book's last page, the next bitmap is the current page again.
        val located = locate(delta) ?: (if (delta != 0) locate(0) else null) ?: return blank()
        return bitmapOf(located.first, located.second)
    }

    private fun blank(): Bitmap = synchronized(lock) {
        val slot = blankSlot ?: PageBitmap(width, height).also { blankSlot = it }
        drawBackground(slot)
        slot.bitmap
    }

    /** A page's bitmap from the slots; the pages around the current one keep their slots. */
    private fun bitmapOf(ch: Chapter, page: Page): Bitmap {
        synchronized(lock) {
            return slotFor(ch, page)
        }
    }

    private fun slotFor(ch: Chapter, page: Page): Bitmap {
        for (i in slots.indices) {
            // A slot is reused only when it holds this very page object and was drawn at the
            // current generation.
            if (slots[i].page === page && slotGen[i] == generation) {
                slotUse[i] = ++useClock
                return slots[i].bitmap
            }
        }
        // Up-to-date slots of the pages at -1, 0 and 1 are kept. Among the rest, the least
        // recently used one is redrawn.
        val keep = listOf(-1, 0, 1).mapNotNull { locate(it)?.second }
        var pick = -1
        for (i in slots.indices) {
            if (keep.any { it === slots[i].page } && slotGen[i] == generation) continue
            if (pick < 0 || slotUse[i] < slotUse[pick]) pick = i
        }
        // When every slot is kept, the least recently used one is taken anyway.
        if (pick < 0) pick = slotUse.indices.minByOrNull { slotUse[it] } ?: 0
        draw(slots[pick], ch, page, false)
        slotGen[pick] = generation
        slotUse[pick] = ++useClock
        return slots[pick].bitmap
    }

    private fun drawBackground(target: PageBitmap) {
        val bg = background
        if (bg != null && !bg.isRecycled) {
            target.canvas.drawBitmap(bg, null, Rect(0, 0, width, height), null)
        } else {
            target.canvas.drawColor(Color.WHITE)
        }
    }

    private fun draw(target: PageBitmap, ch: Chapter, page: Page, speakingPage: Boolean) {
        target.page = page
        val canvas = target.canvas
        drawBackground(target)
        infoPaint.color = titleColor
        infoPaint.style = Paint.Style.FILL
        // The header title is cut to 20 characters plus an ellipsis.
        val title = ch.title.let { if (it.length > 20) it.substring(0, 20) + "…" else it }
        canvas.drawText(title, marginH, headerH * 0.65f, infoPaint)
        textPaint.color = textColor
        titlePaint.color = textColor
        // The mark is drawn only on the speaking bitmap while listening. Normal page bitmaps never
        // show it.
        val from = if (speakingPage && listening) speakStart else -1
        val to = speakEnd
        var y = headerH
        for (line in page.lines) {
            val paint = paintOf(ch, line)
            if (from >= 0 && line.charEndPos > from && line.charBeginPos < to) {
                val s = Math.max(line.charBeginPos, from) - line.charBeginPos
                val e = Math.min(line.charEndPos, to) - line.charBeginPos
                val x0 = marginH + paint.measureText(line.content, 0, s)
                val x1 = marginH + paint.measureText(line.content, 0, e)
                canvas.drawRect(x0, y, x1, y + lineHeight(paint), highlightPaint)
            }
            // The baseline sits textSize below the top of the line.
            canvas.drawText(line.content, marginH, y + paint.textSize, paint)
            y += lineHeight(paint)
            if (endsParagraph(ch, line)) y += lineGap
        }
        adRect(ch, page)?.let { drawAd(canvas, if (page === ch.adPage) ch.ad else ch.bottomAd, it) }
        // footer: battery, time, page number
        val baseline = height - footerH * 0.4f
        val bw = 22 * density
        val bh = 11 * density
        val top = baseline - bh
        infoPaint.style = Paint.Style.STROKE
        infoPaint.strokeWidth = density
        canvas.drawRect(marginH, top, marginH + bw, top + bh, infoPaint)
        infoPaint.style = Paint.Style.FILL
        canvas.drawRect(marginH + bw, top + bh * 0.3f, marginH + bw + 2 * density, top + bh * 0.7f, infoPaint)
        // battery holds the used share, so the bar fills 100 - battery percent, clamped to 0..100.
        // A value of 30 fills 70% of the inner width.
        val level = (100 - battery).coerceIn(0, 100)
        canvas.drawRect(marginH + 2 * density, top + 2 * density,
            marginH + 2 * density + (bw - 4 * density) * level / 100f, top + bh - 2 * density, infoPaint)
        // The time is read when the page is drawn. A slot reused from the cache keeps the time it
        // was drawn with.
        canvas.drawText(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()), marginH + bw + 8 * density, baseline, infoPaint)
        // The page count includes the ad page.
        val number = "${page.index + 1}/${ch.buffer.getPageSize() ?: 1}"
        canvas.drawText(number, width - marginH - infoPaint.measureText(number), baseline, infoPaint)
    }

    // ---------------------------------------------------------------- listening

    fun isSpeaking(): Boolean = listening

    fun setSpeaking(speaking: Boolean) {
        this.speaking = speaking
    }

    fun setSpeakStartPos(pos: Int) {
        speakStart = pos
    }

    fun setSpeakEndPos(pos: Int) {
        speakEnd = pos
    }

    /** Speaks from the current page on; callback runs whenever the marked sentence changes. */
    fun startSpeaking(callback: ((Boolean) -> Unit)?) {
        speakCallback = callback
        listening = true
        // The listener is set before the first batch is queued, so it hears the page from its
        // first sentence.
        BDSpeakUtil.setSpeechSynthesizerListener(PageSpeakListener(this, callback))
        speakPage()
    }

    /** Splits the current page into sentences and hands them to the speech engine. */
    private fun speakPage() {
        val ch = chapters[curChapter]
        // While the chapter is still loading, speech waits, and onChapterFilled calls this again
        // through speakPending.
        if (ch == null || ch.buffer.chapterStatus != ChapterBuffer.getStatusReady()) {
            speakPending = true
            speakCallback?.invoke(true)
            return
        }
        speakPending = false
        val page = ch.buffer.getPage(curPage) ?: return
        val holder = SpeakPageSentences.instance
        holder.sentences.clear()
        val bags = ArrayList<SpeechSynthesizeBag>()
        splitSentences(ch, page).forEachIndexed { i, sentence ->
            val id = "$curChapter-$curPage-$i"
            holder.sentences[id] = sentence
            val bag = SpeechSynthesizeBag()
            bag.text = ch.text.substring(sentence.start, sentence.end)
            bag.utteranceId = id
            bags.add(bag)
        }
        holder.currentUtteranceId = bags.lastOrNull()?.utteranceId
        // The first sentence is marked at once, before the engine reports any progress.
        val first = bags.firstOrNull()?.let { holder.sentences[it.utteranceId] }
        speakStart = first?.start ?: -1
        speakEnd = first?.end ?: -1
        // A page with nothing to speak, such as the ad page, is skipped to the next page. At the
        // end of the book, listening stops.
        if (bags.isEmpty()) {
            if (hasNextPage() && move(true) == TURN_OK) speakPage() else stopSpeaking()
            return
        }
        speaking = true
        BDSpeakUtil.batchSpeak(bags)
        speakCallback?.invoke(true)
    }

    private fun splitSentences(ch: Chapter, page: Page): List<SpeakPageSentences.Sentence> {
        val list = ArrayList<SpeakPageSentences.Sentence>()
        val text = ch.text
        val from = page.lines.firstOrNull()?.charBeginPos ?: return list
        val to = page.lines.last().charEndPos
        fun add(start: Int, end: Int) {
            var s = start
            var e = end
            // Whitespace and ideographic spaces are trimmed at both ends, and sentences left empty
            // are dropped, so indents and line breaks are never spoken.
            while (s < e && (text[s].isWhitespace() || text[s] == '\u3000')) s++
            while (e > s && (text[e - 1].isWhitespace() || text[e - 1] == '\u3000')) e--
            if (e > s) list.add(SpeakPageSentences.Sentence(s, e))
        }
        var start = from
        var i = from
        while (i < to) {
            if (SENTENCE_ENDS.indexOf(text[i]) >= 0) {
                var e = i + 1
                // For example, in the text Go!" Then, the first sentence is Go!" with its closing
                // quote.
                while (e < to && CLOSING_MARKS.indexOf(text[e]) >= 0) e++
                add(start, e)
                start = e
                i = e
            } else {
                i++
            }
        }
        // Whatever follows the last sentence end on the page is one more sentence, so a sentence
        // running onto the next page is cut at the page edge.
        add(start, to)
        return list
    }

    /**
     * Called when the page's last sentence was spoken: action gets 0 to go on with the next page
     * or 3 to stop (listening ended, or the book has no further page).
     */
    fun speakFinishCheck(finished: Boolean, action: (Int) -> Unit) {
        // The post is made on the main looper, so action runs afterwards on the main thread, never
        // inside this call.
        mainHandler.post {
            // Stopped listening and an unfinished batch both give 3.
            if (!listening || !finished) {
                action(3)
            } else if (!hasNextPage()) {
                stopSpeaking()
                speakCallback?.invoke(false)
                action(3)
            } else {
                action(0)
            }
        }
    }

    /** Turns to the next page and speaks it. */
    fun speakNext(callback: ((Boolean) -> Unit)?) {
        if (!listening) return
        // An existing callback is kept, and the given one is used only when none is set.
        if (speakCallback == null) speakCallback = callback
        // At the end of the book the move fails and nothing is spoken.
        if (move(true) == TURN_OK) speakPage()
    }

    fun pauseSpeaking() {
        BDSpeakUtil.pauseSpeak()
    }

    fun resumeSpeaking() {
        BDSpeakUtil.resumeSpeak()
    }

    fun stopSpeaking() {
        // Every speaking state and the shared sentence map are cleared, so the speaking bitmaps
        // lose their mark.
        listening = false
        speaking = false
        speakPending = false
        BDSpeakUtil.stopSpeak()
        SpeakPageSentences.instance.currentUtteranceId = null
        SpeakPageSentences.instance.sentences.clear()
        speakStart = -1
        speakEnd = -1
    }

    /** Ends listening and drops the marked sentence, so the speaking bitmaps show none. */
    fun resetSpeech() {
        stopSpeaking()
    }

    fun release() {
        if (listening) stopSpeaking()
        released = true
        for (ch in chapters.values) ch.subscription?.unsubscribe()
        dataLoadListener = null
        openCallback = null
    }
}
