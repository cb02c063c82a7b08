package com.zalratec.hailiangxs.bean

/**
 * 书城模块滚动曝光上报 of a module type
 */
class SrollUploadEvent(val moduleType: Int)
