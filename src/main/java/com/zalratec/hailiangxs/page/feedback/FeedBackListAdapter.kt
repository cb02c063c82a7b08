/*
 * Turns a feedback's comma-separated picture urls into read-only image cells. replaceData(String)
 * splits and cleans the text, and convert loads each url while hiding the add and delete controls
 * that the shared item layout carries.
 */
package com.zalratec.hailiangxs.page.feedback

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

/**
 * The pictures sent with one feedback in the feedback list, shown read-only (no add cell, no
 * delete); the feedback holds them as one comma-separated text of urls.
 */
class FeedBackListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_img) {

    fun replaceData(urls: String) {
        // Example: " a.jpg, ,b.jpg," becomes [a.jpg, b.jpg], because blanks from doubled or
        // trailing commas are dropped; an empty string gives an empty list.
        replaceData(urls.split(",").map { it.trim() }.filter { it.isNotEmpty() })
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<View>(R.id.addLayout).visibility = View.GONE
        helper.getView<View>(R.id.iv_delete).visibility = View.GONE
        ImgLoader.loadImg(helper.getView<ImageView>(R.id.iv_img), item)
    }
}
