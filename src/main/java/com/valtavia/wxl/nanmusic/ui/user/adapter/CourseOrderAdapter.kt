/*
 * Binds each course-order record to a row with time, icon, title, total and paid price, plus
 * delete and detail buttons. Both buttons share the adapter's single click listener, and each
 * carries its row position as a tag so the listener can find the order in the list.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.BaseAdapter
import com.valtavia.wxl.nanmusic.info.VipOrderInfo
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class CourseOrderAdapter constructor(context: Context, list: ArrayList<VipOrderInfo>, click:View.OnClickListener): BaseAdapter<VipOrderInfo>(context,list,click){
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(getInflater().inflate(R.layout.item_course_order,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).apply {
            val info = getList().get(position)
            text_order_time.setText(info.create_time)
            // Loads the course icon from the nested info's x_icon_path through ImageUtil as a
            // rounded image.
            ImageUtil.getInstance().loadRoundCircleImage(getContext(),image_icon,info.info.x_icon_path)
            text_order_title.setText(info.info.title)
            text_order_price.setText(info.total_price)
            text_order_pay.setText(info.pay_price)



            // The tag is the bind-time position, so it stays correct only until the list changes
            // without a rebind; the listener must read the tag to tell rows apart.
            text_order_delete.setTag(position)
            text_order_delete.setOnClickListener(getClick())
            text_order_detail.setTag(position)
            text_order_detail.setOnClickListener(getClick())

        }
    }

    /**
     * Payload updates are ignored; changes need a full rebind.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int,payloads: MutableList<Any>) {

    }

    /**
     * Caches every view bound in onBindViewHolder so that recycled rows skip the findViewById
     * lookups.
     */
    inner class VH(view: View):RecyclerView.ViewHolder(view){
        val text_order_time:MediumTextView=view.findViewById(R.id.text_order_time)
        val text_order_title:MediumTextView=view.findViewById(R.id.text_order_title)
        val text_order_price:BoldTextView=view.findViewById(R.id.text_order_price)
        val  text_order_pay:BoldTextView=view.findViewById(R.id.text_order_pay)
        val text_order_delete:MediumTextView=view.findViewById(R.id.text_order_delete)
        val text_order_detail:MediumTextView=view.findViewById(R.id.text_order_detail)
        val image_icon:ImageView=view.findViewById(R.id.image_icon)

    }

}
