/*
 * Turns SignInfo.SignConfigBean entries into sign-in tiles inflated from item_sign, each showing a
 * point bonus and a day label. onBindViewHolder picks one of two looks from is_sign. A value of
 * exactly 1 gets the sign_jin icon, white text and a green background. Every other value gets the
 * sign_yes icon, grey text and a grey background.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.SignInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView

class StudySignAdapter(context: Context, list: ArrayList<SignInfo.SignConfigBean>) : ProBaseAdapter<SignInfo.SignConfigBean>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_sign, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderV = holder as VH
        val bean = list[position]
        // Both branches set the icon, the text colour and the background, so a recycled tile never
        // keeps the look of the row it showed before.
        if (bean.is_sign == 1) {
            holderV.image_icon.setBackgroundResource(R.drawable.sign_jin)
            holderV.text_sign_num.setTextColor(Color.parseColor("#ffffff"))
            holderV.linear_all.setBackgroundResource(R.drawable.btn_green5)
        } else {
            holderV.image_icon.setBackgroundResource(R.drawable.sign_yes)
            holderV.text_sign_num.setTextColor(Color.parseColor("#B5B4B4"))
            holderV.linear_all.setBackgroundResource(R.drawable.btn_grey101)

        }
        // For point 5 and day 3 the tile reads "+5" and "3day".
        holderV.text_sign_num.text = "+" + bean.point.toString()
        holderV.text_sign_title.text = bean.day.toString() + "day"
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Looks up the four views once per holder, so binding does not search the layout again.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_sign_num = view.findViewById<BoldTextView>(R.id.text_sign_num)
        val text_sign_title = view.findViewById<BoldTextView>(R.id.text_sign_title)
        val linear_all = view.findViewById<LinearLayout>(R.id.linear_all)
        val image_icon = view.findViewById<ImageView>(R.id.image_icon)
    }
}
