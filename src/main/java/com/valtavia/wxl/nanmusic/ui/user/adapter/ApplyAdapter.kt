/*
 * Shows a list of application groups. Each row shows a time and fills a flexbox with one child
 * view per entry in the item's info list. Each child shows an avatar, a name, and either action
 * buttons or a status text. onCreateView inflates only the row shell, and onBindViewHolder
 * rebuilds every flexbox child on each bind. All refuse and accept buttons share the one click
 * listener passed to the constructor, and their tags carry the row and entry indices.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.ApplyInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class ApplyAdapter(context: Context, list: ArrayList<ApplyInfo>, click: View.OnClickListener) : BaseAdapter<ApplyInfo>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val root = inflater.inflate(R.layout.item_apply, parent, false)
        return flexView(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as flexView
        val item = list[position]
        holder.text_creat_time.text = item.get_time
        // Holders are recycled, so the children from the previous bind are cleared first; without
        // this, entries would pile up as the list scrolls.
        holder.type_flex_box!!.removeAllViews()

        for (i in item.info.indices) {
            // Inflated with no parent, so the layout params declared on the child layout's root
            // are not applied before addView.
            val view = LayoutInflater.from(context).inflate(R.layout.item_apply_second, null)
            // The tag format is "row/entry", so row 3, entry 0 gives "3/0". Refuse and accept get
            // the same tag and the same listener, so only the view id tells them apart.
            view.findViewById<MediumTextView>(R.id.text_refuse).tag = "$position/$i"
            view.findViewById<MediumTextView>(R.id.text_refuse).setOnClickListener(click)
            view.findViewById<MediumTextView>(R.id.text_apply).tag = "$position/$i"
            view.findViewById<MediumTextView>(R.id.text_apply).setOnClickListener(click)
            ImageUtil.getInstance().loadCircleImage(context, view.findViewById<ImageView>(R.id.image_head), item.info[i].icon_path)
            view.findViewById<MediumTextView>(R.id.text_name).text = item.info[i].username
            // Status 1 shows the button group and hides the text. Statuses 2 and 3 hide the
            // buttons and show a fixed text instead. Any other status leaves both views as the
            // layout inflates them.
            if (item.info[i].status==1){
                view.findViewById<LinearLayout>(R.id.linear_all).visibility=View.VISIBLE
                view.findViewById<MediumTextView>(R.id.text_content).visibility=View.GONE
            }else if (item.info[i].status==2){
                view.findViewById<MediumTextView>(R.id.text_content).text="已同意"
                view.findViewById<LinearLayout>(R.id.linear_all).visibility=View.GONE
                view.findViewById<MediumTextView>(R.id.text_content).visibility=View.VISIBLE
            }else if (item.info[i].status==3){
                view.findViewById<MediumTextView>(R.id.text_content).text="已拒绝"
                view.findViewById<LinearLayout>(R.id.linear_all).visibility=View.GONE
                view.findViewById<MediumTextView>(R.id.text_content).visibility=View.VISIBLE
            }

            holder.type_flex_box.addView(view)
        }

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * Holds the row's time text and the flexbox that receives the per-entry views built in
     * onBindViewHolder.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {

        val text_creat_time = view.findViewById<MediumTextView>(R.id.text_creat_time)
        val type_flex_box = view.findViewById<FlexboxLayout>(R.id.type_flex_box)

    }

}
