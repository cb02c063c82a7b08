/*
 * Checks the server's answer to a channel edit with CodeChecker and, when the edit is refused,
 * writes an error log with the server's message; an accepted edit leaves no trace.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.CodeChecker

/**
 * Receives the answer to the channel edit that TabEditorActivity sends from onDestroy; the screen
 * is gone by then, so a refusal is only logged.
 */
class SaveChannelObserver : LoggingSubscriber<BaseBean>() {
    override fun onSuccess(data: BaseBean?) {
        if (!CodeChecker.isSuccess(data?.code)) LogUtils.e("channel edit refused: ${data?.message}")
    }
}
