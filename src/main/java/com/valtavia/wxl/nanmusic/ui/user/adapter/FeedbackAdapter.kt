/*
 * Shows feedback entries in a RecyclerView built on ProBaseAdapter, each entry with a status
 * label, a reply line, its category, time, content and a wrap of image thumbnails.
 * onBindViewHolder fills VH's cached views from the FeedbackInfo at the position and rebuilds the
 * thumbnail FlexboxLayout on every bind. Tapping a thumbnail rebuilds the shared images field with
 * the full URL of each image in that entry. It then hands that field and the tapped index to
 * imageBrowser, which starts ImagePagerActivity.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.info.FeedbackInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil

/**
 * 反馈适配器
 *
 */

class FeedbackAdapter : ProBaseAdapter<FeedbackInfo> {

    /**
     * Shared by all rows and replaced on every tap, so it only ever holds the URLs of the entry
     * tapped last.
     */
    var images: ArrayList<String> = ArrayList()


    constructor(context: Context, list: ArrayList<FeedbackInfo>) : super(context, list)


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_feedback, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        // Statuses 1 and 2 both show the waiting message, and only status 3 shows returnX. Any
        // other status leaves both views as a recycled holder last set them.
        if(info.status == 1) {
            vh.text_feedback_status.text = "待处理"
            vh.text_feedback_return.text = "请您耐心等待"
        }else if (info.status == 2) {
            vh.text_feedback_status.text = "处理中"
            vh.text_feedback_return.text = "请您耐心等待"
        }else if(info.status == 3) {
            vh.text_feedback_status.text = "已处理"
            vh.text_feedback_return.text = info.returnX
        }
        vh.text_feedback_time.text = info.create_time
        vh.text_feedback_type.text = "【"+info.category+"】"
        vh.text_feedback_content.text = info.content
        // Holders are recycled, so clearing first keeps thumbnails from earlier binds from piling
        // up in the wrap.
        vh.hotSearch.removeAllViews()
        for (index in 0 until info.imgurl.size) {
            // Inflated with a null root, so the item root's layout_ attributes are not applied;
            // addView then gives it default layout params.
            var flexView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null)
            val imageView = flexView.findViewById<ImageView>(R.id.item_grida_image)
            val delete = flexView.findViewById<ImageView>(R.id.item_grida_delete)
            // Every thumbnail in the entry gets the same two tags: the row position, and the last
            // image index. No code here reads them.
            flexView.tag = position
            imageView.tag = info.imgurl.size - 1
            delete.visibility = View.GONE
            // Each stored path becomes a full URL by prefixing Config.IP_IMG, the same way the
            // viewer list is built below.
            ImageUtil.getInstance().loadRoundCircleImage(context, imageView, Config.IP_IMG + info.imgurl[index])
            imageView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The listener captures this bind's info and index. For an entry with three
                    // images, tapping the second passes index 1 with a list of three URLs.
                    images = ArrayList<String>()
                    for (i in 0 until info.imgurl.size) {
                        images.add(Config.IP_IMG + info.imgurl[i])
                    }
                    // The viewer opens on the tapped thumbnail.
                    imageBrowser(index, this@FeedbackAdapter.images)
                }
            })
            // Crops each thumbnail to fill its view.
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            vh.hotSearch.addView(flexView)
        }
    }

    /**
     * Opens ImagePagerActivity on urls, starting at position, using the adapter's context.
     */
    protected fun imageBrowser(position: Int, urls: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        // The ArrayList is passed as a serializable extra, with the start position under its own
        // key.
        intent.putExtra("image_urls", urls)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }

    /**
     * Caches the feedback row's views; hotSearch is the FlexboxLayout that receives the
     * thumbnails.
     */
    internal inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_feedback_type = view.findViewById<MediumTextView>(R.id.text_feedback_type)
        val text_feedback_return = view.findViewById<RegularTextView>(R.id.text_feedback_return)
        val text_feedback_status = view.findViewById<MediumTextView>(R.id.text_feedback_status)
        val hotSearch = view.findViewById<FlexboxLayout>(R.id.hotSearch)
        val text_feedback_content = view.findViewById<RegularTextView>(R.id.text_feedback_content)
        val text_feedback_time = view.findViewById<RegularTextView>(R.id.text_feedback_time)
    }
}
