/*
 * Binds a list of MessageInfo records into item_recharge rows for a RecyclerView, built on
 * ProBaseAdapter, which supplies the inflater, the list and getDf. onCreateView inflates a row and
 * wraps it in VH, which looks up the four views once per row. onBindViewHolder then styles and
 * fills those views from the record at that position. A status of 1 gets the green_ying card with
 * white text; any other status gets the white_ying1 card with gray and black text.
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
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class RechargeAdapter(context: Context, list: ArrayList<MessageInfo>) :
    ProBaseAdapter<MessageInfo>(context, list) {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as VH
        val bean = list[position]
        // Both branches set the background and all three text colors, so a recycled row never
        // keeps the styling of the record it showed before.
        if (bean.status == 1) {
            holder.text_price.text = "+ " + getDf().format(bean.money.toDouble())
            holder.text_zeng.setTextColor(Color.parseColor("#ffffff"))
            holder.text_price.setTextColor(Color.parseColor("#ffffff"))
            holder.text_fu.setTextColor(Color.parseColor("#ffffff"))
            holder.linear_all.setBackgroundResource(R.drawable.green_ying)
        } else {
            holder.text_price.text = "- " + getDf().format(bean.money.toDouble())
            holder.text_zeng.setTextColor(Color.parseColor("#999999"))
            holder.text_price.setTextColor(Color.parseColor("#000000"))
            holder.text_fu.setTextColor(Color.parseColor("#000000"))
            holder.linear_all.setBackgroundResource(R.drawable.white_ying1)
        }
        // the plain amount replaces the signed text set above
        holder.text_price.text = bean.money
        // num is turned into text after the 赠送 prefix, so a num of 5 reads 赠送5.
        holder.text_zeng.text = "赠送" + bean.num.toString()
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_recharge, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_zeng = view.findViewById<MediumTextView>(R.id.text_zeng)
        val text_price = view.findViewById<BoldTextView>(R.id.text_price)
        val text_fu = view.findViewById<BoldTextView>(R.id.text_fu)
        val linear_all = view.findViewById<LinearLayout>(R.id.linear_all)
    }

}
