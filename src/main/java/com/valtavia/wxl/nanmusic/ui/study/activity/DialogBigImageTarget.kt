/*
 * This Glide target runs once the bitmap has loaded. It resizes the image_big_icon view inside
 * flexView to the bitmap's pixel size divided by 1.5. Both dimensions are scaled by the same
 * factor, so the aspect ratio is kept.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.valtavia.wxl.nanmusic.R

class DialogBigImageTarget(private val flexView: View) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val width = resource.width
        val height = resource.height
        val params = flexView.findViewById<ImageView>(R.id.image_big_icon).layoutParams as LinearLayout.LayoutParams
        // For example, a 300×150 bitmap gives 200×100, and toInt truncates, so a width of 301 also
        // gives 200. The cast needs the view's parent to be a LinearLayout.
        params.width = (width / 1.5).toInt()
        params.height = (height / 1.5).toInt()
        // Assigning the params back makes the view take the new size on its next layout pass.
        flexView.findViewById<ImageView>(R.id.image_big_icon).layoutParams = params
    }
}
