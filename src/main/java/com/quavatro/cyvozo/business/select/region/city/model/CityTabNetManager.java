/*
 * Builds the two city-tab HTTP requests: a GET that fetches the area list and a JSON-body POST
 * that records the user's chosen city. Each request is a ParamEntity subclass whose RequestSpec
 * annotation supplies the URL key and URL builder. HttpRequester turns it into an Observable of
 * HttpResponse2 that parses the body into the given model class.
 */
package com.quavatro.cyvozo.business.select.region.city.model;

import com.quavatro.cyvozo.business.select.region.city.model.entity.HallAreaResultModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class CityTabNetManager {
    /**
     * The GET carries no fields of its own, so everything it sends comes from the TAB_CITY_LIST
     * spec; HallCityAreaManager passes a null callback and reads the result from the returned
     * Observable.
     */
    public static Observable<HttpResponse2<HallAreaResultModel>> requestHallAreas(HttpCallback<HttpResponse2<HallAreaResultModel>> httpCallback) {
        return HttpRequester.requestGet(new ReqHallCityAreaParam(),
                new HttpResponse2(HallAreaResultModel.class), httpCallback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "TAB_UPDATE_USER_CITY", urlBuilder = InkeDefaultURLBuilder.class, jsonBody = true)
    private static class ReqUserChangeCityParam extends ParamEntity {
        String city = "";
        String tab_key = "";
    }

    @ApiAnnotations.RequestSpec(urlKey = "TAB_CITY_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqHallCityAreaParam extends ParamEntity {
    }

    public static Observable<HttpResponse2<BaseModel>> requestChangeCity(String cityName, String cityKey, HttpCallback<HttpResponse2<BaseModel>> httpCallback) {
        ReqUserChangeCityParam reqParam = new ReqUserChangeCityParam();
        // city takes the display name and tab_key takes the key, so callers pass the name first
        // and the key second, as CityChoiceAreaView does with (name, zip).
        reqParam.city = cityName;
        reqParam.tab_key = cityKey;
        return HttpRequester.requestPost(reqParam, new HttpResponse2(BaseModel.class), httpCallback, (byte) 0);
    }
}
