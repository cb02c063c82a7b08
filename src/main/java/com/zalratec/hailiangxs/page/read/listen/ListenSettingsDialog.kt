/*
 * A full-width dialog pinned to the bottom of the screen that changes the read-aloud speed and
 * voice. Each choice is stored in AppCache and announced with a SpeakEvent over EventBus. onCreate
 * builds the window, makes this dialog the click listener for all six controls and shows the
 * stored state. onClick then checks each change, saves it, refreshes the speed label or the voice
 * highlight, and posts the event. AppCache is the only settings state, read when the dialog opens
 * and rewritten on every accepted change.
 */
package com.zalratec.hailiangxs.page.read.listen

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.SpeakEvent
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * The hosting activity is kept only for resource lookups; no setting is held in a field of the
 * dialog.
 */
class ListenSettingsDialog constructor(var mContext: BaseActivity) : Dialog(mContext), View.OnClickListener,
    DialogInterface.OnDismissListener {

    /**
     * Resets all three voice labels to black, then colours the one matching the stored voice code
     * with colorPrimary: "0" marks the woman label, "3" the man label and "4" the girl label. Any
     * other stored value leaves all three black. It needs the inflated layout, so it runs only
     * after setContentView.
     */
    fun updateVoiceHighlight() {
        findViewById<TextView>(R.id.voice_name_man).setTextColor(mContext.resources.getColor(R.color.black))
        findViewById<TextView>(R.id.voice_name_woman).setTextColor(mContext.resources.getColor(R.color.black))
        findViewById<TextView>(R.id.voice_name_girl).setTextColor(mContext.resources.getColor(R.color.black))
        when(AppCache.getBdSpeakVoiceName()){
            "0"->findViewById<TextView>(R.id.voice_name_woman).setTextColor(mContext.resources.getColor(R.color.colorPrimary))
            "3"->findViewById<TextView>(R.id.voice_name_man).setTextColor(mContext.resources.getColor(R.color.colorPrimary))
            "4"->findViewById<TextView>(R.id.voice_name_girl).setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        }
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.ll_speed_down)) {
            var speakSpeed = AppCache.getBdSpeakSpeed()
            // Speed is kept within 1 to 10. At 1 the decrement is refused with a toast, and
            // nothing is stored or posted.
            if (speakSpeed <= 1) {
                ToastUtils.showLong("已经到了最慢速度了！")
                return
            }
            // Pre-decrement stores the new value, so a speed of 5 becomes 4. The label then shows
            // 4, and SpeakEvent(2) is posted.
            AppCache.setBdSpeakSpeed(--speakSpeed);
            findViewById<TextView>(R.id.tv_speed_current).text = "当前速度:${speakSpeed}"
            EventBus.getDefault().post(SpeakEvent(2));

        } else if (v == findViewById<TextView>(R.id.ll_speed_up)) {
            var speakSpeed = AppCache.getBdSpeakSpeed()
            // At 10 the increment is refused in the same way, so a stored speed never rises above
            // 10 through this dialog.
            if (speakSpeed >= 10) {
                ToastUtils.showLong("已经到了最快速度了！")
                return
            }
            AppCache.setBdSpeakSpeed(++speakSpeed);
            findViewById<TextView>(R.id.tv_speed_current).text = "当前速度:${speakSpeed}"
            EventBus.getDefault().post(SpeakEvent(2));
        } else if (v == findViewById<View?>(R.id.voice_name_man)) {//男声
            // Choosing the voice that is already stored returns early, so no SpeakEvent(3) is
            // posted and the highlight is left as it is.
            if (AppCache.getBdSpeakVoiceName() == "3") return
            AppCache.setBdSpeakVoiceName("3")
            EventBus.getDefault().post(SpeakEvent(3));
            updateVoiceHighlight()
        } else if (v == findViewById<View?>(R.id.voice_name_woman)) {
            if ( AppCache.getBdSpeakVoiceName() == "0") return
            AppCache.setBdSpeakVoiceName("0")
            EventBus.getDefault().post(SpeakEvent(3));
            updateVoiceHighlight()
        } else if (v == findViewById<View?>(R.id.voice_name_girl)) {
             if (AppCache.getBdSpeakVoiceName()== "4") return
            AppCache.setBdSpeakVoiceName("4")
            EventBus.getDefault().post(SpeakEvent(3));
            updateVoiceHighlight()
        }else if (v == findViewById<View?>(R.id.tvCancel)) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before super.onCreate and setContentView, because
        // a window feature requested after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window?.setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_listen_settings);
        // Layout and gravity are applied after the content is set, which stretches the dialog to
        // full width along the bottom edge.
        this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.window.setGravity(Gravity.BOTTOM);
        updateVoiceHighlight()
        findViewById<TextView>(R.id.ll_speed_down).setOnClickListener(this)
        findViewById<TextView>(R.id.ll_speed_up).setOnClickListener(this)
        findViewById<TextView>(R.id.voice_name_man).setOnClickListener(this)
        findViewById<TextView>(R.id.voice_name_woman).setOnClickListener(this)
        findViewById<TextView>(R.id.voice_name_girl).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        setOnDismissListener(this);
        // The label starts from the value in AppCache; after that, onClick rewrites it from the
        // value it has just stored.
        findViewById<TextView>(R.id.tv_speed_current).text = "当前速度:${AppCache.getBdSpeakSpeed()}"
    }



    override fun onDismiss(dialog: DialogInterface?) {
    }
}
