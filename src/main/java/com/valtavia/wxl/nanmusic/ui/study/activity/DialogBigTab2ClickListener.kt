/*
 * This handles a click on the third tab. It records 2 in the shared position holder, reloads the
 * adapter with the list at that index, and restyles the four tab labels so only the third looks
 * selected. The holders are mutable refs, so other listeners sharing them see the new position and
 * adapter contents.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.graphics.Color
import android.view.View

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.ui.study.adapter.BigJianAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView

import java.util.ArrayList

import kotlin.jvm.internal.Ref

internal class DialogBigTab2ClickListener(private val postion: Ref.IntRef, private val adapter: Ref.ObjectRef<BigJianAdapter>, private val allList: Ref.ObjectRef<ArrayList<ArrayList<JianModel>>>, private val layoutType: View) : View.OnClickListener {
    override fun onClick(view: View?) {
        // This is set before the next line reads it as the list index, and it replaces any 4 left
        // by the toggle listener.
        postion.element = 2
        // This requires allList.element to hold at least three lists, or an
        // IndexOutOfBoundsException is thrown.
        adapter.element.updateDataClear(allList.element[postion.element])
        // Only text_liang gets the green background and white text. The rest get the grey outlined
        // background and black text.
        layoutType.findViewById<MediumTextView>(R.id.text_jiben).setBackgroundResource(R.drawable.btn_greye5_line5)
        layoutType.findViewById<MediumTextView>(R.id.text_yipai).setBackgroundResource(R.drawable.btn_greye5_line5)
        layoutType.findViewById<MediumTextView>(R.id.text_liang).setBackgroundResource(R.drawable.btn_green5)
        layoutType.findViewById<MediumTextView>(R.id.text_xiu).setBackgroundResource(R.drawable.btn_greye5_line5)
        layoutType.findViewById<MediumTextView>(R.id.text_jiben).setTextColor(Color.parseColor("#000000"))
        layoutType.findViewById<MediumTextView>(R.id.text_yipai).setTextColor(Color.parseColor("#000000"))
        layoutType.findViewById<MediumTextView>(R.id.text_liang).setTextColor(Color.parseColor("#ffffff"))
        layoutType.findViewById<MediumTextView>(R.id.text_xiu).setTextColor(Color.parseColor("#000000"))
    }
}
