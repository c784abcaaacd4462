/*
 * An edit text that only forwards the XML constructor; it is the regular-weight counterpart of
 * MediumEditView.
 */
package com.valtavia.wxl.nanmusic.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** 常规字体输入框 */
public class RegularEditView extends AppCompatEditText {
    public RegularEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
