/*
 * Manages the bookshelf: a local BooksRowMapper table plus cached recommendation books from
 * AppCache. Removals become either hard deletes or deleted marks, and syncWithServer later sends
 * unuploaded and marked books to the server and writes the server's list back. Reading the shelf
 * runs on the io scheduler and hands the sorted list to a callback on the main thread. Most edits
 * post an EventBus shelf-update so screens reload.
 */
package com.zalratec.hailiangxs.config

import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.Books.Book
import com.zalratec.hailiangxs.bean.Books.ShuJiaRecommendBook
import com.zalratec.hailiangxs.bean.ShelfBookInfo
import com.zalratec.hailiangxs.bean.UserShelfInfo
import com.zalratec.hailiangxs.database.BooksRowMapper
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.DateUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * 书架业务
 */

object ShujiaManager {

    val unuploadBooks: List<Book>
        get() = BooksRowMapper.queryUnuploaded()

    val deletedBooks: List<Book>
        get() = BooksRowMapper.queryDeleted()

    val booksWithNewFlag: List<Book>
        get() = BooksRowMapper.queryNewFlagBooks()

    val isEmpty: Boolean
        get() = !BooksRowMapper.hasBooks()

    /**
     * Gives local books negative ids counting down from the lowest one in use: a max of 5 is first
     * clamped to 0 and gives -1, while a max of -3 gives -4.
     */
    val nextLocalBookId: Int
        get() {
            var id = BooksRowMapper.maxLocalBookId()
            if (id > 0)id=0
            return id - 1
        }

    fun getCollectionListBySort(callback: (books: List<Book>) -> Unit) {
        // The null item only triggers the chain: RecentBooksFunc reads the database on io, and the
        // callback runs on the main thread only if no error occurs.
        Observable.just<Void>(null)
                .observeOn(Schedulers.io())
                .map(RecentBooksFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackSubscriber(callback))
    }

    /**
     * 添加书
     */
    fun add(book: Book?): Boolean {
        if (book != null) {
            BooksRowMapper.insertBooks(mutableListOf(book), 0)
            EventBusPoster.postUpdateShuJia()
        }

        return false
    }

