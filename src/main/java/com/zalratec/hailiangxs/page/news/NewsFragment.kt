/*
 * Lists one tab's message rows in a RecyclerView with pull-to-refresh and load-more. The tab index
 * read from the arguments as type decides, in RecordAdapter.convert, which icons and labels each
 * row hides. initView wires the adapter, the empty view and the refresh listener, then loads four
 * items. Both refresh gestures go through loadData, which stops the refresh indicator and the
 * load-more indicator.
 */
package com.zalratec.hailiangxs.page.news

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseFragment
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_recyclerview.*

class NewsFragment : BaseFragment() {

	private lateinit var mAdapter: RecordAdapter
	private var type = 0
	private var currentPage = 1
	override fun initView() {
		// When there are no arguments, type falls back to 0, which gives the first tab's layout.
		type = arguments?.getInt("type") ?:0
		mRecyclerView.layoutManager = LinearLayoutManager(context)
		mAdapter = RecordAdapter()
		mAdapter.bindToRecyclerView(mRecyclerView)
		val emptyView = LayoutInflater.from(context).inflate(R.layout.view_no_data, null)
		emptyView.findViewById<TextView>(R.id.tv_no_data).setText("您还没有记录哦~")
		mAdapter.setEmptyView(emptyView)
		mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
			override fun onLoadMore(refreshLayout: RefreshLayout) {
				// Asks for the page after the current one, for example 2 when currentPage is 1.
				loadData(currentPage + 1)
			}

			override fun onRefresh(refreshLayout: RefreshLayout) {
				// A refresh resets paging, so the next load starts again from page 1.
				currentPage = 1
				loadData(currentPage)
			}
		})
		var demoDatas = arrayListOf<String>("", "", "", "")
		// Four items give four rows; convert never reads the item, so every row is shaped only by
		// type.
		mAdapter.replaceData(demoDatas)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	private fun loadData(pageIndex: Int) {
		// Both finish calls run whichever gesture started the load, so any indicator that is
		// active gets stopped.
		mRefresh.finishRefresh()
		mRefresh.finishLoadMore()
	}

	override fun getLayoutResId(): Int {
		return R.layout.view_recyclerview
	}

	inner class RecordAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_news) {
		override fun convert(helper: BaseViewHolder, item: String) {
			// nameTv shows the numeric type, for example "2" on the third tab.
			helper.setText(R.id.nameTv,""+type)
			val headImg = helper.getView<ImageView>(R.id.headImg)
			val moreImg = helper.getView<ImageView>(R.id.moreImg)
			val likeImg = helper.getView<ImageView>(R.id.likeImg)
			val typeTv = helper.getView<TextView>(R.id.typeTv)
			// Here type 0 shows ic_news_msg and hides the like icon and the type label, type 1
			// hides the more icon and the type label, and type 2 hides the more icon and the like
			// icon. Every row in one adapter shares the same type, so recycled holders get
			// consistent visibility.
			when (type) {
				0 -> {
					ImgLoader.loadResImg(headImg, R.drawable.ic_news_msg)
					likeImg.visibility=View.GONE
					typeTv.visibility=View.GONE
				}
				1 -> {
					moreImg.visibility=View.GONE
					typeTv.visibility=View.GONE
				}
				2 -> {
					moreImg.visibility=View.GONE
					likeImg.visibility=View.GONE
				}
			}

		}

	}
}
