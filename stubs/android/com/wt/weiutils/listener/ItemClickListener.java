// Stand-in replacement for com.wt.weiutils.listener.ItemClickListener: only the members this app calls.
package com.wt.weiutils.listener;

/** 列表条目点击、长按 */
public interface ItemClickListener {
    void onItemClick(int position);

    void onLongClick(int position);
}
