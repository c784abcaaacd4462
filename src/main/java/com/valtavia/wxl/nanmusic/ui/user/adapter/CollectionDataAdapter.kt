/*
 * Lists collected test papers, each row showing the title, a difficulty tag, a collection icon and
 * one of three price states. The collection icon carries its adapter position as a tag and uses
 * the click listener passed to the constructor, so that listener reads the tag to learn which item
 * was tapped. Difficulty comes from lv. The price area is decided by is_buy first, then by
 * admin_id and vip_price.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.CollectionInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class CollectionDataAdapter(context: Context, list: ArrayList<CollectionInfo>, click: View.OnClickListener) : BaseAdapter<CollectionInfo>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_collection_test, parent, false);
        return VH(view);
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH;
        val info = list[position]
        vh.text_paper_title.text = info.title
        // Levels 1 to 4 map to rising difficulty labels on green, yellow and red backgrounds;
        // levels 3 and 4 share the red background and differ only in text.
        if (info.lv == 1) {
            vh.text_test_type.text = "简单"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_green5)
        } else if (info.lv == 2) {
            vh.text_test_type.text = "中等"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_yellow5)
        } else if (info.lv == 3) {
            vh.text_test_type.text = "较难"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_red5)
        } else if (info.lv == 4) {
            vh.text_test_type.text = "困难"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_red5)
        }

        // The icon is set to the collected state for every row, whatever the item's fields hold.
        vh.image_collection.setImageResource(R.drawable.collection_yes)
        // A bought item (is_buy 1) shows only the bought label and hides both price views.
        // Otherwise, admin_id 1 shows the VIP label, and any other admin_id shows the regular
        // price block.
        if (info.is_buy == 1) {
            vh.linear_right.visibility = View.GONE
            vh.text_paper_vip.visibility = View.GONE
            vh.text_paper_buy.visibility = View.VISIBLE
        } else {
            vh.text_paper_buy.visibility = View.GONE
            if (info.admin_id == 1) {
                vh.linear_right.visibility = View.GONE
                vh.text_paper_vip.visibility = View.VISIBLE
                // Only the exact string "0.00" counts as free here. For example, vip_price "12.00"
                // shows "￥12.00" in orange-red, while "0.00" shows the free label in green.
                if (info.vip_price == "0.00") {
                    vh.text_paper_vip.text = "VIP免费"
                    vh.text_paper_vip.setTextColor(Color.parseColor("#ff5bbf94"))
                } else {
                    vh.text_paper_vip.text = "￥" + info.vip_price
                    vh.text_paper_vip.setTextColor(Color.parseColor("#fff66f50"))
                }
            } else {
                vh.linear_right.visibility = View.VISIBLE
                vh.text_paper_vip.visibility = View.GONE
                vh.text_paper_price.text = info.price.toString()
            }
        }

        //处理收藏的点击事件
        vh.image_collection.setTag(position)
        vh.image_collection.setOnClickListener(click)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_paper_title = view.findViewById<BoldTextView>(R.id.text_paper_title)
        val text_test_type = view.findViewById<MediumTextView>(R.id.text_test_type)
        val image_collection = view.findViewById<ImageView>(R.id.image_collection)
        val text_paper_price = view.findViewById<BoldTextView>(R.id.text_paper_price)
        val text_paper_vip = view.findViewById<MediumTextView>(R.id.text_paper_vip)
        val text_paper_buy = view.findViewById<MediumTextView>(R.id.text_paper_buy)
        val linear_right = view.findViewById<LinearLayout>(R.id.linear_right)
    }
}
