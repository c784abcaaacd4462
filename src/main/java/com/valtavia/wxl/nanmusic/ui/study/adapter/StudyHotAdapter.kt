/*
 * Binds hot-course cards: cover image, score, stars, title, price and an optional VIP line. Which
 * price is shown, and whether the VIP line appears, depends on admin_id and on the price and
 * vip_price strings, which are compared as text. Partial updates do nothing.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.IndexInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RatingBar
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.ImageUtil

class StudyHotAdapter : ProBaseAdapter<IndexInfo.HotBean> {
    constructor(context: Context, list: ArrayList<IndexInfo.HotBean>) : super(context, list) {

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_study_hot, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var vh = holder as VH
        var item = list.get(position)
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_icon, item.x_icon_path)
        // The score is mark_number's string form followed by 分, for example 4.5 becomes "4.5分".
        vh.text_score.setText(item.mark_number.toString() + "分")
        vh.rb.setSelectedNumber(item.star)
        vh.text_title.setText(item.title)
        // When admin_id is 0, price fills the main price field and the VIP line is worked out
        // below. Any other admin_id shows vip_price as the main price and hides the VIP line.
        if (item.admin_id == 0) {
            vh.text_price.setText("￥" + item.price)
            // Zero is tested by comparing text, and only "0.00", "0.0" and "0" count as zero. For
            // example, vip_price "49.00" shows "VIP：￥49.00", while "0.000" would be treated as
            // non-zero and shown as a price as well.
            if (item.vip_price!="0.00" && item.vip_price!="0.0" && item.vip_price!="0"){
                vh.text_course_vip.setText("VIP：￥" + item.vip_price)
                vh.text_course_vip.visibility = View.VISIBLE
            }else {
                // When the VIP price is zero but price is not, for example price "99.00", the card
                // shows "VIP免费". When both are zero, the line is hidden.
                if (item.price!="0.00" && item.price!="0.0" && item.price!="0"){
                    vh.text_course_vip.setText("VIP免费")
                    vh.text_course_vip.visibility = View.VISIBLE
                }else{
                    // Each branch sets the VIP line's visibility, so a reused card never keeps the
                    // previous course's label.
                    vh.text_course_vip.visibility = View.GONE
                }
            }
        } else {
            vh.text_price.setText("￥" + item.vip_price)
            vh.text_course_vip.visibility = View.GONE
        }
    }

    /**
     * Empty, so payload updates leave the card unchanged.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }


    inner class VH : RecyclerView.ViewHolder {
        val text_price: BoldTextView

        val text_score: RegularTextView

        val rb: RatingBar

        val text_title: MediumTextView

        val image_icon: ImageView

        val text_course_vip:BoldTextView

        constructor(itemView: View) : super(itemView) {
            text_price = itemView.findViewById(R.id.text_price)
            text_score = itemView.findViewById(R.id.text_score)
            rb = itemView.findViewById(R.id.rb)
            text_title = itemView.findViewById(R.id.text_title)
            image_icon = itemView.findViewById(R.id.image_icon)
            text_course_vip = itemView.findViewById(R.id.text_course_vip)
        }

    }
}
