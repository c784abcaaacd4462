/*
 * Fills course-category cells with an icon, a title and a fixed width. The icon address is built
 * by joining Config.IP_IMG and the item's icon_url. Each cell is sized to one fifth of the screen
 * width, so five fit across a horizontal row. Partial updates do nothing.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.info.IndexInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class StudyClassAdapter : ProBaseAdapter<IndexInfo.CourseCategoryBean> {
    constructor(context: Context, list: ArrayList<IndexInfo.CourseCategoryBean>) : super(context, list) {

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_study_class, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var vh = holder as VH
        var item = list.get(position)
        // icon_url is appended to Config.IP_IMG as is, with no separator added.
        ImageUtil.getInstance()
            .loadRoundCircleImage(context, vh.image_icon, Config.IP_IMG + item.icon_url)
        vh.text_name.setText(item.title)

        // The width uses integer division, so a 1080-wide screen gives 216 and a 1082-wide screen
        // also gives 216. The cast requires linear_all's parent to be a LinearLayout.
        var params = vh.linear_all.layoutParams as LinearLayout.LayoutParams
        params.width = Apps.getPhoneWidth()/5
        vh.linear_all.layoutParams = params
    }

    /**
     * Empty, so payload updates leave the cell unchanged.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }


    inner class VH : RecyclerView.ViewHolder {

        val text_name: MediumTextView
        val image_icon: ImageView
        val linear_all: LinearLayout

        constructor(itemView: View) : super(itemView) {
            text_name = itemView.findViewById(R.id.text_name)
            image_icon = itemView.findViewById(R.id.image_icon)
            linear_all = itemView.findViewById(R.id.linear_all)
        }
    }
}
