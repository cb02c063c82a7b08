package com.zalratec.hailiangxs.bean

/**
 * 激励视频/免广告时间: true when the reward starts, false when the free time has run out
 */
class RewardVideoEvent(val startOrEnd: Boolean)
