/*
 * Shows the sign-in reward schedule as one item_sign_zhou cell per SignConfigBean, on top of
 * ProBaseAdapter. onBindViewHolder picks the look from is_sign. A value of 1 gets the sign_yes1
 * background, an empty label and a green title. Any other value gets sign_not, the point reward
 * and a gray title.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.SignInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView

class SignFenAdapter(context: Context, list: ArrayList<SignInfo.SignConfigBean>) :
    ProBaseAdapter<SignInfo.SignConfigBean>(context, list) {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as VH
        val bean = list[position]
        if (bean.is_sign == 1) {
            holder.text_sign_num.setBackgroundResource(R.drawable.sign_yes1)
            // The label is cleared explicitly because a recycled cell may still carry the +N text
            // from an unsigned day.
            holder.text_sign_num.text = ""
            holder.text_sign_title.setTextColor(Color.parseColor("#70CAA3"))
        } else {
            holder.text_sign_num.setBackgroundResource(R.drawable.sign_not)
            holder.text_sign_title.setTextColor(Color.parseColor("#666666"))
            // For example, a point of 10 shows as +10.
            holder.text_sign_num.text = "+" + bean.point.toString()
        }
        // day is written straight before the suffix, so day 3 reads 3day.
        holder.text_sign_title.text = "${bean.day}day"
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_sign_zhou, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_sign_num = view.findViewById<BoldTextView>(R.id.text_sign_num)
        val text_sign_title = view.findViewById<BoldTextView>(R.id.text_sign_title)
    }

}
