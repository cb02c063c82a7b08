package com.zalratec.hailiangxs.bean

/**
 * 书城换一批: the module, its type id and type mode
 */
class ChangeBookEvent(val module_name: String, val typeId: Int, val typeMode: Int)
