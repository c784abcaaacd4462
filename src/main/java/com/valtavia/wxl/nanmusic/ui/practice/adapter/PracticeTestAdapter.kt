/*
 * Binds a list of MessageInfo to practice-test rows, each showing its count with a suffix and its
 * title over a background picked by position. onCreateView inflates item_practice_test and wraps
 * it in VH, and onBindViewHolder fills that holder. onUpdateHolder is empty, so payload-only
 * updates leave a row unchanged.
 */
package com.valtavia.wxl.nanmusic.ui.practice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class PracticeTestAdapter(context: Context,list: ArrayList<MessageInfo>) : ProBaseAdapter<MessageInfo>(context,list){
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view=getInflater().inflate(R.layout.item_practice_test,parent,false)
        return VH(view)
    }
    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    inner class VH(view: View): RecyclerView.ViewHolder(view){
        val text_test_num=view.findViewById<MediumTextView>(R.id.text_test_num)
        val text_test_title=view.findViewById<BoldTextView>(R.id.text_test_title)
        val view=view.findViewById<View>(R.id.view)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView is the only place holders are made.
        var vh = holder as VH
        var info = getList().get(position)
        // cycle through five background styles
        when (position%5) {
            0 -> vh.view.setBackgroundResource(R.drawable.btn_test1)
            1 -> vh.view.setBackgroundResource(R.drawable.btn_test2)
            2 -> vh.view.setBackgroundResource(R.drawable.btn_test3)
            3 -> vh.view.setBackgroundResource(R.drawable.btn_test4)
            4 -> vh.view.setBackgroundResource(R.drawable.btn_test5)
        }
        vh.text_test_num.setText(info.count.toString()+"套")
        vh.text_test_title.setText(info.title)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }
}
