/*
 * Lists recommended courses from SignInfo.HotCourseBean in item_sign_tui rows through
 * ProBaseAdapter. Each bind loads the round icon through ImageUtil, then fills the title, score,
 * star rating and learner count. It then chooses the price display from admin_id. A value of 0
 * shows the regular price and hides the VIP price. Any other value clears the regular price and
 * shows the VIP price instead.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.SignInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RatingBar
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.ImageUtil

class SignTuiAdapter(context: Context, list: ArrayList<SignInfo.HotCourseBean>) :
    ProBaseAdapter<SignInfo.HotCourseBean>(context, list) {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val holder = holder as VH
        val bean = list[position]
        ImageUtil.getInstance().loadRoundCircleImage(context, holder.image_icon, bean.x_icon_path)
        holder.text_title.text = bean.title
        // mark_number is joined as text, so 4.8 reads 4.8分; star goes straight to the custom
        // RatingBar as its selected count.
        holder.text_score.text = bean.mark_number + "分"
        holder.rb.selectedNumber = bean.star
        holder.text_people.text = "${bean.num_people}人已学习"
        // The visibility of text_vip_price is set in both branches so a recycled row does not keep
        // the previous course's state.
        if (bean.admin_id == 0) {
            holder.text_price.text = "￥" + bean.price
            holder.text_vip_price.visibility = View.GONE
        }else{
            holder.text_price.text =""
            // Zero is recognized only by an exact string match on these three spellings. Any other
            // form, such as 0.000, falls through and is shown as a price like ￥0.000.
            if (bean.vip_price != "0.00" && bean.vip_price != "0.0" && bean.vip_price != "0") {
                holder.text_vip_price.text = "￥" + bean.vip_price
            } else {
                holder.text_vip_price.text = "VIP免费"
            }
            holder.text_vip_price.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_sign_tui, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_people = view.findViewById<RegularTextView>(R.id.text_people)
        val text_vip_price = view.findViewById<BoldTextView>(R.id.text_vip_price)
        val text_price = view.findViewById<BoldTextView>(R.id.text_price)
        val text_score = view.findViewById<RegularTextView>(R.id.text_score)
        val rb = view.findViewById<RatingBar>(R.id.rb)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)
        val image_icon = view.findViewById<ImageView>(R.id.image_icon)
    }

}
