/*
 * Gives the shelf its two key names by delegating to PraiseDialog, so reader and writer always use
 * identical keys.
 */
package com.zalratec.hailiangxs.page.main.shujia

/** The SPUtils keys of the shelf's rating prompt: PraiseDialog writes them, ShujiaView reads them. */
object ShelfPromptKeys {
    @JvmStatic
    fun flagKey(): String = PraiseDialog.userPraiseKey

    @JvmStatic
    fun timeKey(): String = PraiseDialog.recordWeekKey
}
