/*
 * Lists MyCourseInfo entries as item_my_test rows for test papers, each with a title, a difficulty
 * badge and a best-score line. onBindViewHolder turns the entry's lv level into the badge's label
 * and background, then writes the score. The three views are found once in VH and reused across
 * binds.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.MyCourseInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class MyTestAdapter(
    context : Context ,
    list : ArrayList<MyCourseInfo>
) : ProBaseAdapter<MyCourseInfo>(context , list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_my_test , parent , false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        holder.text_paper_title.text = info.title
        // lv 1 to 4 map to four labels with green, yellow, red and red backgrounds, so levels 3
        // and 4 share a colour and differ only in text. Any other lv matches no branch and leaves
        // the badge as it was last bound on this holder.
        if (info.lv == 1){
            holder.text_test_type.text = "简单"
            holder.text_test_type.setBackgroundResource(R.drawable.btn_green5)
        }else if (info.lv == 2){
            holder.text_test_type.text = "中等"
            holder.text_test_type.setBackgroundResource(R.drawable.btn_yellow5)
        }else if (info.lv == 3){
            holder.text_test_type.text = "较难"
            holder.text_test_type.setBackgroundResource(R.drawable.btn_red5)
        }else if (info.lv == 4){
            holder.text_test_type.text = "困难"
            holder.text_test_type.setBackgroundResource(R.drawable.btn_red5)
        }
        // A fixed label is put before the score, e.g. score 85 becomes "最佳成绩：85".
        holder.text_base_result.text = "最佳成绩：" + info.score
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }


    inner class VH(view: View) : RecyclerView.ViewHolder(view){
        val text_paper_title = view.findViewById<BoldTextView>(R.id.text_paper_title)
        val text_test_type = view.findViewById<MediumTextView>(R.id.text_test_type)
        val text_base_result = view.findViewById<MediumTextView>(R.id.text_base_result)
    }
}
