/*
 * Binds each answer option to a row that shows a marker image, the option's label and either text
 * content or an image. The marker is picked from topic_id in both onBindViewHolder and
 * onUpdateHolder, so the two chains must stay the same. For type-2 options, one Glide request
 * downloads content only to measure the bitmap and resize image_icon. A separate ImageUtil request
 * fills image_icon from icon_path. onUpdateHolder redraws only the marker and leaves the label,
 * title and image as they are.
 */
package com.valtavia.wxl.nanmusic.ui.study.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.TopicInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class QuestionXuanAdapter : ProBaseAdapter<TopicInfo.OptionBean> {
    constructor(context: Context,list: ArrayList<TopicInfo.OptionBean> ):super(context, list){

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_xuan,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var vh = holder as VH
        var item = list.get(position)

        // Only topic_id values 1, 2 and 3 get their own drawable. Every other value, 0 or negative
        // included, falls through to xuan_not.
        if (item.topic_id == 1){
            vh.text_xuan_option.setImageResource(R.drawable.answer_yes)
        }else if ( item.topic_id == 2){
            vh.text_xuan_option.setImageResource(R.drawable.answer_not)
        }else if ( item.topic_id == 3){
            vh.text_xuan_option.setImageResource(R.drawable.xuan_yes)
        }else{
            vh.text_xuan_option.setImageResource(R.drawable.xuan_not)
        }

        // The label is followed by an ideographic comma, so label "A" shows as "A、".
        vh.text_xuan_status.setText(item.label+"、")
        // Cleared first so a reused row keeps no earlier option's text.
        vh.text_xuan_title.setText("")
        // With no optionInfo, the title stays empty and image_icon is not touched, so its size and
        // image stay as the row last had them.
        if (item.optionInfo!=null){
            // Type 1 puts content in the title as text. Type 2 treats content as an image URL,
            // used here only to size image_icon. Any other type sets neither.
            if (item.optionInfo.type == 1){
                vh.text_xuan_title.setText(item.optionInfo.content)
            }else if (item.optionInfo.type == 2){
                // Size the image view from the downloaded bitmap before showing the icon
                Glide.with(context).asBitmap().load(item.optionInfo.content).into(object :
                    SimpleTarget<Bitmap>() {
                    // This runs after the bind returns and only changes layout params; the image
                    // shown comes from the icon_path load below. A row rebound meanwhile is left alone.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // adapterPosition is also RecyclerView.NO_POSITION once the holder is
                        // detached, which ends the callback here too.
                        if (vh.adapterPosition != position) return
                        var bitmapWidth = resource.width
                        var bitmapHeight = resource.height
                        // The cutoff is half the screen width. On a 1080-wide screen, a 600x300
                        // bitmap is at least 540 wide, so the view becomes 216 wide and
                        // 300*1080*0.2/600 = 108 high, keeping the aspect ratio. A 400x200 bitmap
                        // keeps its raw 400x200 pixel size.
                        if (bitmapWidth >= (Apps.getPhoneWidth()*0.5).toInt()){
                            // This cast requires image_icon's parent to be a LinearLayout; any
                            // other parent throws ClassCastException.
                            var params = vh.image_icon.layoutParams as LinearLayout.LayoutParams
                            params.width = (Apps.getPhoneWidth()*0.2).toInt()
                            // The Int product is widened to Double by the 0.2 factor before the
                            // division, so only the final toInt truncates.
                            params.height = (bitmapHeight* Apps.getPhoneWidth()*0.2/bitmapWidth).toInt()
                            vh.image_icon.layoutParams = params
                        }else{
                            var params = vh.image_icon.layoutParams as LinearLayout.LayoutParams
                            params.width = bitmapWidth
                            params.height = bitmapHeight
                            vh.image_icon.layoutParams = params
                        }
                    }
                })
                // This load starts right away, without waiting for the sizing request, so the icon
                // can appear at the old size and be resized afterwards.
                ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_icon,item.optionInfo.icon_path)
            }
        }
    }
    /**
     * The payloads are not read, so any partial update only refreshes the marker image.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int,payloads: MutableList<Any>) {
        var vh = holder as VH
        var item = list.get(position)

        if (item.topic_id == 1){
            vh.text_xuan_option.setImageResource(R.drawable.answer_yes)
        }else if ( item.topic_id == 2){
            vh.text_xuan_option.setImageResource(R.drawable.answer_not)
        }else if ( item.topic_id == 3){
            vh.text_xuan_option.setImageResource(R.drawable.xuan_yes)
        }else{
            vh.text_xuan_option.setImageResource(R.drawable.xuan_not)
        }
    }

    inner class VH : RecyclerView.ViewHolder {

        val text_xuan_status: MediumTextView
        val text_xuan_title: MediumTextView
        val image_icon: ImageView
        val text_xuan_option: ImageView

        constructor(itemview:View):super(itemview){
            text_xuan_status = itemview.findViewById(R.id.text_xuan_status)
            text_xuan_title = itemview.findViewById(R.id.text_xuan_title)
            image_icon = itemview.findViewById(R.id.image_icon)
            text_xuan_option = itemview.findViewById(R.id.text_xuan_option)
        }
    }

}
