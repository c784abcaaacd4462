/*
 * Fills each row of a coupon list with a card whose artwork and label colours follow the coupon
 * type, plus a claim button whose text and enabled state follow is_receive. onCreateView inflates
 * the row and VH looks up its views once. onBindViewHolder styles and fills the whole card, while
 * onUpdateHolder repeats only the button logic. The click listener given to the constructor is set
 * on every claim button.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.CouponInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class GetCouponAdapter(
    context: Context,
    list: java.util.ArrayList<CouponInfo>,
    click: View.OnClickListener,
) : BaseAdapter<CouponInfo>(context, list, click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_get_coupon, parent, false))
    }

    /**
     * Holds the row's views, found once when the row is inflated so that binding does not search
     * the layout again.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_coupon_price = view.findViewById<MediumTextView>(R.id.text_coupon_price)
        val text_coupon_type = view.findViewById<MediumTextView>(R.id.text_coupon_type)
        val text_coupon_content = view.findViewById<MediumTextView>(R.id.text_coupon_content)
        val text_coupon_time = view.findViewById<MediumTextView>(R.id.text_coupon_time)
        val text_coupon_get = view.findViewById<MediumTextView>(R.id.text_coupon_get)
        val image_bg = view.findViewById<ImageView>(R.id.image_bg)
    }

    /**
     * Refreshes only the claim button's text and enabled state, leaving the artwork, colours and
     * texts from the last full bind as they were.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val vh = holder as VH
        val info = list[position]
        if (info.is_receive == 1) {
            vh.text_coupon_get.text = "已领取"
            vh.text_coupon_get.isEnabled = false
        } else {
            vh.text_coupon_get.text = "立即领取"
            vh.text_coupon_get.isEnabled = true
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        // Types 0 and 1 both get the green card, 2 gets yellow, 3 blue, and 4 and 5 orange. Any
        // other type sets nothing here, so the image and type label keep the styling from this
        // holder's previous bind.
        if (info.type == 0){
            vh.image_bg.setImageResource(R.drawable.coupon_green)
            vh.text_coupon_type.setTextColor(Color.parseColor("#70CAA3"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_coupon_green_line)
        }else if (info.type == 1){
             vh.image_bg.setImageResource(R.drawable.coupon_green)
            vh.text_coupon_type.setTextColor(Color.parseColor("#70CAA3"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_coupon_green_line)
        }else if (info.type == 2){
            vh.image_bg.setImageResource(R.drawable.coupon_yellow)
            vh.text_coupon_type.setTextColor(Color.parseColor("#FFD478"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_yellow_line)
        }else if (info.type == 3){
            vh.image_bg.setImageResource(R.drawable.coupon_blue)
            vh.text_coupon_type.setTextColor(Color.parseColor("#7294CC"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_blue_line)
        }else if (info.type == 4 || info.type == 5){
            vh.image_bg.setImageResource(R.drawable.coupon_orange)
            vh.text_coupon_type.setTextColor(Color.parseColor("#F66F50"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_orange_line)
        }


        // A claimed coupon (is_receive 1) shows 已领取 ("claimed") with the button disabled. Any
        // other value shows 立即领取 ("claim now") and enables the button so it can be tapped.
        if (info.is_receive == 1) {
            vh.text_coupon_get.text = "已领取"
            vh.text_coupon_get.isEnabled = false
        } else {
            vh.text_coupon_get.text = "立即领取"
            vh.text_coupon_get.isEnabled = true
        }

        // The position goes in the tag because one listener serves every row, so that listener can
        // tell which row's button was pressed.
        vh.text_coupon_get.tag = position
        vh.text_coupon_get.setOnClickListener(click)
        vh.text_coupon_price.text = info.price
        // With maxprice 100 and price 10 this reads 满100元减10元, a spending threshold followed by
        // the amount taken off.
        vh.text_coupon_content.text = "满${info.maxprice}元减${info.price}元"
        vh.text_coupon_time.text = "有效期至${info.end_time}"
        vh.text_coupon_type.text = info.typename
    }
}
