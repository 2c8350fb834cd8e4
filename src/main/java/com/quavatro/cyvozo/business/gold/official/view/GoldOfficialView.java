/*
 * Callback the presenter uses to hand a loaded card list, which may be null or empty, to the
 * screen.
 */
package com.quavatro.cyvozo.business.gold.official.view;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import java.util.List;

public interface GoldOfficialView {

    void showCards(List<HomeRecCard> cards);
}
