/*
 * Binds each DataInfo.ListBean in the list to an item_data row, showing its rounded icon and title
 * and picking one of three price labels from is_buy, pid and the price fields. onCreateView
 * inflates a VH holder, onBindViewHolder fills it by position, and onUpdateHolder, the payload
 * variant, makes no changes.
 */
package com.valtavia.wxl.nanmusic.ui.data.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.DataInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class DataAdapter(context: Context, list: ArrayList<DataInfo.ListBean>) : ProBaseAdapter<DataInfo.ListBean>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_data, parent, false)  )
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh  = holder as VH
        val bean = list[position]
        ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_icon,bean.icon_path)
        vh.text_title.text = bean.title
        // Exactly one of text_buy, text_price and text_vip_price ends up visible in each branch,
        // and every branch sets all three visibilities because a recycled holder keeps the state
        // of the row it showed before.
        if(bean.is_buy==1){//购买过
            vh.text_buy.visibility = View.VISIBLE
            vh.text_price.visibility = View.GONE
            vh.text_vip_price.visibility = View.GONE
        }else{//未购买
            vh.text_buy.visibility = View.GONE
            // A pid of 1 shows the VIP label in place of the normal price.
            if (bean.pid == 1) {//VIP
                vh.text_price.visibility = View.GONE
                vh.text_vip_price.visibility = View.VISIBLE
                // This compares strings, so only the exact text "0.00" counts as free, and a value
                // of "0" is shown as "￥0". A vip_price of "12.50" shows "￥12.50" in the second
                // colour.
                if(bean.vip_price == "0.00"){
                    vh.text_vip_price.text = "VIP免费"
                    vh.text_vip_price.setTextColor(Color.parseColor("#ff5bbf94"))
                }else{
                    vh.text_vip_price.text = "￥" + bean.vip_price
                    vh.text_vip_price.setTextColor(Color.parseColor("#fff66f50"))
                }
            } else {
                vh.text_price.visibility = View.VISIBLE
                vh.text_vip_price.visibility = View.GONE
                vh.text_price.text = "￥" + bean.price
            }
        }

    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat the findViewById calls.
     */
    inner class VH(view: View): RecyclerView.ViewHolder(view){
        val image_icon = view.findViewById<ImageView>(R.id.image_icon)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)
        val text_vip_price = view.findViewById<MediumTextView>(R.id.text_vip_price)
        val text_buy = view.findViewById<MediumTextView>(R.id.text_buy)
        val text_price = view.findViewById<BoldTextView>(R.id.text_price)
    }
}
