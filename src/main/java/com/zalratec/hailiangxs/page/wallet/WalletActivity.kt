/*
 * Shows the wallet screen. It has a header with the user's name, avatar and coin figures loaded
 * from BookApi, and a ViewPager with two tabbed RecordFragment pages. configViews builds both
 * fragments and attaches the adapter and tab layout. initDatas requests wallet data and fills the
 * three coin text views when the request succeeds. The adapter reads listFragment and titles by
 * the same position, so both must keep the same length and order.
 */
package com.zalratec.hailiangxs.page.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.WalletResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity() {

    // Filled in configViews. Until then getCount returns zero, so the pager has no pages.
    private val listFragment = mutableListOf<RecordFragment>()
    // Read by position in getPageTitle: position 0 matches user_type 1 and position 1 matches
    // user_type 2.
    private val titles = arrayOf("积分获取", "积分消耗")
    var pagerAdapter: MyAdapter? = null

    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return listFragment.size
        }

        override fun getItem(position: Int): Fragment {
            return listFragment[position]
        }

        override fun getPageTitle(position: Int) = titles[position]
    }


    companion object Factory {
        fun start(context: Activity) {
            // With no logged-in user this opens LoginActivity instead of the wallet, using the
            // same slide-in animation, and returns.
            if (!UserManager.isLogin()) {
                context.startActivity(Intent(context, LoginActivity::class.java))
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
                return
            }
            context.startActivity(Intent(context, WalletActivity::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun initDatas() {
        BookApi.getInstance().wallet.subscribe(object : LoggingSubscriber<WalletResp>() {
            override fun onSuccess(resp: WalletResp?) {
                super.onSuccess(resp)
                // A null response or null result leaves the coin text views unchanged.
                resp?.let {
                    it.result?.let {
                        mNowCoinTv.text = it.k_coin.toString()
                        mTotalCoinTv.text = "累计获得积分：" + it.total_coin
                        mTodayCoinTv.text = "今日获得积分：" + it.today_coin
                    }
                }
            }
        })
    }

    override fun configViews() {
        title_bar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        val info = UserManager.getUserInfo()
        // TextUtils.isEmpty is true for null or empty, so either case shows the guest label.
        mNameTv.text = if (TextUtils.isEmpty(info.nickname)) {
            "游客"
        } else {
            info.nickname
        }
        ImgLoader.loadAvatar(mImg, info.avatar)

        for (i in 1..2) {
            //类型：1积分获取，2积分消耗
            val fragment = RecordFragment()
            val bundle = Bundle()
            // Loop value i becomes page index i-1, so i=1 builds the fragment shown at position 0.
            bundle.putInt("user_type", i)
            fragment.arguments = bundle
            listFragment.add(fragment)
        }
        val fm = supportFragmentManager
        pagerAdapter = MyAdapter(fm)
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun getPageName(): String {
        return "我的钱包页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }
}
