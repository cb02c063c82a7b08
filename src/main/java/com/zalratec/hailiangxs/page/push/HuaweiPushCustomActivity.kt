/*
 * Shows a loading GIF and turns the launching Intent's data URI into a push. The push fields are
 * read from the URI's query parameters and packed into a PushBean, which is handed to PushHandler
 * both to handle the push and to open the notification's target. Parsing runs when the views are
 * configured and again for each later intent delivered through onNewIntent.
 */
package com.zalratec.hailiangxs.page.push

import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

class HuaweiPushCustomActivity : BaseActivity() {
    override fun configViews() {
        // The GIF stays on screen while parsing starts at once; initDatas does nothing, so all
        // work happens from here.
        ImgLoader.loadResImg(findViewById(R.id.mGifImg), R.mipmap.gif_transcoding)
        openAction()
    }
    override fun getPageName(): String {
        return "华为推送自定义动作"
    }
    override fun getLayoutId(): Int {
        return R.layout.view_loading
    }
    override fun initDatas() {

    }
    private fun openAction() {
        LogUtils.e("----华为收到data------->" + intent.data.toString())
        val type = getContent("type")
        val id = getContent("id")
        val push_title = getContent("push_title")
        val chapter_name = getContent("chapter_name")
        val name = getContent("name")
        val jump_url = getContent("jump_url")
        val jump_id = getContent("jump_id")
        val title = getContent("title")
        val content = getContent("content")
        val pic = getContent("pic")
        // A missing id or jump_id becomes "0", and every other missing key stays an empty string.
        // For example, data ending "?type=1&name=x" gives id "0", jump_id "0" and an empty title.
        val pushBean = PushBean(type,id.ifEmpty { "0" } ,push_title, content,name,chapter_name,title,pic,jump_id.ifEmpty { "0" },jump_url)
        PushHandler.handlePush(pushBean)
        PushHandler.openNotification(this, pushBean)
        LogUtils.e("华为自定义动作 pushBean=$pushBean")
        PushHandler.handlePush(pushBean)
    }
    /**
     * The raw URI text is checked for "key=" as a plain substring before the lookup. An absent
     * key, or a lookup that throws, yields "".
     */
    private fun getContent(key: String): String {
        val content = intent.data.toString()
        if (content.contains("$key=")){
            try{
                return intent.data.getQueryParameter(key)
            }catch (e: Exception){
                LogUtils.e("key获取不到东西")
            }
        }
        return ""
    }

    /**
     * A second push click while this activity exists arrives here, and its data is parsed in
     * turn.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent is what makes getContent read the new URI instead of the one
        // that first launched the activity.
        setIntent(intent)
        openAction()
    }
}
