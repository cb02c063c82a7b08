/*
 * Fills each XBanner slide by casting its model to Books.Book and loading that book's banner_pic
 * into the slide's bannerIv image.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.view.View
import android.widget.ImageView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.stx.xhb.xbanner.XBanner

object BannerLoader : XBanner.XBannerAdapter{
    override fun loadBanner(banner: XBanner?, model: Any, view: View, position: Int) {
        view.findViewById<ImageView>(R.id.bannerIv).apply {
            // The cast throws if the banner is given models of any other type.
            val url = (model as Books.Book).banner_pic
            ImgLoader.loadBanner(this, url, 10)
        }
    }
}
