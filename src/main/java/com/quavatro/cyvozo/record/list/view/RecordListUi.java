/*
 * Callbacks the presenter uses to drive the list screen: loading state, end of refresh, empty
 * state, redraw and the end of paging.
 */
package com.quavatro.cyvozo.record.list.view;

public interface RecordListUi {
    /**
     * 显示录播列表
     */
    void showRecords();

    /**
     * 停止刷新
     */
    void stopRefresh();

    /**
     * 显示加载指示器
     */
    void showLoading();

    void setHasMore(boolean more);

    void hideLoading();

    /**
     * 显示空界面
     */
    void showEmpty();

    /**
     * 隐藏空界面
     */
    void hideEmpty();
}
