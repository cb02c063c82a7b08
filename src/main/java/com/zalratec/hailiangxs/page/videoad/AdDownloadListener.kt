package com.zalratec.hailiangxs.page.videoad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener

/**
 * Download listener of an express ad that installs an app (ExpressAdLoader). The ad SDK here calls
 * no download callback, so there is nothing to answer.
 */
class AdDownloadListener : TTAppDownloadListener
