// Stand-in for Pangle's TTAppDownloadListener (com.bytedance.sdk.openadsdk): the listener of an ad's
// app download. The placeholder ads download nothing, so it is never called and declares no callback.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
