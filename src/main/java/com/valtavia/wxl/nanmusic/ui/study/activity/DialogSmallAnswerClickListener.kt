/*
 * Fills an empty answer slot: it sets answer1 to "101", shows jian1 on image_icon, clears
 * image_icon1 and writes answer and answer1, joined by a comma, into jian_answer at index tag.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.view.View
import android.widget.ImageView

import com.valtavia.wxl.nanmusic.R

import kotlin.jvm.internal.Ref

class DialogSmallAnswerClickListener(
    private val activity: FreePracticeActivity,
    private val answer: Ref.ObjectRef<Any?>,
    private val answer1: Ref.ObjectRef<Any?>,
    private val image_icon: ImageView,
    private val image_icon1: ImageView,
    private val tag: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A null answer does not equal an empty string, so it skips the whole update.
        if (answer.element as String? == "") {
            answer1.element = "101"
            image_icon.setImageResource(R.drawable.jian1)
            image_icon1.setImageResource(0)
            activity.jian_answer.put(
                tag,
                answer.element as String? + "," + answer1.element as String?
            )
        }
    }
}
