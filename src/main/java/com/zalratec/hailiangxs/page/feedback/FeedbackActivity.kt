/*
 * Collects a feedback message, an optional contact text and up to three images, then posts them to
 * the server together with the book and chapter ids from the launching intent. Images come from
 * the camera or the gallery through ImagePickHelper after a runtime permission check. Each picked
 * file appears in the grid at once and is uploaded in the background. Its returned URL is kept in
 * imgServiceList, and imgUrlMap links it to the local path so that deleting the image can drop the
 * URL. The grid is rebuilt from imgList by replaceImgData after every add or delete, and submit
 * sends only the URLs whose uploads have finished, joined by commas.
 */
package com.zalratec.hailiangxs.page.feedback

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.commonViews.BottomDialog
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.GridAverageGapItemDecoration
import com.zalratec.hailiangxs.utils.ImagePickHelper
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import kotlinx.android.synthetic.main.activity_feedback.*
import java.io.File

class FeedbackActivity : BaseActivity(), BottomDialog.OnBottomMenuItemClickListener {
    /**
     * These are request codes for the permission prompts. The gallery path passes 0x01 and the
     * camera path passes 0x02, and onRequestPermissionsResult uses them to choose which picker to
     * open.
     */
    val REQUEST_PERMISSION_STORAGE = 0x01
    val REQUEST_PERMISSION_GRANTED = 0x02
    var mImgAdapter = ImgAdapter()
    /**
     * Holds the local file paths of picked images in the order they were picked. The grid shows
     * this list, and the delete button indexes into it.
     */
    val imgList: ArrayList<String> = ArrayList()
    /**
     * Holds the server URLs of finished uploads in the order the responses arrive, which can
     * differ from imgList order. The list is sent as filepath on submit.
     */
    val imgServiceList: ArrayList<String> = ArrayList()
    /**
     * Maps a local path to its server URL so that deleting a cell can remove the matching entry
     * from imgServiceList.
     */
    private val imgUrlMap = HashMap<String, String>()

