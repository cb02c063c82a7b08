/*
 * Implements every Animator.AnimatorListener callback with an empty body, so open subclasses
 * override only the events they need.
 */
package com.zalratec.hailiangxs.utils

import android.animation.Animator

open class AnimatorListenerAdapter:Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
