/*
 * Declares the hall's server calls as RxJava 1 streams: the hall tag as a plain String, an FM
 * channel, nearby people, and recommendation card pages under different parameter sets. Apart from
 * the tag, each stream emits an HttpResponse2 wrapper around the model. Callers get results only
 * by subscribing.
 */
package com.quavatro.cyvozo.business.homehall.api;

import com.quavatro.cyvozo.business.homehall.api.entity.HallNearbyResponseBean;
import com.quavatro.cyvozo.business.homehall.api.entity.card.FmChannelModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * Home recommendation and hall endpoints. Each call returns an rx.Observable stream of the response.
 */
public interface HomeRecService {

    rx.Observable<String> fetchHallTag();

    rx.Observable<HttpResponse2<HomeRecResultModel>> fetchRecCards(int cities);

    rx.Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsPaged(int gender, int city, int offset);

    rx.Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsFiltered(int gender, int category, int age, int city, int offset, String tabKey);

    rx.Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsByCity(int gender, int city, int type, int offset, String cityCode, int count, String tabKey);

    /**
     * Unlike the card calls, this returns HallNearbyResponseBean, whose has_more and offset fields
     * carry paging state beside the LiveInfo list.
     */
    rx.Observable<HttpResponse2<HallNearbyResponseBean>> fetchNearbyPeople(int gender, int age, int tab, String cityCode);

    rx.Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsWithTab(int gender, int city, int type, String cityCode, String tabKey, int offset, int count);

    rx.Observable<HttpResponse2<FmChannelModel>> fetchFmChannel(String tabKey);

    rx.Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsByTab(String tabKey, int tabType);

    rx.Observable<HttpResponse2<HomeRecResultModel>> fetchMoreRecCards(int start, int tab, int cities, String tabKey);

    rx.Observable<HttpResponse2<HomeRecResultModel>> fetchMoreRecCardsByTab(String tabKey);
}
