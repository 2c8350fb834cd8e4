/*
 * Contract for the same-city data source: one call streams a page of recommended cards for a
 * province and tab key, the other looks up the city tab for a location. HomeIdenticalCityImpl is
 * the implementation the presenter builds.
 */
package com.quavatro.cyvozo.business.same.city.model;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.same.city.model.entity.CityTabModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * desc: 同城数据获取 接口
 */

public interface IdenticalCityModel {
    Observable<HomeRecResultModel> fetchHomeRecommend(int type,
                                               int cursor,
                                               int offset,
                                               int size,
                                               String province,
                                               int header,
                                               String tabKey);

    Observable<HttpResponse2<CityTabModel>> fetchCityTab(String lat, String lon, String cityName);
}
