/*
 * Binds IndexInfo.RecommendBean items to rows inflated from item_study_tui. Each row gets its
 * title text, and its icon_path is loaded into the image view through ImageUtil's rounded loader.
 * The context, inflater and list come from the base adapter.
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

class StudyTuiAdapter(context: Context, list: ArrayList<IndexInfo.RecommendBean>) : ProBaseAdapter<IndexInfo.RecommendBean>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_study_tui, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderV = holder as VH
        // Indexing the list directly throws IndexOutOfBoundsException for a position past its end.
        val bean = list[position]
        holderV.text_title.text = bean.title
        ImageUtil.getInstance().loadRoundCircleImage(context, holderV.image_icon, bean.icon_path)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * Being inner, the holder keeps a reference to the adapter instance. It finds the image and
     * title views once, so each bind only sets their content.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_icon = view.findViewById<ImageView>(R.id.image_icon)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)
    }
}
