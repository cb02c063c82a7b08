/*
 * Lets the user pick a male or female content preference, stored through AppCache.setCateSex as 1
 * or 0, where a stored -1 means nothing has been chosen yet. configViews copies the stored value
 * into sex and shows one of two layouts: a first-run screen with an animated image and a skip
 * button, or a settings screen with a title bar and the current choice highlighted. onClick saves
 * the new value, logs an analytics event and then leaves. On first run it opens MainActivity
 * itself, because finish() does nothing while sex is -1. When the settings screen closes, finish()
 * broadcasts the chosen value and, if it changed, also posts a rank change event.
 */
package com.zalratec.hailiangxs.page.userPrefs

import android.app.Activity
import android.content.Intent
import android.view.View

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.utils.PasswordCodeHelper
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

import kotlinx.android.synthetic.main.activity_user_prefs.*

import org.greenrobot.eventbus.EventBus

/**
 * Description: 个人偏好设置
 *
 */
class UserPrefsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Loaded from AppCache in configViews and never updated afterwards, so it marks the first-run
     * screen (-1) and lets finish() compare the old value with the new one.
     */
    var sex: Int = -1


    companion object {
        /**
         * Opens the screen with a slide-in-from-right transition while the caller stays in place.
         */
        fun start(activity: Activity?) {
            val intent = Intent(activity, UserPrefsActivity::class.java)
            activity?.startActivity(intent)
            activity?.overridePendingTransition(
                R.anim.in_from_right,
                R.anim.stay_300
            )
        }
    }

    override fun initDatas() {
        PasswordCodeHelper.invitePasswordCode2(PasswordCodeHelper.getPasswordCodes())
    }

    /**
     * While sex is -1 this override ignores the call, so the finish() calls in onClick do not
     * close the first-run screen; onClick closes it through super.finish() instead. Example: sex
     * was loaded as 1 and the user taps the girl option, so the cache now holds 0; the page change
     * is posted with 0 and, since 1 differs from 0, a RankChangeEvent follows.
     */
    override fun finish() {
        if (sex != -1) {
            super.finish()
            EventBusPoster.postChangeScPage(AppCache.getCateSex())
            if (sex != AppCache.getCateSex()) {
                EventBus.getDefault().post(RankChangeEvent())
            }
            overridePendingTransition(
                R.anim.stay_300,
                R.anim.out_to_right
            )
        }
    }


    override fun getPageName(): String = "选择男女"
    override fun getLayoutId(): Int = R.layout.activity_user_prefs

    /**
     * Every branch writes the cache before finish() runs, so finish() reads the newly chosen
     * value.
     */
    override fun onClick(v: View?) {
        if (v == mBoyLayout || v == gifBoy) {
            AppCache.setCateSex(1)
            tvPrefsBoy.setBackgroundResource(R.drawable.shap_select_boy_radius20)
            tvPrefsBoy.setTextColor(resources.getColor(R.color.white))
            tvPrefsGirl.setBackgroundResource(R.drawable.shap_prefs_check_radius20)
            tvPrefsGirl.setTextColor(resources.getColor(R.color._999999))
            MainApplication.getInstance().trackEventWithValue("选择男女", "选择男")
            finish()
        } else if (v == mGirlLayout || v == gifGirl) {
            AppCache.setCateSex(0)
            tvPrefsBoy.setBackgroundResource(R.drawable.shap_prefs_check_radius20)
            tvPrefsBoy.setTextColor(resources.getColor(R.color._999999))
            tvPrefsGirl.setBackgroundResource(R.drawable.shap_select_girl_radius20)
            tvPrefsGirl.setTextColor(resources.getColor(R.color.white))
            // The tracking label depends on whether this is the first-run screen or the settings
            // screen.
            if (sex == -1) {
                MainApplication.getInstance().trackEventWithValue(
                    "选择男女",
                    "选择女"
                )
            } else {
                MainApplication.getInstance().trackEventWithValue(
                    "我的页",
                    "偏好女"
                )
            }
            finish()
        } else if (v == mJumpTv) {

            AppCache.setCateSex(1)
            tvPrefsBoy.setBackgroundResource(R.drawable.shap_select_boy_radius20)
            tvPrefsBoy.setTextColor(resources.getColor(R.color.white))
            tvPrefsGirl.setBackgroundResource(R.drawable.shap_prefs_check_radius20)
            tvPrefsGirl.setTextColor(resources.getColor(R.color._999999))
            var channelName = MainApplication.getInstance().channelName
            // Skipping stores 0 for channels whose name contains "meitu" and 1 otherwise,
            // replacing the 1 written just above.
            if (channelName.contains("meitu")) {
                AppCache.setCateSex(0)
            } else {
                AppCache.setCateSex(1)
            }
            if (sex == -1) {
                MainApplication.getInstance().trackEventWithValue(
                    "选择男女",
                    "跳过"
                )
            } else {
                MainApplication.getInstance().trackEventWithValue(
                    "我的页",
                    "偏好男"
                )
            }
        }

        // First-run exit: finish() was a no-op here, so MainActivity is started and the base
        // finish closes this screen directly.
        if (sex == -1) {
            MainActivity.start2(this)
            super.finish()
        }
    }

    override fun configViews() {
        mBoyLayout.setOnClickListener(this)
        mGirlLayout.setOnClickListener(this)
        mJumpTv.setOnClickListener(this)
        gifBoy.setOnClickListener(this)
        gifGirl.setOnClickListener(this)
        titleView.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        sex = AppCache.getCateSex()

        // First run: shows the animated chooser and the skip button and hides the title bar, so
        // its back button cannot be used.
        if (sex == -1) {
            mJumpTv.visibility = View.VISIBLE
            gifLayout.visibility = View.VISIBLE
            checkLayout.visibility = View.GONE
            titleView.visibility = View.GONE
            ImgLoader.loadGif(mGifImg, R.mipmap.gif_sex, 1)
        } else {
            mJumpTv.visibility = View.GONE
            gifLayout.visibility = View.GONE
            checkLayout.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            // Settings mode highlights the stored choice; any stored value other than 1 highlights
            // the girl option.
            if (sex == 1) {
                tvPrefsBoy.setBackgroundResource(R.drawable.shap_select_boy_radius20)
            } else {
                tvPrefsGirl.setBackgroundResource(R.drawable.shap_select_girl_radius20)
            }
        }
    }

}
