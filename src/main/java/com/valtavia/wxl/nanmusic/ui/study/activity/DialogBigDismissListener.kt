/*
 * When the dialog this listener is attached to is dismissed, it resets the given layout's
 * background to the grey outlined drawable.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.content.DialogInterface
import android.widget.LinearLayout

import com.valtavia.wxl.nanmusic.R

internal class DialogBigDismissListener(private val linearAll: LinearLayout) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        linearAll.setBackgroundResource(R.drawable.btn_greye5_line5)
    }
}
