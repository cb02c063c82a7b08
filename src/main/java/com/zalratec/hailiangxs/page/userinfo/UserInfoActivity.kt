/*
 * Shows and edits the logged-in user's profile: nickname, user id, birthday, sex and avatar.
 * initDatas loads the profile through BookApi and fills the row views, and onClick sends taps to a
 * nickname editor screen, a date picker, a sex picker, a save request, or a bottom dialog for
 * choosing a new avatar. The avatar path runs from the dialog through a permission check to
 * ImagePickHelper's camera or gallery, then cropping in onActivityResult, a file upload, and
 * finally updateUserInfo with the URL the server returns. After a successful save, the returned
 * profile is stored in UserManager and an account-change event is posted.
 */
package com.zalratec.hailiangxs.page.userinfo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.baidu.tts.tools.FileTools
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.commonViews.BottomDialog
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImagePickHelper
import com.zalratec.hailiangxs.utils.ToastUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

import kotlinx.android.synthetic.main.activity_userinfo.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class UserInfoActivity : BaseActivity(), View.OnClickListener, BottomDialog.OnBottomMenuItemClickListener {

    /**
     * Holds the path of the last cropped image. It is set only in onCropResult and is used there
     * to preview the avatar locally.
     */
    private var pathUrl: String? = null

    companion object Factory {
        /**
         * If UserManager reports no login, the user is sent to LoginActivity instead. Both
         * branches use the same slide-in animation.
         */
        fun launch(context: Activity) {
            if (!UserManager.isLogin()) {
                val intent = Intent(context, LoginActivity::class.java)
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            } else {
                val intent = Intent(context, UserInfoActivity::class.java)
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    override fun getPageName() = "个人资料页面"

    override fun getLayoutId() = R.layout.activity_userinfo

    /**
     * The row views keep their layout defaults until the profile response arrives.
     */
    override fun initDatas() {
        getUserInfo()
    }

    override fun configViews() {
        mBirthdayTv.setOnClickListener(this)
        mSexTv.setOnClickListener(this)
        mNameTv.setOnClickListener(this)
        mSaveBtn.setOnClickListener(this)
        mHeadLayout.setOnClickListener(this)
        title_bar.setOnClickLeftListener(TitleView.OnClickLeftListener {
            finish()
        })
    }

    /**
     * 底部弹框
     */
    override fun onBottomMenuItemClick(dialog: BottomDialog?, view: View?) {
        // Only tv_cancel dismisses the dialog here; the other two items only start the matching
        // permission check.
        when (view?.id) {
            R.id.tv_open_phone -> {
                checkCameraPermission()
            }
            R.id.tv_open_gallery -> {
                checkGalleryPermission()
            }
            R.id.tv_cancel -> {
                dialog?.dismiss()
            }
        }
    }

    /**
     * 日期格式
     */
    private fun getTime(date: Date): String {
        // Produces the same pattern that showBrithday parses back and that updateUserInfo sends as
        // the birthday, e.g. 7 March 1998 becomes "1998-03-07".
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * 显示日期选择框
     */
    @SuppressLint("SimpleDateFormat")
    private fun showBrithday() {
        KeyboardUtils.hideSoftInput(this)
        val selectedDate = Calendar.getInstance()
        // A "-" in the text is taken to mean a stored date. "未设置" or any text without a dash falls
        // back to 31 December 2005, because Calendar months are zero-based and 11 is December.
        if (mBirthdayTv.desc.indexOf("-") != -1) {
            val date = SimpleDateFormat("yyyy-MM-dd").parse(mBirthdayTv.desc)
            // The indexing form calls Calendar.set(year, month, day). The month is reduced by one
            // for Calendar's zero-based months, so "1998-03-07" sets 1998, 2, 7.
            selectedDate[Integer.parseInt(SimpleDateFormat("yyyy").format(date)), Integer.parseInt(SimpleDateFormat("MM").format(date)) - 1] =
                    Integer.parseInt(SimpleDateFormat("dd").format(date))
        } else {
            selectedDate.set(2005, 11, 31)
        }
        val startDate = Calendar.getInstance()
        // The picker starts at 1 January 1970 (month 0). endDate keeps the current moment.
        startDate.set(1970, 0, 1)
        val endDate = Calendar.getInstance()
        // The chosen date is written only into mBirthdayTv. Nothing reaches the server until the
        // save button runs updateUserInfo.
        val pvTime = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v -> mBirthdayTv.desc = getTime(date) })
                .a(TimePickerView.Type.YEAR_MONTH_DAY)//年月日
                .g(resources.getColor(R.color.colorPrimary))//确定按钮文字颜色
                .c(resources.getColor(R.color.colorPrimary))//取消按钮文字颜色
                .f(15)//滚轮文字大小
                .d(20)//标题文字大小
                .l(20)
                .c("请选择时间")//标题文字
                .d(true)//是否循环滚动
                .b(true)//是否显示边框
                .h(Color.BLACK)//分割线颜色
                .k(Color.BLACK)//文字颜色
                .a(selectedDate)//当前时间
                .a(startDate, endDate)//可选择时间的区间
                .a(false)//弹出位置靠下
                .a()
        pvTime.l()
    }

    private fun showSex() {
        KeyboardUtils.hideSoftInput(this)
        // The list is rebuilt on every call, and the picker's index selects from it: 0 gives "男",
        // 1 gives "女". updateUserInfo later turns this text into "1" or "0".
        var options1Items: MutableList<String> = ArrayList()

        options1Items.clear()
        options1Items.add("男")
        options1Items.add("女")

        var pvOptions= OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v -> mSexTv.desc = options1Items[options1] })
            .c("请选择性别")//标题文字
            .g(resources.getColor(R.color.colorPrimary))//确定按钮文字颜色
            .b(resources.getColor(R.color.colorPrimary))//取消按钮文字颜色
            .f(15)//滚轮文字大小
            .l(20)//确定取消按钮大小
            .h(Color.BLACK)//分割线颜色
            .a()

        pvOptions.a(options1Items)
        pvOptions.l()
    }

    /**
     * 保存用户信息
     */
    private fun updateUserInfo(avatarUrl: String="") {
        // Works in two modes. With an empty avatarUrl (the save button's default), it sends
        // profile fields; with a non-empty avatarUrl, it sends only the avatar. Nickname is
        // required, birthday is left out while it still reads "未设置", and sex is left out unless
        // the text is exactly "男" or "女".
        var hashMap = HashMap<String, String>()
        if (TextUtils.isEmpty(avatarUrl)) {
            if (TextUtils.isEmpty(mNameTv.desc)) {
                com.blankj.utilcode.util.ToastUtils.showShort("昵称不能为空")
                return
            }
            hashMap["nickname"] = mNameTv.desc
            if (!"未设置".equals(mBirthdayTv.desc)) {
                hashMap["birthday"] = mBirthdayTv.desc
            }
            when (mSexTv.desc) {
                "男" -> hashMap["sex"] = "1"
                "女" -> hashMap["sex"] = "0"
            }
        } else {
            hashMap["avatar"] = avatarUrl
        }
        BookApi.getInstance().updateUserInfo(hashMap).subscribe(object : LoggingSubscriber<UserInfoResp>() {
            override fun onSuccess(resp: UserInfoResp) {
                // A null result produces no toast at all. In profile mode a success finishes the
                // screen, and the lines after finish() still run, so the result is saved and the
                // event is posted in both modes.
                var result = resp.result
                if (null != result) {
                    if (FunUtils.codeChecker.isSuccess(resp.code)) {
                        if (TextUtils.isEmpty(avatarUrl)){
                            com.blankj.utilcode.util.ToastUtils.showShort("修改成功")
                            finish()
                        }else{
                            com.blankj.utilcode.util.ToastUtils.showShort("头像上传成功")
                            // Reloads the avatar from the URL the server returns rather than from
                            // the local crop.
                            ImgLoader.loadAvatar(mImg,result.avatar)
                        }

                        UserManager.saveUserInfo(result)
                        EventBusPoster.postAccChange()
                    } else {
                        com.blankj.utilcode.util.ToastUtils.showShort(resp.message)
                    }
                }
            }
        })
    }

    /**
     * 打开相册权限
     */
    val REQUEST_PERMISSION_STORAGE = 1

    /**
     * 获取相机权限
     */
    val REQUEST_PERMISSION_GRANTED = 2

    /**
     * 拍照权限申请
     */
    protected fun checkCameraPermission() {
        // One request asks for both CAMERA and READ_EXTERNAL_STORAGE, but only CAMERA is checked
        // here. If it is already granted, the camera opens at once.
        if (ContextCompat.checkSelfPermission(this@UserInfoActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@UserInfoActivity, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PERMISSION_GRANTED)
        } else {
            ImagePickHelper.getInstance().openCamera(this@UserInfoActivity)
        }
    }

    /**
     * 相册权限申请
     */
    protected fun checkGalleryPermission() {
        // When the permission is missing, the gallery opens only later, from
        // onRequestPermissionsResult, once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PERMISSION_STORAGE)
        } else {
            ImagePickHelper.getInstance().openGallery(this@UserInfoActivity)
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        val api = BookApi.getInstance()
        api.getUserInfo().subscribe(object : LoggingSubscriber<UserInfoResp>() {
            override fun onSuccess(resp: UserInfoResp) {
                if (null != resp.result) {//判空
                    if (FunUtils.codeChecker.isSuccess(resp.code)) {
                        val userResultBean = resp.result
                        // A null nickname or birthday shows "未设置". updateUserInfo depends on that
                        // text to skip the birthday.
                        mNameTv.desc = userResultBean?.nickname ?: "未设置"
                        mIDTv.desc = userResultBean?.uid.toString()
                        mBirthdayTv.desc = userResultBean?.birthday ?: "未设置"
                        // Sex 0 shows "女" and 1 shows "男". Any other value, or null, shows "未设置",
                        // which updateUserInfo leaves out when saving.
                        when (userResultBean?.sex) {
                            0 -> mSexTv.desc = "女"
                            1 -> mSexTv.desc = "男"
                            else -> mSexTv.desc = "未设置"
                        }
                        ImgLoader.loadAvatar(mImg,userResultBean?.avatar)
                    }
                }
            }
        })
    }

    /**
     * 接收拍照、相册、裁剪以及修改昵称的返回结果
     * @param requestCode 请求码(传递int类型数据)
     * @param resultCode 结果码(回传int类型数据)
     * @param data(传递的数据包装类型)
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // ImagePickHelper gets every result first and reports camera, gallery and crop results
        // through the callback. The nickname result is checked on its own below.
        super.onActivityResult(requestCode, resultCode, data)

        ImagePickHelper.getInstance().onActivityResult(this, requestCode, resultCode, data, object : ImagePickHelper.PickCallback {

            // Camera and gallery results both go to cropImage, so every new avatar passes through
            // onCropResult.
            override fun onCameraResult(s: String?) {
                ImagePickHelper.getInstance().cropImage(this@UserInfoActivity, s)
            }

            override fun onGalleryResult(s: String?) {
                ImagePickHelper.getInstance().cropImage(this@UserInfoActivity, s)
            }

            /**
             * 上传头像
             */
            override fun onCropResult(s: String?) {
                // The crop is previewed in mImg before the upload starts, so the new image shows
                // even if the upload later fails.
                pathUrl = s
                val pic = File(s)
                if (pic.exists()) {
                    if (!TextUtils.isEmpty(pathUrl)) {
                        if (FileTools.isFileExist(pathUrl)) {
                            ImgLoader.loadAvatar(mImg,pathUrl)
                        }
                    }

                    // A successful upload hands the returned URL to updateUserInfo in avatar mode.
                    // A null URL ends the flow without a request.
                    BookApi.getInstance().uploadUserAvatarCopy(pic).subscribe(object : LoggingSubscriber<UserInfoResp>() {
                        override fun onSuccess(resp: UserInfoResp?) {
                            if (FunUtils.codeChecker.isSuccess(resp?.code)) {
                                resp?.result?.url?.let {
                                    updateUserInfo(it)
                                }
                            } else {
                                com.blankj.utilcode.util.ToastUtils.showShort(resp?.message)
                            }
                        }

                        override fun onFailure(msg: String?) {
                            ToastUtils.showLong("头像上传失败")
                        }

                        // Dismisses the loading dialog whenever the subscriber calls onResult.
                        override fun onResult(hasHttpCallBack: Boolean, resp: UserInfoResp?, e: Throwable?) {
                            dismissLoadingDialog()
                        }
                    })
                }
            }
        })

        // 11 matches the request code that onClick passes to UpDateUserInfoActivity.start. The
        // editor must also return result code 11 with a "content" extra. If data is null, desc is
        // set to null.
        if (requestCode == 11 && resultCode == 11) {
            mNameTv.desc = data?.getStringExtra("content")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_PERMISSION_GRANTED) {
            // Only grantResults[0] is read, which for the camera request is the CAMERA result; the
            // storage result is ignored. An empty array, as when the request is interrupted, takes
            // the failure branch.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePickHelper.getInstance().openCamera(this@UserInfoActivity)
            } else {

                ToastUtils.showLong("打开相机权限授予失败")
            }
        } else if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePickHelper.getInstance().openGallery(this@UserInfoActivity)
            } else {
                ToastUtils.showLong("手机sd卡权限授予失败")
            }
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against the synthetic view references.
        when (v) {
            mNameTv -> {
                UpDateUserInfoActivity.start(this, 11, mNameTv.desc)
            }
            mBirthdayTv -> {
                showBrithday()
            }
            mSexTv -> {
                showSex()
            }
            mSaveBtn -> {
                updateUserInfo()
            }
            mHeadLayout -> {
                // The three ids become the dialog's menu items. Their clicks come back to
                // onBottomMenuItemClick through the listener set next.
                val dialog = BottomDialog(this, R.layout.dialog_bottom_layout, intArrayOf(R.id.tv_open_phone, R.id.tv_open_gallery, R.id.tv_cancel))
                dialog.setOnBottomMenuItemClickListener(this@UserInfoActivity)
                dialog.show()
            }
        }
    }
}
