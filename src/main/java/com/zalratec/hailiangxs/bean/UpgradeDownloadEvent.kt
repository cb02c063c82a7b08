package com.zalratec.hailiangxs.bean

/**
 * 升级包下载进度 in percent
 */
class UpgradeDownloadEvent(val percent: Int)
