/*
 * Binds a list of IndexInfo.HotBean items to rows inflated from item_study_hot1. Each row shows
 * the bean's title and loads its icon_path image through ImageUtil's rounded loader. The inflater,
 * context and list these methods read come from the base adapter.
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
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class StudyHotAdapter1(context: Context, list: ArrayList<IndexInfo.HotBean>) : ProBaseAdapter<IndexInfo.HotBean>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false gives the row the parent's layout params but leaves
        // attaching it to the RecyclerView.
        val view = inflater.inflate(R.layout.item_study_hot1, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only for holders built by onCreateView; any other holder type throws
        // ClassCastException.
        val holderV = holder as VH
        val bean = list[position]
        holderV.text_title.text = bean.title
        ImageUtil.getInstance().loadRoundCircleImage(context, holderV.image_icon, bean.icon_path)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_icon = view.findViewById<ImageView>(R.id.image_icon)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)
    }
}
