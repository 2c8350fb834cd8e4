package com.quavatro.cyvozo.contract;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import java.util.List;

/**
 * A hall view that shows the cards its HallCardPresenter loads; null or empty when loading failed.
 */
public interface HallCardView {

    void onCardsLoaded(List<HomeRecCard> cards);
}
