/*
 * Holds the signed-in user's state on top of AppCache: the token, id, alias, login info, profile
 * and VIP flag are read and written through it, and login status comes only from whether a
 * non-empty token is stored. An alias is built once from the first device identifier that can be
 * read and is then kept for later calls. saveLoginInfo stores the token, saveUserInfo stores the
 * profile and registers the uid for push, and notifyLoginChanged switches the database and
 * broadcasts the change. syncWithServer refreshes the profile only while a token is present, and
 * logout resets the stored user fields and clears cached data.
 */
package com.zalratec.hailiangxs.config

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.LoginBean
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.database.DatabaseManager
import com.zalratec.hailiangxs.database.cache.DataCleaner
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import com.xiaomi.mipush.sdk.k
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/**
 * 用户管理 （存储，获取，登出）
 */
object UserManager {

    /*获取用户id*/
    fun getUserId(): Any {
        var userId = AppCache.getUserId()
        // With no stored id the caller gets the Long -100 rather than null, so the Any result can
        // hold either type.
        return (userId ?: -100L) as Any
    }

    /*获取用户 Alias */
    fun getUserAlias(): String {
        val alias = AppCache.getUserAlias()
        // An empty alias is generated from device identifiers. A stored alias has its dashes
        // removed and is written back, so a UUID-based alias loses its four dashes on the first
        // read that finds them.
        if (TextUtils.isEmpty(alias)) {
            AppCache.setUserAlias(buildDeviceId())
        } else {
            if (alias!!.contains("-")) {
                AppCache.setUserAlias(alias.replace("-", ""))
            }
        }

        // The alias is read again from the cache so the return reflects whichever write happened
        // just above.
        return AppCache.getUserAlias()!!
    }

    /*获取用户信息*/
    fun getUserInfo(): UserInfoResp.UserInfo {
        return AppCache.getUserInfo()
    }

    /*获取用户 token */
    fun getUserToken(): String {
        return AppCache.getUserToken() ?: ""
    }

