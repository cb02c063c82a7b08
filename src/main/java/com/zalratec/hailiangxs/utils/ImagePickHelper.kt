/*
 * A single instance that starts the camera, gallery or crop screen and later routes the activity
 * result back by request code. Camera and crop outputs are files it creates up front in
 * PathConfig.dataDir and remembers in fields, so onActivityResult must run on the same instance in
 * the same process. Gallery picks are copied from their content uri into a new file. Each call to
 * onActivityResult also stores its callback for the crop fallback.
 */
package com.zalratec.hailiangxs.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.zalratec.hailiangxs.PathConfig
import java.io.File
import java.io.FileOutputStream

/**
 * Picks a picture with the camera or from the gallery, optionally crops it, and hands back the
 * local file path through PickCallback from the activity's onActivityResult.
 */
class ImagePickHelper private constructor() {

    interface PickCallback {
        fun onCameraResult(filePath: String?) {}
        fun onGalleryResult(filePath: String?) {}
        fun onCropResult(filePath: String?) {}
    }

    /**
     * Held only in memory between starting an activity and receiving its result.
     */
    private var cameraFile: File? = null
    private var cropFile: File? = null

    private fun newFile(name: String): File =
        File(File(PathConfig.dataDir).apply { mkdirs() }, "${name}_${System.currentTimeMillis()}.jpg")

    /**
     * Other apps get a content uri instead of a file path. AUTHORITY has to match the FileProvider
     * declared for this app.
     */
    private fun uriOf(activity: Activity, file: File): Uri =
        FileProvider.getUriForFile(activity, AUTHORITY, file)

    fun openCamera(activity: Activity) {
        val file = newFile("camera")
        cameraFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun openGallery(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, REQUEST_GALLERY)
    }

    /** Square crop by the system cropper; without one the picture is used as it is. */
    fun cropImage(activity: Activity, path: String?) {
        // Without a path nothing happens and no callback is made.
        if (path == null) return
        val out = newFile("crop")
        cropFile = out
        val intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(uriOf(activity, File(path)), "image/*")
            .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
            .putExtra("outputX", 300).putExtra("outputY", 300)
            .putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, out))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // resolveActivity is null when no installed app handles the crop action.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, REQUEST_CROP)
        } else {
            File(path).copyTo(out, true)
            // Uses the callback stored by the latest onActivityResult, so calling this from
            // onCameraResult or onGalleryResult finds it set.
            lastCallback?.onCropResult(out.absolutePath)
        }
    }

    private var lastCallback: PickCallback? = null

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, callback: PickCallback) {
        lastCallback = callback
        // Cancelled or failed results call nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CAMERA -> callback.onCameraResult(cameraFile?.absolutePath)
            REQUEST_GALLERY -> {
                // A gallery result without a uri ends silently.
                val uri = data?.data ?: return
                val file = newFile("gallery")
                // The picked uri may not be a readable file path, so its content is copied into a
                // local file.
                activity.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(file).use { input.copyTo(it) }
                }
                callback.onGalleryResult(file.absolutePath)
            }
            REQUEST_CROP -> callback.onCropResult(cropFile?.absolutePath)
        }
    }

    companion object {
        /**
         * Callers' own request codes must not reuse these three values.
         */
        const val REQUEST_CAMERA = 0x101
        const val REQUEST_GALLERY = 0x102
        const val REQUEST_CROP = 0x103
        private const val AUTHORITY = "com.app.reader.ppxs.fileprovider"
        private val sInstance by lazy { ImagePickHelper() }

        @JvmStatic
        fun getInstance(): ImagePickHelper = sInstance
    }
}
