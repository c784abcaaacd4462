/*
 * Renders VipInfo.CouponBean items as coupon rows in a RecyclerView, on top of ProBaseAdapter,
 * which supplies the inflater and the backing list used here. onCreateView inflates
 * item_get_coupon and wraps it in VH, which looks up each child view once. onBindViewHolder then
 * picks a colour scheme from the bean's type, picks a marker image from user_status, and fills the
 * text fields. The get view is always hidden and the choose marker always shown, so each row
 * displays selection state rather than a claim action.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.VipInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class DialogCouponAdapter : ProBaseAdapter<VipInfo.CouponBean> {

    /**
     * The list passed here is the one read by position in onBindViewHolder.
     */
    constructor(context: Context, list: ArrayList<VipInfo.CouponBean>) : super(context, list) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_get_coupon, parent, false)
        return VH(view)
    }

    /**
     * Left empty, so a payload passed to this method changes nothing in the row.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Types 0 and 1 share the green scheme, 2 uses yellow, 3 blue, and 4 and 5 orange. Any other
     * type sets no background image, text colour or outline, so a recycled holder keeps whatever
     * styling the previous row gave it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var vh = holder as VH
        var bean = list[position]
        if (bean.type == 0) {
            vh.image_bg.setImageResource(R.drawable.coupon_green)
            vh.text_coupon_type.setTextColor(Color.parseColor("#70CAA3"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_coupon_green_line)
            // Only a user_status of 1 shows the scheme's own tick image; every other value shows
            // pay_not.
            if (bean.user_status == 1) {
                vh.image_choose.setImageResource(R.drawable.green_yes)
            } else {
                vh.image_choose.setImageResource(R.drawable.pay_not)
            }
        } else if (bean.type == 1) {
            vh.image_bg.setImageResource(R.drawable.coupon_green)
            vh.text_coupon_type.setTextColor(Color.parseColor("#70CAA3"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_coupon_green_line)
            if (bean.user_status == 1) {
                vh.image_choose.setImageResource(R.drawable.green_yes)
            } else {
                vh.image_choose.setImageResource(R.drawable.pay_not)
            }
        } else if (bean.type == 2) {
            vh.image_bg.setImageResource(R.drawable.coupon_yellow)
            vh.text_coupon_type.setTextColor(Color.parseColor("#FFD478"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_yellow_line)
            if (bean.user_status == 1) {
                vh.image_choose.setImageResource(R.drawable.vip_coupon_yes)
            } else {
                vh.image_choose.setImageResource(R.drawable.pay_not)
            }
        } else if(bean.type == 3) {
            vh.image_bg.setImageResource(R.drawable.coupon_blue)
            vh.text_coupon_type.setTextColor(Color.parseColor("#7294CC"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_blue_line)
            if (bean.user_status == 1) {
                vh.image_choose.setImageResource(R.drawable.blue_yes)
            } else {
                vh.image_choose.setImageResource(R.drawable.pay_not)
            }
        } else if (bean.type == 4 || bean.type == 5) {
            vh.image_bg.setImageResource(R.drawable.coupon_orange)
            vh.text_coupon_type.setTextColor(Color.parseColor("#F66F50"))
            vh.text_coupon_type.setBackgroundResource(R.drawable.btn_orange_line)
            if (bean.user_status == 1) {
                vh.image_choose.setImageResource(R.drawable.orange_yes)
            } else {
                vh.image_choose.setImageResource(R.drawable.pay_not)
            }
        }
        // These run after the type branches for every type, so visibility is reset on recycled
        // holders whatever the type.
        vh.image_choose.visibility = View.VISIBLE
        vh.text_coupon_get.visibility = View.GONE
        vh.text_coupon_price.text = bean.coupon_price
        // The two numbers are spliced into a fixed sentence: with maxprice 100 and coupon_price
        // 10, 100 appears after the first character and 10 before the final one.
        vh.text_coupon_content.text = "满"+bean.maxprice+"元减"+bean.coupon_price+"元"
        // end_time is shown as stored, after a fixed prefix, with no date formatting.
        vh.text_coupon_time.text = "有效期至"+bean.end_time
        vh.text_coupon_type.text = bean.typename
    }

    /**
     * Caches the row's child views so that binding does no lookups; it relies on item_get_coupon
     * containing every one of these ids.
     */
    internal inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_coupon_price = view.findViewById<MediumTextView>(R.id.text_coupon_price)
        val text_coupon_type = view.findViewById<MediumTextView>(R.id.text_coupon_type)
        val text_coupon_content = view.findViewById<MediumTextView>(R.id.text_coupon_content)
        val text_coupon_time = view.findViewById<MediumTextView>(R.id.text_coupon_time)
        val text_coupon_get = view.findViewById<MediumTextView>(R.id.text_coupon_get)
        val image_bg = view.findViewById<ImageView>(R.id.image_bg)
        val image_choose = view.findViewById<ImageView>(R.id.image_choose)
    }
}
