/*
 * Puts every event the app sends onto the default EventBus behind static helpers, so senders never
 * build event objects themselves. Each helper wraps its arguments in one event class and posts it.
 * Which subscribers receive an event, and on which thread, is decided by EventBus and the
 * subscribers' own annotations. Three small event classes are declared here, and the rest come
 * from the bean package.
 */
package com.zalratec.hailiangxs.config

import com.zalratec.hailiangxs.bean.AccChangeEvent
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterSuccessEvent
import com.zalratec.hailiangxs.bean.ChangeBlockEvent
import com.zalratec.hailiangxs.bean.ChangeBookEvent
import com.zalratec.hailiangxs.bean.ChangeKillTimeEvent
import com.zalratec.hailiangxs.bean.ChangeKillTimeWithShuChengEvent
import com.zalratec.hailiangxs.bean.ChapterCacheEvent
import com.zalratec.hailiangxs.bean.FeedBackFlagEvent
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent
import com.zalratec.hailiangxs.bean.ChannelBean
import com.zalratec.hailiangxs.bean.OpenVipEvent
import com.zalratec.hailiangxs.bean.PaySuccessEvent
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.bean.PushMessageEvent
import com.zalratec.hailiangxs.bean.RefreshCoinEvent
import com.zalratec.hailiangxs.bean.ShowChapterAdEvent
import com.zalratec.hailiangxs.bean.ShowVipEvent
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.bean.UpdateTabEvent
import com.zalratec.hailiangxs.bean.UpgradeDownloadEvent
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengResultEntity
import org.greenrobot.eventbus.EventBus

/**
 * One post method per event the app sends on the default EventBus.
 */
object EventBusPoster {

    /** Font download progress (percent) of one font type. */
    class FontDownloadEvent(val type: String?, val percent: Int)

    /** A coupon push arrived with this content. */
    class CouponsPushEvent(val content: String?)

    /** The bookstore should show the page for this reader sex. */
    class ChangeScPageEvent(val sex: Int)

    /**
     * EventBus delivers by the event's class, so every helper posts its own type. Each helper
     * returns the Unit that post gives back.
     */
    private fun post(event: Any) = EventBus.getDefault().post(event)

    @JvmStatic fun postUpdateShuJia() = post(UpdateShuJiaEvent())
    @JvmStatic fun postUpgradeDownload(event: UpgradeDownloadEvent) = post(event)
    @JvmStatic fun postUpgradeFail(event: UpgradeFailEvent) = post(event)
    @JvmStatic fun postFontDownload(type: String?, percent: Int) = post(FontDownloadEvent(type, percent))
    @JvmStatic fun postFeedBackFlag(type: Int, flag: Boolean) = post(FeedBackFlagEvent(type, flag))
    /**
     * The content is posted unchanged, null included.
     */
    @JvmStatic fun postCouponsPush(content: String?) = post(CouponsPushEvent(content))
    @JvmStatic fun postPushMessage(pushBean: PushBean) = post(PushMessageEvent(pushBean))
    @JvmStatic fun postLoginInOrOut(isLogin: Boolean) = post(LoginInOrOutEvent(isLogin))
    @JvmStatic fun postOpenVip(isVip: Boolean) = post(OpenVipEvent(isVip))
    @JvmStatic fun postShowVip(book: Books.Book, chapter: BookChapterBean, show: Boolean) = post(ShowVipEvent(book, chapter, show))
    @JvmStatic fun postShowChapterAd(type: Int) = post(ShowChapterAdEvent(type))
    @JvmStatic fun postChapterCache(str: String, finish: Boolean) = post(ChapterCacheEvent(str, finish))
    @JvmStatic fun postBuyChapterSuccess() = post(BuyChapterSuccessEvent())
    @JvmStatic fun postUpdateTab(list: List<ChannelBean>) = post(UpdateTabEvent(list))
    /**
     * A null module name becomes an empty string. The arguments are also reordered to the event's
     * constructor order: name first, then typeId and typeMode.
     */
    @JvmStatic fun postChangeBook(typeId: Int, typeMode: Int, moduleName: String?) = post(ChangeBookEvent(moduleName ?: "", typeId, typeMode))
    @JvmStatic fun postChangeBlock(entity: ShuChengResultEntity, index: Int) = post(ChangeBlockEvent(entity, index))
    @JvmStatic fun postChangeKillTime() = post(ChangeKillTimeEvent())
    @JvmStatic fun postChangeKillTimeWithShuCheng(entity: ShuChengResultEntity) = post(ChangeKillTimeWithShuChengEvent(entity))
    @JvmStatic fun postPaySuccess() = post(PaySuccessEvent())
    @JvmStatic fun postRefreshCoin() = post(RefreshCoinEvent())
    @JvmStatic fun postAccChange() = post(AccChangeEvent())
    @JvmStatic fun postChangeScPage(sex: Int) = post(ChangeScPageEvent(sex))
}
