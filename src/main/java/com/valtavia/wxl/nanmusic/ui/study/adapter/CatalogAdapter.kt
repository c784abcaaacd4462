/*
 * Binds course catalog rows and starts study screens from them. onBindViewHolder sets the title
 * and uses is_lock and level to choose the right-hand icon and whether the inner linear_catalog
 * block shows. It then wires four tappable areas: the whole row goes to the click listener passed
 * to the constructor, while the video, zi and chuang areas each build an Intent from the bound
 * item. Those three start their activity directly through the adapter's context.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.CatalogInfo
import com.valtavia.wxl.nanmusic.ui.study.activity.StartChuangActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.StartZiyouActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.VideoActivity
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.wt.weiutils.utils.ToastUtils

/**
 * 描述：课程目录适配器
 */
class CatalogAdapter(context: Context, list: ArrayList<CatalogInfo>, click: View.OnClickListener) :
        BaseAdapter<CatalogInfo>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_third_catalog, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list.get(position)
        vh.text_catalog_title.text = info.title

        // Unlocked rows (is_lock 0) pair visibility with an arrow: level 0 hides the block and
        // shows bottom, and any other level shows it with top. Locked rows follow the same level
        // rule for the block but always show suo. Every branch sets both views, so a recycled
        // holder keeps nothing from its previous item.
        if (info.is_lock == 0) {
            if (info.level == 0) {
                vh.linear_catalog.visibility = View.GONE
                vh.image_right.setImageResource(R.drawable.bottom)
            } else {
                vh.linear_catalog.visibility = View.VISIBLE
                vh.image_right.setImageResource(R.drawable.top)
            }
        } else {
            if (info.level == 0) {
                vh.linear_catalog.visibility = View.GONE
            } else {
                vh.linear_catalog.visibility = View.VISIBLE
            }
            vh.image_right.setImageResource(R.drawable.suo)
        }

        // The tag holds the row's adapter position, so the shared listener from the constructor
        // can tell which row was tapped.
        vh.relative_catalog_all.tag = position
        vh.relative_catalog_all.setOnClickListener(click)
        // New listeners are attached on each bind and capture this bind's info, replacing any left
        // on a recycled holder.
        vh.relative_catalog_video.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only an exactly empty void_path shows the info toast; any other value, including
                // null, is passed on as the video_url extra.
                if (info.void_path == "") {
                    ToastUtils.showInfoToast(context, "暂无视频可学习")
                } else {
                    val intent = Intent(context, VideoActivity::class.java)
                    intent.putExtra("video_url", info.void_path)
                    context.startActivity(intent)
                }
            }
        })
        vh.relative_catalog_zi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This handler and the chuang handler send the same course_id and catalog_id
                // extras and differ only in the target activity.
                val intent = Intent(context, StartZiyouActivity::class.java)
                intent.putExtra("course_id", info.course_id)
                intent.putExtra("catalog_id", info.id)
                context.startActivity(intent)
            }
        })
        vh.relative_catalog_chuang.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, StartChuangActivity::class.java)
                intent.putExtra("course_id", info.course_id)
                intent.putExtra("catalog_id", info.id)
                context.startActivity(intent)
            }
        })
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_catalog_title: BoldTextView = view.findViewById(R.id.text_catalog_title)
        val image_right: ImageView = view.findViewById(R.id.image_right)
        val linear_catalog: LinearLayout = view.findViewById(R.id.linear_catalog)
        val relative_catalog_video: RelativeLayout = view.findViewById(R.id.relative_catalog_video)
        val relative_catalog_zi: RelativeLayout = view.findViewById(R.id.relative_catalog_zi)
        val relative_catalog_chuang: RelativeLayout = view.findViewById(R.id.relative_catalog_chuang)
        val relative_catalog_all: RelativeLayout = view.findViewById(R.id.relative_catalog_all)
    }
}
