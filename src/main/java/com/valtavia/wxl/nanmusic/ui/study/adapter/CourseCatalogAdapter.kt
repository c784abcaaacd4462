/*
 * Binds one row per catalog chapter, each with a title and a FlexboxLayout. At bind time the
 * FlexboxLayout is filled with child views for the chapter's second-level entries. Each child gets
 * an icon and text colour that depend on its lock state, plus a "row/index" tag. All children
 * share the click listener given to the constructor.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.CourseDetail
import com.valtavia.wxl.nanmusic.weight.MediumTextView

/**
 * 描述：课程目录适配器
 */
class CourseCatalogAdapter(context: Context, list: ArrayList<CourseDetail.CourseCatalogBean>, click: View.OnClickListener) :
        BaseAdapter<CourseDetail.CourseCatalogBean>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_catalog, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list.get(position)
        vh.text_course_title.text = info.title
        // Clearing first is needed because holders are recycled; without it a reused row would
        // keep the previous chapter's children and then add more.
        vh.type_flex_box.removeAllViews()
        // A null second list leaves the flex box empty.
        if (info.second != null) {
            val second = info.second
            for (k in 0 until second.size) {
                // The item is inflated with a null parent, so layout_ attributes on its root are
                // not applied when it is added to the flex box.
                val view = LayoutInflater.from(context).inflate(R.layout.item_catalog_second, null)
                val image_suo = view.findViewById<ImageView>(R.id.image_catalog_suo)
                val text_catalog_title = view.findViewById<TextView>(R.id.text_catalog_title)
                val linear_second_all = view.findViewById<LinearLayout>(R.id.linear_second_all)
                text_catalog_title.text = info.second[k].title

                // Only is_lock 0 counts as unlocked; any other value gets the suo icon and grey
                // text.
                if (info.second[k].is_lock == 0) {
                    image_suo.setImageResource(R.drawable.right_black)
                    text_catalog_title.setTextColor(Color.parseColor("#070707"))
                } else {
                    image_suo.setImageResource(R.drawable.suo)
                    text_catalog_title.setTextColor(Color.parseColor("#999999"))
                }

                // The tag carries both the row and the child index, so one listener can serve
                // every child; for example, the fourth child of the third row is tagged "2/3".
                linear_second_all.tag = "$position/$k"
                linear_second_all.setOnClickListener(click)
                vh.type_flex_box.addView(view)
            }
        }
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_course_title: MediumTextView = view.findViewById(R.id.text_course_title)
        val type_flex_box: FlexboxLayout = view.findViewById(R.id.type_flex_box)
    }
}
