/*
 * Binds MyCourseInfo entries to item_my_course rows showing a star rating, a score, a title, a
 * learner count and a rounded icon. VH resolves the five views when the row is created.
 * onBindViewHolder writes every one of them from list[position] on each bind, so a recycled row
 * keeps nothing from its previous entry.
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
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RatingBar
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.ImageUtil

class MyCourseAdapter(
    context : Context ,
    list : ArrayList<MyCourseInfo>
) : ProBaseAdapter<MyCourseInfo>(context , list){
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_my_course , parent , false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        // star sets how many stars the custom RatingBar shows as selected.
        holder.rb.selectedNumber = info.star
        // The raw score gets a fixed suffix, e.g. mark_number "4.5" is shown as "4.5分".
        holder.text_course_score.text = info.mark_number + "分"
        holder.text_course_title.text = info.title
        // The count gets a fixed suffix as well, e.g. num_people "120" becomes "120人已学习".
        holder.text_study_number.text = info.num_people + "人已学习"
        ImageUtil.getInstance().loadRoundCircleImage(context , holder.image_course_icon , info.icon_path)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class VH(view:View) : RecyclerView.ViewHolder(view){
        val text_study_number = view.findViewById<MediumTextView>(R.id.text_study_number)
        val text_course_score = view.findViewById<RegularTextView>(R.id.text_course_score)
        val rb = view.findViewById<RatingBar>(R.id.rb)
        val text_course_title = view.findViewById<MediumTextView>(R.id.text_course_title)
        val image_course_icon = view.findViewById<ImageView>(R.id.image_course_icon)
    }
}
