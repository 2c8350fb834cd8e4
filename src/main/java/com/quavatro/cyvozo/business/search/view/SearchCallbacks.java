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

    /** Nothing to show: the empty state. */
    void onEmpty();

    void onLoadMore();

    void onError();
}
