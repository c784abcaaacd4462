/*
 * Lists a teacher's students from TeacherInfo.StuListBean in item_teacher rows, built on
 * BaseAdapter, which takes one View.OnClickListener from the caller. Each bind tags the delete
 * icon and the course label with the row position and attaches that shared listener. The caller
 * can then read the tag to find which entry was tapped. The avatar is loaded as a circle through
 * ImageUtil, and the mobile and username are shown as given.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.TeacherInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class TeacherAdapter(context: Context, list: ArrayList<TeacherInfo.StuListBean>,click: View.OnClickListener) :
    BaseAdapter<TeacherInfo.StuListBean>(context, list,click) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var holder = holder as VH
        val bean = list[position]
        // The tag is the position at bind time, so it matches the list only until items are
        // inserted or removed without a rebind.
        holder.image_delete.setTag(position)
        holder.image_delete.setOnClickListener(click)
        holder.text_course.setTag(position)
        holder.text_course.setOnClickListener(click)
        ImageUtil.getInstance().loadCircleImage(context, holder.image_head, bean.icon_path)
        holder.text_mobile.text = bean.mobile
        holder.text_name.text = bean.username
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = inflater.inflate(R.layout.item_teacher, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_head = view.findViewById<ImageView>(R.id.image_head)
        val text_name = view.findViewById<MediumTextView>(R.id.text_name)
        val text_mobile = view.findViewById<MediumTextView>(R.id.text_mobile)
        val text_course = view.findViewById<MediumTextView>(R.id.text_course)
        val image_delete = view.findViewById<ImageView>(R.id.image_delete)
    }

}
