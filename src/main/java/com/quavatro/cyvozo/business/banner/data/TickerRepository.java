/*
 * Turns the two banner HTTP calls into streams of ticker lists for the presenter. Each method asks
 * BannerApi for a raw response, with no callback. It drops any response that is null,
 * unsuccessful, missing its result entity or missing the list field, and maps what remains to that
 * list. A dropped response produces no item, so the subscriber gets nothing for it rather than an
 * empty list.
 */
package com.quavatro.cyvozo.business.banner.data;

import com.quavatro.cyvozo.business.banner.domain.BannerApi;
import com.quavatro.cyvozo.business.banner.entity.LiveTickerListModel;
import com.quavatro.cyvozo.business.banner.entity.TabsTickerListModel;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.functions.Func1;
import rx.Observable;

/**
 * Default TickerSource; BannerPresenter creates one for each presenter instance.
 */
public class TickerRepository implements TickerSource {

    @Override
    public Observable<ArrayList<TickerModel>> loadTickers() {
        return BannerApi.loadLiveTickers(null).
                filter(new Func1<HttpResponse2<LiveTickerListModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<LiveTickerListModel> response) {
                        // The full null chain here lets the map step below read the ticker field
                        // directly, with no checks of its own.
                        return response != null && response.isSuccess() && response.getResultEntity() != null && response.getResultEntity().ticker != null;
                    }
                }).map(new Func1<HttpResponse2<LiveTickerListModel>, ArrayList<TickerModel>>() {
                    @Override
                    public ArrayList<TickerModel> call(HttpResponse2<LiveTickerListModel> response) {
                        // The list is passed on as is and may still be empty; BannerView treats an
                        // empty list as a reason to hide the banner.
                        return response.getResultEntity().ticker;
                    }
                });
    }

    @Override
    public Observable<ArrayList<TickerModel>> loadTabTickers(String key) {
        return BannerApi.loadTabTickers(key, null).
                filter(new Func1<HttpResponse2<TabsTickerListModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<TabsTickerListModel> response) {
                        // Same guard as the live request, but for the data field of the per-tab
                        // model.
                        return response != null && response.isSuccess() && response.getResultEntity() != null && response.getResultEntity().data != null;
                    }
                }).map(new Func1<HttpResponse2<TabsTickerListModel>, ArrayList<TickerModel>>() {
                    @Override
                    public ArrayList<TickerModel> call(HttpResponse2<TabsTickerListModel> response) {
                        return response.getResultEntity().data;
                    }
                });
    }
}
