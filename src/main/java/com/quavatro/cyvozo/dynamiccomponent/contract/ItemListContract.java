/*
 * Declares a paged list with only view and presenter sides. ItemListView shows or appends
 * ItemData, takes the visible range, toggles loading, and is handed its ItemListPresenter through
 * setPresenter; that presenter holds only a refreshing flag with a setter and a getter.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

import java.util.List;

/**
 * 分页列表 MVP 约定：只留 View/Presenter 两个入口
 */
public interface ItemListContract {

    /**
     * UI 接口
     */
    interface ItemListView {
        void showItems(List<ItemData> items);
        void appendItems(List<ItemData> items);
        void onRangeChanged(int firstVisibleItem, int visibleItemCount);

        void showLoading();

        void hideLoading();

        void setPresenter(ItemListContract.ItemListPresenter presenter);
    }

    /**
     * 调用方入口：控制加载与刷新
     */
    interface ItemListPresenter {
        void setRefreshing(boolean refreshing);
        boolean isRefreshing();
    }

}
