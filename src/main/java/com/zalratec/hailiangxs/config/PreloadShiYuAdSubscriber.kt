/*
 * Preloads an ad response's image: on success it switches to the io scheduler, fetches the bitmap
 * for ad.img_url through ImgLoader, and stores the response together with that bitmap in
 * AdManager2.cacheShiYuAdList.
 */
package com.zalratec.hailiangxs.config

import com.zalratec.hailiangxs.bean.ShiYuAdResp
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import rx.Observable
import rx.schedulers.Schedulers

class PreloadShiYuAdSubscriber(private val adId: String?) : SimpleEasySubscriber<ShiYuAdResp>() {
    override fun onSuccess(t: ShiYuAdResp) {
        Observable.just(t)
            .observeOn(Schedulers.io())
            .map { data ->
                val img = data?.let {
                    ImgLoader.getBitmap(data.ad?.img_url)
                }
                img?.let {
                    // Only one adId value is cached; for any other id, or when no bitmap comes
                    // back, the fetched image is dropped.
                    if (adId == "23739") {
                        AdManager2.cacheShiYuAdList.add(AdManager2.ShiYuCachedAd(t, it))
                    }
                }
            }
            .subscribe(SimpleEasySubscriber())
    }
}
