package com.zalratec.hailiangxs.bean.support

/**
 * 阅读页需重新加载目录; carries no data.
 */
class RecreateReadActivity
