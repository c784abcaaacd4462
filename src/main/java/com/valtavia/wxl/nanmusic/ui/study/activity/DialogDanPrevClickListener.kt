/*
 * Steps postion back by one, refills the PinJianAdapter with that page of allList, then shows the
 * page's first item title in text_small_title.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.view.View

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.PinJianAdapter
import com.valtavia.wxl.nanmusic.weight.BoldTextView

import kotlin.jvm.internal.Ref

class DialogDanPrevClickListener(
    private val postion: Ref.IntRef,
    private val min_position: Ref.IntRef,
    private val adapter: Ref.ObjectRef<*>,
    private val allList: Ref.ObjectRef<*>,
    private val layout_type: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The index must stay above both 0 and min_position. With min_position 2, a tap at 3 goes
        // to 2 and a tap at 2 does nothing; each page needs at least one item for get(0).
        if (postion.element > 0 && postion.element > min_position.element) {
            postion.element--
            (adapter.element as PinJianAdapter).updateDataClear((allList.element as ArrayList<*>).get(postion.element) as ArrayList<JIanInfo.Jianpan1Bean>)
            layout_type.findViewById<BoldTextView>(R.id.text_small_title)
                .setText((((allList.element as ArrayList<*>).get(postion.element) as ArrayList<*>).get(0) as JIanInfo.Jianpan1Bean).title)
        }
    }
}
