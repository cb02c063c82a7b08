/*
 * Binds coupon beans to list rows and picks the row layout from itemType: unused coupons get
 * item_unused_coupons, while used and expired coupons share item_used_coupons. convert routes each
 * row to bindUnusedItem or bindUsedItem, and a flag on bindUsedItem picks the stamp image. Unused
 * rows also start a countdown on SecondsKillTimeView. When that countdown ends,
 * KillTimeFinishListener stops the timer and posts a kill-time change through EventBusPoster.
 * Clicks on the child views registered here reach whatever onItemChildClickListener the adapter is
 * given.
 */
package com.zalratec.hailiangxs.page.coupons

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.commonViews.SecondsKillTimeView
import com.zalratec.hailiangxs.commonViews.SemicircleView
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.utils.DateUtils

class CouponsAdapter(data: List<CouponsListResp.CouponsListBean>) : BaseMultiItemQuickAdapter<CouponsListResp.CouponsListBean, BaseViewHolder>(data) {
    init {
        addItemType(CouponsListResp.CouponsListBean.UNUSED, R.layout.item_unused_coupons)
        addItemType(CouponsListResp.CouponsListBean.USED, R.layout.item_used_coupons)
        // EXPIRED reuses the used layout, so both bind paths write the same view ids.
        addItemType(CouponsListResp.CouponsListBean.EXPIRED, R.layout.item_used_coupons)
    }

    override fun convert(helper: BaseViewHolder, item: CouponsListResp.CouponsListBean) {
        // Only the three registered types have a branch here, so a bean with any other itemType
        // gets no binding from this method.
        when (item.itemType) {
            CouponsListResp.CouponsListBean.UNUSED -> {
                bindUnusedItem(helper, item)
            }
            CouponsListResp.CouponsListBean.USED -> {
                // USED passes true, which shows ic_used; EXPIRED relies on the default false and
                // shows ic_faild.
                bindUsedItem(helper, item, true)
            }
            CouponsListResp.CouponsListBean.EXPIRED -> {
                bindUsedItem(helper, item)
            }
        }

    }

    private fun bindUnusedItem(holder: BaseViewHolder, bean: CouponsListResp.CouponsListBean) {
        // The availability line is built from using_price, so a using_price of 100 shows as
        // "满100元可用".
        holder.setText(R.id.tv_offer_money, bean.price.toInt().toString())
                .setText(R.id.tv_title, bean.title)
                .setText(R.id.tv_yuan, "元")
                .addOnClickListener(R.id.tv_rule)
                .setText(R.id.tv_available, "满" + bean.using_price + "元可用")
                .setText(R.id.tv_expired, bean.expire_desc)
                .setText(R.id.tv_rule_detail, bean.detail)
                .setText(R.id.tv_status, bean.tag)
                .setText(R.id.tv_reason, bean.no_available)
        // Visibility is set in both branches because view holders are reused, and a row recycled
        // from a coupon that had expire text would otherwise keep showing it.
        if (bean.expire_desc.equals("")) {
            holder.setVisible(R.id.tv_expired, false)
        } else {
            holder.setVisible(R.id.tv_expired, true)
        }
        val semicircleView = holder.getView<SemicircleView>(R.id.left_img)
        // Only a tag exactly equal to "不可用" selects the greyed style; any other tag, including an
        // empty one, gets the active style. Only the active branch registers a click on btn_use.
        if (bean.tag.equals("不可用")) {
            holder.setTextColor(R.id.tv_offer_money, ColorUtils.getColor(R.color.used))
                    .setTextColor(R.id.tv_title, ColorUtils.getColor(R.color.used))
                    .setTextColor(R.id.tv_yuan, ColorUtils.getColor(R.color.used))
                    .setTextColor(R.id.tv_available, ColorUtils.getColor(R.color.used))
                    .setTextColor(R.id.tv_after_expired, ColorUtils.getColor(R.color.used))
                    .setTextColor(R.id.tv_rule_detail, ColorUtils.getColor(R.color.unused))
                    .setTextColor(R.id.btn_use, ColorUtils.getColor(R.color.used))
                    .setBackgroundRes(R.id.btn_use, R.drawable.bg_item_coupons_button_used)
            // The left semicircle background is swapped with the style: gray when unavailable, red
            // otherwise.
            semicircleView.setResoured(R.drawable.bg_item_coupons_gray)
        } else {
            holder.setTextColor(R.id.tv_offer_money, ColorUtils.getColor(R.color.unused))
                    .setTextColor(R.id.tv_title, ColorUtils.getColor(R.color.black))
                    .setTextColor(R.id.tv_yuan, ColorUtils.getColor(R.color.unused))
                    .setTextColor(R.id.tv_available, ColorUtils.getColor(R.color.black))
                    .setTextColor(R.id.tv_after_expired, ColorUtils.getColor(R.color.black))
                    .setTextColor(R.id.tv_rule_detail, ColorUtils.getColor(R.color.used))
                    .addOnClickListener(R.id.btn_use)
                    .setTextColor(R.id.btn_use, ColorUtils.getColor(R.color.unused))
                    .setBackgroundRes(R.id.btn_use, R.drawable.bg_item_coupons_button_unused)
            semicircleView.setResoured(R.drawable.bg_item_coupons_red)
        }
        val killTimeView = holder.getView<SecondsKillTimeView>(R.id.killTimeView)
        // The countdown starts whatever end_time is, but the finish listener is attached only when
        // end_time is non-zero.
        val l = DateUtils.downTime(bean.end_time)
        killTimeView.startTimer(l)
        if (bean.end_time != 0.toLong()) {
            killTimeView.setOnTimeFinishListener(KillTimeFinishListener(killTimeView))
        }
    }


    /**
     * isUsed defaults to false, so callers that omit it get the failure stamp.
     */
    private fun bindUsedItem(holder: BaseViewHolder, bean: CouponsListResp.CouponsListBean, isUsed: Boolean = false) {
        holder.setText(R.id.tv_offer_money, bean.price.toInt().toString())
                .setText(R.id.tv_title, bean.title)
                .setText(R.id.tv_yuan, "元")
                .addOnClickListener(R.id.btn_use)
                .addOnClickListener(R.id.tv_rule)
                .setText(R.id.tv_available, "满" + bean.using_price + "元可用")
                .setText(R.id.tv_expired, bean.expire_desc)
                .setText(R.id.time, DateUtils.formatStartDate(bean.start_time) + "-" + DateUtils.formatEndDate(bean.end_time))
                .setText(R.id.tv_rule_detail, bean.detail)
                .setText(R.id.tv_status, bean.tag)

        if (bean.expire_desc.equals("")) {
            holder.setVisible(R.id.tv_expired, false)
        } else {
            holder.setVisible(R.id.tv_expired, true)
        }
        if (isUsed) {
            holder.setImageResource(R.id.image, R.drawable.ic_used)
        } else {
            holder.setImageResource(R.id.image, R.drawable.ic_faild)
        }

    }

    /**
     * Keeps the view it was created for, so on finish it cancels that same timer before posting
     * the change event.
     */
    private class KillTimeFinishListener(private val killTimeView: SecondsKillTimeView) : SecondsKillTimeView.OnTimeFinishListener {
        override fun onTimeFinish() {
            killTimeView.cancelTimer()
            EventBusPoster.postChangeKillTime()
        }
    }
}
