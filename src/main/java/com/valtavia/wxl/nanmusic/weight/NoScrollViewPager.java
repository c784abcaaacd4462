/*
 * A ViewPager whose touch handling is switched off, so its page changes only through calls such as
 * setCurrentItem.
 */
package com.valtavia.wxl.nanmusic.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** 不能左右滑动的 ViewPager，只靠底部 tab 切页 */
public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because it never intercepts, child views keep their touches, and the pager itself
        // consumes none.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
