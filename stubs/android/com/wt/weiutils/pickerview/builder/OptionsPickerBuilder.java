// Stand-in replacement for com.wt.weiutils.pickerview.builder.OptionsPickerBuilder: only the members this app calls.
package com.wt.weiutils.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener;
import com.wt.weiutils.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title = "";
    private int textColorCenter = Color.BLACK;
    private int textSizeSp = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** NumberPicker 的分隔线颜色没有公开接口，保留系统样式 */
    public OptionsPickerBuilder setDividerColor(int color) {
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int sp) {
        textSizeSp = sp;
        return this;
    }

    /**
     * The picker built here is a Dialog pinned to the bottom of the screen with system
     * NumberPicker wheels, unlike the picker library, which by default draws its own wheel views
     * inside the activity's window.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, title, textColorCenter, textSizeSp);
    }
}
