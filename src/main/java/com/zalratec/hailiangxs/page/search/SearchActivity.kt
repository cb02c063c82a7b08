package com.zalratec.hailiangxs.page.search

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookRecommendResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.WordsResp
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import kotlinx.android.synthetic.main.activity_search.*

/**
 * Search: hot words (at most 8) and the search history while the box is empty, auto-complete hits
 * while typing, then the books found. With no hit, a no-hit row (find-book link, service) and
 * recommended books. The source tells where a search came from (1 typed, 4 auto-complete word,
 * 6 the reader, 7 history).
 */
class SearchActivity : BaseActivity(), SearchActionListener {

    companion object {
        private const val EXTRA_WORD = "word"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_SEARCH_NOW = "search_now"

        @JvmStatic
        fun start(activity: Activity, word: String, source: Int, searchNow: Boolean) {
            activity.startActivity(Intent(activity, SearchActivity::class.java)
                .putExtra(EXTRA_WORD, word).putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_SEARCH_NOW, searchNow))
        }

        @JvmStatic
        fun startAction(activity: Activity) {
            activity.startActivity(Intent(activity, SearchActivity::class.java))
        }
    }

    private lateinit var wordAdapter: SearchHistoryAdapter
    private lateinit var resultAdapter: SearchResultAdapter
    private var keyword = ""
    private var source = 1
    private var page = 1
    private var hasMore = false
    private var loading = false
    /** Set while the box is filled by code, so that no auto-complete runs for it. */
    private var settingText = false

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun getPageName(): String = "搜索页"

    override fun configViews() {
        wordAdapter = SearchHistoryAdapter(this, rvWords)
        wordAdapter.setListener(this)
        rvWords.adapter = wordAdapter

        rvResult.layoutManager = LinearLayoutManager(this)
        resultAdapter = SearchResultAdapter(this, ArrayList())
        resultAdapter.bindToRecyclerView(rvResult)
        rvResult.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && hasMore && !loading) {
                    loadBooks(page + 1)
                }
            }
        })

        ivBack.setOnClickListener { finish() }
        ivClear.setOnClickListener { etSearch.setText("") }
        tvSearch.setOnClickListener { doSearch(etSearch.text.toString().trim(), 1) }
        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                doSearch(etSearch.text.toString().trim(), 1)
                true
            } else false
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.trim() ?: ""
                ivClear.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                if (settingText) return
                if (text.isEmpty()) showWords() else {
                    keyword = ""
                    autoComplete(text)
                }
            }
        })
    }

    override fun initDatas() {
        wordAdapter.setHotList(AppCache.getSearchHot()?.result?.list)
        wordAdapter.setHistoryList(AppCache.getSearchHistory())
        val word = intent.getStringExtra(EXTRA_WORD)
        if (!word.isNullOrEmpty()) {
            if (intent.getBooleanExtra(EXTRA_SEARCH_NOW, false)) doSearch(word, intent.getIntExtra(EXTRA_SOURCE, 1))
            else selectWord(word)
        }
    }

    /** Puts a word into the search box without searching it. */
    fun selectWord(word: String) {
        settingText = true
        etSearch.setText(word)
        etSearch.setSelection(word.length)
        settingText = false
    }

    fun saveSearchWord(word: String) {
        AppCache.addSearchHistory(word)
        wordAdapter.setHistoryList(AppCache.getSearchHistory())
    }

    fun doSearch(word: String, source: Int) {
        if (word.isEmpty()) return
        selectWord(word)
        saveSearchWord(word)
        KeyboardUtils.hideSoftInput(this)
        MainApplication.getInstance().trackEventWithValue("搜索-搜索词", word)
        keyword = word
        this.source = source
        resultAdapter.setSearchWord(word)
        resultAdapter.replaceData(ArrayList())
        showResults()
        loadBooks(1)
    }

    private fun loadBooks(page: Int) {
        val word = keyword
        loading = true
        BookApiClient.getInstance().searchBooks(word, page, source).subscribe(object : LoggingSubscriber<Books>() {
            override fun onSuccess(data: Books?) {
                if (word != keyword) return
                val books = data?.result ?: ArrayList()
                this@SearchActivity.page = page
                hasMore = books.isNotEmpty()
                if (page == 1 && books.isEmpty()) {
                    showNoHit()
                } else {
                    resultAdapter.addData(books.map { SearchResultEntity(1).apply { book = it } })
                }
            }

            override fun onResult(success: Boolean, response: Books?, e: Throwable?) {
                loading = false
                if (!success && page == 1 && word == keyword) showNoHit()
            }
        })
    }

    private fun showNoHit() {
        hasMore = false
        resultAdapter.replaceData(listOf(SearchResultEntity(4)))
        val params = hashMapOf("type" to "3", "book_id" to "0")
        BookApi.getInstance().getBookRecommendList(params).subscribe(object : LoggingSubscriber<BookRecommendResp>() {
            override fun onSuccess(data: BookRecommendResp?) {
                val books = data?.result?.book_rel_list ?: return
                resultAdapter.addData(books.map { SearchResultEntity(3).apply { book = it } })
            }
        })
    }

    private fun autoComplete(text: String) {
        BookApiClient.getInstance().searchAutoComplete(text).subscribe(object : LoggingSubscriber<WordsResp>() {
            override fun onSuccess(data: WordsResp?) {
                // a search of this text started since: its results stay
                if (etSearch.text.toString().trim() != text || keyword == text) return
                val words = data?.result?.list ?: ArrayList()
                resultAdapter.setSearchWord(text)
                resultAdapter.replaceData(words.map { SearchResultEntity(0).apply { wordBean = it } })
                hasMore = false
                showResults()
            }
        })
    }

    private fun showWords() {
        rvResult.visibility = View.GONE
        rvWords.visibility = View.VISIBLE
    }

    private fun showResults() {
        rvWords.visibility = View.GONE
        rvResult.visibility = View.VISIBLE
    }

    override fun onWordClick(word: String, type: Int) {
        doSearch(word, type)
    }

    override fun onWordArrowClick(word: String) {
        selectWord(word)
        autoComplete(word)
    }

    override fun onRefreshHot() {
        BookApiClient.getInstance().sysInit().subscribe(object : LoggingSubscriber<SysInitResp>() {
            override fun onSuccess(data: SysInitResp?) {
                val hot = data?.result?.hot_info ?: return
                val resp = WordsResp()
                resp.result.setList(hot)
                AppCache.saveSearchHot(resp)
                wordAdapter.setHotList(hot.shuffled())
            }
        })
    }
}
