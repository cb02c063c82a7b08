/*
 * Every public function ends in send. send builds a comma-joined label from the positional
 * arguments and the named values that are not null, logs it under the "stat" tag, and passes it to
 * TCAgent.onEvent under a fixed event name. The nested objects and the typealiases give other
 * names to this same path, and several of them share an event: reportAdEvent, reportAd,
 * EventTracker.reportAdEvent and StatConst.logAdEvent all send "ad". No state is kept between
 * calls.
 */
package com.zalratec.hailiangxs.utils

import com.blankj.utilcode.util.LogUtils
import com.tendcloud.tenddata.TCAgent
import com.zalratec.hailiangxs.MainApplication

/** Reading, book and ad statistics: each report goes to the analytics agent (TCAgent) and the log. */
typealias ReportUtils = StatisticsUtils

/** Book exposure logging, part of StatisticsUtils. */
typealias StatLogger = StatisticsUtils.StatLogger

object StatisticsUtils {

    /** Sends one event: the positional values and the named ones that are set, as the label. */
    private fun send(event: String, args: Array<out Any?>, vararg named: Pair<String, Any?>) {
        // Example: report(3, "x", status = 1) gives the label "3,x,status=1". A null positional
        // argument still appears as "null", while named pairs whose value is null are left out.
        val label = (args.map { it.toString() } + named.filter { it.second != null }.map { "${it.first}=${it.second}" })
                .joinToString(",")
        LogUtils.d("stat", event, label)
        // When getInstance() yields null, the event is only logged and not sent.
        MainApplication.getInstance()?.let { TCAgent.onEvent(it, event, label) }
    }

    /**
     * In Kotlin, status and count follow the vararg, so they can be passed only by name; otherwise
     * they would be taken as more positional values.
     */
    @JvmStatic
    fun report(vararg args: Any?, status: Int? = null, count: Int? = null) =
            send("report", args, "status" to status, "count" to count)

    @JvmStatic
    fun reportAdEvent(vararg args: Any?, status: Int? = null) = send("ad", args, "status" to status)

    @JvmStatic
    fun reportAd(vararg args: Any?) = send("ad", args)

    @JvmStatic
    fun record(vararg args: Any?) = send("record", args)

    @JvmStatic
    fun recordBook(vararg args: Any?) = send("book", args)

    @JvmStatic
    fun logEvent(vararg args: Any?, typeId: String? = null) = send("event", args, "typeId" to typeId)

    @JvmStatic
    fun log(vararg args: Any?) = send("event", args)

    @JvmStatic
    fun reportEvent(vararg args: Any?, bookId: Int? = null) = send("event", args, "bookId" to bookId)

    @JvmStatic
    fun reportPayClick(vararg args: Any?, bookId: Int? = null) = send("pay_click", args, "bookId" to bookId)

    @JvmStatic
    fun reportClick(vararg args: Any?, url: String? = null) = send("click", args, "url" to url)

    @JvmStatic
    fun trackEvent(vararg args: Any?) = send("track", args)

    @JvmStatic
    fun uploadStatistics(vararg args: Any?) = send("exposure", args)

    object EventTracker {
        @JvmStatic
        fun reportAdEvent(vararg args: Any?) = send("ad", args)

        @JvmStatic
        fun reportBookEvent(vararg args: Any?) = send("book", args)

        // The empty array gives an empty label, so only the event name is reported.
        @JvmStatic
        fun onLoginSuccess() = send("login_success", arrayOf())
    }

    object StatConst {
        @JvmStatic
        fun report(vararg args: Any?) = send("report", args)

        @JvmStatic
        fun logAdEvent(vararg args: Any?) = send("ad", args)

        @JvmStatic
        fun uploadBookPosition(vararg args: Any?) = send("book_position", args)
    }

    object AdStatReporter {
        /**
         * value is added as "value=..." only when it is set.
         */
        @JvmStatic
        fun reportSourceEvent(vararg args: Any?, value: String? = null) = send("source", args, "value" to value)

        @JvmStatic
        fun reportBookEvent(vararg args: Any?) = send("book", args)

        @JvmStatic
        fun reportReadTime(vararg args: Any?) = send("read_time", args)

        @JvmStatic
        fun reportAction(vararg args: Any?) = send("action", args)

        @JvmStatic
        fun showList(vararg args: Any?, et_position: String? = null) = send("show_list", args, "et_position" to et_position)
    }

    @JvmField
    val adStatReporter = AdStatReporter

    object StatLogger {
        @JvmStatic
        fun log(vararg args: Any?, EVENT: Int? = null, statisticsId: String? = null, bookId: String? = null, listId: Any? = null) =
                send("log", args, "event" to EVENT, "statisticsId" to statisticsId, "bookId" to bookId, "listId" to listId)

        @JvmStatic
        fun logEvent(vararg args: Any?, typeIds: String? = null) = send("log", args, "typeIds" to typeIds)
    }
}
