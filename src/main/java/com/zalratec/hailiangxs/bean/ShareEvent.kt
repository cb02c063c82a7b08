/*
 * Pairs a platform name string with a ShareParams object; both are non-null vars that holders may
 * reassign.
 */
package com.zalratec.hailiangxs.bean

import cn.jiguang.share.android.api.ShareParams

class ShareEvent( var platName:String, var params: ShareParams)
