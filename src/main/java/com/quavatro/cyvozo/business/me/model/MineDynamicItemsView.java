/*
 * View contract for the dynamic menu screen: callbacks for loading, empty, error and
 * refresh-finished states, plus three Observables for the initial, more and refresh loads.
 */
package com.quavatro.cyvozo.business.me.model;

import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;

import rx.Observable;

public interface MineDynamicItemsView {

    void showLoading();

    void hideLoading();

    void showEmptyView();

    void showErrorView();

    void onRefreshComplete();

    Observable<MineDynamicItemsEntity> requestItems();

    Observable<MineDynamicItemsEntity> requestMoreItems();

    Observable<MineDynamicItemsEntity> requestRefreshItems();

}
