/*
 * Lists VipOrderInfo orders as item_paper_order rows with a time, a name read from the nested info
 * object, a total price and a paid price, plus delete and detail buttons. Unlike the other
 * adapters here it extends BaseAdapter and takes a View.OnClickListener. onBindViewHolder attaches
 * that listener to both buttons of every row. The listener receives the clicked button, whose tag
 * holds the row position.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.VipOrderInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class PaperOrderAdapter(
        context : Context ,
        list : ArrayList<VipOrderInfo> ,
        click : View.OnClickListener
) : BaseAdapter<VipOrderInfo>(context , list , click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_paper_order , parent  ,false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        holder.text_order_time.text = info.create_time
        // The title comes from the order's nested info object rather than from the order itself.
        holder.text_order_title.text = info.info.name
        holder.text_order_price.text = info.total_price
        holder.text_order_pay.text = info.pay_price
        // Storing position in the tag lets the one shared listener find the row; e.g. tapping
        // delete on the third row hands it a view tagged 2.
        holder.text_order_delete.tag = position
        // Both buttons get the same listener, so the click alone does not say which action was
        // chosen; only the view passed to the listener differs.
        holder.text_order_delete.setOnClickListener(click)
        holder.text_order_detail.tag = position
        holder.text_order_detail.setOnClickListener(click)
    }

    override fun onUpdateHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {

    }


    inner class VH(view:View) : RecyclerView.ViewHolder(view){
        val text_order_time = view.findViewById<MediumTextView>(R.id.text_order_time)
        val text_order_title = view.findViewById<MediumTextView>(R.id.text_order_title)
        val text_order_price = view.findViewById<BoldTextView>(R.id.text_order_price)
        val text_order_pay = view.findViewById<BoldTextView>(R.id.text_order_pay)
        val text_order_delete = view.findViewById<MediumTextView>(R.id.text_order_delete)
        val text_order_detail = view.findViewById<MediumTextView>(R.id.text_order_detail)
        val image_icon = view.findViewById<ImageView>(R.id.image_icon)
    }
}
