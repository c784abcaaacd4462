/*
 * Shows collected courses as list rows in the shared course item layout, each with a star rating,
 * a score, a title and a rounded icon loaded through ImageUtil. Most of the binding decides which
 * price and which VIP label to show. That choice depends on admin_id and on whether the price
 * strings spell zero.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.CollectionInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RatingBar
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.ImageUtil

class CollectionCourseAdapter(context: Context, list: ArrayList<CollectionInfo>) : ProBaseAdapter<CollectionInfo>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_course, parent, false);
        return VH(view);
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_course_vip = view.findViewById<BoldTextView>(R.id.text_course_vip);
        val text_course_price = view.findViewById<BoldTextView>(R.id.text_course_price);
        val text_course_score = view.findViewById<RegularTextView>(R.id.text_course_score);
        val rb = view.findViewById<RatingBar>(R.id.rb);
        val text_course_title = view.findViewById<MediumTextView>(R.id.text_course_title);
        val image_course_icon = view.findViewById<ImageView>(R.id.image_course_icon)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val hold = holder as VH;
        val info = list[position]
        //评分星星数
        hold.rb.setSelectedNumber(info.star);
        // When admin_id is 0, the regular price is shown and the VIP label is chosen from
        // vip_price first, then price. For example, price "30.00" with vip_price "0.00" gives the
        // VIP-free label, while both zero hides the label. Any other admin_id shows vip_price as
        // the main price and hides the VIP label.
        if (info.admin_id == 0) {
            hold.text_course_price.text = "￥" + info.price;
            // Zero is recognised only as the exact strings "0.00", "0.0" or "0"; any other text
            // counts as a real amount.
            if (info.vip_price != "0.00" && info.vip_price != "0.0" && info.vip_price != "0") {
                hold.text_course_vip.text = "VIP：￥" + info.vip_price
                hold.text_course_vip.visibility = View.VISIBLE
            } else if (info.price != "0.00" && info.price != "0.0" && info.price != "0") {
                hold.text_course_vip.text = "VIP免费"
                hold.text_course_vip.visibility = View.VISIBLE
            } else {
                hold.text_course_vip.visibility = View.GONE
            }
        } else {
            hold.text_course_price.text = "￥" + info.vip_price
            hold.text_course_vip.visibility = View.GONE
        }

        hold.text_course_score.text = info.mark_number.toString() + "分";
        hold.text_course_title.text = info.title;
        ImageUtil.getInstance().loadRoundCircleImage(context, hold.image_course_icon, info.icon_path)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

}
