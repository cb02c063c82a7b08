/*
 * Shows a book's chapter list in a full-screen dialog and keeps it scrolled near the reader's
 * position. The dialog owns one CatalogAdapter and one LinearLayoutManager, both built at
 * construction, so callers can fill the adapter before the views exist. The views are bound only
 * in onCreate, on the first show. The sort toggle, setCurrentChapter and show all move the same
 * layout manager, so each one scrolls the same list.
 */
package com.zalratec.hailiangxs.page.read.catalog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.RvFastScroller

class CatalogDialog(context: Context) : Dialog(context) {

    private var mBackView: View? = null
    private var mTitleTv: TextView? = null
    private var mCatalogRv: RecyclerView? = null
    private var mCatalogSortLl: View? = null
    private var mCatalogSortTv: TextView? = null
    private var mCatalogSortIv: ImageView? = null

    var adapter: CatalogAdapter
    val mLayoutManager: LinearLayoutManager

    /**
     * Both objects are created here rather than in onCreate, so adapter and mLayoutManager are
     * usable before the dialog is first shown.
     */
    init {
        adapter = CatalogAdapter(context, this)
        mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is set, so this has to run before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_catalog)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        mBackView = findViewById(R.id.iv_back)
        mTitleTv = findViewById<TextView>(com.app.reader.ppxs.R.id.tv_book_title)
        mCatalogRv = findViewById<RecyclerView>(R.id.rv_catalog)
        mCatalogSortLl = findViewById(R.id.ll_catalog_sort)
        mCatalogSortTv = findViewById<TextView>(R.id.tv_catalog_sort)
        mCatalogSortIv = findViewById<ImageView>(R.id.iv_catalog_sort)

        // A tap on the root container closes the dialog.
        findViewById<LinearLayout>(R.id.ll_parent).setOnClickListener {
            dismiss()
        }

        mCatalogRv?.run {
            layoutManager = mLayoutManager
            adapter = this@CatalogDialog.adapter
        }
        RvFastScroller.attach(this.mCatalogRv)
        mBackView?.run {
            setOnClickListener {
                dismiss()
            }
        }
        mCatalogSortLl?.run {
            // toggles between ascending and descending chapter order
            setOnClickListener {
                // When reverseLayout is on, index 0 sits at the bottom. Each branch scrolls to the
                // chapter that should appear at the top for the new order.
                if (mLayoutManager.reverseLayout) {
                    mLayoutManager.reverseLayout = false
                    mCatalogSortTv?.text = "倒序"
                    mCatalogSortIv?.rotation = 0f
                    mLayoutManager.scrollToPosition(0)
                } else {
                    mLayoutManager.reverseLayout = true
                    mCatalogSortTv?.text = "正序"
                    mCatalogSortIv?.rotation = 180f
                    // This guard stops an empty list from asking for position -1.
                    if (adapter.itemCount > 0) {
                        mLayoutManager.scrollToPosition(adapter.itemCount - 1)
                    }
                }
            }
        }
    }

    /**
     * This leaves five rows of context above the chapter. For example, chapter 12 scrolls to
     * position 7. Chapters 5 and below give 0 or less, so the list is not moved.
     */
    fun setCurrentChapter(currentChapter: Int) {
        if (adapter.itemCount > 0) {
            val chapter = currentChapter - 5
            if (chapter > 0) {
                mLayoutManager.scrollToPosition(chapter)
            }
        }
    }

    fun show(title: String?) {
        // super.show() runs onCreate on the first call, so mTitleTv and mCatalogRv are still null
        // before this line.
        super.show()
        mTitleTv?.text = title
        val currentPosition: Int = adapter.getCurrentPostion()
        // A position of 0 or less, including a negative "not found" value, leaves the scroll where
        // it is.
        if (currentPosition > 0) {
            mCatalogRv?.layoutManager?.scrollToPosition(currentPosition)
        }
        adapter.notifyDataSetChanged()
    }
}
