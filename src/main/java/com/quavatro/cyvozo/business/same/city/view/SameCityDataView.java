/*
 * Declares the callbacks a same-city screen implements to receive card lists, loading and refresh
 * state, and an empty state.
 */
package com.quavatro.cyvozo.business.same.city.view;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import java.util.ArrayList;

public interface SameCityDataView {

    void setLoadingState(boolean isLoading);

    void showData(ArrayList<HomeRecCard> cards);

    void setDataList(ArrayList<HomeRecCard> list);

    void setRefreshing(boolean b);

    void showLoading();

    void showEmptyView();
}
