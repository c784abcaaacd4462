/*
 * Lists a user's VIP orders in a RecyclerView, one row per VipOrderInfo. onCreateView inflates
 * item_vip_order and wraps it in VH, which looks up the row's six text views once.
 * onBindViewHolder then copies the order's creation time, description, total price and paid price
 * into those views. The delete and detail buttons share the one click listener passed in, so each
 * button carries its row position as a tag.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.VipOrderInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class VipOrderAdapter(context: Context, list: ArrayList<VipOrderInfo>, click: View.OnClickListener) : BaseAdapter<VipOrderInfo>(context, list, click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.item_vip_order, parent, false)
        return VH(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).run {
            val item = list[position]
            text_order_time.text = item.create_time
            text_order_title.text = item.desc
            text_order_price.text = item.total_price
            text_order_pay.text = item.pay_price
            // The shared listener reads this tag to tell which order was tapped; the value is the
            // position at bind time.
            text_order_delete.tag = position
            text_order_delete.setOnClickListener(click)
            text_order_detail.tag = position
            text_order_detail.setOnClickListener(click)
        }
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup runs once per holder, so rebinding a recycled row only sets text and tags.
         */
        val text_order_time: MediumTextView = view.findViewById(R.id.text_order_time)
        val text_order_title: MediumTextView = view.findViewById(R.id.text_order_title)
        val text_order_price: BoldTextView = view.findViewById(R.id.text_order_price)
        val text_order_pay: BoldTextView = view.findViewById(R.id.text_order_pay)
        val text_order_delete: MediumTextView = view.findViewById(R.id.text_order_delete)
        val text_order_detail: MediumTextView = view.findViewById(R.id.text_order_detail)

    }
}
