/*
 * Contract for loading city-hall cards: a full page fetch returned as an Observable, and a partial
 * refresh of visible card groups reported through a callback.
 */
package com.quavatro.cyvozo.business.main.city.model;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.view.widget.ResultCallback;

import java.util.ArrayList;

import rx.Observable;

public interface HomeHallCityDataSource {

    Observable<ArrayList<HomeRecCard>> fetchWholePage(int refreshType, int position, int channel_id);

    void fetchPartPage(int refreshType, int[] ranges, ResultCallback<ArrayList<HomeRecCard>> resultCallback);
}
