// Stand-in replacement for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.api.RefreshLayout: the 1.x name of the kernel's RefreshLayout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
