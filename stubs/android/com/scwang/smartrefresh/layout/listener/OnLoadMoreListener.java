// Stand-in replacement for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.listener.OnLoadMoreListener: the 1.x callback, fed by the kernel's.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener extends com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);

    /** 内核回调时传的就是 1.x 的 SmartRefreshLayout */
    @Override
    default void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onLoadMore((RefreshLayout) refreshLayout);
    }
}
