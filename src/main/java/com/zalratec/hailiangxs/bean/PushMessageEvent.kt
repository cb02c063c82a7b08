/*
 * Wraps one non-null PushBean in a read-only property set once at construction.
 */
package com.zalratec.hailiangxs.bean

class PushMessageEvent(val pushBean: PushBean)
