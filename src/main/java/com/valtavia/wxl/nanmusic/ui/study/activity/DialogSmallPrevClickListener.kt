/*
 * Moves postion to the previous page of allList, loads it into the SmallJianAdapter and sets
 * text_small_title from the first item's title on that page.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.view.View

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.SmallJianAdapter
import com.valtavia.wxl.nanmusic.weight.BoldTextView

import kotlin.jvm.internal.Ref

class DialogSmallPrevClickListener(
    private val postion: Ref.IntRef,
    private val adapter: Ref.ObjectRef<*>,
    private val allList: Ref.ObjectRef<*>,
    private val layout_type: View
) : View.OnClickListener {


    override fun onClick(v: View?) {
        // Index 0 is the floor, so from 1 a tap shows page 0 and from 0 it does nothing; each page
        // must hold at least one item for get(0).
        if (postion.element > 0) {
            postion.element--
            (adapter.element as SmallJianAdapter).updateDataClear((allList.element as ArrayList<*>).get(postion.element) as ArrayList<JIanInfo.Jianpan1Bean>)

            layout_type.findViewById<BoldTextView>(R.id.text_small_title)
                .setText((((allList.element as ArrayList<*>).get(postion.element) as ArrayList<*>).get(0) as JIanInfo.Jianpan1Bean).title)
        }
    }
}
