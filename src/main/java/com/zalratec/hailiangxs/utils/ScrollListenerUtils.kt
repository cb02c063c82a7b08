/*
 * Logs exposure statistics for RecyclerView items once they become visible. The scroll listeners
 * installed by scrollMultiListener or scrollListener wait for scrolling to stop. They then read
 * the first and last visible adapter positions from the layout manager and pass that range to an
 * upload method. Each upload method walks the range and uses the caller's HashMap to record what
 * was already reported, so nothing is sent twice. It joins book ids into comma-separated strings
 * with listToString and sends them through StatLogger.logEvent with a tab or position id. Mixed
 * lists also post SrollUploadEvent on EventBus for some row types, and getInstance hands out one
 * lazily created shared instance.
 */
package com.zalratec.hailiangxs.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.SrollUploadEvent
import com.zalratec.hailiangxs.page.main.MultiBooksEntity
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengResultEntity
import org.greenrobot.eventbus.EventBus

class ScrollListenerUtils {

    /**
     * The listener keeps references to dataList and allMap, not copies, so each idle event sees
     * the caller's current list and the positions recorded by earlier runs.
     */
    fun scrollMultiListener(
        recyclerView: RecyclerView,
        dataList: List<Any>,
        allMap: HashMap<Int, Int>,
        tabPosition: String
    ) {
        // Removing every existing listener first means a repeated call replaces the listener
        // rather than stacking another one. Listeners added by any other code are removed as well.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the idle state triggers logging, so a drag or fling produces one upload
                // when it settles rather than one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    uploadMultiLog(recyclerView, dataList, allMap, tabPosition)

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * allMap is keyed by adapter position here. MultiBooksEntity books are gathered in bothList
     * and sent at the last visible position. ShuChengResultEntity books are grouped by
     * statisticsId in categoryBuilder and flushed on each id change. ShuChengResultEntity rows
     * without a book are logged one by one according to rightType.
     */
    fun uploadMultiLog(
        recyclerView: RecyclerView,
        dataList: List<Any>,
        allMap: HashMap<Int, Int>,
        tabPosition: String
    ) {
        val bothList: MutableList<Books.Book> = ArrayList<Books.Book>()
        // Stays {0,0} when there is no layout manager or it is another kind, so the loop then
        // visits position 0 only.
        var array = intArrayOf(0, 0)
        val manager: RecyclerView.LayoutManager? = recyclerView.layoutManager
        // GridLayoutManager is a subclass of LinearLayoutManager, so grids match the first branch.
        // Both helpers call the same two methods and give the same range.
        when (manager) {
            is LinearLayoutManager -> {
                array = findRangeLinear(manager)
            }
            is GridLayoutManager -> {
                array = findRangeGrid(manager)
            }
            is StaggeredGridLayoutManager -> {
                array =
                    findRangeStaggeredGrid(manager)
            }
        }
        // Holds the statisticsId of the group now collected in categoryBuilder. It is empty until
        // the first ShuChengResultEntity that carries a book.
        var lastStatisticsId = ""
        val categoryBuilder = java.lang.StringBuilder()
        // With nothing visible, both ends are RecyclerView.NO_POSITION (-1), so only -1 is
        // visited. The bounds check below then skips it after it is recorded.
        for (i in array[0]..array[1]) {
            if (allMap.containsKey(i)) {
                // The last row was logged before (the list went back up): the new rows above it are logged now.
                if (i == array[1] && dataList.getOrNull(i) is MultiBooksEntity && bothList.isNotEmpty()) {
                    // Example: positions 3..8 are visible and 8 was logged earlier. Books gathered
                    // from new rows 3..7 are sent here, because the usual flush at the last
                    // position is never reached once continue runs.
                    StatLogger.logEvent(3, tabPosition, listToString(bothList, "book_id"))
                } else if (i == array[1] && categoryBuilder.isNotEmpty()) {
                    StatLogger.logEvent(3, tabPosition + lastStatisticsId, categoryBuilder.substring(0, categoryBuilder.length - 1))
                }
                continue
            }
            // The position is recorded before the bounds and type checks, so every visited
            // position counts as handled whatever its row holds.
            allMap[i] = i

            if (dataList.size <= i || i < 0) {
                continue
            }

            if (dataList[i] is MultiBooksEntity) {
                ((dataList[i]) as MultiBooksEntity).bookItem?.let {
                    bothList.add(it)
                }
                // bothList also receives books from ShuChengResultEntity rows, so those books go
                // into this same event.
                if (i == array[1] && bothList.isNotEmpty()) {
                    val bookIds = listToString(bothList, "book_id")
                    listToString(bothList, "book_name")
                    StatLogger.logEvent(3, tabPosition, bookIds)
                }

            } else if (dataList[i] is ShuChengResultEntity) {
                val shuchengResultEntity = dataList[i] as ShuChengResultEntity
                // Only the first ShuChengResultEntity with a book sets lastStatisticsId when it is
                // empty. Later rows change it only through the group flush below.
                shuchengResultEntity.bookItem?.also { it ->
                    if (lastStatisticsId.isEmpty()) {
                        lastStatisticsId = shuchengResultEntity.statisticsId
                    }
                    bothList.add(it)
                } ?: run {
                    // The run block executes only when bookItem is null. Types 8 and 12 hand the
                    // exposure to EventBus subscribers instead of logging it here.
                    if ((shuchengResultEntity.rightType == 8)) {
                        EventBus.getDefault()
                            .post(SrollUploadEvent(shuchengResultEntity.rightType))
                    } else if ((shuchengResultEntity.rightType == 12)) {
                        EventBus.getDefault()
                            .post(SrollUploadEvent(shuchengResultEntity.rightType))
                    } else if (shuchengResultEntity.rightType == 1 || shuchengResultEntity.rightType == 2) {
                        // Rows with isShowLine set are passed over and send no event 9.
                        if (!shuchengResultEntity.isShowLine)
                            StatLogger.logEvent(
                                9, tabPosition + shuchengResultEntity.statisticsId
                            )
                    } else if (shuchengResultEntity.rightType == 3 || shuchengResultEntity.rightType == 30) {
                        if (!shuchengResultEntity.isShowLine) {
                            // Example: blocks with type_id 5 and 7 give "5,7". A null blockList
                            // gives an empty typeIds string.
                            val blockList = shuchengResultEntity.blockList ?: arrayListOf()
                            var blockStr = ""
                            for (block in blockList) {
                                blockStr += block.type_id.toString() + ","
                            }
                            if (blockStr.isNotEmpty()) {
                                blockStr = blockStr.substring(0, blockStr.length - 1)
                            }

                            StatLogger.logEvent(
                                9,
                                tabPosition + shuchengResultEntity.statisticsId,
                                typeIds = blockStr
                            )
                        }
                    } else if (shuchengResultEntity.rightType == 28 || shuchengResultEntity.rightType == 29) {
                        if (!shuchengResultEntity.isShowLine) {
                            // Only the first block's book_list is used. A missing block or list
                            // sends event 3 with an empty id string.
                            val bookList =
                                shuchengResultEntity.blockList?.getOrNull(0)?.book_list ?: arrayListOf()
                            var bookStr = ""
                            for (book in bookList) {
                                bookStr += book.book_id.toString() + ","
                            }
                            if (bookStr.isNotEmpty()) {
                                bookStr = bookStr.substring(0, bookStr.length - 1)
                            }

                            StatLogger.logEvent(
                                3, tabPosition + shuchengResultEntity.statisticsId,
                                bookStr
                            )
                        }
                    } else if (shuchengResultEntity.rightType == 13) {
                        if (!shuchengResultEntity.isShowLine) {
                            StatLogger.logEvent(
                                9,
                                tabPosition + shuchengResultEntity.statisticsId,
                                typeIds = shuchengResultEntity.blockItem?.type_id.toString()
                            )
                        }
                    }
                }
                // The book id is appended after the rightType handling, so it is already in
                // categoryBuilder when the flush check below runs.
                shuchengResultEntity.bookItem?.also { it ->
                    categoryBuilder.append(it.book_id).append(",")
                }
                // A row whose statisticsId differs flushes the builder under the old id and starts
                // a new group. Example: a row with id x and book 1, then a row with id y and book
                // 2, sends "1,2" under x, then sets y with an empty builder.
                if (lastStatisticsId != shuchengResultEntity.statisticsId && categoryBuilder.isNotEmpty()) {
                    val bookStr = categoryBuilder.substring(0, categoryBuilder.length - 1)
                    StatLogger.logEvent(
                        3, tabPosition + lastStatisticsId,
                        bookStr
                    )
                    lastStatisticsId = shuchengResultEntity.statisticsId
                    categoryBuilder.setLength(0)
                } else if (i == array[1] && categoryBuilder.isNotEmpty()) {
                    val bookStr = categoryBuilder.substring(0, categoryBuilder.length - 1)
                    StatLogger.logEvent(
                        3, tabPosition + shuchengResultEntity.statisticsId,
                        bookStr
                    )
                }
            }

            if (i == array[1]) break
        }
    }

    /**
     * 上传曝光日志
     * @dataList 数据源
     * @allMap 已经上传的记录保存
     */
    fun scrollListener(
        recyclerView: RecyclerView,
        dataList: List<Books.Book>,
        allMap: HashMap<Int, Int>,
        position: String
    ) {
        // Same replacement of all listeners as in scrollMultiListener.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                //每当滚动停止的时候-上传数据
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    var array = intArrayOf(0, 0)
                    val manager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                    when (manager) {
                        is LinearLayoutManager -> {
                            array = findRangeLinear(manager)
                        }
                        is GridLayoutManager -> {
                            array = findRangeGrid(manager)
                        }
                        is StaggeredGridLayoutManager -> {
                            array =
                                findRangeStaggeredGrid(manager)
                        }
                    }

                    //书架的推荐列表单独统计
                    if (position == recommendPosA) {
                        // uploadLogShuJiaRecommend records allMap by book_id, while uploadLog
                        // records by position. A map shared between the two would mix both kinds
                        // of key.
                        uploadLogShuJiaRecommend(array, dataList, allMap, position)
                    } else {
                        uploadLog(array, dataList, allMap, position)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        //强制的提交一次
        if (position == recommendPosA) {
            // Logs the rows visible at install time without waiting for a scroll. The cast throws
            // ClassCastException if the list does not use a GridLayoutManager.
            val manager: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            val array = findRangeGrid(manager)
            uploadLogShuJiaRecommend(array, dataList, allMap, position)
        }
    }


    /**
     * 书架-】推荐  保证推荐图书和非推荐图书的分别统计
     *
     */
    fun uploadLogShuJiaRecommend(
        array: IntArray,
        dataList: List<Books.Book>,
        allMap: HashMap<Int, Int>,
        position: String
    ) {
        val dataListA: MutableList<Books.Book> = ArrayList()
        val dataListB: MutableList<Books.Book> = ArrayList()
        // Each book is taken once, both across calls and when it appears twice in the range,
        // because the check and the insert both use book_id.
        for (i in array[0]..array[1]) {
            //保证该条item已经被上传日志 不会被重复上传
            if (i >= 0 && dataList.size > i && !allMap.containsKey(
                    dataList[i].book_id
                )
            ) {
                allMap[dataList[i].book_id] = i
                if (dataList[i].is_recommend == 1) {
                    dataListA.add(dataList[i])
                } else {
                    // Non-recommended books with a book_id of 0 or less are marked as handled but
                    // never sent.
                    if (dataList[i].book_id > 0) {
                        dataListB.add(dataList[i])
                    }
                }
            }
        }

        //A-推荐图书  B-收藏图书
        if (dataListA.isNotEmpty()) {
            val bookStr = listToString(dataListA, "book_id")
            // Both events use the fixed ids recommendPosA and recommendPosB, not the position
            // argument.
            StatLogger.logEvent(3, recommendPosA, bookStr)
        }
        if (dataListB.isNotEmpty()) {
            val bookStr = listToString(dataListB, "book_id")
            StatLogger.logEvent(3, recommendPosB, bookStr)
        }
    }

    /**
     * 上传可见范围内新出现的图书曝光日志
     */
    fun uploadLog(
        array: IntArray,
        dataList: List<Books.Book>,
        allMap: HashMap<Int, Int>,
        position: String
    ) {
        val dataList2: MutableList<Books.Book> = ArrayList()
        // Becomes true on the first position not yet recorded and stays true for the rest of the
        // loop.
        var isUpload = false
        for (i in array[0]..array[1]) {
            //保证该条item已经被上传日志 不会被重复上传
            if (!allMap.containsKey(i)) {
                // Out-of-range positions are recorded too, even though no book is added for them.
                allMap[i] = i
                if (dataList.size > i && i >= 0) {
                    dataList2.add(dataList[i])
                }
                isUpload = true
            }
            // One event covers every new book in the range. Example: range 4..9 with 4..6 recorded
            // earlier sends the ids of rows 7, 8 and 9 together.
            if (isUpload && (i == array[1] && dataList2.isNotEmpty())) {
                val bookIds = listToString(dataList2, "book_id")
                StatLogger.logEvent(3, position, bookIds)
            }

            if (i == array[1]) {
                break
            }
        }
    }


    /**
     * Partly visible items count as visible. The result is -1 for both ends when the list shows no
     * items.
     */
    fun findRangeLinear(manager: LinearLayoutManager): IntArray {
        val positions = intArrayOf(0, 0)
        positions[0] = manager.findFirstVisibleItemPosition()
        positions[1] = manager.findLastVisibleItemPosition()
        return positions
    }

    fun findRangeGrid(manager: GridLayoutManager): IntArray {
        val positions = intArrayOf(0, 0)
        positions[0] = manager.findFirstVisibleItemPosition()
        positions[1] = manager.findLastVisibleItemPosition()
        return positions
    }

    /**
     * Each span reports its own first and last visible item, so the arrays hold one entry per span
     * before findRange merges them.
     */
    private fun findRangeStaggeredGrid(manager: StaggeredGridLayoutManager): IntArray {
        val firstPositions = IntArray(manager.spanCount)
        val lastPositions = IntArray(manager.spanCount)
        manager.findFirstVisibleItemPositions(firstPositions)
        manager.findLastVisibleItemPositions(lastPositions)
        return findRange(firstPositions, lastPositions)
    }

    /**
     * 得到index区间：最小的起始位置和最大的结束位置
     */
    private fun findRange(startPos: IntArray, endPos: IntArray): IntArray {
        // Example: first positions {3,1} and last positions {8,10} give the range [1,10].
        var start = startPos[0]
        var end = endPos[0]
        for (i in 1 until startPos.size) {
            if (start > startPos[i]) {
                start = startPos[i]
            }
        }
        for (i in 1 until endPos.size) {
            if (end < endPos[i]) {
                end = endPos[i]
            }
        }
        return intArrayOf(start, end)
    }

    /**
     * 统计的方法
     *
     */
    fun listToString(list: List<Books.Book>, type: String): String {
        // Returns early because trimming the last character of an empty builder would fail.
        if (list.isEmpty()) return ""

        val bookIdB = java.lang.StringBuilder()
        for (index in list.indices) {
            when (type) {
                "book_id" -> {
                    bookIdB.append(list[index].book_id)
                }
                "category_name" -> {
                    bookIdB.append(list[index].category_name)
                }
                "book_name" -> {
                    bookIdB.append(list[index].book_name)
                }
                else -> {
                    // An unknown type adds nothing but still adds a comma, so three books give
                    // ",,".
                    bookIdB.append("")
                }
            }
            bookIdB.append(",")
        }
        val bookIdValue = bookIdB.toString()
        // Drops the trailing comma. Example: ids 12 and 34 give "12,34".
        return bookIdValue.substring(0, bookIdValue.length - 1)
    }

    companion object {
        /**
         * Created on the first getInstance call and returned on every later call.
         */
        private var sInstance: ScrollListenerUtils? = null

        @JvmStatic fun getInstance(): ScrollListenerUtils {
                if (sInstance == null) {
                    sInstance = ScrollListenerUtils()
                }
                return sInstance as ScrollListenerUtils
            }

        //书架推荐列表曝光
        val recommendPosA = ""

        /**
         * Used as the event id for non-recommended books in uploadLogShuJiaRecommend.
         */
        val recommendPosB = ""

        //书架书籍列表曝光
        val defaultTabId = "10004"

        val tabId50001 = "50001"
        val tabId50002 = "50002"

        //分类内页
        val tabId60001 = "60001"

        //搜索结果页
        val tabId60002 = "60002"

        //作者页
        val tabId60003 = "60003"

        //我的-推荐作者
        val tabId60004 = "60004"

        val tabId60005 = "60005"

        //书城出去
        val tabId60006 = "60006"
    }
}
