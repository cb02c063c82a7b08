/*
 * Shows an upgrade prompt dialog when the app's init data carries a version code higher than the
 * installed one. The dialog registers itself with EventBus when created and unregisters in
 * dismiss, so an UpgradeFailEvent closes it on the main thread. Its update button opens a
 * DownloadDialog for the package URL. A force flag of "1" makes the prompt non-cancelable and
 * hides the tvThink button.
 */
package com.zalratec.hailiangxs.upgrade

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.UpgradeBean
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpgradeHelper : Dialog, View.OnClickListener {
    /**
     * This upgrade record supplies the description text, download URL and force flag, and it is
     * set once in the constructor.
     */
    var data: UpgradeBean;

    constructor(context: Context,data:UpgradeBean) : super(context) {
        this.data = data
    }

    companion object UpgradeChecker {
        fun checkAndShowUpgrade(context: Context, force: Boolean) {
            // Any exception while reading the init data or showing the dialog is swallowed, and no
            // prompt appears.
            try {
                 var sysBean = MainApplication.getInstance().getSysInitBean();
                 var upgradeBean = sysBean?.getUpgrade_info()

                 if (upgradeBean != null) {
                     // For example, a server version_code of 12 against an installed 11 shows the
                     // dialog. Equal or lower codes show nothing, and so does a missing init bean
                     // or missing upgrade info.
                     var isNeedUpgrade = upgradeBean.getVersion_code() > MainApplication.getInstance().getVersionCode()
                     if (isNeedUpgrade) {
                         UpgradeHelper(context,upgradeBean).show()
                     }
                 }

            } catch ( e:Exception) {

            }
        }
    }


    var cancelView: View? = null
    var confirmView: View? = null

    override fun dismiss() {
        // This unregister pairs with the registration in onCreate, so every close path, including
        // the event handler, detaches the subscriber.
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }

    override fun onClick(p0: View?) {
        if (p0 == this.findViewById<TextView>(R.id.tvThink)) {
            dismiss()
        } else if (p0 == this.findViewById<TextView>(R.id.tvUpdate)) {
            // The download dialog gets force=true only for "1". This prompt closes itself only for
            // "0", so with "1" it stays open behind the download dialog.
            DownloadDialog(context, data.getUrl(),data.getForce_upgrade()=="1").show()
            if(data.getForce_upgrade()=="0")
                dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // requestWindowFeature has to run before setContentView, so it comes ahead of the layout
        // being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_promptview)

        //设置窗口背景透明
        var window = this.window
        window.setBackgroundDrawableResource(android.R.color.transparent)
        //设置背景变暗程度
        var wlp = window.getAttributes()
        // A value of 0.4 dims the content behind the dialog by 40%, and it applies together with
        // FLAG_DIM_BEHIND.
        wlp.dimAmount = 0.4f
        window.setAttributes(wlp)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        this.findViewById<TextView>(R.id.tvUpdate).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tvThink).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })


        // Only "1" forces the upgrade: back presses and outside taps no longer close the dialog,
        // and the tvThink button is hidden. Any other value restores both.
        if(data.getForce_upgrade() == "1"){ //1-强更
            this.setCancelable(false)
            this.findViewById<TextView>(R.id.tvThink).setVisibility(View.GONE)
        }else{
            this.findViewById<TextView>(R.id.tvThink).setVisibility(View.VISIBLE)
            this.setCancelable(true)
        }
        // When the text is empty, the description from the layout is kept.
        if(!TextUtils.isEmpty(data.getText())){
            this.findViewById<TextView>(R.id.tvDes).setText(data.getText())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveProgress(event: UpgradeFailEvent){
        // Because dismiss also unregisters, later fail events no longer reach this dialog.
        this.dismiss()
    }

}
