/*
 * A read-only five-star display drawn as text: five star characters in light grey, with the first
 * selectedNumber of them coloured amber by a span.
 */
package com.valtavia.wxl.nanmusic.weight;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 只读的五星评分：前 selectedNumber 颗点亮 */
public class RatingBar extends AppCompatTextView {
    private static final int MAX = 5;
    private int selectedNumber;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#DDDDDD"));
        setSelectedNumber(0);
    }

    public int getSelectedNumber() {
        return selectedNumber;
    }

    public void setSelectedNumber(int selectedNumber) {
        // Clamps to 0..5, so 7 shows five lit stars and -2 shows none, and the span end never
        // passes the string's length.
        this.selectedNumber = Math.max(0, Math.min(MAX, selectedNumber));
        SpannableString stars = new SpannableString("★★★★★");
        // With zero stars no span is set, and the grey text colour alone shows five empty stars.
        if (this.selectedNumber > 0) {
            stars.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")), 0, this.selectedNumber, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(stars);
    }
}
