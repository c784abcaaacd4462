/*
 * Lists news comments in item_news_comment rows and shows a delete icon only on comments whose
 * iscandel is 1. It extends BaseAdapter, which takes one View.OnClickListener shared by every row.
 * Each visible delete icon gets that listener and carries its row position in its tag, so the
 * listener can find the tapped row from the clicked view. Avatars are loaded circle-cropped from
 * Config.IP_IMG joined with icon_url.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.info.NewsInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

/**
 * 资讯评论适配器
 */
class NewsCommentAdapter(context: Context, list: ArrayList<NewsInfo>,click: View.OnClickListener)
    : BaseAdapter<NewsInfo>(context, list,click){

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean=list[position]
        // The icon path is joined to Config.IP_IMG by plain string concatenation, so icon_url has
        // to be relative to that base. A null icon_url becomes the text "null" in the URL.
        ImageUtil.getInstance().loadCircleCropImage(context,vh.image_comment_head,Config.IP_IMG+bean.icon_url,0)
        vh.text_comment_content.text=bean.content
        vh.text_comment_name.text=bean.username
        vh.text_comment_time.text=bean.create_time
        // Only iscandel equal to 1 shows the icon, and every other value hides it. That also
        // clears the icon on recycled rows that showed it for an earlier item.
        if(bean.iscandel==1){
            vh.image_comment_delete.visibility= View.VISIBLE
            // The tag is the position at bind time. If items are inserted or removed without
            // rebinding, it can refer to a different entry.
            vh.image_comment_delete.tag=position
            vh.image_comment_delete.setOnClickListener(click)
        }else{
            vh.image_comment_delete.visibility= View.GONE
        }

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
