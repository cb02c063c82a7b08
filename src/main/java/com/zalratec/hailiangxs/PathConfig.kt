/*
 * Computes the app's storage paths once, when the object is first used, so MainApplication must
 * already exist. All directories sit under "xdata" in the files directory, except internalRootDir,
 * which uses the cache directory. @JvmField exposes the paths to Java as static fields.
 */
package com.zalratec.hailiangxs

import com.zalratec.hailiangxs.utils.FileUtils

object PathConfig {
    /**********************************数据根目录**********************************/
    @JvmField
    val externalRootDir = FileUtils.getFilesDirPath(MainApplication.getInstance()) + "/xdata"   //文件保存总目录

    /**********************************其它目录**********************************/
    @JvmField
    val dataDir = "$externalRootDir/data/"

    @JvmField
    val bookDir = "$externalRootDir/book/"

    @JvmField
    val fontDir = "$externalRootDir/font/"

    @JvmField
    val ttsDir = "$externalRootDir/baiduTTS/"

    @JvmField
    val apkDir = "$externalRootDir/apk/"

    @JvmField
    val internalRootDir = FileUtils.getCacheDirPath(MainApplication.getInstance()) + "/xdata"
}
