/*
 * Shows the user's invite code, QR image, invite counts and invite descriptions, and wires the
 * save-poster and share buttons. initDatas requests the invite data, and InviteSubscriber writes
 * the response straight into this activity's views. The share button's handler only exists after a
 * successful response. share_url is filled in the invite_info block before share_info is handled,
 * and it is read only when share is tapped.
 */
package com.zalratec.hailiangxs.page.invite

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.MyInciteResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.ImageLoader
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import kotlinx.android.synthetic.main.activity_my_invite.*

class MyInviteActivity : BaseActivity() {
    // Stays empty unless the response carries invite_info; a null share_url there also leaves it
    // empty.
    var share_url: String = ""

    companion object Factory {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MyInviteActivity::class.java))
            // Called right after startActivity so the slide-in-from-right animation applies to
            // this launch.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getPageName(): String {
        return "我的邀请码"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_invite
    }

    override fun initDatas() {
        BookApi.getInstance().getMyInvite().subscribe(InviteSubscriber(this))
    }

    override fun configViews() {
        mTitleView.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }

        })
    }

    // Looks views up by id on the activity at callback time and stores the share link back into
    // the activity.
    class InviteSubscriber(private val activity: MyInviteActivity) : SimpleEasySubscriber<MyInciteResp>() {
        override fun onSuccess(t: MyInciteResp) {
            // The whole block, including the save button's listener, is skipped when result or
            // invite_info is null.
            t.result?.invite_info?.let {
                activity.share_url = it.share_url ?: ""
                activity.findViewById<TextView>(R.id.tv_invite_code).text = it.invite_code

                ImgLoader.loadImg(activity.findViewById<ImageView>(R.id.img_code), it.qrcode_url)

                // Concatenating with "" turns the count into text, since setText with a plain Int
                // would be treated as a resource id.
                activity.findViewById<TextView>(R.id.invite_people_tv).text = "" + it.invite_people_num
                activity.findViewById<TextView>(R.id.invite_day_tv).text = "" + it.invite_vip_num

                activity.findViewById<TextView>(R.id.save_tv).setOnClickListener { _ ->
                    activity.findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.VISIBLE
                    // Stays unclickable while the poster downloads, blocking repeated downloads,
                    // until onSaved re-enables it.
                    activity.findViewById<TextView>(R.id.save_tv).isClickable = false
                    ImageLoader.getInstance().download(it.playbill_url, object : ImageLoader.ImageSavedListener {
                        override fun onSaved() {
                            // Posting through runOnUiThread keeps these view changes on the main
                            // thread whatever thread calls onSaved.
                            activity.runOnUiThread {
                                activity.findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
                                activity.findViewById<TextView>(R.id.save_tv).isClickable = true
                            }
                        }
                    })
                }
            }
            // invite descriptions, one per line
            t.result?.invite_describe?.let {
                // Starts with a newline, so descriptions ["A","B"] give "\nA\nB\n" and an empty
                // list gives "\n".
                var char: String = "\n"
                for (item in it) {
                    char += item.describe + "\n"
                }
                activity.findViewById<TextView>(R.id.invite_friend_tv).text = char
            }

            t.result?.share_info?.let { share ->
                activity.findViewById<TextView>(R.id.share_tv).setOnClickListener {
                    // Null share fields are passed as empty strings.
                    DialogUtils.showShareDialog(activity, activity.share_url, share.title ?: "", share.describe ?: "", share.url ?: "")
                }

            }
        }
    }
}
