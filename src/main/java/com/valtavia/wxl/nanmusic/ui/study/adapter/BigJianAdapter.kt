/*
 * Shows each list entry as a row holding one image: onCreateView inflates item_jian_big and wraps
 * it in VH, and onBindViewHolder has Glide load that entry's url into the holder's ImageView.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.JIanInfo

/**
 * 描述：简谱大图适配器
 */
class BigJianAdapter(context: Context, list: ArrayList<JIanInfo.Jianpan2Bean>) :
        ProBaseAdapter<JIanInfo.Jianpan2Bean>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The !! throws a NullPointerException if the base class has not set inflater, and
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = inflater!!.inflate(R.layout.item_jian_big, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list.get(position)
        // Logs the url on every bind, including rebinds of recycled rows.
        Log.i("toby", "info.url=========>" + info.url)
        Glide.with(context).load(Uri.parse(info.url)).into(vh.image_icon)
        vh.image_icon.visibility = View.VISIBLE
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_icon: ImageView = view.findViewById(R.id.image_icon)
    }
}
