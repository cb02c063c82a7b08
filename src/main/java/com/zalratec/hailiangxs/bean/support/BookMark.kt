/*
 * Mutable bookmark. The chapter and the start and end positions default to 0; title and desc
 * default to null.
 */
package com.zalratec.hailiangxs.bean.support

/**
 * A position in a book marked by the reader.
 */
class BookMark {
    var chapter: Int = 0
    var startPos: Int = 0
    var endPos: Int = 0
    var title: String? = null
    var desc: String? = null
}
