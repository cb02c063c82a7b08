/*
 * Defines the life-cycle hooks that a tab page overrides. create() runs the page's onCreate and
 * then initDatas, so a page's data loading can rely on views built in onCreate.
 */
package com.zalratec.hailiangxs.page.main.view

import android.content.Context
import android.widget.FrameLayout

/**
 * The base of the main screen's tab pages. The host calls create() once to build the page, onShow and
 * onDismiss as its tab is selected or left, initStatusBar when it is shown, and onDestroy at the end.
 */
abstract class ContentView(context: Context) : FrameLayout(context) {

    fun create() {
        onCreate()
        initDatas()
    }

    protected open fun onCreate() {}

    open fun initDatas() {}

    open fun onShow() {}

    open fun onDismiss() {}

    open fun onDestroy() {
        // Forwards to onDestory, so a page may override either method; an onDestroy override that
        // skips super never reaches onDestory.
        onDestory()
    }

    protected open fun onDestory() {}

    abstract fun initStatusBar()

    abstract fun getPageName(): String
}
