/*
 * This switches the dialog between the tab row with its RecyclerView grid and a NestedScrollView,
 * using the value 4 in the shared position holder to mark the scroll mode. Leaving that mode
 * always returns to tab 0 rather than the tab last used. On the way back it reloads list 0 and
 * restyles the tab labels the same way the tab 0 listener does. Entering the mode only swaps
 * visibility and the button label, and the adapter's data is left untouched. The tab listeners
 * write 0 to 3 into the same holder, so any of them also takes the dialog out of mode 4 as far as
 * this check is concerned.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.ui.study.adapter.BigJianAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView

import java.util.ArrayList

import kotlin.jvm.internal.Ref

internal class DialogBigToggleClickListener(private val postion: Ref.IntRef, private val layoutType: View, private val adapter: Ref.ObjectRef<BigJianAdapter>, private val allList: Ref.ObjectRef<ArrayList<ArrayList<JianModel>>>) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Position 4 marks the linked-note keyboard; leaving it returns to the first tab
        if (postion.element == 4) {
            // The reset happens before the adapter reads allList, so 4 is never used as a list
            // index. For example, tab 2 followed by a toggle gives 4, and a second toggle gives 0,
            // not 2.
            postion.element = 0
            layoutType.findViewById<MediumTextView>(R.id.text_change).setText("切换至连音键盘")
            // This requires allList.element to be non-empty.
            adapter.element.updateDataClear(allList.element[postion.element])
            // This shows the tab row and grid and hides the scroll view, the reverse of what the
            // else branch does.
            layoutType.findViewById<LinearLayout>(R.id.linear_top).visibility = View.VISIBLE
            layoutType.findViewById<RecyclerView>(R.id.recycler_jian_big).visibility = View.VISIBLE
            layoutType.findViewById<NestedScrollView>(R.id.scroll).visibility = View.GONE
            // This highlights the first tab so the labels match the position just set to 0.
            layoutType.findViewById<MediumTextView>(R.id.text_jiben).setBackgroundResource(R.drawable.btn_green5)
            layoutType.findViewById<MediumTextView>(R.id.text_yipai).setBackgroundResource(R.drawable.btn_greye5_line5)
            layoutType.findViewById<MediumTextView>(R.id.text_liang).setBackgroundResource(R.drawable.btn_greye5_line5)
            layoutType.findViewById<MediumTextView>(R.id.text_xiu).setBackgroundResource(R.drawable.btn_greye5_line5)
            layoutType.findViewById<MediumTextView>(R.id.text_jiben).setTextColor(Color.parseColor("#ffffff"))
            layoutType.findViewById<MediumTextView>(R.id.text_yipai).setTextColor(Color.parseColor("#000000"))
            layoutType.findViewById<MediumTextView>(R.id.text_liang).setTextColor(Color.parseColor("#000000"))
            layoutType.findViewById<MediumTextView>(R.id.text_xiu).setTextColor(Color.parseColor("#000000"))
        } else {
            // This overwrites whichever tab was selected, so that choice is lost and a later
            // toggle cannot restore it.
            postion.element = 4
            layoutType.findViewById<MediumTextView>(R.id.text_change).setText("切换基础键盘")
            // The grid's adapter keeps its current list while hidden, and it is reloaded only on
            // the way back.
            layoutType.findViewById<RecyclerView>(R.id.recycler_jian_big).visibility = View.GONE
            layoutType.findViewById<NestedScrollView>(R.id.scroll).visibility = View.VISIBLE
            layoutType.findViewById<LinearLayout>(R.id.linear_top).visibility = View.GONE
        }
    }
}
