/*
 * Prompts the user to buy one chapter of a book, showing its price, the coin balance and an
 * auto-buy toggle. It then either buys the chapter or sends the user to recharge. onCreate reads
 * the chapter's prices from AppCache and chooses the member or regular price layout from
 * UserManager. It compares the price with the cached balance to decide what the main button does.
 * The auto-buy setting lives in AppCache: the toggle writes it and buyChapter reads it at send
 * time.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.utils.StatisticsUtils

class PayListenDialog(mContext: Activity, currentChapter: Int, book: Books.Book) : Dialog(mContext) {
    var mContext = mContext
    var currentChapter = currentChapter
    var book = book

    private fun buyChapter() {
        // "1" when auto-buy is on, "2" otherwise. It is read when the button is tapped, so a
        // toggle made just before tapping is included.
        val buy_chapter_status = if (AppCache.isAutoBuy()) "1" else "2"
        val param = HashMap<String, String>()
        param.put("book_id", book.book_id.toString())
        param.put("chapter_id", currentChapter.toString())
        // chapter_number is fixed at "1", so each request covers a single chapter.
        param.put("chapter_number", "1")
        param.put("asset_type", "1")
        param.put("buy_chapter_status", buy_chapter_status)
        // The dialog is dismissed right after this call, so PayListenBuyObserver, not the dialog,
        // reacts to the response.
        BookApiClient.getReleaseInstance().getChapterBuy(param).subscribe(PayListenBuyObserver())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_listen)
        val dialogWindow = window
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogWindow!!.attributes.apply {
            //设置背景灰色蒙层透明度
            dimAmount = 0.4f
            dialogWindow!!.setAttributes(this)
        }
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(false)

        val chapterBean = AppCache.getBookChapter(book.book_id, currentChapter)
        // Members see the struck-out original price beside the member price, with the discount
        // taken from the app-wide system config; other users see only the required coins.
        if (UserManager.isVip()) {
            findViewById<RelativeLayout>(R.id.layout_vip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_need_coin).visibility = View.GONE
            findViewById<TextView>(R.id.tv_old_coin).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_old_coin).text = "原价:" + chapterBean.orig_price + "书币"
            findViewById<TextView>(R.id.tv_vip_coin).text = "会员价:" + chapterBean.price + "书币"
            findViewById<TextView>(R.id.tv_vip_discount).text = "会员" + MainApplication.getInstance().sysInitBean?.sys_conf?.vip_book_discount + "折"
        } else {
            findViewById<RelativeLayout>(R.id.layout_vip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_need_coin).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_title).text = chapterBean.name
        // The required-coins text is set even when that view is hidden for members.
        findViewById<TextView>(R.id.tv_need_coin).text = "所需书币：" + chapterBean.price
        findViewById<TextView>(R.id.tv_surplus_coin).text = "书币余额：" + AppCache.getUserBookBalance()

        // The radio button starts from the stored setting, not from the layout default.
        findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = AppCache.isAutoBuy();
        findViewById<LinearLayout>(R.id.layout_auto_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The stored flag is flipped first and then read back, so the button always
                // mirrors AppCache.
                AppCache.setAutoBuy(!AppCache.isAutoBuy())
                findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = AppCache.isAutoBuy()
            }
        })
        // Only a price strictly above the balance leads to recharge. With price 30 and balance 20
        // the button recharges; with price 20 and balance 20 it buys.
        if (chapterBean.price > AppCache.getUserBookBalance()) {
            findViewById<TextView>(R.id.mVipOpen).text = "充值并购买"
            findViewById<TextView>(R.id.mVipOpen).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Recharging does not buy the chapter here; the statistics event is reported
                    // before the dialog closes.
                    CoinRechargeActivity.start(mContext, true)
                    StatisticsUtils.reportEvent(3, 2, bookId = book.book_id)
                    dismiss()
                }
            })
        } else {
            findViewById<TextView>(R.id.mVipOpen).text = "购买"
            findViewById<TextView>(R.id.mVipOpen).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    buyChapter()
                    dismiss()
                }
            })
        }
        findViewById<TextView>(R.id.mVipCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun show() {
        super.show()
    }
}
