/*
 * Lets the user arrange the book-store channel tabs in two grids: their own draggable tabs and a
 * recommended list. getTab loads both lists from the server, or from the cached copy on error, and
 * keeps the string form of the user's list. initMyTab then builds the draggable adapter. Tapping a
 * tab moves it between the two adapters, and canEditor shows the delete icons; either the edit
 * button or the end of a drag sets it. On destroy, a changed list is posted on the event bus and
 * sent to the server by editTab.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.ChannelBean
import com.zalratec.hailiangxs.bean.MyChannelResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.ToastUtils

class TabEditorActivity : BaseActivity() {

    companion object Factory {
        /**
         * Opens this screen with the in_from_right enter animation and stay_300 for the calling
         * activity.
         */
        fun start (context: Activity) {
            context.startActivity(Intent(context, TabEditorActivity::class.java))
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    private var myTabAdapter : ItemDragAdapter? = null
    private var commendTabAdapter : CommendTabAdapter? = null

    /**
     * String form of the user's tab list as loaded; onDestroy compares against it to detect edits,
     * and it stays null until a list is loaded.
     */
    private var normalTab : String? = null

    /**
     * Edit-mode flag read by ItemDragAdapter.convert, so each change needs notifyDataSetChanged on
     * myTabAdapter before the delete icons show or hide.
     */
    private var canEditor = false

    // Dragging a tab switches the page into edit mode
    private val dragListener = object : OnItemDragListener {
        override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {

        }

        // The first drag that ends outside edit mode turns it on, redraws the tabs with delete
        // icons and sets the same label the edit button uses; later drags return early.
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, to: Int) {
            if (canEditor){
                return
            }
            canEditor = true
            myTabAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.editorTv).text = "完成"
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, from: Int) {

        }

    }

    override fun getPageName(): String {
        return "全部频道页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tab_editor
    }

    override fun initDatas() {
      getTab()
    }

    private fun getTab(){
        showLoadingDialog()
        val api = BookApi.getInstance()
        // In both callbacks below, the user's tabs go through initMyTab and the recommended tabs
        // replace commendTabAdapter's data; the ?. call skips that replace if configViews has not
        // yet created the adapter.
        api.myChannel.subscribe(object : LoggingSubscriber<MyChannelResp> (){
            override fun onSuccess(t: MyChannelResp?) {
                super.onSuccess(t)
                t?.result?.my_channel?.let {
                    normalTab = it.toString()
                    initMyTab(it)
                }

                t?.result?.default_channel?.let {
                    commendTabAdapter?.replaceData(it)
                }

            }

            // Falls back to the locally saved channels
            override fun onError(e: Throwable?) {
                super.onError(e)
                val saveChannelEntity = AppCache.getShuChengTitleType()?.result
                saveChannelEntity?.my_channel?.let {
                    normalTab = it.toString()
                    initMyTab(it)
                }

                saveChannelEntity?.default_channel?.let {
                    commendTabAdapter?.replaceData(it)
                }
            }

            // The loading dialog shown at the start of getTab is closed here.
            override fun onResult(success: Boolean, t: MyChannelResp?, e: Throwable?) {
                super.onResult(success, t, e)
                dismissLoadingDialog()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Only publish and save the tabs when they differ from the loaded ones
        myTabAdapter?.data?.let {
            if (it.toString() != normalTab){
                // The new list is posted on the event bus first, then editTab sends it to the
                // server.
                EventBusPoster.postUpdateTab(it)
                editTab(it)
            }
        }

    }

    override fun configViews() {
        commendTabAdapter = CommendTabAdapter()
        findViewById<RecyclerView>(R.id.commendTabRv).layoutManager = GridLayoutManager(this, 4)
        commendTabAdapter?.bindToRecyclerView(findViewById(R.id.commendTabRv))

        // The label text doubles as the mode state: each tap flips between the edit and done
        // labels and sets canEditor to match.
        findViewById<TextView>(R.id.editorTv).setOnClickListener {
            val editorTv = findViewById<TextView>(R.id.editorTv)
            if (editorTv.text == "编辑"){
                canEditor = true
                editorTv.text = "完成"
            }else{
                canEditor = false
                editorTv.text = "编辑"
            }
            myTabAdapter?.notifyDataSetChanged()
        }

        findViewById<TitleView>(R.id.title_bar).setOnClickRightListener(object : TitleView.ClickRightListener{
            override fun onClick() {
                finish()
            }
        })
    }

    /**
     * Builds a new draggable adapter on each call and attaches an ItemTouchHelper to myTabRv, so
     * drags pass through ItemDragAndSwipeCallback into the adapter and are reported to
     * dragListener.
     */
    private fun initMyTab(data : List<ChannelBean>){
        myTabAdapter = ItemDragAdapter(data)
        findViewById<RecyclerView>(R.id.myTabRv).layoutManager = GridLayoutManager(this, 4)
        val callback = ItemDragAndSwipeCallback(myTabAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.myTabRv))
        myTabAdapter?.enableDragItem(itemTouchHelper)
        myTabAdapter?.setOnItemDragListener(dragListener)
        findViewById<RecyclerView>(R.id.myTabRv).adapter = myTabAdapter
    }


    /**
     * Sends the tab order as comma-joined ids, e.g. channels 3, 7 and 12 give my_channel_ids
     * "3,7,12", along with the cached user id.
     */
    private fun editTab(data: List<ChannelBean>){
        val list = arrayListOf<String>()
        data.forEach {
            list.add(it.channel_id.toString())
        }
        val params = hashMapOf<String, String>()
        params["my_channel_ids"] = list.joinToString(",")
        params["user_id"] = AppCache.getUserId()
        val api = BookApi.getInstance()
        api.editChannel(params).subscribe(SaveChannelObserver())
    }


    inner class ItemDragAdapter(data: List<ChannelBean>) : BaseItemDraggableAdapter<ChannelBean ,BaseViewHolder>(R.layout.item_tab_editor, data){
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)
            val deleteIv = helper.getView<ImageView>(R.id.deleteIv)

            // The icon only shows in edit mode.
            deleteIv.visibility = if (canEditor)  View.VISIBLE else View.GONE

            // Moves the tab to the recommended list, keeping at least one tab
            deleteIv.setOnClickListener {
                // A tap acts only while more than one tab remains and the holder has a valid
                // position (layoutPosition is -1 otherwise); any other tap shows the last-channel
                // toast.
                if (data.size > 1 && helper.layoutPosition >= 0){
                    commendTabAdapter?.addData(item)
                    remove(helper.layoutPosition)
                    // Blocks further taps on this view until convert binds it again, since setting
                    // a click listener makes a view clickable.
                    deleteIv.isClickable = false
                    MainApplication.getInstance().trackEventWithValue("书城-编辑频道-移除", item.channel_name)
                }else{
                    ToastUtils.showLong("手下留情，已经是最后一个频道了~")
                }
            }
        }
    }

   /**
    * Shows the recommended tabs; tapping one appends it to the user's tabs and removes it here,
    * with no edit mode needed and no limit on count.
    */
   inner class CommendTabAdapter : BaseQuickAdapter<ChannelBean, BaseViewHolder>(R.layout.item_tab_editor){
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)
            val tabTv = helper.getView<TextView>(R.id.tabTv)
            // Moves the tab to the user's own tabs
            tabTv.setOnClickListener {
                if (helper.layoutPosition >= 0){
                    myTabAdapter?.addData(item)
                    remove(helper.layoutPosition)
                    tabTv.isClickable = false
                    MainApplication.getInstance().trackEventWithValue("书城-编辑频道-添加", item.channel_name)
                }
            }
        }
    }
}
