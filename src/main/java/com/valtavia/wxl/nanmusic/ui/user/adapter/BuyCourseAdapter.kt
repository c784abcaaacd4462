/*
 * Binds a list of MessageInfo purchase records to rows from item_student_buy, one row per list
 * entry. onCreateView inflates the row and wraps it in VH, which looks up its four views once.
 * onBindViewHolder then copies the icon, creation time, price and title of the item at that
 * position into those views. Values are shown as given, with no formatting.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class BuyCourseAdapter(context: Context, list: ArrayList<MessageInfo>) : ProBaseAdapter<MessageInfo>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = inflater.inflate(R.layout.item_student_buy, parent, false)
        return VH(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as VH
        val item = list[position]
        // The icon is loaded through ImageUtil as a rounded image; the time, price and title
        // strings go straight into their text views.
        ImageUtil.getInstance().loadRoundCircleImage(context, holder.image_icon, item.icon_path)
        holder.text_time.text = item.create_time
        holder.text_price.text = item.pay_price
        holder.text_title.text = item.title
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {


    }

    /**
     * Caches the views by id so that each bind does not repeat findViewById.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val text_price = view.findViewById<BoldTextView>(R.id.text_price)
        val text_time = view.findViewById<MediumTextView>(R.id.text_time)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)
        val image_icon = view.findViewById<ImageView>(R.id.image_icon)

    }

}
