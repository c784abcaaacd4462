/*
 * Renders capital detail rows. Each CapitalInfo becomes a signed, colored amount, its creation
 * time, and a title chosen from flo_type. Rows use item_capital_detail and a VH that caches three
 * text views, and binding reads only the item at the given position.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.CapitalInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class CapitalAdapter(context: Context, list: ArrayList<CapitalInfo>) : ProBaseAdapter<CapitalInfo>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = inflater.inflate(R.layout.item_capital_detail, parent, false)
        return VH(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as VH
        val item = list[position]
        if (item.type == 1) {
            holder.text_price.text = "+ ${df.format(item.money.toDouble())}"
            holder.text_price.setTextColor(Color.parseColor("#F66F50"))
        } else if (item.type == 2) {
            holder.text_price.text = "- ${df.format(item.money.toDouble())}"
            holder.text_price.setTextColor(Color.parseColor("#999999"))
        }
        holder.text_time.text = item.create_time
        // flo_type 1 gets one fixed title, and every other value, including 0, gets the other.
        if (item.flo_type == 1) {
            holder.text_title.text = "学员购课"
        } else {
            holder.text_title.text = "提现"
        }
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val text_price = view.findViewById<MediumTextView>(R.id.text_price)
        val text_time = view.findViewById<MediumTextView>(R.id.text_time)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)

    }

}
