/*
 * Lists MyCourseInfo entries as item_my_data rows with a title, a rounded icon and a buy label.
 * onBindViewHolder fills the views cached in VH and uses the entry's type to decide whether the
 * buy label is part of the row.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.MyCourseInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class MyDataAdapter(
    context : Context ,
    list : ArrayList<MyCourseInfo>
) : ProBaseAdapter<MyCourseInfo>(context , list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_my_data , parent , false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        holder.text_title.text = info.title
        ImageUtil.getInstance().loadRoundCircleImage(context , holder.image_icon , info.icon_path)
        // Only type 0 shows text_buy; any other value, e.g. 1, hides it with GONE so it takes no
        // space. Both branches set visibility because a recycled holder may still carry the
        // previous entry's state.
        if (info.type == 0){
            holder.text_buy.visibility = View.VISIBLE
        }else{
            holder.text_buy.visibility = View.GONE
        }
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }


    inner class VH(view : View) : RecyclerView.ViewHolder(view){
        val image_icon = view.findViewById<ImageView>(R.id.image_icon)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)
        val text_buy = view.findViewById<MediumTextView>(R.id.text_buy)
    }

}
