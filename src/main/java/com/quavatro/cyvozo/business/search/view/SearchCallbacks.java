package com.quavatro.cyvozo.business.search.view;

/**
 * 搜索界面UI回调
 */
public interface SearchCallbacks {

    /**
     * Called when the search UI becomes visible.
     */
    void onShow();

    void onHide();

    void onRefresh();

    void onLoadMore();

    void onError();
}
