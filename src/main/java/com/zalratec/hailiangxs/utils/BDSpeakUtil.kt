/*
 * Wraps the speech synthesizer singleton in a small state machine. init() starts a background
 * HandlerThread and posts INIT, whose handler runs doInit to set credentials, offline model files,
 * voice and speed, then authenticate and start the engine. pause, resume, stop and batchSpeak are
 * ignored until mInited reaches INITED_STATE. When the offline .dat files are missing, doInit
 * falls back to online mode and calls downloadDat, which fetches and unpacks an archive on an IO
 * scheduler, guarded by isDownloadingDat. distroy posts RELEASE to the same thread, so release
 * runs after any init already queued.
 */
package com.zalratec.hailiangxs.utils

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizeBag
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.PathConfig
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import java.io.File
import java.io.FileOutputStream
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * 语音合成工具类
 */
object BDSpeakUtil {
    /**
     * Created in doInit on the handler thread and set to null on RELEASE. Callers reach it with
     * safe calls, so calls made before init or after release do nothing.
     */
    var mSpeechSynthesizer: SpeechSynthesizer? = null//语音合成对象
    private var hThread: HandlerThread? = null
    /**
     * Bound to hThread's looper, so INIT and RELEASE both run on that one thread in the order they
     * were posted.
     */
    private var tHandler: Handler? = null
    /**
     * 当前是否正在下载dat文件
     */
    private var isDownloadingDat = false

    /**
     * 日志标签
     */
    private var TAG = "BDSpeakUtil"

    // ================== 初始化参数设置开始 ==========================
    private val appId = FunUtils.getResourceString(R.string.bd_app_id)
    private val appKey = FunUtils.getResourceString(R.string.bd_app_key)
    private val secretKey = FunUtils.getResourceString(R.string.bd_secret_key)

    /**
     * Message codes for tHandler. The values only need to differ from each other.
     */
    private var INIT = 1
    private var RELEASE = 11

    /**
     * 离线资源文件
     */
    private var TEXT_NAME = "text.dat"
    private var MODEL_MALE_NAME = "male.dat"
    private var MODEL_FEMALE_NAME = "female.dat"
    /**
     * Paths are built by plain string concatenation, so PathConfig.ttsDir must end with a
     * separator for the files to sit inside that directory.
     */
    private val TEXT_FILE = PathConfig.ttsDir + TEXT_NAME
    private val MALE_FILE = PathConfig.ttsDir + MODEL_MALE_NAME
    private val FEMALE_FILE = PathConfig.ttsDir + MODEL_FEMALE_NAME
    /**
     * Returns true only when all three files are readable. It stops at the first unreadable file
     * and logs its path, so a single missing file forces online mode and a download.
     */
    private fun checkOfflineResources(): Boolean {
        val paths = arrayOf(TEXT_FILE, FEMALE_FILE, MALE_FILE)
        for (path in paths) {
            if (!File(path).canRead()) {
                LogUtils.e(TAG, "[ERROR] 文件不存在或者不可读取，请从assets目录复制改文件到：$path")
                return false
            }
        }
        return true
    }

