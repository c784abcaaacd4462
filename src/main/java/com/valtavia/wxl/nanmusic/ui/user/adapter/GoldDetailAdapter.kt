/*
 * Shows a coin history list in which each row gets the signed coin change, its time and its remark
 * title. onCreateView inflates the row layout and onBindViewHolder fills it. onUpdateHolder is
 * empty, so it changes no views.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.GoldDetail
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class GoldDetailAdapter(context: Context, list: ArrayList<GoldDetail>) : ProBaseAdapter<GoldDetail>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_capital_detail, parent, false))
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_price = view.findViewById<MediumTextView>(R.id.text_price)
        val text_time = view.findViewById<MediumTextView>(R.id.text_time)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        // Type 1 is a gain: gold 50 shows as +50金币 in orange. Type 2 is a loss: the same amount
        // shows as -50金币 in grey. Other types set neither text nor colour, so the price view keeps
        // its previous contents.
        if (info.type == 1){//添加

            vh.text_price.text = "+" + info.gold.toString() + "金币"
            vh.text_price.setTextColor(Color.parseColor("#F66F50"))
        }else if (info.type == 2){//减少
            vh.text_price.text = "-" + info.gold.toString() + "金币"
            vh.text_price.setTextColor(Color.parseColor("#999999"))
        }
        vh.text_time.text = info.create_time
        vh.text_title.text = info.remark_title
    }
}
