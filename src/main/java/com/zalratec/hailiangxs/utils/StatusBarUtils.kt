/*
 * Posts the action to the decor view's message queue, so it runs after the work already queued. It
 * is dropped if the activity has started finishing by then.
 */
package com.zalratec.hailiangxs.utils

import android.app.Activity

/** Runs the action once the window (and its status bar) is laid out. */
object StatusBarUtils {
    @JvmStatic
    fun waitForStatusBar(activity: Activity, action: () -> Unit) {
        activity.window.decorView.post { if (!activity.isFinishing) action() }
    }
}
