/*
 * Lays out the comment list as four groups kept in mData, in this order: hot title, hot comments,
 * new title, new comments. Each group key doubles as the RecyclerView view type, so both
 * position-to-type and position-to-item lookups go through mData. The activity replaces or appends
 * group contents through the set and add methods. It reads getLastCid as the paging cursor, which
 * works because the new-comment group is last.
 */
package com.zalratec.hailiangxs.page.detail.moreComment

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Comment
import com.zalratec.hailiangxs.page.detail.BaseCommentAdapter

class MoreCommentAdapter(mContext: Context, bookId:Int,mRv: RecyclerView): BaseCommentAdapter(mContext,bookId,mRv) {

    /**
     * Returns false for the base adapter's write-button check on title rows. On this page, writing
     * starts from the activity's bottom bar.
     */
    override fun showWriteBtnOnTitle(): Boolean {
        return false
    }

    init {
        // Insertion order fixes display order. Both comment groups start empty until the first
        // responses arrive.
        mData.setItem(hotCommentTitleType(), TitleData("最热书评"))
        mData.setItems(commentType(), null)
        mData.setItem(newCommentTitleType(), TitleData("最新书评"))
        mData.setItems(commentAltType(), null)
        // A grid with one span, so rows are laid out as a single column.
        mRv.layoutManager = GridLayoutManager(mContext,1)
    }

    /**
     * Takes the last item of the whole list as a Comment; the new-comment section sits last, so
     * its final row is the paging cursor. Returns 0 when that section has no rows.
     */
    fun getLastCid():Int?{
        return if(mData.getCount() > 0){
            (mData.getItem(mData.getCount() - 1) as? Comment)?.id ?: 0
        }else 0
    }

    fun addNewComments(list: List<Comment>?){
        mData.appendItems(commentAltType(),list)
        // A full notifyDataSetChanged is used after each group change, because a change in one
        // group's size shifts the positions of every group after it.
        notifyDataSetChanged()
    }

    fun setHotComments(list: List<Comment>?){
        mData.setItems(commentType(),list)
        notifyDataSetChanged()
    }

    fun setNewComments(list: List<Comment>?){
        mData.setItems(commentAltType(),list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.getCount()
    }

    override fun getItemViewType(position: Int): Int {
        return mData.getGroupKey(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):BaseVH {
        return if(viewType == hotCommentTitleType()) {
            // Both title types inflate the same layout but get different holder classes.
            HotCommentTitleVH(mLayoutInflater.inflate(R.layout.view_comment_title,parent,false))
        } else if(viewType == newCommentTitleType()) {
            NewCommentTitleVH(mLayoutInflater.inflate(R.layout.view_comment_title,parent,false))
        } else if(viewType == commentType() || viewType == commentAltType()){
            CommentVH(mLayoutInflater.inflate(R.layout.item_comment,parent,false))
        }else{
            // Any other key falls back to the footer layout.
            FooterVH(mLayoutInflater.inflate(R.layout.view_detail_footer,parent,false))
        }
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        holder.bindData(mData.getItem(position))
    }
}
