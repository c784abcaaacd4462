/*
 * This handles a click on the first tab. It records 0 in the shared position holder, reloads the
 * adapter with the list at that index, and restyles the four tab labels so only the first looks
 * selected. The position holder and adapter holder are mutable refs, so any other listener given
 * the same holders sees this change.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.graphics.Color
import android.view.View

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.ui.study.adapter.BigJianAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView

import java.util.ArrayList

import kotlin.jvm.internal.Ref

internal class DialogBigTab0ClickListener(private val postion: Ref.IntRef, private val adapter: Ref.ObjectRef<BigJianAdapter>, private val allList: Ref.ObjectRef<ArrayList<ArrayList<JianModel>>>, private val layoutType: View) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The position must be written before the next line, which uses it to pick the list. A
        // toggle listener sharing this holder treats 4 as its own mode, and this line clears that
        // value.
        postion.element = 0
        // This throws IndexOutOfBoundsException if allList.element is empty.
        adapter.element.updateDataClear(allList.element[postion.element])
        // The selected tab gets the green background and white text. The other three get the grey
        // outlined background and black text.
        layoutType.findViewById<MediumTextView>(R.id.text_jiben).setBackgroundResource(R.drawable.btn_green5)
        layoutType.findViewById<MediumTextView>(R.id.text_yipai).setBackgroundResource(R.drawable.btn_greye5_line5)
        layoutType.findViewById<MediumTextView>(R.id.text_liang).setBackgroundResource(R.drawable.btn_greye5_line5)
        layoutType.findViewById<MediumTextView>(R.id.text_xiu).setBackgroundResource(R.drawable.btn_greye5_line5)
        layoutType.findViewById<MediumTextView>(R.id.text_jiben).setTextColor(Color.parseColor("#ffffff"))
        layoutType.findViewById<MediumTextView>(R.id.text_yipai).setTextColor(Color.parseColor("#000000"))
        layoutType.findViewById<MediumTextView>(R.id.text_liang).setTextColor(Color.parseColor("#000000"))
        layoutType.findViewById<MediumTextView>(R.id.text_xiu).setTextColor(Color.parseColor("#000000"))
    }
}