    companion object Factory {
        // Both ids default to 0, which is also what submit reads when an extra is missing. A
        // context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        fun start(context: Context, bookId: Int = 0, chapter: Int = 0) {
            val feedbackIntent = Intent(context, FeedbackActivity::class.java)
            feedbackIntent.putExtra("novels_id", bookId)
            feedbackIntent.putExtra("chapters_id", chapter)
            if (context !is Activity) feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(feedbackIntent)
        }
    }

    override fun getPageName(): String {
        return "意见反馈页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initDatas() {
        // Three columns match the three-image limit, so a full set fits in one row.
        mRecyclerView.layoutManager = GridLayoutManager(this, 3)
        mRecyclerView.addItemDecoration(GridAverageGapItemDecoration(10f, 10f, 10f))
        mImgAdapter.bindToRecyclerView(mRecyclerView)

        // Called once here so that the add cell and the "0/3" label appear before any image is
        // picked.
        replaceImgData()
    }


    /**
     * Builds a fresh copy of imgList for the adapter, so appending the add cell never changes
     * imgList itself. For example, two paths give [p1, p2, ""] and the label "2/3". Three paths
     * give [p1, p2, p3] and "3/3", and with no add cell a fourth image cannot be picked.
     */
    private fun replaceImgData() {
        val items = ArrayList<String>()
        items.addAll(imgList)
        // an empty entry is shown as the "add image" cell
        if (imgList.size < 3) {
            items.add("")
        } else {
            items.remove("")
        }

        mImgAdapter.replaceData(items)
        tv_img_num.text = "${imgList.size}/3"
    }

    /**
     * Checks only the read storage permission. If it is granted the gallery opens at once;
     * otherwise the gallery opens later from onRequestPermissionsResult under code 0x01.
     */
    protected fun checkGalleryPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_PERMISSION_STORAGE
            )
        } else {
            ImagePickHelper.getInstance().openGallery(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed to ImagePickHelper together with the callback object below, whose
        // methods receive the picked file paths.
        ImagePickHelper.getInstance()
            .onActivityResult(this, requestCode, resultCode, data, object : ImagePickHelper.PickCallback {
                override fun onCameraResult(filePath: String?) {
                    filePath?.let {
                        // A path whose file does not exist is dropped without adding a cell or
                        // starting an upload.
                        val imgFile = File(filePath)
                        if (imgFile.exists()) {
                            // The cell is added before the upload starts, so the image shows
                            // immediately and can be deleted while it is still uploading.
                            imgList.add(it)
                            replaceImgData()
                            BookApiClient.getReleaseInstance().uploadUserAvatar(imgFile)
                                .subscribe(object : LoggingSubscriber<UserInfoResp>() {
                                    override fun onSuccess(resp: UserInfoResp?) {
                                        // A success code with no result or no URL records nothing
                                        // and shows no message. A failure code shows the server's
                                        // message instead.
                                        if (FunUtils.isSuccess(resp?.code)) {
                                            resp?.result?.let { result ->
                                                result.url?.let { url ->
                                                    if (imgList.contains(it)) {
                                                        imgServiceList.add(url)
                                                        imgUrlMap[it] = url
                                                    }
                                                }
                                            }
                                        } else {
                                            ToastUtils.showShort(resp?.message)
                                        }
                                    }

                                    override fun onResult(
                                        isSuccess: Boolean,
                                        result: UserInfoResp?,
                                        e: Throwable?
                                    ) {
                                        dismissLoadingDialog()
                                    }

                                    // After a failed upload the cell stays in the grid, but no URL
                                    // is recorded, so that image is left out of the submitted
                                    // filepath.
                                    override fun onFailure(message: String?) {
                                        ToastUtils.showShort("图片上传失败")
                                    }
                                })
                        }
                    }
                }

                // Crop results are ignored.
                override fun onCropResult(bitmap: String?) {
                }

                // Follows the same flow as onCameraResult: an existing file is shown and uploaded,
                // and its URL is kept only while the path is still listed.
                override fun onGalleryResult(file: String?) {
                    file?.let {
                        val imgFile = File(file)
                        if (imgFile.exists()) {
                            imgList.add(it)
                            replaceImgData()
                            BookApiClient.getReleaseInstance().uploadUserAvatar(imgFile)
                                .subscribe(object : LoggingSubscriber<UserInfoResp>() {
                                    override fun onSuccess(resp: UserInfoResp?) {

                                        if (FunUtils.isSuccess(resp?.code)) {
                                            resp?.result?.let { result ->
                                                result.url?.let { url ->
                                                    if (imgList.contains(it)) {
                                                        imgServiceList.add(url)
                                                        imgUrlMap[it] = url
                                                    }
                                                }
                                            }
                                        } else {
                                            ToastUtils.showShort(resp?.message)
                                        }

                                    }

                                    override fun onResult(
                                        isSuccess: Boolean,
                                        result: UserInfoResp?,
                                        e: Throwable?
                                    ) {
                                        dismissLoadingDialog()
                                    }

                                    override fun onFailure(message: String?) {
                                        ToastUtils.showShort("图片上传失败")
                                    }
                                })
                        }
                    }
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults[0] is the first permission asked for, which is CAMERA for 0x02 and read
        // storage for 0x01. An empty array, as when the prompt is interrupted, counts as denied.
        if (requestCode == REQUEST_PERMISSION_GRANTED) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePickHelper.getInstance().openCamera(this)
            } else {
                ToastUtils.showShort("打开相机权限授予失败")
            }
        } else if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePickHelper.getInstance().openGallery(this)
            } else {
                ToastUtils.showShort("手机sd卡权限授予失败")
            }
        }
    }

    override fun configViews() {
        // setOnClickListener makes the button clickable, so before any typing it can be pressed
        // with empty content. For that reason submit checks for empty content itself.
        mSubmitView.setOnClickListener { submit() }
        mTitleBar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        feedback_cotent.addTextChangedListener(textWatcher)
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Runs on every edit. An empty field greys the button and makes it non-clickable, and
            // any text turns it green and clickable.
            if (TextUtils.isEmpty(s)) {
                mSubmitView.setBackgroundResource(R.drawable.shap_grey_status_5)
                mSubmitView.setTextColor(resources.getColor(R.color._666666))
                mSubmitView.isClickable = false
            } else {
                mSubmitView.setBackgroundResource(R.drawable.shap_green_status_5)
                mSubmitView.setTextColor(resources.getColor(R.color.white))
                mSubmitView.isClickable = true
            }
        }
    }

    private fun submit() {
        feedback_cotent.isClickable = false
        val content = feedback_cotent.text.toString()
        val contactString = feedback_phone.text.toString()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("反馈内容不能为空")
            return
        }
        // These ids come from start() and are 0 when the page was opened without them.
        val novels_id = intent.getIntExtra("novels_id", 0)
        val chapters_id = intent.getIntExtra("chapters_id", 0)
        val params = HashMap<String, String>()
        params["content"] = content
        params["contact"] = contactString
        params["novels_id"] = novels_id.toString()
        params["chapters_id"] = chapters_id.toString()
        // For example, finished uploads u1 and u2 give "u1,u2". Uploads that are still pending or
        // that failed are not included.
        params["filepath"] = imgServiceList.joinToString(",")
        params["s_type"] = "1"
        BookApiClient.getReleaseInstance().feedback(params)
            .subscribe(object : LoggingSubscriber<BaseBean>() {
                override fun onSuccess(resp: BaseBean?) {
                    super.onSuccess(resp)
                    feedback_cotent.isClickable = true
                    // A failure code keeps the entered text and images, so the user can press
                    // submit again.
                    if (FunUtils.isSuccess(resp?.code)) {
                        ToastUtils.showShort("提交成功")
                        // On success this page closes and the feedback list opens; on an error
                        // response the server message is shown and the page stays open.
                        finish()
                        FeedbackListActivity.start(this@FeedbackActivity)
                        MainApplication.getInstance().trackEventWithValue("我的页","意见反馈点击")
                    } else {
                        ToastUtils.showShort(resp?.message)
                    }
                }
            })
    }

    /**
     * Checks only CAMERA but asks for CAMERA and read storage together. The result handler looks
     * only at the first grant, which is the camera.
     */
    protected fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_PERMISSION_GRANTED
            )
        } else {
            ImagePickHelper.getInstance().openCamera(this@FeedbackActivity)
        }
    }

    override fun onBottomMenuItemClick(dialog: BottomDialog?, view: View?) {
        // The camera and gallery choices run a permission check that may open a picker. Here only
        // the cancel choice dismisses the dialog.
        when (view?.id) {
            R.id.tv_open_phone -> {
                checkCameraPermission()
            }
            R.id.tv_open_gallery -> {
                checkGalleryPermission()
            }
            R.id.tv_cancel -> run {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Each item is either a local image path or the empty string that stands for the add cell.
     */
    inner class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_img) {
        override fun convert(helper: BaseViewHolder, item: String) {
            val addLayout: RelativeLayout = helper.getView(R.id.addLayout)
            // Visibility is set in both branches because view holders are recycled. An image cell
            // reused as the add cell must show addLayout again, and the reverse must hide it.
            if (item.isEmpty()) {
                addLayout.visibility = View.VISIBLE
                addLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A new dialog is built on each tap, with this activity as its listener,
                        // so the choice reaches onBottomMenuItemClick.
                        val bottomDialog = BottomDialog(
                            this@FeedbackActivity,
                            R.layout.dialog_bottom_layout,
                            intArrayOf(R.id.tv_open_phone, R.id.tv_open_gallery, R.id.tv_cancel)
                        )
                        bottomDialog.setListener(this@FeedbackActivity)
                        bottomDialog.show()
                    }
                })
            } else {
                addLayout.visibility = View.GONE
                val iv_img: ImageView = helper.getView(R.id.iv_img)
                ImgLoader.loadImg(iv_img, item)
                val iv_delete: ImageView = helper.getView(R.id.iv_delete)
                iv_delete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // adapterPosition indexes imgList directly because the add cell, when
                        // present, is always last, so every image cell's position equals its index
                        // in imgList. The matching URL, if already uploaded, is removed from
                        // imgServiceList as well.
                        imgUrlMap.remove(imgList.removeAt(helper.adapterPosition))?.let { imgServiceList.remove(it) }
                        replaceImgData()
                    }
                })
            }
        }
    }
}
