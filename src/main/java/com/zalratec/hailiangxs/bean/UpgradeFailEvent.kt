package com.zalratec.hailiangxs.bean

/**
 * Declares an empty class with no data, so the type alone is all it conveys.
 */
class UpgradeFailEvent
