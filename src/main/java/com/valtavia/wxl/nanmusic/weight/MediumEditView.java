/*
 * An edit text that switches to the sans-serif-medium family when inflated from XML, matching the
 * weight of MediumTextView.
 */
package com.valtavia.wxl.nanmusic.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** 中粗字体输入框 */
public class MediumEditView extends AppCompatEditText {
    public MediumEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
