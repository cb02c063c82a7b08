/*
 * Holds an untyped ad payload, which can be reassigned, alongside a fixed Bitmap.
 */
package com.zalratec.hailiangxs.bean.support

import android.graphics.Bitmap

data class CachedAd(var adInfo: Any?, val bitmap: Bitmap)