    //初始化
    const val NOT_INIT_STATE = 100
    /**
     * mInited goes from NOT_INIT to INITING in init(), then to INITED or back to NOT_INIT after
     * doInit. RELEASE returns it to NOT_INIT so init() can run again.
     */
    const val INITING_STATE = 101
    const val INITED_STATE = 102
    @STATE
    private var mInited = NOT_INIT_STATE//TTS初始化状态
    /**
     * 初始化引擎，成功返回true
     */
    private fun doInit(): Boolean {
        // Runs only on the handler thread. Context and credentials are applied before
        // authentication and initTts.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance()
        val context = MainApplication.getInstance()
        mSpeechSynthesizer?.setContext(context)
        mSpeechSynthesizer?.setAppId(appId)
        mSpeechSynthesizer?.setApiKey(appKey, secretKey)
        // 下面是离线资源文件
        val hasFiles = checkOfflineResources()
        // The download is asynchronous, so this init still goes ahead in online mode. The offline
        // files are only used by a later init, after they have arrived.
        if (!hasFiles) {//没有资源文件时开始下载
            downloadDat()
        }
        // hasFiles chooses the mode for both auth and initTts, so the two always agree: MIX with
        // files, ONLINE without.
        val authCheck = checkAuth(hasFiles)//鉴权
        if (!authCheck) {
            return false
        }
        if (hasFiles) {
            mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILE)
            mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEAKER, AppCache.getBdSpeakVoiceName())
            // Voice name "3" selects the male model. Every other value uses the female model.
            if (AppCache.getBdSpeakVoiceName() == "3") {
                mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MALE_FILE)
            } else {
                mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, FEMALE_FILE)
            }

        }
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, AppCache.getBdSpeakSpeed().toString())
        // Volume and pitch are fixed at 5. Speed comes from AppCache and is applied again on every
        // batchSpeak.
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_VOLUME, 5.toString())
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_PITCH, 5.toString())

        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI)
        // initTts returns 0 on success. A null synthesizer makes this null, which also counts as
        // failure.
        val swToInt = mSpeechSynthesizer?.initTts(if (hasFiles) TtsMode.MIX else TtsMode.ONLINE)
        LogUtils.d("initTts code:" + swToInt)
        return swToInt == 0
    }

    /**
     * 暂停朗读
     */
    fun pauseSpeak() {
        // All three playback controls do nothing unless initialization has finished successfully.
        if (mInited != INITED_STATE) {
            return
        }
        mSpeechSynthesizer?.pause()
    }

    /**
     * 继续朗读
     */
    fun resumeSpeak() {
        if (mInited != INITED_STATE) {
            return
        }
        mSpeechSynthesizer?.resume()
    }

    /**
     * 停止朗读
     */
    fun stopSpeak() {
        if (mInited != INITED_STATE) {
            return
        }
        mSpeechSynthesizer?.stop()
    }

    /**
     * Returns early while a download is running or when the files already exist, so at most one
     * download is started at a time. The flag is set here and cleared only by DownloadSubscriber.
     */
    fun downloadDat() {
        if (isDownloadingDat) {
            return
        }
        if (checkOfflineResources()) {
            return
        }
        isDownloadingDat = true//标志下载开始
        // A single null item is mapped by DatDownloader on Schedulers.io(), so the network and
        // disk work runs off the caller's thread.
        Observable.just<Void?>(null).observeOn(Schedulers.io())
                .map(DatDownloader).subscribe(DownloadSubscriber())

    }


    /**
     * 初始化语音合成器
     */
    fun init() {
        // Only the NOT_INIT state starts work, so calls made while initializing or already
        // initialized are ignored.
        if (mInited != NOT_INIT_STATE) {
            return
        }
        mInited = INITING_STATE
        // Each init creates a new HandlerThread, so an init after distroy has quit the old thread
        // gets a fresh one.
        hThread = HandlerThread("NonBlockSyntherizer-thread")
        hThread?.start()
        tHandler = object : Handler(hThread!!.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                // On failure mInited goes back to NOT_INIT, so init() can be tried again.
                if (msg.what == INIT) {
                    try {
                        if (doInit()) {
                            mInited = INITED_STATE
                            LogUtils.d("NonBlockSyntherizer 初始化成功")
                        } else {
                            mInited = NOT_INIT_STATE
                            LogUtils.d("合成引擎初始化失败, 请查看日志")
                        }
                    } catch (e: Exception) {
                        LogUtils.e(TAG, e.message)
                    }
                } else if (msg.what == RELEASE) {//释放
                    try {
                        // RELEASE before a successful init does nothing and leaves the synthesizer
                        // and state untouched.
                        if (mInited != INITED_STATE) {
                            return
                        }
                        // mInited is still INITED at this point, so stopSpeak passes its guard.
                        // The order is stop, release, then reset state.
                        stopSpeak()
                        mSpeechSynthesizer?.release()
                        mInited = NOT_INIT_STATE
                        mSpeechSynthesizer = null
                        // distroy uses quitSafely, which needs API 18. Below that level, the
                        // looper is quit from inside the handler after release.
                        if (Build.VERSION.SDK_INT < 18) {
                            looper.quit()
                        }
                    } catch (e: Exception) {
                        LogUtils.e(TAG, e.message)
                    }
                }
            }
        }
        runInHandlerThread(INIT)//发送初始化参数的请求
    }

    fun isInited(): Boolean {
        return mInited == INITED_STATE
    }

    /**
     * 是否正在初始化
     */
    fun isIniting(): Boolean {
        return mInited == INITING_STATE
    }

    /**
     * 设置回调对象
     */
    fun setSpeechSynthesizerListener(listener: SpeechSynthesizerListener?) {
        // Has no effect until doInit has created the synthesizer, so call it once isInited() is
        // true.
        mSpeechSynthesizer?.setSpeechSynthesizerListener(listener)
    }

    /**
     * 释放
     */
    fun distroy() {
        // quitSafely lets the RELEASE message already in the queue run before the looper stops, so
        // release still happens on the handler thread.
        runInHandlerThread(RELEASE)
        hThread?.quitSafely()

    }

    /**
     * 批量合成并朗读
     */
    fun batchSpeak(bags: List<SpeechSynthesizeBag>) {
        if (mInited != INITED_STATE) {
            return
        }
        // Speaker, model files and speed are read from AppCache on every call, so settings changed
        // since init apply to the next batch.
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEAKER, AppCache.getBdSpeakVoiceName())
        if (AppCache.getBdSpeakVoiceName() == "3") {
            mSpeechSynthesizer?.loadModel(MALE_FILE, TEXT_FILE)
        } else {
            mSpeechSynthesizer?.loadModel(FEMALE_FILE, TEXT_FILE)
        }
        mSpeechSynthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, AppCache.getBdSpeakSpeed().toString())
        mSpeechSynthesizer?.batchSpeak(bags)
    }

    /**
     * 用于发送消息
     */
    private fun runInHandlerThread(what: Int, obj: Any? = null) {
        // Messages sent before init(), while tHandler is null, are dropped. Any exception while
        // sending is swallowed.
        try {
            val message = Message.obtain()
            message.what = what
            message.obj = obj
            tHandler?.sendMessage(message)
        } catch (e: Exception) {
        }
    }

    /**
     * 鉴权
     */
    private fun checkAuth(isMix: Boolean): Boolean {
        var errorMsg: String? = null
        // If the synthesizer or the result is null, isSuccess is not true, so auth fails and
        // errorMsg stays null.
        val authInfo = mSpeechSynthesizer?.auth(if (isMix) TtsMode.MIX else TtsMode.ONLINE)
        if (authInfo?.isSuccess == true) {
            LogUtils.d("验证通过，离线正式授权文件存在。")
            return true
        } else {
            errorMsg = authInfo?.ttsError?.detailMessage
        }
        LogUtils.e(TAG, "【error】鉴权失败 errorMsg=$errorMsg")
        return false
    }

    /**
     * Base listener that only logs. Subclasses override the callbacks they need, and the empty
     * callbacks do nothing.
     */
    open class SimpleSpeakListener : SpeechSynthesizerListener {
        /**
         * 播放开始回调
         */
        override fun onSpeechStart(utteranceId: String) {
            LogUtils.d("播放开始回调, 序列号:" + utteranceId)
        }

        /**
         * 合成进度回调
         *
         * @param bytes       二进制语音
         */
        override fun onSynthesizeDataArrived(utteranceId: String, bytes: ByteArray, progress: Int) {
            // The audio bytes are not kept; only the progress value is logged.
            LogUtils.v(TAG, "合成进度回调, progress：" + progress + ";序列号:" + utteranceId)
        }

        /**
         * 合成结束回调
         */
        override fun onSynthesizeFinish(utteranceId: String) {
            LogUtils.d("合成结束回调, 序列号:" + utteranceId)
        }

        /**
         * 播放进度回调
         */
        override fun onSpeechProgressChanged(utteranceId: String, progress: Int) {

        }

        /**
         * 播放结束回调
         */
        override fun onSpeechFinish(utteranceId: String) {

        }

        /**
         * 当合成或者播放过程中出错时回调此接口
         *
         * @param speechError 包含错误码和错误信息
         */
        override fun onError(utteranceId: String, speechError: SpeechError) {
            LogUtils.e(TAG, "错误发生：" + speechError.description + "，错误编码："
                    + speechError.code + "，序列号:" + utteranceId)
        }

        /**
         * 合成开始回调
         *
         * @param utteranceId 序列号
         */
        override fun onSynthesizeStart(utteranceId: String) {

        }
    }

    /**
     * Runs on the IO scheduler. It streams the archive into a temporary file with a 4096-byte
     * buffer, extracts it into ttsDir and deletes the archive. The try expression yields the
     * Boolean from delete on success, or Unit after a caught exception; DownloadSubscriber ignores
     * the value.
     */
    private object DatDownloader : Func1<Void?, Any> {
        override fun call(aVoid: Void?): Any {
            LogUtils.d("开始下载文件")
            val body = BookApiClient.releaseInstance.downloadFile("http://cdn.example/fonts/OfflineTTSDatFiles.tar.gz")
            val file = FileUtils.createTempDirectory()
            var inputStream: java.io.InputStream? = null
            var outputStream: java.io.OutputStream? = null
            return try {
                val bufferSize = 4096
                val buffer = ByteArray(bufferSize)
                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)
                while (true) {
                    val read = inputStream!!.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream!!.write(buffer, 0, read)
                }
                // Flushed before extraction so the whole archive is on disk when extractTarGz
                // reads it.
                outputStream!!.flush()
                LogUtils.d("下载文件完成，开始解压")
                FileUtils.extractTarGz(file.absolutePath, PathConfig.ttsDir)
                LogUtils.d("解压完成，删除压缩文件")
                // Reached only when both download and extraction succeed. After an exception, the
                // temporary file stays on disk.
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other be closed.
                try {
                    if (inputStream != null) {
                        inputStream.close()
                    }
                } catch (e: Exception) {
                }

                try {
                    if (outputStream != null) {
                        outputStream.close()
                    }
                } catch (e: Exception) {
                }

            }
        }
    }

    private class DownloadSubscriber : LoggingSubscriber<Any>() {

        override fun onResult(success: Boolean, value: Any?, e: Throwable?) {
            super.onResult(success, value, e)
            // Cleared for every result after the base handling, so after a failed download the
            // next downloadDat call can try again.
            isDownloadingDat = false
        }
    }

    /**
     * Kept only in source. It declares no allowed values, so it does not limit what mInited can
     * hold.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class STATE
}
