/* Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): the layout's state. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishRefresh(boolean success);

    void finishLoadmore(boolean success);

    void finishLoadmoreWithNoMoreData();

    void setLoadmoreFinished(boolean finished);

    boolean isRefreshing();

    boolean isLoading();
}
