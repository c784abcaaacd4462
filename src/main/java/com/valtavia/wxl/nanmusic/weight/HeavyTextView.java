/*
 * A text view that loads the sans-serif-black family in normal style when inflated, which draws
 * heavier than BoldTextView's default bold.
 */
package com.valtavia.wxl.nanmusic.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 特粗字体 */
public class HeavyTextView extends AppCompatTextView {
    public HeavyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL));
    }
}
