// Stand-in replacement for com.wt.weiutils.pickerview.view.OptionsPickerView: only the members this app calls.
package com.wt.weiutils.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.wt.weiutils.contrarywind.interfaces.IPickerViewData;
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/** 底部弹出的联动选择器（1~3 列 NumberPicker），点确定回调 onOptionsSelect */
public class OptionsPickerView<T> extends Dialog {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int textColor, int textSizeSp) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        TextView titleView = button(context, title);
        TextView ok = button(context, "确定");
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            NumberPicker np = new NumberPicker(context);
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Below API 29 the centre text colour and size passed in are dropped and the wheels
            // keep the system NumberPicker style, whereas the picker library's own wheels draw
            // with these settings on every Android version.
            if (Build.VERSION.SDK_INT >= 29) {
                np.setTextColor(textColor);
                np.setTextSize(textSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
            }
            wheels[i] = np;
            row.addView(np, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        setContentView(root);
        Window w = getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheels[0].setOnValueChangedListener((p, o, n) -> fill2());
        wheels[1].setOnValueChangedListener((p, o, n) -> fill3());
        cancel.setOnClickListener(v -> dismiss());
        ok.setOnClickListener(v -> {
            dismiss();
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
        });
    }

    /** 联动数据：items2[i] 属于 items1[i]，items3[i][j] 属于 items2[i][j]；后两级可为 null */
    public void setPicker(List<T> items1, List<List<T>> items2, List<List<List<T>>> items3) {
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        wheels[1].setVisibility(items2 == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
        wheels[2].setVisibility(items3 == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
        fill(wheels[0], items1);
        fill2();
    }

    private void fill2() {
        int i = wheels[0].getValue();
        fill(wheels[1], items2 == null || i >= items2.size() ? null : items2.get(i));
        fill3();
    }

    private void fill3() {
        int i = wheels[0].getValue(), j = wheels[1].getValue();
        List<List<T>> l = items3 == null || i >= items3.size() ? null : items3.get(i);
        fill(wheels[2], l == null || j >= l.size() ? null : l.get(j));
    }

    private static void fill(NumberPicker np, List<?> items) {
        if (items == null || items.isEmpty()) {
            items = Collections.singletonList("");
        }
        String[] texts = new String[items.size()];
        for (int k = 0; k < texts.length; k++) {
            Object o = items.get(k);
            texts[k] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        np.setDisplayedValues(null);
        np.setMinValue(0);
        np.setMaxValue(texts.length - 1);
        np.setDisplayedValues(texts);
        np.setWrapSelectorWheel(false);
        np.setValue(0);
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
