/*
 * Links speech progress to the PageLoader. On start, the utterance's sentence positions go to the
 * loader, 0 if not found, and the callback gets true. On finish, the loader checks completion and,
 * unless the status is 3, clears speaking and moves on to the next part. Exceptions are logged,
 * not thrown.
 */
package com.zalratec.hailiangxs.page.read.pageloader

import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.page.read.pageloader.PageLoader.SpeakPageSentences
import com.zalratec.hailiangxs.utils.BDSpeakUtil

class PageSpeakListener(
    private val pageLoader: PageLoader,
    private val callback: ((Boolean) -> Unit)?
) : BDSpeakUtil.SimpleSpeakListener() {

    inner class FinishCheckAction : (Int) -> Unit {
        override fun invoke(status: Int) {
            if (status != 3) {
                pageLoader.setSpeaking(false)
                pageLoader.speakNext(callback)
            }
        }
    }

    override fun onSpeechFinish(utteranceId: String) {
        super.onSpeechFinish(utteranceId)
        try {
            // Only the utterance marked current triggers the check, so finishes of earlier
            // utterances are ignored.
            if (SpeakPageSentences.instance.currentUtteranceId == utteranceId) {
                pageLoader.speakFinishCheck(true, FinishCheckAction())
            }
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    override fun onSpeechStart(utteranceId: String) {
        super.onSpeechStart(utteranceId)
        try {
            @Suppress("UNCHECKED_CAST")
            val p =
                SpeakPageSentences.instance.sentences[utteranceId] as SpeakPageSentences.Sentence?
            pageLoader.setSpeakStartPos(p?.start ?: 0)
            pageLoader.setSpeakEndPos(p?.end ?: 0)
            callback?.invoke(true)
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }
}
