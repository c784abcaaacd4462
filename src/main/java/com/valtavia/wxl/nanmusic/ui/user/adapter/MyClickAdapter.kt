/*
 * Shows NewsInfo entries in a RecyclerView, one item_news row per entry with a rounded icon, a
 * time and a title. onCreateView inflates the row and wraps it in VH, which looks up the three
 * views once. onBindViewHolder then fills those cached views from the entry at the bound position.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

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

class MyClickAdapter(
    context : Context,
    list : ArrayList<NewsInfo>
) : ProBaseAdapter<NewsInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's own layout params are applied.
        val view = inflater.inflate(R.layout.item_news , parent , false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on every holder coming from onCreateView, which only ever builds VH.
        holder as VH
        val info = list[position]
        ImageUtil.getInstance().loadRoundCircleImage(context , holder.image_news_icon , info.icon_path)
        holder.text_news_time.text = info.create_time
        holder.text_news_title.text = info.title
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }


    inner class VH(view: View):RecyclerView.ViewHolder(view){
        val text_news_time = view.findViewById<RegularTextView>(R.id.text_news_time)
        val text_news_title = view.findViewById<MediumTextView>(R.id.text_news_title)
        val image_news_icon = view.findViewById<ImageView>(R.id.image_news_icon)
    }

}
