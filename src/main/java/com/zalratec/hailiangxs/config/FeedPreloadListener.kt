/*
 * Preloads feed ads into AdManager2.mainisFeedList as single-image cached ads and keeps
 * AdManager2.preLoadFeedLoading in step with each load. Each ad is first bound to the activity.
 * Then, on the io scheduler, only the first image is fetched, and ads with no images, an invalid
 * first image or a failed download are dropped. When the pass ends, the flag is cleared and
 * AdManager2.preLoadFeed is called again with the same activity.
 */
package com.zalratec.hailiangxs.config

import android.app.Activity
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.zalratec.hailiangxs.utils.StatisticsUtils
import rx.Observable
import rx.schedulers.Schedulers

class FeedPreloadListener(private val activity: Activity) : TTAdNative.FeedAdListener {

    override fun onError(code: Int, message: String) {
        StatisticsUtils.report(1, 8, 1, 6, 0, 3, 0)
        // The flag is cleared on error as well as after a successful pass.
        AdManager2.preLoadFeedLoading = false
        LogUtils.e(code, message)
    }

    override fun onFeedAdLoad(d: MutableList<out TTFeedAd>?) {
        // A null list reports nothing and leaves preLoadFeedLoading unchanged.
        if (null != d) {
            StatisticsUtils.report(1, 8, 1, 6, 0, 3, d.size)
            for (item in d) {
                item.setActivityForDownloadApp(activity)
            }
            // Download the first image of each ad off the main thread and cache it
            Observable.just("").observeOn(Schedulers.io()).map { obj ->
                for (item in d) {
                    if (null != item.imageList && item.imageList.isNotEmpty()) {
                        val image = item.imageList[0]
                        if (null != image && image.isValid) {
                            val cache = ImgLoader.getBitmap(image.imageUrl)
                            if (null != cache) {
                                AdManager2.mainisFeedList.add(AdManager2.MainisCachedAd(null, item, cache))
                            }
                        }
                    }
                }
                // Cleared before calling preLoadFeed, so that call sees preLoadFeedLoading as
                // false.
                AdManager2.preLoadFeedLoading = false
                AdManager2.preLoadFeed(activity)
            }.subscribe(LoggingSubscriber())
        }
    }

}
