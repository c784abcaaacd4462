/*
 * A text view that only forwards the XML constructor; it is the regular-weight counterpart of
 * MediumTextView and BoldTextView.
 */
package com.valtavia.wxl.nanmusic.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 常规字体 */
public class RegularTextView extends AppCompatTextView {
    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
