/*
 * Binds a list of course entries into rows showing a star rating, a score, a title, a learner
 * count, a rounded icon and a price. VH caches the row's views. onBindViewHolder fills all of them
 * on each bind, while onUpdateHolder is empty. The icon is loaded through ImageUtil with the
 * adapter's context.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.MyCourseInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RatingBar
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.ImageUtil

class InvalidCourseAdapter(context: Context, list: java.util.ArrayList<MyCourseInfo>) :
    ProBaseAdapter<MyCourseInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_invalid_course, parent, false))
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_study_number = view.findViewById<MediumTextView>(R.id.text_study_number)
        val text_course_score = view.findViewById<RegularTextView>(R.id.text_course_score)
        /**
         * Typed as the app's own RatingBar, which provides the setSelectedNumber call used when
         * binding.
         */
        val rb: RatingBar = view.findViewById(R.id.rb)
        val text_course_title = view.findViewById<MediumTextView>(R.id.text_course_title)
        val image_course_icon = view.findViewById<ImageView>(R.id.image_course_icon)
        val text_price = view.findViewById<BoldTextView>(R.id.text_price)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        // The star value sets how many stars are shown as selected.
        vh.rb.setSelectedNumber(info.star)
        // Score and learner count are joined to text suffixes: mark_number 4.5 gives 4.5分, and
        // num_people 120 gives 120人已学习.
        vh.text_course_score.text = info.mark_number + "分"
        vh.text_course_title.text = info.title
        vh.text_study_number.text = info.num_people + "人已学习"
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_course_icon, info.icon_path)
        // Type 1 shows vip_price instead of price, and both are prefixed with ￥. For example, a
        // vip_price of 99 gives ￥99.
        if (info.type == 1) {
            vh.text_price.text = "￥" + info.vip_price
        } else {
            vh.text_price.text = "￥" + info.price
        }
    }
}
