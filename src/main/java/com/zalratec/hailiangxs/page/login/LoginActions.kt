/*
 * Declares the callbacks a login flow reports for start, failure and cancellation.
 */
package com.zalratec.hailiangxs.page.login

interface LoginActions {

    fun onLoginStarted()

    fun onLoginFailed()

    fun onLoginCancelled()

}
