/*
 * Event holding one read-only isShake flag that is fixed at construction.
 */
package com.zalratec.hailiangxs.bean

class IsShakeEvent(
    val isShake: Boolean
    )
