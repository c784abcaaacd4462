/*
 * A text view that switches to the platform's default bold typeface when it is inflated from XML,
 * which is its only constructor.
 */
package com.valtavia.wxl.nanmusic.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 粗体 */
public class BoldTextView extends AppCompatTextView {
    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
