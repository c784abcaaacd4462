// Stand-in replacement for com.wt.weiutils.pickerview.listener.OnOptionsSelectListener: only the members this app calls.
package com.wt.weiutils.pickerview.listener;

import android.view.View;

/** 点确定时回调三级选中的下标 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
