/*
 * Declares a callback that receives a PageLoader.PageX once a page is ready.
 */
package app.page.callback

import com.zalratec.hailiangxs.page.read.pageloader.PageLoader

interface PageCallback {
    fun onPageReady(pageX: PageLoader.PageX)
}
