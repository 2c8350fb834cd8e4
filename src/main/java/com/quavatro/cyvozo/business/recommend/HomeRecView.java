/*
 * Callbacks through which a presenter drives the home recommendation screen: full or load-more
 * results, card-range updates, the refresh indicator, clearing, refreshing and the loading state.
 */
package com.quavatro.cyvozo.business.recommend;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;

import java.util.List;

public interface HomeRecView {
    void showRecResult(HomeRecResultModel result, boolean isLoadMore);

    void showCards(List<HomeRecCard> cards, int startIndex, int endIndex);

    void setRefreshing(boolean refreshing);

    void clearCards();

    void refreshCards();

    void showLoading();
}
