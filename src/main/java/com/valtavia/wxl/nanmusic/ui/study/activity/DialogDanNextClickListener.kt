/*
 * Steps postion forward by one, loads that page of allList into the PinJianAdapter and titles the
 * view with the page's first item. max_position caps the index, so at postion 3 with max 3 a tap
 * does nothing.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.view.View

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.PinJianAdapter
import com.valtavia.wxl.nanmusic.weight.BoldTextView

import kotlin.jvm.internal.Ref

class DialogDanNextClickListener(
    private val postion: Ref.IntRef,
    private val max_position: Ref.IntRef,
    private val adapter: Ref.ObjectRef<*>,
    private val allList: Ref.ObjectRef<*>,
    private val layout_type: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (postion.element < max_position.element) {
            postion.element++
            (adapter.element as PinJianAdapter).updateDataClear((allList.element as ArrayList<*>).get(postion.element) as ArrayList<JIanInfo.Jianpan1Bean>)

            // Each inner list must be non-empty, because get(0) supplies the title.
            layout_type.findViewById<BoldTextView>(R.id.text_small_title)
                .setText((((allList.element as ArrayList<*>).get(postion.element) as ArrayList<*>).get(0) as JIanInfo.Jianpan1Bean).title)
        }
    }
}
