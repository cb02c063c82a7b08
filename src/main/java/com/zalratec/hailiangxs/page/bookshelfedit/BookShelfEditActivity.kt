/*
 * Bookshelf edit screen that shows the application's book list in a three-column grid through
 * BookShelfEditAdapter. configViews creates the adapter, and initDatas only fills it if that has
 * already happened, because the safe call skips a null adapter. The adapter's selection callback
 * and the two buttons keep the "删除(n)" count and the "全选"/"取消" toggle label matching the adapter's
 * selection. Removing books goes through a confirmation dialog before the adapter deletes the
 * selected items.
 */
package com.zalratec.hailiangxs.page.bookshelfedit

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.utils.DialogUtils

class BookShelfEditActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, BookShelfEditActivity::class.java))
            // Slides the new screen in from the right while the current one stays in place.
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getPageName(): String = "编辑书架页面"

    override fun getLayoutId(): Int = R.layout.activity_bookshelf_edit

    private var adapter: BookShelfEditAdapter? = null

    override fun initDatas() {
        adapter?.setItems(MainApplication.getInstance().bookList)
    }

    override fun configViews() {
        findViewById<TitleView>(R.id.viewTitle).setOnClickLeftListener {
            finish()
        }
        adapter = BookShelfEditAdapter(this)
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvEdit).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvEdit).adapter = adapter
        // Runs on every selection change with the new count. For example, three picked books give
        // "删除(3)", and the toggle shows "取消" only when every item is selected.
        adapter?.setSelectionListener { count ->
            findViewById<TextView>(R.id.tv_del).text = String.format("删除(%d)", count)

            // The comparison with true treats a null adapter as not fully selected.
            if (adapter?.isAllSelected()==true) {
                findViewById<TextView>(R.id.tv_sel).text = "取消"
            } else {
                findViewById<TextView>(R.id.tv_sel).text = "全选"
            }
        }

        findViewById<TextView>(R.id.tv_sel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_del).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tv_sel)) {
            // The button acts as a toggle: when everything is already selected it clears the
            // selection and resets the count to 0, and otherwise it selects all and shows the
            // adapter's new count.
            if (adapter?.isAllSelected()==true) {
                adapter?.deselectAll()
                findViewById<TextView>(R.id.tv_del).text = String.format("删除(%d)", 0)
                findViewById<TextView>(R.id.tv_sel).text = "全选"
            } else {
                adapter?.selectAll()
                findViewById<TextView>(R.id.tv_del).text =
                    String.format("删除(%d)", adapter?.getSelectedCount())
                findViewById<TextView>(R.id.tv_sel).text = "取消"
            }
        } else if (v == findViewById<TextView>(R.id.tv_del)) {
            // The confirmation dialog is skipped when the selected count is zero.
            if (adapter?.getSelectedCount() != 0) {
                // The selected books are deleted only from the listener handed to the dialog,
                // which then dismisses it.
                DialogUtils.showCommonDialog(this,
                    "书籍移出", "确认要移出所选${adapter?.getSelectedCount()}本书籍？",
                    DialogInterface.OnClickListener { _dialog, _ ->
                        adapter?.deleteSelected()
                        _dialog.dismiss()
                    })
            }
        }
    }
}
