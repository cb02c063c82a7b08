/*
 * Binds each History record to an item_history row, showing title, author, a formatted read time,
 * a read-progress line from AppCache and the cover image. The tvDetail button's label and
 * background depend on isJsonReader. Its click is registered as a child click, so whoever holds
 * the adapter handles it.
 */
package com.zalratec.hailiangxs.page.history

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryAdapter(val context: HistoryActivity) : BaseQuickAdapter<History, BaseViewHolder>(R.layout.item_history) {
    override fun convert(helper: BaseViewHolder, item: History) {
        // read_time is taken as seconds and multiplied by 1000 for the millisecond Date
        // constructor, so 1600000000 becomes 1600000000000 ms; a null read_time formats as the
        // epoch start.
        helper.setText(R.id.mBookNameTv, item.book_name)
                .setText(R.id.mReadTimeTv, SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(Date((item.read_time ?: 0L) * 1000)))
                .setText(R.id.tv_book_author, item.author)
                .addOnClickListener(R.id.tvDetail)
                .setText(R.id.tvDetail, if (item.isJsonReader) "已入书架" else "加入书架")
                .setBackgroundRes(R.id.tvDetail, if (item.isJsonReader) R.drawable.shap_no_read_book else R.drawable.shap_read_book)
        // A null book_id is looked up as 0, and an empty or null result shows "未读" instead of the
        // "已读：" prefix.
        val read = AppCache.getReadBookHistory(item.book_id ?: 0)
        helper.getView<TextView>(R.id.tv_book_intro).text = if (TextUtils.isEmpty(read)) "未读" else "已读：" + read
        ImgLoader.loadBookCover(helper.getView(R.id.iv_book_icon), item.cover)
    }

}
