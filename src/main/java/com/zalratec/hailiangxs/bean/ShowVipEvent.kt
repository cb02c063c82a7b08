/*
 * Bundles a Books.Book, its BookChapterBean and a show flag, all non-null and reassignable.
 */
package com.zalratec.hailiangxs.bean

class ShowVipEvent(var book: Books.Book,
                   var chapter_info: BookChapterBean,
                   var show:Boolean)
