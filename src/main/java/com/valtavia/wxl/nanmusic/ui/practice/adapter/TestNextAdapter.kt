/*
 * Fills each row of a RecyclerView list of exam papers with the paper's title, a difficulty label,
 * a best score, a collection state and a purchase or price indicator. The generic base adapter
 * owns the list, the inflater and a shared click listener. onCreateView inflates a row and wraps
 * it in VH, which looks up its child views once. onBindViewHolder fills every field of a row.
 * onUpdateHolder rewrites only the collection icon and label.
 */
package com.valtavia.wxl.nanmusic.ui.practice.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.PaperInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class TestNextAdapter(context: Context, list: ArrayList<PaperInfo.ExamInfoBean>, click: View.OnClickListener) :
    BaseAdapter<PaperInfo.ExamInfoBean>(context, list, click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_ppractice_test_next, parent, false)
        return VH(view)
    }

    /**
     * The collection row's tag is reset to the current position on every bind. This lets the one
     * shared listener tell which paper was tapped, even after a view has been recycled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean = list[position]


        vh.text_paper_title.text = bean.name

        // lv values 1 to 4 each set a label and a background. Any other value leaves
        // text_test_type with whatever the recycled view last showed.
        if (bean.lv == 1) {
            vh.text_test_type.text = "简单"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_green5)
        } else if (bean.lv == 2) {
            vh.text_test_type.text = "中等"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_yellow5)
        } else if (bean.lv == 3) {
            vh.text_test_type.text = "较难"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_red5)
        } else if (bean.lv == 4) {
            vh.text_test_type.text = "困难"
            vh.text_test_type.setBackgroundResource(R.drawable.btn_red5)
        }

        vh.text_base_result.text="最佳成绩："+bean.score


        // Any is_collection other than 0 counts as collected.
        if (bean.is_collection==0) {
            vh.image_paper_collection.setImageResource(R.drawable.collection_grey)
            vh.text_paper_collection.text = "收藏"
        }else{
            vh.text_paper_collection.text = "已收藏"
            vh.image_paper_collection.setImageResource(R.drawable.collection_yes)
        }


//        已购买
        if (bean.is_buy == 1) {
            vh.linear_right.visibility = View.GONE
            vh.text_paper_vip.visibility = View.GONE
            vh.text_paper_buy.visibility = View.VISIBLE
//            限时免费
        } else if (bean.is_free == 1) {
            vh.linear_right.visibility = View.GONE
            vh.text_paper_vip.visibility = View.VISIBLE
            vh.text_paper_buy.visibility = View.GONE
            vh.text_paper_vip.text = "限时免费"
            vh.text_paper_vip.setTextColor(Color.parseColor("#ff5bbf94"))
//            vip
        } else if (bean.pid == 1) {
            vh.linear_right.visibility = View.GONE
            vh.text_paper_vip.visibility = View.VISIBLE
            vh.text_paper_buy.visibility = View.GONE
            // This is an exact string match on vip_price. So a value like "0" fails the test and
            // is shown as "￥0".
            if ((bean.vip_price == "0.00")) {
                vh.text_paper_vip.text = "VIP免费"
                vh.text_paper_vip.setTextColor(Color.parseColor("#ff5bbf94"))
            } else {
                vh.text_paper_vip.text = "￥" + bean.vip_price
                vh.text_paper_vip.setTextColor(Color.parseColor("#fff66f50"))
            }
//            正常
        } else {
            vh.linear_right.visibility = View.VISIBLE
            vh.text_paper_vip.visibility = View.GONE
            vh.text_paper_buy.visibility = View.GONE
            vh.text_paper_price.text = bean.price.toString()
        }

        vh.liner_paper_collection.tag=position
        vh.liner_paper_collection.setOnClickListener(click)
    }

    /**
     * The payloads are not inspected. Whenever this runs, it only refreshes the collection icon
     * and label from the list, and leaves the rest of the row as bound.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val vh = holder as VH
        val bean = list[position]


        if (bean.is_collection==0) {
            vh.image_paper_collection.setImageResource(R.drawable.collection_grey)
            vh.text_paper_collection.text = "收藏"
        }else{
            vh.text_paper_collection.text = "已收藏"
            vh.image_paper_collection.setImageResource(R.drawable.collection_yes)
        }

    }

    /**
     * Holds the row's child views, found once when the view is inflated, so binds do not repeat
     * findViewById lookups.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_paper_title: BoldTextView
        val text_test_type: MediumTextView
        val text_base_result: MediumTextView
        val liner_paper_collection: LinearLayout
        val image_paper_collection: ImageView
        val text_paper_collection: MediumTextView
        val text_paper_price: BoldTextView
        val text_paper_vip: MediumTextView
        val text_paper_buy: MediumTextView
        val linear_right: LinearLayout

        init {
            text_paper_title = view.findViewById(R.id.text_paper_title)
            text_test_type = view.findViewById(R.id.text_test_type)
            text_base_result = view.findViewById(R.id.text_base_result)
            liner_paper_collection = view.findViewById(R.id.liner_paper_collection)
            image_paper_collection = view.findViewById(R.id.image_paper_collection)
            text_paper_collection = view.findViewById(R.id.text_paper_collection)
            text_paper_price = view.findViewById(R.id.text_paper_price)
            text_paper_vip = view.findViewById(R.id.text_paper_vip)
            text_paper_buy = view.findViewById(R.id.text_paper_buy)
            linear_right = view.findViewById(R.id.linear_right)

        }
    }

}
