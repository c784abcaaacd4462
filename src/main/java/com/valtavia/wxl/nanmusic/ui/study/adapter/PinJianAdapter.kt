/*
 * Binds grid cells from Jianpan1Bean items, turning each cell into either an image cell or a plain
 * grey cell. onCreateView inflates item_jian into a VH holding the icon and its container.
 * onBindViewHolder reads puhao to pick which of the fields y, y2, y3 or y4 decides the cell's
 * state. An empty picked field hides the icon on the grey background. Otherwise the image at url
 * is loaded with Glide and shown on the outlined background. The four branches differ only in the
 * field they test.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.JIanInfo

import java.util.ArrayList

/**
 * context, inflater and list used below come from ProBaseAdapter.
 */
class PinJianAdapter(context: Context, list: ArrayList<JIanInfo.Jianpan1Bean>) : ProBaseAdapter<JIanInfo.Jianpan1Bean>(context, list){

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean=list[position]

        // puhao is compared as a string, so "1" matches but " 1" or "01" do not. For example,
        // puhao "2" with y2 equal to "" gives a hidden icon on grey.
        if(bean.puhao=="1"){
            // Only an exact empty string counts as empty. A null value is not equal to "" and
            // therefore takes the image branch.
            if(bean.y==""){
                vh.image_icon.visibility=View.GONE
                vh.relative_all.setBackgroundResource(R.drawable.btn_grey3)
            }else{
                val uri: Uri = Uri.parse(bean.url)
                // Glide.with(context) ties the load to that context's lifecycle, and into()
                // replaces any request still pending on this recycled ImageView.
                Glide.with(context)
                    .load(uri)
                    .into(vh.image_icon)
                // Visibility and background are set in both branches, so a recycled cell does not
                // keep the previous item's look.
                vh.image_icon.visibility=View.VISIBLE
                vh.relative_all.setBackgroundResource(R.drawable.btn_greye5_line5)
            }
        }
        else if(bean.puhao=="2"){
            // Same rule as for puhao "1", tested on y2.
            if(bean.y2==""){
                vh.image_icon.visibility=View.GONE
                vh.relative_all.setBackgroundResource(R.drawable.btn_grey3)
            }else{
                val uri: Uri = Uri.parse(bean.url)
                Glide.with(context)
                    .load(uri)
                    .into(vh.image_icon)
                vh.image_icon.visibility=View.VISIBLE
                vh.relative_all.setBackgroundResource(R.drawable.btn_greye5_line5)
            }
        }
        else if(bean.puhao=="3"){
            // Same rule, tested on y3.
            if(bean.y3==""){
                vh.image_icon.visibility=View.GONE
                vh.relative_all.setBackgroundResource(R.drawable.btn_grey3)
            }else{
                val uri: Uri = Uri.parse(bean.url)
                Glide.with(context)
                    .load(uri)
                    .into(vh.image_icon)
                vh.image_icon.visibility=View.VISIBLE
                vh.relative_all.setBackgroundResource(R.drawable.btn_greye5_line5)
            }
        }
        else if(bean.puhao=="4"){
            // Same rule, tested on y4.
            if(bean.y4==""){
                vh.image_icon.visibility=View.GONE
                vh.relative_all.setBackgroundResource(R.drawable.btn_grey3)
            }else{
                val uri: Uri = Uri.parse(bean.url)
                Glide.with(context)
                    .load(uri)
                    .into(vh.image_icon)
                vh.image_icon.visibility=View.VISIBLE
                vh.relative_all.setBackgroundResource(R.drawable.btn_greye5_line5)
            }
        }

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_jian, parent, false)
        return VH(view)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_icon=view.findViewById<ImageView>(R.id.image_icon)
        val relative_all=view.findViewById<RelativeLayout>(R.id.relative_all)
    }
}
