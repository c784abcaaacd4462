/*
 * Renders the same item_capital_detail row as CapitalAdapter, but for CapitalInfo1 entries. Here
 * the sign comes from use and the title is taken directly from type_name. Binding reads the item
 * at the position and writes a signed, colored amount, its time and its title into VH's cached
 * views.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.CapitalInfo1
import com.valtavia.wxl.nanmusic.weight.MediumTextView

public class CapitalAdapter1(context: Context, list: ArrayList<CapitalInfo1>) : ProBaseAdapter<CapitalInfo1>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = inflater.inflate(R.layout.item_capital_detail, parent, false)
        return VH(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as VH
        val item = list[position]
        if (item.use == 1) {
            holder.text_price.text = "+ ${df.format(item.money.toDouble())}"
            holder.text_price.setTextColor(Color.parseColor("#F66F50"))
        } else if (item.use == 2) {
            holder.text_price.text = "- ${df.format(item.money.toDouble())}"
            holder.text_price.setTextColor(Color.parseColor("#999999"))
        }
        holder.text_time.text = item.create_time
        // Unlike CapitalAdapter, the title is not mapped from a numeric code; it is shown as
        // stored.
        holder.text_title.text = item.type_name
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * Looks up the three text views once per holder, using the ids from item_capital_detail.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val text_price = view.findViewById<MediumTextView>(R.id.text_price)
        val text_time = view.findViewById<MediumTextView>(R.id.text_time)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)

    }

}
