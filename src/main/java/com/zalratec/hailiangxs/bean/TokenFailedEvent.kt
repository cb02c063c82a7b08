package com.zalratec.hailiangxs.bean

/**
 * Defines a member-less class; its instances carry no details beyond the type itself.
 */
class TokenFailedEvent
