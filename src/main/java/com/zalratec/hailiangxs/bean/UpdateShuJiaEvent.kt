package com.zalratec.hailiangxs.bean

/**
 * Defines a bodiless class; since it holds no fields, one instance is interchangeable with
 * another.
 */
class UpdateShuJiaEvent
