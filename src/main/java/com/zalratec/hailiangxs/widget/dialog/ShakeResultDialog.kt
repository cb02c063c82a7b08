/*
 * Builds its text from a ShakeBean whose missing coin or remain_num count as zero, and reports
 * back only through the default EventBus. Whichever way the dialog closes, the dismiss listener
 * posts the blocking flag.
 */
package com.zalratec.hailiangxs.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.IsShakeEvent
import com.zalratec.hailiangxs.bean.ShakeResp
import com.zalratec.hailiangxs.bean.ShakeSuccessEvent
import org.greenrobot.eventbus.EventBus

/**
 * The result of one shake (shakeNum-th on this visit): the coins won (a win also posts
 * ShakeSuccessEvent for the screen's flash) and the shakes left today. Closing it posts IsShakeEvent:
 * shaking goes on while shakes are left (isShake false), else stays blocked.
 */
class ShakeResultDialog(
    private val act: Activity,
    private val isShake: Boolean,
    private val shakeNum: Int,
    private val bean: ShakeResp.ShakeBean?
) : Dialog(act) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before any content is set, so it and the transparent
        // window background come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shake_result)
        val coin = bean?.coin ?: 0
        val remain = bean?.remain_num ?: 0
        // Example: coin 20, shakeNum 2 and remain 3 give the title 恭喜获得20积分 and the line
        // 第2次摇一摇，今天还剩3次机会.
        findViewById<TextView>(R.id.tvShakeTitle).text = if (coin > 0) "恭喜获得${coin}积分" else "很遗憾，没有摇中"
        findViewById<TextView>(R.id.tvShakeDesc).text = "第${shakeNum}次摇一摇，今天还剩${remain}次机会"
        findViewById<TextView>(R.id.tvShakeOk).setOnClickListener { dismiss() }
        // The flag is true only when isShake was passed as true and no shakes remain. For example,
        // isShake true with remain 0 posts true, isShake true with remain 2 posts false, and
        // isShake false always posts false.
        setOnDismissListener { EventBus.getDefault().post(IsShakeEvent(isShake && remain <= 0)) }
        // This is posted from onCreate, which runs when the dialog is first shown, so it goes out
        // before the user closes the dialog.
        if (coin > 0) EventBus.getDefault().post(ShakeSuccessEvent())
    }
}
