/*
 * Passes null as BaseAdapter's shared click listener, so getClick() returns null and row taps go
 * only through getListener; getDf() turns 12 into "12.00".
 */
package com.valtavia.wxl.lejianapp.base;

import android.content.Context;

import com.valtavia.wxl.nanmusic.base.BaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 不带共享点击的列表适配器：行点击只走 getListener；df 给金额格式用。
 */
public abstract class ProBaseAdapter<T> extends BaseAdapter<T> {
    private final DecimalFormat df = new DecimalFormat("0.00");

    public ProBaseAdapter(Context context, List<T> list) {
        super(context, list, null);
    }

    public DecimalFormat getDf() {
        return df;
    }
}
