/*
 * Shows the VIP price plans from VipInfo.VipPriceBean as item_vip cards on top of ProBaseAdapter.
 * onBindViewHolder highlights the plan whose sort is 1 with the vip_green background and white
 * text. Every other plan gets vip_white with a black title and price and a gray duration. It then
 * fills in the price and month. text_vip is only recolored here; its text is not set by this
 * adapter.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.VipInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class VipAdapter(context: Context, list: ArrayList<VipInfo.VipPriceBean>) :
    ProBaseAdapter<VipInfo.VipPriceBean>(context, list) {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var holder = holder as VH
        val bean = list[position]
        // Each branch resets the background and all three colors, because a recycled card could
        // otherwise keep another plan's highlight.
        if (bean.sort == 1) {
            holder.linear_vip.setBackgroundResource(R.drawable.vip_green)
            holder.text_vip.setTextColor(Color.parseColor("#ffffff"))
            holder.text_vip_price.setTextColor(Color.parseColor("#ffffff"))
            holder.text_vip_time.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.linear_vip.setBackgroundResource(R.drawable.vip_white)
            holder.text_vip.setTextColor(Color.parseColor("#000000"))
            holder.text_vip_price.setTextColor(Color.parseColor("#000000"))
            holder.text_vip_time.setTextColor(Color.parseColor("#999999"))
        }
        holder.text_vip_price.text = bean.price
        // month is a string joined with 个月, so 12 reads 12个月; price is shown exactly as received.
        holder.text_vip_time.text = bean.month + "个月"
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = inflater.inflate(R.layout.item_vip, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val linear_vip = view.findViewById<LinearLayout>(R.id.linear_vip)
        val text_vip_price = view.findViewById<BoldTextView>(R.id.text_vip_price)
        val text_vip_time = view.findViewById<MediumTextView>(R.id.text_vip_time)
        val text_vip = view.findViewById<BoldTextView>(R.id.text_vip)
    }

}
