/*
 * Renders each coupon-group item as a receive-date line plus a flexbox filled with one inflated
 * coupon card per entry in its inner info list. onBindViewHolder empties the flexbox, then styles
 * each card from its type code and its used flag, and fills in price, threshold, expiry and type
 * name. Styling has a fixed order: the type colours are applied first, and a used coupon then
 * overwrites them with grey. VH caches only the flexbox and the date text, because the cards are
 * rebuilt on every bind.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.CouponInfo1
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class CouponAdapter: BaseAdapter<CouponInfo1> {

    constructor(
        context: Context, list: ArrayList<CouponInfo1>, click: View.OnClickListener
    ) : super(
        context, list, click
    )

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(getInflater().inflate(R.layout.item_coupon,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).apply {
            // The row's model comes from the base adapter's list by position; each entry of
            // info.info becomes one card.
            val info = getList().get(position)
            text_time.setText("领取日期："+info.get_time)
            // Recycled holders still hold the cards from their previous item, so they are removed
            // before appending or cards would pile up. The !! throws if the layout has no
            // type_flex_box, and it lets the later addView call use the field without a null
            // check.
            type_flex_box!!.removeAllViews()

            for (i in info.info.indices) {
                val view=LayoutInflater.from(getContext())
                    .inflate(R.layout.item_coupon_second,null)
                // Types 0 and 1 share the green style, 2 is yellow, 3 is blue, and 4 and 5 share
                // orange; any other value keeps the layout's default look.
                if (info.info.get(i).type==0){
                    view.findViewById<ImageView>(R.id.image_bg).setImageResource(R.drawable.coupon_green)
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setTextColor(Color.parseColor("#70CAA3"))
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setBackgroundResource(R.drawable.btn_coupon_green_line)
                }else if (info.info.get(i).type==1){
                    view.findViewById<ImageView>(R.id.image_bg).setImageResource(R.drawable.coupon_green)
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setTextColor(Color.parseColor("#70CAA3"))
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setBackgroundResource(R.drawable.btn_coupon_green_line)
                }else if (info.info.get(i).type==2){
                    view.findViewById<ImageView>(R.id.image_bg).setImageResource(R.drawable.coupon_yellow)
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setTextColor(Color.parseColor("#FFD478"))
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setBackgroundResource(R.drawable.btn_yellow_line)
                }else if (info.info.get(i).type==3){
                    view.findViewById<ImageView>(R.id.image_bg).setImageResource(R.drawable.coupon_blue)
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setTextColor(Color.parseColor("#7294CC"))
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setBackgroundResource(R.drawable.btn_blue_line)
                }else if (info.info.get(i).type==4){
                    view.findViewById<ImageView>(R.id.image_bg).setImageResource(R.drawable.coupon_orange)
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setTextColor(Color.parseColor("#F66F50"))
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setBackgroundResource(R.drawable.btn_orange_line)
                }else if (info.info.get(i).type==5){
                    view.findViewById<ImageView>(R.id.image_bg).setImageResource(R.drawable.coupon_orange)
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setTextColor(Color.parseColor("#F66F50"))
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setBackgroundResource(R.drawable.btn_orange_line)
                }

                // This runs after the type styling, so it overrides it: a used type-3 coupon shows
                // the grey background and grey text, not blue.
                if (info.info.get(i).is_use==1){
                    view.findViewById<MediumTextView>(R.id.test_use).setText("已使用")
                    view.findViewById<MediumTextView>(R.id.test_use).visibility=View.VISIBLE

                    view.findViewById<ImageView>(R.id.image_bg).setImageResource(R.drawable.coupon_grey)
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setTextColor(Color.parseColor("#999999"))
                    view.findViewById<MediumTextView>(R.id.text_coupon_type).setBackgroundResource(R.drawable.btn_grey_line5)
                    view.findViewById<MediumTextView>(R.id.test_use).setTextColor(Color.parseColor("#999999"))
                    view.findViewById<MediumTextView>(R.id.text_coupon_time).setTextColor(Color.parseColor("#999999"))
                    view.findViewById<MediumTextView>(R.id.text_coupon_content).setTextColor(Color.parseColor("#999999"))
                }else{
                    view.findViewById<MediumTextView>(R.id.test_use).setText("未使用")
                    view.findViewById<MediumTextView>(R.id.test_use).visibility=View.VISIBLE
                }
                view.findViewById<MediumTextView>(R.id.text_coupon_price).setText(info.info.get(i).coupon_price)

                // Builds the threshold text from the two fields, e.g. maxprice "100" and
                // coupon_price "10" give "满100元减10元".
                view.findViewById<MediumTextView>(R.id.text_coupon_content).setText("满"+info.info.get(i).maxprice+"元减"+info.info.get(i).coupon_price+"元")

                view.findViewById<MediumTextView>(R.id.text_coupon_time).setText("有效期至"+info.info.get(i).end_time)
                view.findViewById<MediumTextView>(R.id.text_coupon_type).setText(info.info.get(i).typename)
                // Cards go into the flexbox in the same order as info.info.
                type_flex_box.addView(view)
            }


        }
    }

    /**
     * Payload updates do nothing, so a partial refresh leaves the row as it is; only a full rebind
     * redraws the cards.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int,payloads: MutableList<Any>) {
    }

    /**
     * Holds lookups for the row-level views only; the card views are found again on each bind.
     */
    inner class VH(view: View): RecyclerView.ViewHolder(view){
        val type_flex_box:FlexboxLayout?=view.findViewById(R.id.type_flex_box)
        val text_time:MediumTextView=view.findViewById(R.id.text_time)


    }

}
