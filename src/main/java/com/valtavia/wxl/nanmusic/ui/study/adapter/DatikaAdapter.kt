/*
 * Renders an answer-sheet grid where each cell shows a topic number and is styled by its status.
 * onCreateView inflates item_datika into a VH holding one text view. onBindViewHolder reads the
 * Type1Bean at the position and sets the cell's text, text colour and background together.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.DatikaInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView

import java.util.ArrayList

/**
 * 答题卡适配器
 */
class DatikaAdapter(context: Context, list: ArrayList<DatikaInfo.TopicInfoBean.Type1Bean>) : ProBaseAdapter<DatikaInfo.TopicInfoBean.Type1Bean>(context, list){

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean=list[position]
        // The number is turned into a string first, because setText with an Int would be read as a
        // string resource id.
        vh.text_title.text=bean.number.toString()

        // Status 1 gives white text on the blue circle, and any other value gives dark text on the
        // grey outline. Both branches set colour and background, so a recycled cell never keeps
        // the previous item's style.
        if(bean.status==1){
            vh.text_title.setTextColor(Color.parseColor("#ffffff"))
            vh.text_title.setBackgroundResource(R.drawable.btn_blue_circel)
        }else{
            vh.text_title.setTextColor(Color.parseColor("#252525"))
            vh.text_title.setBackgroundResource(R.drawable.btn_grey_line180)
        }

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_datika, parent, false)
        return VH(view)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_title=view.findViewById<MediumTextView>(R.id.text_title)
    }
}
