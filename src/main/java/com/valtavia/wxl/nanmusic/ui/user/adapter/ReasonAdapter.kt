/*
 * Lists MessageInfo entries as item_after_type rows that show only the entry's title. VH finds the
 * single text view once, and onBindViewHolder sets it from list[position] on each bind.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class ReasonAdapter(
        context : Context ,
        list : ArrayList<MessageInfo>
) : ProBaseAdapter<MessageInfo>(context , list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // parent supplies the layout params, while attachToRoot false leaves adding the row to
        // RecyclerView.
        val view = inflater.inflate(R.layout.item_after_type , parent , false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on every holder coming from onCreateView, which builds only VH.
        holder as VH
        val info = list[position]
        holder.text_name.text = info.title
    }

    override fun onUpdateHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {

    }
    inner class VH(view : View) : RecyclerView.ViewHolder(view){
        val text_name = view.findViewById<MediumTextView>(R.id.text_name)
    }
}