    /**
     * Used when logged in: unuploaded books go in the post list and books marked deleted go in the
     * delete list, each with id and read time.
     */
    private fun pushWhileLogin(): Observable<Books> {
        val uploadBooks = unuploadBooks
        val deletedBooks = deletedBooks

        val info = UserShelfInfo()
        val postBooks = ArrayList<UserShelfInfo.ShortInfo>()
        for (book in uploadBooks) {
            val shortInfo = UserShelfInfo.ShortInfo()
            shortInfo.setBook_id(book.book_id)
            shortInfo.setRead_time(book.read_time)
            postBooks.add(shortInfo)
        }
        info.data.setPost(postBooks)
        val deleteBooks = ArrayList<UserShelfInfo.ShortInfo>()
        for (book in deletedBooks) {
            val shortInfo = UserShelfInfo.ShortInfo()
            shortInfo.setBook_id(book.book_id)
            shortInfo.setRead_time(book.read_time)
            deleteBooks.add(shortInfo)
        }
        info.data.setDelete(deleteBooks)
        // The server's reply replaces local ids through SaveBooksFunc on the io scheduler, before
        // subscribers get it on the main thread.
        return BookApi
                .getInstance()
                .submitUserShelf(info)
                .observeOn(Schedulers.io())
                .map(SaveBooksFunc)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Used when logged out: only unuploaded books are sent, keyed by the user alias as device id,
     * and the reply is not written to the database here.
     */
    private fun pushWhileNotLogin(): Observable<Books> {
        val unploadBooks = unuploadBooks
        val info = ShelfBookInfo()
        info.data.dev_id = AppCache.getUserAlias()
        val books = ArrayList<ShelfBookInfo.Book.BookInfo>()
        for (unploadBook in unploadBooks) {
            val b = ShelfBookInfo.Book.BookInfo()
            b.book_id = unploadBook.book_id
            b.read_time = unploadBook.read_time
            books.add(b)
        }
        info.data.book = books
        return BookApi.getInstance().submitShelf(info)
    }

    /**
     * 是否已被收藏
     */
    fun isCollected(bookId: Int): Boolean {
        return BooksRowMapper.containsBook(bookId, false)
    }

    fun removeSome(removeList: List<Book>?) {
        if (removeList != null) {
            for (book in removeList) {
                val bookId = book.book_id
                // Negative ids are local-only books and are dropped at once; others are only
                // marked so the next logged-in sync can send them as deletions.
                if (bookId < 0) {
                    BooksRowMapper.deleteBook(bookId)
                } else {
                    BooksRowMapper.markBookDeleted(bookId)
                }
                if (book is Books.ShuJiaRecommendBook) {
                    var removedRecommend: ShuJiaRecommendBook? = null
                    val recommendBooks = AppCache.getShuJiaRecommendBooks()
                    // The loop keeps the last match, and removing that book from the cache stops
                    // RecentBooksFunc from appending it again.
                    for (recommendBook in recommendBooks) {
                        if (recommendBook.book_id == book.book_id) {
                            removedRecommend = recommendBook
                        }
                    }
                    if (removedRecommend != null) {
                        recommendBooks.remove(removedRecommend)
                        AppCache.saveShuJiaRecommend(recommendBooks)
                    }
                }
            }
        }
        // The shelf-update event is posted even when the list is null.
        EventBusPoster.postUpdateShuJia();
    }

    /**
     * 删除单本书
     * @param bookId 主键id
     */
    fun remove(bookId: Int) {
        // When logged out, nothing can later report the deletion, so the row is deleted instead of
        // marked.
        if (bookId < 0 || !UserManager.isLogin()) {
            BooksRowMapper.deleteBook(bookId)
        } else {
            BooksRowMapper.markBookDeleted(bookId)
        }
        EventBusPoster.postUpdateShuJia();
    }

    fun updateWithNewFlag(books: List<Book>?) {
        BooksRowMapper.updateBooks(books)
    }

    /**
     * 同步服务器书架
     */
    fun syncWithServer() {
        (if (UserManager.isLogin()) {
            pushWhileLogin()
        } else {
            pushWhileNotLogin()
        })
                .subscribe(PushSubscriber())
    }

    /**
     * 有没有相同的书
     *
     * @param source
     */
    fun hasSameBook(source: List<String>): Boolean {
        return BooksRowMapper.hasSameBook(source)
    }

    fun setRecentReadingTime(bookId: Int?) {
        // A null id is ignored; otherwise the book is stamped with the current time in
        // milliseconds and the shelf is refreshed.
        if (bookId != null) {
            BooksRowMapper.updateReadTime(bookId, System.currentTimeMillis())
            EventBusPoster.postUpdateShuJia();
        }
    }

    fun updateBookRead(bookId: Int?) {
        BooksRowMapper.markRead(bookId)
    }

    /**
     * 按排序方式读取书架，并追加书架中没有的推荐书
     */
    internal class RecentBooksFunc : Func1<Void, List<Book>> {
        /**
         * Shelf books come first in the chosen order, then cached recommendations not already on
         * the shelf. Example: shelf ids {1, 2} and recommendations {2, 3} give the sorted shelf
         * followed by book 3.
         */
        override fun call(aVoid: Void?): List<Book> {
            val sortBooks = ArrayList<Book>()

            val orderedBooks = BooksRowMapper.queryAll()

            val sorterBooks: List<Book>
            // Sort type 2 orders by last_uptime; any other value orders by read_time, newest first
            // in both cases.
            if (AppCache.getBookSortType() == 2) {
                sorterBooks = orderedBooks.sortedWith(LastUptimeComparator)
            } else {
                sorterBooks = orderedBooks.sortedWith(ReadTimeComparator)
            }
            sortBooks.addAll(sorterBooks)

            val uniqueBooks = HashMap<Int, Book>()
            val toBeSaveBooks = ArrayList<ShuJiaRecommendBook>()
            for (book in sorterBooks) {
                uniqueBooks[book.book_id] = book
            }

            val recommendBooks = AppCache.getShuJiaRecommendBooks()
            for (recommendBook in recommendBooks) {
                if (!uniqueBooks.containsKey(recommendBook.book_id)) {
                    toBeSaveBooks.add(recommendBook)
                }
            }

            //排除已添加的书
            AppCache.saveShuJiaRecommend(toBeSaveBooks)

            sortBooks.addAll(toBeSaveBooks)

            uniqueBooks.clear()

            return sortBooks
        }

        internal object ReadTimeComparator : Comparator<Book> {
            /**
             * compareValues with the arguments swapped gives descending order, so larger read
             * times sort first.
             */
            override fun compare(o1: Book, o2: Book): Int = compareValues(o2.read_time, o1.read_time)
        }

        internal object LastUptimeComparator : Comparator<Book> {
            override fun compare(o1: Book, o2: Book): Int = compareValues(o2.last_uptime, o1.last_uptime)
        }
    }

    /**
     * 请求结果的Subscriber
     */
    private class CallbackSubscriber(private val callback: (key: List<Book>) -> Unit) : LoggingSubscriber<List<Book>>() {
        override fun onSuccess(result: List<Book>) {
            callback.invoke(result)
        }
    }

    /**
     * 保存至数据库
     */
    private object SaveBooksFunc : Func1<Books, Books> {
        /**
         * Runs on the io scheduler after submitUserShelf replies.
         */
        override fun call(books: Books): Books {
            // A non-empty reply saves its ids joined with ", " (ids 7 and 9 become "7, 9"), while
            // an empty reply clears the whole local shelf.
            if (books.rows.size > 0) {
                BooksRowMapper.saveIdList(books.rows
                        .joinToString(transform = { book -> book.book_id.toString() }))
            } else {
                BooksRowMapper.clearAll()
            }
            return books
        }
    }

    /**
     * 推送书架信息请求
     */
    private class PushSubscriber : LoggingSubscriber<Books>() {
        override fun onSuccess(books: Books?) {
            // A null reply changes nothing and posts no shelf update.
            if (books != null) {
                updateWithNewFlag(books.rows)
                EventBusPoster.postUpdateShuJia();
                // The rest runs only when post messages are enabled in AppCache.
                if (!AppCache.isPostMessageEnabled()) {
                    return
                }
                val shelfPushTime = AppCache.getLocalShuJiaPushTime()
                // The stored push time limits this to one run per calendar day, and the time is
                // saved only when some book has the new flag.
                if (!DateUtils.isToday(shelfPushTime)) {
                    val newBooks = booksWithNewFlag
                    if (newBooks.isNotEmpty()) {
                        AppCache.setLocalShuJiaPushTime(System.currentTimeMillis())
                        val builder = StringBuilder()
                        val appLabel: String
                        val application = MainApplication.getInstance()
                        appLabel = application.getAppLabel()
                        builder.append(appLabel)
                                .append("：")
                                .append(newBooks.size)
                                .append("本书有更新")
                        builder.setLength(0)
                        for (book in newBooks) {
                            builder.append("《").append(book.book_name).append("》 ")
                        }
                    }
                }
            }
        }
    }

}
