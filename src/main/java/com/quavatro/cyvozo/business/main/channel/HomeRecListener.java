/*
 * Callback that delivers loaded recommendation cards together with the page offset and pageid they
 * belong to.
 */
package com.quavatro.cyvozo.business.main.channel;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import java.util.ArrayList;

public interface HomeRecListener {
    void onCardsLoaded(ArrayList<HomeRecCard> homeRecCards, int offset, String pageid);
}
