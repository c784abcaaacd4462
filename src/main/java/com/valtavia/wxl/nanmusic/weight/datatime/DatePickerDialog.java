/*
 * Builds an AlertDialog around a platform DatePicker from chained builder settings. It reports the
 * confirmed date, or a cancel, to an optional listener. The selection values arrive offset, as the
 * class comment says, and create() shifts them back. The max values are real calendar values and
 * cap the picker at the end of that day. No listener means both buttons only close the dialog.
 */
package com.valtavia.wxl.nanmusic.weight.datatime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/** 年月日选择框；选中值都按“实际值 - 1”传入，最大值为实际值 */
public class DatePickerDialog {

    public interface OnDateSelectedListener {
        /** [年, 月 1-12, 日] */
        void onDateSelected(int[] date);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear, selectMonth, selectDay;
        private int maxYear, maxMonth, maxDay;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectYear(int year) {
            selectYear = year;
            return this;
        }

        public Builder setSelectMonth(int month) {
            selectMonth = month;
            return this;
        }

        public Builder setSelectDay(int day) {
            selectDay = day;
            return this;
        }

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        public Builder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        public Dialog create() {
            DatePicker picker = new DatePicker(context);
            // A max year left at 0 means no upper limit; a max month or day left at 0 is raised to
            // 1.
            if (maxYear > 0) {
                Calendar max = Calendar.getInstance();
                // Setting 23:59:59 keeps the whole max day selectable, and the minus one turns the
                // real month into Calendar's zero-based month.
                max.set(maxYear, Math.max(maxMonth, 1) - 1, Math.max(maxDay, 1), 23, 59, 59);
                picker.setMaxDate(max.getTimeInMillis());
            }
            // For example, to preselect year Y, March, day 15, pass Y - 1, 2 and 14. The picker
            // then gets Y, 2 (March, zero-based) and 15.
            picker.updateDate(selectYear + 1, selectMonth, selectDay + 1);
            return new AlertDialog.Builder(context)
                    .setView(picker)
                    .setPositiveButton("确定", (d, w) -> {
                        if (listener != null) {
                            // getMonth is zero-based, so the plus one makes March arrive as 3 in
                            // the middle slot.
                            listener.onDateSelected(new int[]{picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()});
                        }
                    })
                    .setNegativeButton("取消", (d, w) -> {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    })
                    .create();
        }
    }
}
