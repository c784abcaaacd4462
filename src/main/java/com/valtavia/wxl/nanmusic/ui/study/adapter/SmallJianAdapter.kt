/*
 * Shows each Jianpan1Bean as a tile. A tile with an empty url hides its image and gets a grey
 * background. A tile with a url loads that address into image_icon through Glide and gets a lined
 * background. Partial updates change nothing.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.JIanInfo

class SmallJianAdapter(context: Context, list: ArrayList<JIanInfo.Jianpan1Bean>) : ProBaseAdapter<JIanInfo.Jianpan1Bean>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_jian,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var vh = holder as VH
        var info = list.get(position)
        // Only an exactly empty url takes this branch. Any other value, blank spaces included, is
        // parsed and handed to Glide.
        if (info.url == ""){
            vh.image_icon.visibility = View.GONE
            vh.relative_all.setBackgroundResource(R.drawable.btn_grey3)
        }else{
            Log.i("devlog","info.url=========>"+info.url)
            // Both branches set visibility and background, so a reused tile takes the state of its
            // new item. Glide.with(context) ties the request to that context's lifecycle.
            Glide.with(context).load(Uri.parse(info.url)).into(vh.image_icon)
            vh.image_icon.visibility = View.VISIBLE
            vh.relative_all.setBackgroundResource(R.drawable.btn_greye5_line5)
        }
    }


    /**
     * Left empty, so payload-based notifications leave the tile as it is.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }


    inner class VH : RecyclerView.ViewHolder{
        val image_icon: ImageView

        val relative_all:RelativeLayout

        constructor(itemView: View):super(itemView){
            image_icon = itemView.findViewById(R.id.image_icon)
            relative_all = itemView.findViewById(R.id.relative_all)
        }
    }
}
