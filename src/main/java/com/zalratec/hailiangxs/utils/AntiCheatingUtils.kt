/*
 * Flags a device when its Android ID differs from one saved in a hidden file on external storage,
 * then reports the result with the user id and a root flag. On first run, checkCheating writes the
 * current ID to that file. Later runs read the file's first line and compare it. Every path ends
 * in uploadCheating, with "1" for a mismatch and "0" otherwise.
 */
package com.zalratec.hailiangxs.utils

import android.annotation.SuppressLint
import android.os.Environment
import com.blankj.utilcode.util.DeviceUtils
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.config.UserManager
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.HashMap

object AntiCheatingUtils {
    fun checkCheating(): Int {
        val sdPath: String
        // Proceed unless the storage is both unmounted and removable
        val mExternalStorageWriteable = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()
        if (mExternalStorageWriteable) {
            sdPath = Environment.getExternalStorageDirectory().absolutePath
            val filePath = sdPath + File.separator + ".sys"
            val dir = File(filePath)
            if (!dir.exists()) {
                dir.mkdir()
            }
            val fSavePath =
                    sdPath + File.separator + ".sys" + File.separator + ".system.txt"
            val saveFile = File(fSavePath)
            if (saveFile.exists()) {
                try {
                    val br = BufferedReader(FileReader(saveFile))
                    val readline = br.readLine() // 读取文件中的一行
                    // A line of 10 characters or fewer is never compared, so it counts as no
                    // mismatch; an empty file gives a null line, which throws and is caught.
                    if (readline.length > 10) {
                        val adnroidId = DeviceUtils.getAndroidID()
                        // The match is case-sensitive and only needs the ID somewhere in the line.
                        if (!readline.contains(adnroidId, false)) {
                            uploadCheating("1")
                            return 1
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    saveFile.createNewFile()
                    val bw = BufferedWriter(FileWriter(saveFile))
                    bw.write(DeviceUtils.getAndroidID())
                    bw.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Reached after the first-run write, a match, a short line, a caught error or unusable
        // storage.
        uploadCheating("0")
        return 0
    }

    @SuppressLint("CheckResult")
    private fun uploadCheating(userType: String) {
        val hashMap = HashMap<String, String>()
        hashMap["userid"] = UserManager.getUserId().toString()
        hashMap["user_type"] = userType
        hashMap["is_root"] = if (DeviceUtils.isDeviceRooted()) "1" else "0"
        // The request is not awaited and the subscription is discarded, hence the CheckResult
        // suppression.
        BookApiClient.getRzInstance().getCheating(hashMap)
                .subscribe(object : CheatingObserver() {})
    }

}
