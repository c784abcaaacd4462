/*
 * A text view that switches to the sans-serif-medium family, a weight between regular and bold,
 * when it is inflated from XML.
 */
package com.valtavia.wxl.nanmusic.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 中粗字体 */
public class MediumTextView extends AppCompatTextView {
    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
