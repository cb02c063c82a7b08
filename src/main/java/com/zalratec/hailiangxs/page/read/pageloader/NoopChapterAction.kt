/*
 * Function object that ignores its ChapterWrapper argument, null included.
 */
package com.zalratec.hailiangxs.page.read.pageloader

import com.zalratec.hailiangxs.bean.ChapterWrapper

object NoopChapterAction : (ChapterWrapper?) -> Unit {
    override fun invoke(wrapper: ChapterWrapper?) {
    }
}
