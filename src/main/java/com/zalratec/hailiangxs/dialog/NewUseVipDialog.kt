/*
 * Offers new users a VIP reward, sending them to the reward video activity from the confirm button
 * and, when module 13 is open, from the close button too. Back is swallowed and outside taps are
 * off, so only these buttons close it. After any dismissal with non-zero book and chapter ids, it
 * reloads the novel detail, caches its bought chapters and opens the password dialog for that
 * chapter.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.OpenStatusBean
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.PasswordCodeHelper

class NewUseVipDialog(var mContext: Activity, val bookId: Int, val chapterId: Int) : Dialog(mContext) {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_user_vip)
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window.attributes
        layoutParams.dimAmount = 0.4f
        window.attributes = layoutParams
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(false)

        findViewById<View>(R.id.mSure).setOnClickListener(View.OnClickListener {
            RewardVideoActivity.start(mContext, "newVipShow", 0)
            dismiss()
        })

        findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener{
            // A missing sysInitBean or open_status list falls back to an empty list, so close then
            // just dismisses.
            val sysInitBeans: List<OpenStatusBean> = MainApplication.getInstance().sysInitBean?.open_status ?: ArrayList()
            // When module 13 is open, closing still leads to the reward video.
            for (item in sysInitBeans) {
                // Each matching entry with is_open 1 starts the video, so a repeated module 13
                // entry would start it more than once.
                if (item.module_id == 13) {
                    if (item.is_open == 1) {
                        RewardVideoActivity.start(mContext, "newVipShow", 0)
                    }
                }
            }
            dismiss()
        }

        setOnDismissListener {
            // A zero in either id, for example bookId 5 with chapterId 0, skips the reload and the
            // password dialog entirely.
            if (bookId != 0 && chapterId != 0) {
                // The password code is cleared before the request is made, even if that request
                // later fails.
                PasswordCodeHelper.setCode("")
                BookApiClient.getReleaseInstance().getNovelDetail(bookId)
                    .subscribe(object : LoggingSubscriber<BookResp?>() {
                        override fun onSuccess(resp: BookResp?) {
                            super.onSuccess(resp)
                            if (resp != null && resp.result != null) {
                                val map =
                                    AppCache.loadBuyChapters(BuyChapterBean::class.java)
                                // The chapter list is stored under the book id as a string,
                                // replacing any earlier entry for that book. The map is saved
                                // before the password dialog opens.
                                map["" + resp.result!!.book_id] =
                                    resp.result!!.user_book_chapter_list
                                AppCache.saveBuyChapters(map)
                                DialogUtils.showPasswordDialog(
                                    mContext,
                                    resp.result,
                                    chapterId.toString()
                                )
                            }
                        }
                    })
            }
        }

        setOnKeyListener(VipBackKeyListener)
    }

    override fun show() {
        super.show()
    }
}
