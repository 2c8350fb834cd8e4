/*
 * Callbacks SearchPresenter uses to drive a result list: loading, empty and pull states, data
 * delivery and a refresh check.
 */
package com.quavatro.cyvozo.business.search.special.view;

import com.quavatro.cyvozo.business.element.pv.HallItemModel;

import java.util.ArrayList;

public interface SearchResultView {
    boolean isListAtTop();
    void finishRefresh();
    void showLoading();
    void hideLoading();
    void showEmptyView();
    void hideEmptyView();
    void setAdapterDataList(ArrayList<HallItemModel> dataList);
}
