/*
 * Restores the btn_greye5_line5 background on linear_all whenever the dialog this listener is
 * attached to is dismissed.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.content.DialogInterface
import android.widget.LinearLayout

import com.valtavia.wxl.nanmusic.R

class DialogSmallDismissListener(private val linear_all: LinearLayout) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        linear_all.setBackgroundResource(R.drawable.btn_greye5_line5)
    }
}
