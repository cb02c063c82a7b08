/*
 * Asks the user to confirm spending coins to cache chapters of a book, showing the price and, when
 * it is positive, a struck-through original price. The action button either opens coin recharge,
 * when the price is above the balance read from AppCache, or calls back into the owning
 * BookCacheDialog with the cache count and type. Every button path closes the dialog.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.utils.StatisticsUtils

class BookCacheCoinDialog(
        var context: Activity,
        val price: Int,
        val oldPrice: Int,/*原价*/
        val cacheNum: Int,/*缓存数量*/
        val type: Int,
        val bookCacheDialog: BookCacheDialog,
        val book_id: Int)
    : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before setContentView, or the framework throws
        // because the window decor is already installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_cache_coin)
        val window = window
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.dimAmount = 0.4f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val tvPrice = findViewById<TextView>(R.id.tvPrice)
        val tvOldPrice = findViewById<TextView>(R.id.tvOldPrice)
        val tvCancel = findViewById<TextView>(R.id.tvCancel)
        val tvCache = findViewById<TextView>(R.id.tvCache)

        // An original price of zero or less hides that view entirely instead of showing a
        // crossed-out 0.
        if (oldPrice > 0) {
            tvOldPrice.visibility = View.VISIBLE
            tvOldPrice.text = "$oldPrice"
            tvOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            tvOldPrice.visibility = View.GONE
        }
        tvPrice.text = price.toString() + ""
        /*Pay or Add*/
        if (price > AppCache.getUserBookBalance()) {
            tvCache.text = ""
            tvCache.setOnClickListener {
                CoinRechargeActivity.start(context, book_id, false)
                StatisticsUtils.reportEvent(3, 4, book_id)
                dismiss()
            }
        } else {
            tvCache.text = ""
            tvCache.setOnClickListener {
                // The caching itself is done by the parent dialog; this dialog only passes the
                // count and type through unchanged.
                bookCacheDialog.cacheChapters(cacheNum, type)
                dismiss()
            }
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
    }
}
