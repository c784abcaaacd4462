/*
 * Binds each course comment to an item_news_comment row, filling the avatar, content, username and
 * creation time. onCreateView inflates the row and wraps it in VH, which looks up the five child
 * views once. onBindViewHolder then casts the holder back and fills those views from the list
 * entry at that position, always hiding the delete icon.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.CourseDetail
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

/**
 * 课程评论适配器
 */
class CourseCommentAdapter(context: Context, list: ArrayList<CourseDetail.CourseCommentBean>)
    : ProBaseAdapter<CourseDetail.CourseCommentBean>(context, list){

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView is the only place holders are made, so every holder
        // here is a VH.
        val vh = holder as VH
        val bean=list[position]
        ImageUtil.getInstance().loadCircleCropImage(context,vh.image_comment_head,bean.icon_path,0)
        vh.text_comment_content.text=bean.content
        vh.text_comment_name.text=bean.username
        vh.text_comment_time.text=bean.create_time
        // The layout is shared with NewsCommentAdapter, which can show this icon, so it is hidden
        // on every bind and no row here ever offers delete.
        vh.image_comment_delete.visibility= View.GONE
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_news_comment, parent, false)
        return VH(view)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_comment_content=view.findViewById<MediumTextView>(R.id.text_comment_content)
        val image_comment_delete=view.findViewById<ImageView>(R.id.image_comment_delete)
        val text_comment_time=view.findViewById<MediumTextView>(R.id.text_comment_time)
        val text_comment_name=view.findViewById<MediumTextView>(R.id.text_comment_name)
        val image_comment_head=view.findViewById<ImageView>(R.id.image_comment_head)

    }
}
