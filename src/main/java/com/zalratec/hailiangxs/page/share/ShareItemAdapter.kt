/*
 * Shows share-platform names as cells with an icon and a label. When a cell is tapped, it turns
 * the chosen platform and the stored content into a ShareParams and posts it as a ShareEvent on
 * the default EventBus. setData replaces the list, and bindData maps each name to a label and icon
 * and attaches a click handler. That handler dismisses the owning ShareDialog, calls either
 * shareImg or shareBook, and records a tracking event. The sharing itself is left to whatever
 * subscriber handles ShareEvent.
 */
package com.zalratec.hailiangxs.page.share

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.ShareEvent
import com.zalratec.hailiangxs.utils.ImageLoader
import org.greenrobot.eventbus.EventBus

class ShareItemAdapter(val context: Activity, var url: String = "", var title: String = "", var des: String = "", var img_url: String = "",var mUmShareDialog:ShareDialog): RecyclerView.Adapter<ShareItemAdapter.VH>() {
    private val mData: MutableList<String> = ArrayList()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)


    /**
     * The list is cleared before adding, so a null list leaves the grid empty.
     * notifyDataSetChanged redraws every cell because no diff is computed.
     */
    fun setData(list: List<String>?) {
        this.mData.clear()
        list?.let {
            this.mData.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = mLayoutInflater.inflate(R.layout.item_share, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindData(mData[position])
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var shareTypeIv:ImageView? = itemView.findViewById(R.id.shareTypeIv)
        var shareTypeTv:TextView? = itemView.findViewById(R.id.shareTypeTv)
        /**
         * A new click listener is set on each bind and replaces the one from the view's previous
         * position, so the handler always uses this cell's platform.
         */
        fun bindData(platfrom:String?){
            when (platfrom) {
                Wechat.Name -> {
                    shareTypeTv?.text = "微信"
                    shareTypeIv?.setImageResource(R.drawable.ic_weixin)
                }
                WechatMoments.Name -> {
                    shareTypeTv?.text = "朋友圈"
                    shareTypeIv?.setImageResource(R.drawable.ic_weixin_circle)
                }
                QQ.Name -> {
                    shareTypeTv?.text = "QQ"
                    shareTypeIv?.setImageResource(R.drawable.ic_qq_share)
                }
                QZone.Name -> {
                    shareTypeTv?.text = "QQ空间"
                    shareTypeIv?.setImageResource(R.drawable.ic_qqzone)
                }
            }
            itemView?.setOnClickListener {
                mUmShareDialog.dismiss()
                platfrom?.let{
                    // For example, with title "A" and des "", the image branch runs and the url is
                    // not shared. A web share is built only when both title and des are non-empty.
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(des)){
//                        分享没有标题和描述的 分享图片
                        shareImg(it, img_url)
                    }else{
                        shareBook(it)
                    }
                    // Tracking runs after the post whichever share type was chosen, and uses the
                    // same first argument for all four platforms.
                    when (it) {
                        Wechat.Name -> {
                            MainApplication.getInstance().trackEventWithValue("我的页","微信分享")
                        }
                        WechatMoments.Name -> {
                            MainApplication.getInstance().trackEventWithValue("我的页","朋友圈分享")
                        }
                        QQ.Name -> {
                            MainApplication.getInstance().trackEventWithValue("我的页","QQ分享")
                        }
                        QZone.Name -> {
                            MainApplication.getInstance().trackEventWithValue("我的页","QQ空间分享")
                        }
                    }
                }
            }
        }
    }

    /**
     * Packs the four constructor values into the params. this@ShareItemAdapter is needed because,
     * inside apply, ShareParams has properties with the same names.
     */
    fun shareBook(platName:String){
        val shareParams = ShareParams().apply {
            // web page share type
            shareType = 3
            url = this@ShareItemAdapter.url

            title = this@ShareItemAdapter.title

            text = this@ShareItemAdapter.des

            imageUrl = this@ShareItemAdapter.img_url
        }
        EventBus.getDefault().post(ShareEvent(platName,shareParams))
    }

    /**
     * The params carry a local path taken from ImageLoader's cache for img_url instead of the URL
     * itself, and they set no title, text or link.
     */
    fun shareImg(platName:String, img_url:String){
        val shareParams = ShareParams().apply {
            // image share type
            shareType = 2
            imagePath = ImageLoader.getInstance().getCachePath(img_url)
        }
        EventBus.getDefault().post(ShareEvent(platName,shareParams))
    }
}
