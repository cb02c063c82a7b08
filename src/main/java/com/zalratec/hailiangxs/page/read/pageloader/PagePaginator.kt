/*
 * Holds the types for splitting chapter text into pages and drawing them. A Builder gathers size,
 * font size, catalog and listener and creates the paginator, whose action codes are read only
 * through getters. ChapterBuffer keeps one chapter's status and its list of Page objects, and each
 * Page groups Line entries. PageBitmap pairs a page with a bitmap and a canvas that draws into it.
 */
package com.zalratec.hailiangxs.page.read.pageloader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.HandlerThread
import com.zalratec.hailiangxs.bean.BookCatalogs.BookCatalog
import com.zalratec.hailiangxs.page.read.callback.ReadCallback

class PagePaginator private constructor(
    width: Int,
    height: Int,
    fontSize: Int,
    chapters: List<BookCatalog>?,
    listener: ReadCallback?
) {

    /**
     * Action codes, declared out of order: wait 1, display 2, rendering 3, pagination 4, download
     * 5.
     */
    private val actionWait: Int = 1

    private val actionPagination: Int = 4

    fun getActionPagination(): Int {
        return actionPagination
    }

    fun getActionWait(): Int {
        return actionWait
    }

    private val actionDisplay: Int = 2

    fun getActionDisplay(): Int {
        return actionDisplay
    }

    private val actionRendering: Int = 3

    fun getActionRendering(): Int {
        return actionRendering
    }

    private val actionDownload: Int = 5

    fun getActionDownload(): Int {
        return actionDownload
    }

    /**
     * Created with the paginator but not started here; HandlerThread.getLooper yields null until
     * start is called.
     */
    private val handlerThread: HandlerThread = HandlerThread("page-handler-thread")

    fun getHandlerThread(): HandlerThread {
        return handlerThread
    }

    private val pages = mutableListOf<Page>()

    fun postAction(action: Int, bookId: Int, chapterId: Int) {
        // No-op.
    }

    /**
     * chapterStatus starts at 0, which matches none of the pending, parsing or ready codes 1 to 3,
     * until a caller sets it.
     */
    class ChapterBuffer {

        companion object {
            private var STATUS_PENDING = 1
            private var STATUS_PARSING = 2
            private var STATUS_READY = 3

            fun getStatusParsing(): Int {
                return STATUS_PARSING
            }

            fun getStatusReady(): Int {
                return STATUS_READY
            }

            fun getStatusPending(): Int {
                return STATUS_PENDING
            }

        }

        var chapterStatus: Int = 0

        var bookId: Int = 0

        var chapterIndex: Int = 0

        var length: Long = 0L

        /**
         * Null until a page list is assigned; getPage and getPageSize both handle that case.
         */
        var pages: MutableList<Page>? = null

        /**
         * Null index, negative index or index at or past the size gives null; a null list counts
         * as size -1, so every index fails. Example: with 3 pages, index 3 gives null and index 2
         * the last page.
         */
        fun getPage(index: Int?): Page? {
            if (index == null) return null
            if (index < 0 || (pages?.size ?: -1) <= index) {
                return null
            }

            return pages?.get(index)
        }

        fun getPageSize(): Int? {
            return pages?.size
        }
    }


    data class Line(val charBeginPos: Int, val charEndPos: Int, val content: String)

    /**
     * The bitmap is allocated at construction, so width and height must be positive or
     * createBitmap throws.
     */
    class PageBitmap(private val width: Int, private val height: Int) {
        var page: Page? = null
        var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        var canvas: Canvas = Canvas(bitmap)
    }

    class Page {
        /**
         * startLine and endLine hold -1 until a range is assigned.
         */
        var startLine: Int = -1
        var endLine: Int = -1
        var index: Int = 0
        val lines: MutableList<Line> = mutableListOf()
        /**
         * Only Page itself may set height and width, and nothing in the class does, so both stay
         * 0.
         */
        var height = 0
            private set
        var width = 0
            private set
    }

    /**
     * Unset values stay 0 or null; build passes them on without any checks.
     */
    class Builder {

        private var width = 0
        private var height = 0
        private var fontSize = 0
        private var chapters: List<BookCatalog>? = null
        private var listener: ReadCallback? = null

        fun setSize(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this
        }

        fun setFontSize(fontSize: Int): Builder {
            this.fontSize = fontSize
            return this
        }

        fun setChapters(chapters: List<BookCatalog>?): Builder {
            this.chapters = chapters
            return this
        }

        fun setListener(listener: ReadCallback?): Builder {
            this.listener = listener
            return this
        }

        fun build(): PagePaginator {
            return PagePaginator(
                width = width,
                height = height,
                chapters = chapters,
                listener = listener,
                fontSize = fontSize
            )
        }
    }
}
