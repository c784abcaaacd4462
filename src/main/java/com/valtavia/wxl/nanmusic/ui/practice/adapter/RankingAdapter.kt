/*
 * Shows RankInfo.ListBean entries as a ranking in which the rank is the list index plus one, not a
 * field of the bean. onCreateView inflates item_rank into VH. onBindViewHolder sets the top row's
 * award image, the badge style for the next two rows, and each row's username and number.
 * onUpdateHolder is empty, so payload updates change nothing.
 */
package com.valtavia.wxl.nanmusic.ui.practice.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.RankInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class RankingAdapter(context: Context,list: ArrayList<RankInfo.ListBean>) : ProBaseAdapter<RankInfo.ListBean>(context,list){
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view=getInflater().inflate(R.layout.item_rank,parent,false)
        return VH(view)
    }
    /**
     * Keeps the four row views, so binding does not look them up again.
     */
    inner class VH(view: View): RecyclerView.ViewHolder(view){
        val text_rank_num=view.findViewById<MediumTextView>(R.id.text_rank_num)
        val image_jiang=view.findViewById<ImageView>(R.id.image_jiang)
        val text_rank_name=view.findViewById<MediumTextView>(R.id.text_rank_name)
        val text_rank=view.findViewById<MediumTextView>(R.id.text_rank)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var vh = holder as VH
        // Only username and number are read from the bean; the rank shown is derived from
        // position.
        var bean = getList().get(position)
        // first place shows an award image instead of the rank number
        if(position==0){
            vh.image_jiang.visibility= View.VISIBLE
            vh.text_rank.visibility= View.GONE
        }else{
            vh.image_jiang.visibility= View.GONE
            vh.text_rank.visibility= View.VISIBLE
        }
        // Positions 1 and 2 get a coloured badge and white text; the rest are reset to plain, so a
        // recycled holder does not keep them.
        if(position==1){
            // Row 0 never reaches these branches' badges: its text_rank is hidden, yet it still
            // gets the plain style below and the text "1".
            vh.text_rank.setBackgroundResource(R.drawable.btn_blue_circel)
            vh.text_rank.setTextColor(Color.parseColor("#ffffff"))
        }else if(position==2){
            vh.text_rank.setBackgroundResource(R.drawable.btn_green_circle)
            vh.text_rank.setTextColor(Color.parseColor("#ffffff"))
        }else{
            // Passing 0 removes any badge drawable left by an earlier bind.
            vh.text_rank.setBackgroundResource(0)
            vh.text_rank.setTextColor(Color.parseColor("#333333"))
        }
        // Position 4, for example, shows "5", so the list must already be sorted in rank order.
        vh.text_rank.setText((position+1).toString())
        vh.text_rank_name.setText(bean.username)
        // The number is shown through toString with no formatting or unit.
        vh.text_rank_num.setText(bean.number.toString())
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }
}
