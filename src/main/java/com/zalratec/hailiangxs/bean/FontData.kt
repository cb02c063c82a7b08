package com.zalratec.hailiangxs.bean

import java.io.Serializable

/**
 * A reader font: display name, key (type) and download url ("" for built-in fonts).
 */
data class FontData(val name: String, val type: String, val url: String = "") : Serializable
