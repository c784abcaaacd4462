/*
 * Shows the news list, filling each item_news row with a rounded icon loaded from iconurl plus the
 * title and creation time as stored in the bean. onCreateView builds a VH that caches the three
 * views, and onBindViewHolder casts the holder back and fills them from the list entry at that
 * position. No click listener is attached in this adapter.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.NewsInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

/**
 * 资讯列表适配器
 */
class NewsAdapter(context: Context, list: ArrayList<NewsInfo>) : ProBaseAdapter<NewsInfo>(context, list){

    /**
     * Empty, so payload-carrying updates do no extra work here.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean=list[position]

        // The URL is passed unchanged, with no Config.IP_IMG prefix, unlike the comment list which
        // builds its avatar path from that base.
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_news_icon,bean.iconurl)
        vh.text_news_time.text=bean.create_time
        vh.text_news_title.text=bean.title
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_news, parent, false)
        return VH(view)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_news_time=view.findViewById<RegularTextView>(R.id.text_news_time)
        val text_news_title=view.findViewById<MediumTextView>(R.id.text_news_title)
        val image_news_icon=view.findViewById<ImageView>(R.id.image_news_icon)

    }
}
