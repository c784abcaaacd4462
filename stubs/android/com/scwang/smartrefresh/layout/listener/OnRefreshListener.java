// Stand-in replacement for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.listener.OnRefreshListener: the 1.x callback, fed by the kernel's.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);

    /** 内核回调时传的就是 1.x 的 SmartRefreshLayout */
    @Override
    default void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
