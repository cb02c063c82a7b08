/*
 * Supplies a shelf-change callback whose handler ignores the result.
 */
package com.zalratec.hailiangxs.dialog

import com.zalratec.hailiangxs.utils.FunUtils

class PasswordBuyCallback : FunUtils.SJCallBack {
    override fun onShelfChanged(result: Int) {

    }
}
