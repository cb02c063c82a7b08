/*
 * A serializable login-success callback, so it can travel inside a Bundle.
 */
package com.zalratec.hailiangxs.page.login

import java.io.Serializable

interface LoginListener : Serializable {
    fun onLoginSuccess()
}
