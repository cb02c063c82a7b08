/*
 * On success the response is moved to the io scheduler, mapped to Unit and handed to a plain
 * SimpleEasySubscriber.
 */
package com.zalratec.hailiangxs.config

import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import rx.Observable
import rx.schedulers.Schedulers

class UploadShiYuSubscriber : SimpleEasySubscriber<BaseBean>() {
    override fun onSuccess(t: BaseBean?) {
        Observable.just(t)
            .observeOn(Schedulers.io())
            // the upload result is not used
            .map { }
            .subscribe(SimpleEasySubscriber())
    }
}
