/*
 * Moves postion to the next page of allList, loads it into the SmallJianAdapter and sets
 * text_small_title from that page's first item.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.view.View

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.SmallJianAdapter
import com.valtavia.wxl.nanmusic.weight.BoldTextView

import kotlin.jvm.internal.Ref

class DialogSmallNextClickListener(
    private val postion: Ref.IntRef,
    private val adapter: Ref.ObjectRef<*>,
    private val allList: Ref.ObjectRef<*>,
    private val layout_type: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The upper limit is fixed at 8, so allList needs at least nine pages (indices 0 to 8);
        // from 8 a tap does nothing.
        if (postion.element < 8) {
            postion.element++
            (adapter.element as SmallJianAdapter).updateDataClear((allList.element as ArrayList<*>).get(postion.element) as ArrayList<JIanInfo.Jianpan1Bean>)

            layout_type.findViewById<BoldTextView>(R.id.text_small_title)
                .setText((((allList.element as ArrayList<*>).get(postion.element) as ArrayList<*>).get(0) as JIanInfo.Jianpan1Bean).title)
        }
    }
}
