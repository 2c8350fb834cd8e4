/*
 * Contract for loading one entry page's card list as an observable; GoldOfficialPresenter calls it
 * through GoldOfficialModelImpl.
 */
package com.quavatro.cyvozo.business.gold.official.model;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import java.util.ArrayList;

import rx.Observable;

public interface GoldOfficialModel {
    Observable<ArrayList<HomeRecCard>> loadData(int entryPage);
}
