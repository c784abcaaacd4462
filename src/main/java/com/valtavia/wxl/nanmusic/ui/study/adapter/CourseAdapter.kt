/*
 * Binds course list rows, setting the rating, price labels, score, title and a round-cornered icon
 * from each CourseBean. admin_id selects one of two price modes. The second price label is shown
 * or hidden on every bind, so recycled rows never keep an old state.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.CourseInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RatingBar
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.ImageUtil

/**
 * 描述：课程适配器
 */
class CourseAdapter(context: Context, list: ArrayList<CourseInfo.CourseBean>) :
        ProBaseAdapter<CourseInfo.CourseBean>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_course, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list.get(position)
        vh.rb.setSelectedNumber(info.star)
        // With admin_id 0 the main label shows price. Prices are compared as strings, so only
        // "0.00", "0.0" and "0" count as zero. For example, price "30.00" with vip_price "0.00"
        // gives "￥30.00" plus "VIP免费", while both at "0" hide the second label.
        if (info.admin_id == 0) {
            vh.text_course_price.text = "￥" + info.price
            if (info.vip_price != "0.00" && info.vip_price != "0.0" && info.vip_price != "0") {
                vh.text_course_vip.text = "VIP：￥" + info.vip_price
                vh.text_course_vip.visibility = View.VISIBLE
            } else {
                // Reached when no VIP price is set: a paid course gets the VIP免费 label, and a free
                // one gets no second label.
                if (info.price != "0.00" && info.price != "0.0" && info.price != "0") {
                    vh.text_course_vip.text = "VIP免费"
                    vh.text_course_vip.visibility = View.VISIBLE
                } else {
                    vh.text_course_vip.visibility = View.GONE
                }
            }
        } else {
            // Any nonzero admin_id shows vip_price as the only price and hides the second label.
            vh.text_course_price.text = "￥" + info.vip_price
            vh.text_course_vip.visibility = View.GONE
        }
        vh.text_course_score.text = info.mark_number + "分"
        vh.text_course_title.text = info.title
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_course_icon, info.x_icon_path)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_course_vip: BoldTextView = view.findViewById(R.id.text_course_vip)
        val text_course_price: BoldTextView = view.findViewById(R.id.text_course_price)
        val text_course_score: RegularTextView = view.findViewById(R.id.text_course_score)
        val rb: RatingBar = view.findViewById(R.id.rb)
        val text_course_title: MediumTextView = view.findViewById(R.id.text_course_title)
        val image_course_icon: ImageView = view.findViewById(R.id.image_course_icon)
    }
}