    @SuppressLint("MissingPermission")
    private fun buildDeviceId(): String {
        // The result is "a_" plus a tag naming the source and then the raw value, e.g. "a_imei"
        // followed by the IMEI, or "a_aId" followed by the Android ID.
        val sb = StringBuilder()
        sb.append("a_")
        try {
            // 依次尝试 imei、sim卡序列号、androidId、mac地址，都拿不到时用随机UUID
            val tm = MainApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            //IMEI
            try {
                // From API 26 the IMEI comes from getImei, and older releases use getDeviceId. A
                // thrown exception, such as a missing permission, falls through to the next
                // source.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val imei = tm.imei
                    if (!TextUtils.isEmpty(imei)) {
                        sb.append("imei")
                        sb.append(imei)
                        return sb.toString()
                    }
                } else {
                    val imei = tm.deviceId
                    if (!TextUtils.isEmpty(imei)) {
                        sb.append("imei")
                        sb.append(imei)
                        return sb.toString()
                    }
                }
            } catch (ignore: Exception) {
            }
            //sim卡序列号
            try {
                // The SIM serial is tried only when no IMEI was returned.
                val sn = tm.simSerialNumber
                if (!TextUtils.isEmpty(sn)) {
                    sb.append("sn")
                    sb.append(sn)
                    return sb.toString()
                }
            } catch (ignore: java.lang.Exception) {
            }
            //AndroidId
            val androidId =
                Settings.Secure.getString(
                    MainApplication.getInstance().contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            // This is reached only when neither telephony value was obtained, and a non-empty
            // Android ID ends the search.
            if (!TextUtils.isEmpty(androidId)) {
                sb.append("aId")
                sb.append(androidId)
                return sb.toString()
            }
            //硬件信息，需要ACCESS_WIFI_STATE权限
            val wifi: WifiManager =
                MainApplication.getInstance().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Any exception from here on goes to the outer catch. At that point the builder still
            // holds only "a_", so that path yields "a__id" plus a random UUID.
            val info = wifi.connectionInfo

            //硬件信息，需要ACCESS_WIFI_STATE权限
            val mac = info.macAddress
            if (!TextUtils.isEmpty(mac)) {
                sb.append("mac")
                sb.append(mac)
                return sb.toString()
            }

            //随机UUID保底
            val androidID = generateUuid()
            // A random UUID is never empty, so this branch ends every search that does not throw.
            // Because the value differs on each build, initAlias and getUserAlias store the result
            // and only rebuild it when the cached alias is empty.
            if (!TextUtils.isEmpty(androidID)) {
                sb.append("_id")
                sb.append(androidID)
                return sb.toString()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            sb.append("_id")
            sb.append(generateUuid())
        }
        // The catch path arrives here, and the dash removal leaves the UUID as 32 hex digits after
        // "a__id".
        return sb.toString().replace("-", "").replace(":", "")
    }

    private fun generateUuid(): String {
        /* UUID = 36位字符 8-4-4-4-12 */
        return UUID.randomUUID().toString()
    }

    /**
     * 初始化Alias
     */
    fun initAlias() {

        // Unlike getUserAlias, an existing alias is left exactly as stored, dashes included.
        if (!TextUtils.isEmpty(AppCache.getUserAlias())) {
            return
        }
        AppCache.setUserAlias(buildDeviceId())
    }

    fun isLogin(): Boolean {//true=登录
        // Login means only that a non-empty token is stored.
        return !TextUtils.isEmpty(getUserToken())
    }

    fun isPhone(): Boolean {//true=手机登录 是手机 0  否 1
        val loginInfo = AppCache.getLoginInfo()
        // Missing login info maps to -1, which counts as not a phone login; only an is_device
        // value of 0 yields true.
        var isPhone = loginInfo?.is_device() ?: -1
        return isPhone == 0
    }

    fun isVip(): Boolean {//true=VIP
        // Only a stored value of exactly 1 counts, and saveUserInfo writes 0 when the profile has
        // no flag.
        return AppCache.getUserVip() == 1
    }

    /*退出登陆*/
    fun logout() {
        // Name, id and status are reset to their logged-out values and an empty profile is stored
        // before logout is announced with false.
        AppCache.setUserName("") //  用户名称
        AppCache.setUserId("0") // 用户id
        AppCache.setLoginStatus("0") // 0 未登录
        AppCache.saveUserInfo(UserInfoResp.UserInfo())
        EventBusPoster.postLoginInOrOut(false)

        SPUtils.getInstance().put("isListenBook", false)
        // The share flag is keyed by today's date in yyyy-MM-dd form, so only today's entry is
        // reset and entries for other days stay.
        var dateFormat = SimpleDateFormat("yyyy-MM-dd")
        SPUtils.getInstance().put("dailyShareBook" + dateFormat.format(Date()), false)

        // DataCleaner.clear runs last, after the logout event has been posted.
        DataCleaner.clear()
    }

    /*获取登陆存储信息*/
    fun getLoginInfo(): LoginBean {
        return AppCache.getLoginInfo()
    }

    /*登陆 存储登陆信息*/
    fun saveLoginInfo(bean: LoginBean?) {
        AppCache.saveLoginInfo(bean)
        // A null bean stores a null token, after which isLogin reports false.
        AppCache.setUserToken(bean?.getToken())
    }

    /*刷新用户信息*/
    fun saveUserInfo(info: UserInfoResp.UserInfo?) {

        if (info != null) {
            AppCache.saveUserInfo(info)
        }

        // Even with a null info, the name, id and VIP fields are overwritten with "", null and 0,
        // while the previously stored profile object is kept.
        AppCache.setUserName(info?.getNickname() ?: "")
        //    用户id
        AppCache.setUserId(info?.getUid())
//    是否v VIP
        AppCache.setUserVip(info?.is_vip() ?: 0)

        val id = info?.getUid()
        // Push aliases are registered only when a uid exists. JPush gets the bare uid with a
        // callback that ignores the result, and the second call gets the uid prefixed by
        // FunUtils.PushAlias.
        if (id != null) {
            JPushInterface.setAlias(MainApplication.getInstance(), id, TagAliasCallback { _, _, _ -> })
            k.e(MainApplication.getInstance(), FunUtils.PushAlias + id, null)
        }
    }

    /*登录状态变化：切换到该用户的数据库，带上未登录时的记录，并通知各页面（设备游客会话也带 token，按账号会话 is_device 0 算登录）*/
    fun notifyLoginChanged() {
        // The database helper is switched before data is migrated, and pages are notified only
        // after both calls return.
        DatabaseManager.updateHelper()
        DatabaseManager.migrateData()
        EventBusPoster.postLoginInOrOut(isPhone())
    }

    /*同步远程以更新当前的用户状态*/
    fun syncWithServer() {
        // Without a token no request is made. A response whose code fails FunUtils.isSuccess is
        // ignored, which leaves the stored profile unchanged.
        if (!isLogin()) return
        BookApiClient.getReleaseInstance().getUserInfo().subscribe(object : LoggingSubscriber<UserInfoResp>() {
            override fun onSuccess(resp: UserInfoResp?) {
                if (FunUtils.isSuccess(resp?.code)) saveUserInfo(resp?.result)
            }
        })
    }
}
