/*
 * Shows a list of coupons in a bottom sheet, where each row can be used or can have its rule text
 * expanded. Construction sets the layout and builds a CouponsAdapter bound to the RecyclerView,
 * and setCouponsList later replaces its data. Tapping a row's use button reports that row's
 * position through the OnItem listener and closes the sheet. The first show() sizes the collapsed
 * sheet to its content.
 */
package com.zalratec.hailiangxs.page.coupons

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import kotlinx.android.synthetic.main.view_bottom_sheet.*

class CouponsSheetDialog(context: Context, var resultList: List<CouponsListResp.CouponsListBean>?) : BottomSheetDialog(context) {

    private lateinit var mAdapter: CouponsAdapter
    var peekHeight = 0

    internal var listener: OnItem? = null

    init {
        setContentView(R.layout.view_bottom_sheet)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.setOnClickListener { dismiss() }
        mRecyclerView.setNestedScrollingEnabled(true)
        val ml = LinearLayoutManager(context)
        mRecyclerView.layoutManager = ml
        // A null list is replaced with an empty one, so the list is non-null below and the
        // lateinit adapter is always assigned before bindToRecyclerView or setCouponsList read it.
        if (resultList == null) {
            resultList = ArrayList()
        }
        val list = resultList
        if (list != null) {
            mAdapter = CouponsAdapter(list)
        }
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CouponsListResp.CouponsListBean
            when (view?.id) {
                R.id.btn_use -> {
                    listener?.onCouponsListBeanForPosition(position)
                    dismiss()
                }
                R.id.tv_rule -> {
                    (adapter.getViewByPosition(position, R.id.tv_rule_detail) as TextView).apply {
                        if (visibility == View.VISIBLE) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    override fun show() {
        super.show()
        // This block runs only while peekHeight is 0, so the height is measured once and reused.
        // measure(0, 0) passes unspecified specs, which yields the content's natural height.
        if (peekHeight == 0) {
            val view = findViewById<View>(R.id.content_layout)
            view?.measure(0, 0)
            peekHeight = view?.getMeasuredHeight()!!
            // design_bottom_sheet is the container that BottomSheetDialog wraps the content in.
            // Setting its peek height to the measured height lets the collapsed sheet show all of
            // the content.
            val behavior = BottomSheetBehavior.from(findViewById<View>(R.id.design_bottom_sheet) as FrameLayout)
            behavior.setPeekHeight(peekHeight)
        }
    }

    fun setOnItemListener(click: OnItem) {
        listener = click
    }

    fun setCouponsList(couponsList: List<CouponsListResp.CouponsListBean>?) {
        resultList = couponsList
        mAdapter.setNewData(resultList)
    }

    interface OnItem {
        fun onCouponsListBeanForPosition(i: Int)
    }
}
