/*
 * Binds test paper entries into rows with a title, a difficulty tag and a price. onBindViewHolder
 * maps lv to a tag text and a coloured background, and it picks the vip or normal price by type.
 * onUpdateHolder is empty. It takes the same MyCourseInfo items as the course list but inflates a
 * different row layout.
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

class InvalidTestAdapter(context: Context, list: java.util.ArrayList<MyCourseInfo>) :
    ProBaseAdapter<MyCourseInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_invalid_test, parent, false))
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_paper_title = view.findViewById<BoldTextView>(R.id.text_paper_title)
        val text_test_type = view.findViewById<MediumTextView>(R.id.text_test_type)
        val text_price = view.findViewById<BoldTextView>(R.id.text_price)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        vh.text_paper_title.text = info.title
        // Values 1 to 4 of lv map to easy, medium, fairly hard and hard, with green, yellow, red
        // and red backgrounds, so levels 3 and 4 share the red style. Any other lv leaves the tag
        // text and background as they were on this holder's last bind.
        if (info.lv == 1) {
            vh.text_test_type.text = "简单"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_green5)
        } else if (info.lv == 2) {
            vh.text_test_type.text = "中等"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_yellow5)
        } else if (info.lv == 3) {
            vh.text_test_type.text = "较难"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_red5)
        } else if (info.lv == 4) {
            vh.text_test_type.text = "困难"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_red5)
        }
        // Type 1 shows vip_price and any other type shows price. Either one is converted with
        // toString and shown without the ￥ prefix used in the course list.
        if (info.type == 1) {
            vh.text_price.text = info.vip_price.toString()
        } else {
            vh.text_price.text = info.price.toString()
        }
    }
}
