// Stand-in replacement for com.wt.weiutils.utils.CustomToast: only the members this app calls.
package com.wt.weiutils.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    /** gravity 位置的短提示，yOffset 为纵向偏移（调用方传 0） */
    public static void showToast(Context context, int gravity, int yOffset, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
