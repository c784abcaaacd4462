// Stand-in replacement for com.wt.weiutils.banner.DensityUtils: only the members this app calls.
package com.wt.weiutils.banner;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
