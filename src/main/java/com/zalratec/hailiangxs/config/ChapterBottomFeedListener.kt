/*
 * Loads feed ads for the chapter-bottom slot and binds each one to the activity for app downloads.
 * Then, on the io scheduler, it fetches bitmaps for ads that offer at least three images. Only ads
 * that yield exactly three usable bitmaps are wrapped as MainisCachedBottomAd and added to
 * AdManager2.mainisChapterBottomFeedList. After that pass, AdManager2.preLoadFeed and preGDTSJView
 * are called, so they start only once the bitmap downloads have finished.
 */
package com.zalratec.hailiangxs.config

import android.app.Activity
import android.graphics.Bitmap
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.zalratec.hailiangxs.utils.StatisticsUtils
import rx.Observable
import rx.schedulers.Schedulers

class ChapterBottomFeedListener(private val activity: Activity) : TTAdNative.FeedAdListener {
    override fun onFeedAdLoad(d: MutableList<out TTFeedAd>?) {
        if (null != d) {
            StatisticsUtils.report(1, 9, 1, 6, 0, 3, d.size)
            for (item in d) {
                item.setActivityForDownloadApp(activity)
            }
            LogUtils.e("=======>>> code success = ${d.size}")
            // Observable.just("") supplies a single emission so that the map body runs on
            // Schedulers.io(), and its value is ignored. Subscribing with LoggingSubscriber starts
            // the chain.
            Observable.just("").observeOn(Schedulers.io()).map { obj ->
                for (item in d) {
                    if (null != item.imageList && item.imageList.size >= 3) {
                        //使用TTImage类下的getImageUrl()接口获取调用组件填入图片
                        val imageList = mutableListOf<Bitmap>()
                        // Scans the images in order until three valid images have downloaded. For
                        // example, with five images where the second is invalid, images one, three
                        // and four are used.
                        for (it in 0 until item.imageList.size) {
                            val image = item.imageList[it]
                            if (null != image && image.isValid) {
                                val cache = ImgLoader.getBitmap(image.imageUrl)
                                if (null != cache) {
                                    imageList.add(cache)
                                    if(imageList.size == 3){
                                        break
                                    }
                                }
                            }
                        }
                        // Ads that yield fewer than three bitmaps are not cached, for example when
                        // one download returns null.
                        if(imageList.size == 3){
                            AdManager2.mainisChapterBottomFeedList.add(AdManager2.MainisCachedBottomAd(null, item, imageList[0], imageList[1], imageList[2]))
                        }
                    }
                }
                AdManager2.preLoadFeed(activity)
                AdManager2.preGDTSJView(activity)
            }.subscribe(LoggingSubscriber())
        }

    }

    override fun onError(code: Int, message: String) {
        StatisticsUtils.report(1, 9, 1, 6, 0, 3, 0)
        LogUtils.e("=======>>> code = $code   message = $message")
    }

}
