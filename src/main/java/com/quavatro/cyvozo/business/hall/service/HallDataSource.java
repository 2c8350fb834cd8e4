/*
 * Implements HomeRecService by delegating each fetch to a network manager or API class and
 * returning its rx Observable. fetchHallTag looks up the "social" sub-tab, drops a null result and
 * turns the entity into a tab key, falling back to a fixed key when the tab has none. That method
 * and fetchFmChannel deliver results on the Android main thread; the other methods leave threading
 * to the callee. Several methods cast each emitted response to the typed HttpResponse2 the
 * interface declares. The class has no fields and keeps no state between calls.
 */
package com.quavatro.cyvozo.business.hall.service;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.fm.model.FmChannelViewApi;
import com.quavatro.cyvozo.business.fm.model.FmhallviewApi;
import com.quavatro.cyvozo.business.gold.official.model.GoldOfficialApi;
import com.quavatro.cyvozo.business.homehall.api.HomeRecService;
import com.quavatro.cyvozo.business.homehall.api.entity.HallNearbyResponseBean;
import com.quavatro.cyvozo.business.homehall.api.entity.card.FmChannelModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.main.channel.HomeHallChannelManager;
import com.quavatro.cyvozo.business.main.city.model.HomeHallCityNetManager;
import com.quavatro.cyvozo.business.neighbour.model.HallNearbyDataModel;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class HallDataSource implements HomeRecService {

    @Override
    public Observable<String> fetchHallTag() {
        return HomeSubTabManager.getInstance()
                .findTab("social")
                .filter(entity -> isValidTab(entity))
                .map(entity -> getTabKey(entity))
                .observeOn(AndroidSchedulers.mainThread());

    }

    private static Boolean isValidTab(HomeSubTabEntity entity) {
        return entity != null;
    }

    private static String getTabKey(HomeSubTabEntity entity) {
        String tabKey;
        // TextUtils.isEmpty treats both null and "" as empty, and either one selects the default
        // key.
        if (!TextUtils.isEmpty(entity.tab_key)) {
            tabKey = entity.tab_key;
        } else {
            // fall back to a fixed default tab key
            tabKey = "00420190126LHHBM";
        }

        return tabKey;
    }

    @Override
    public Observable<HttpResponse2<FmChannelModel>> fetchFmChannel(String tabKey) {
        return FmChannelViewApi.fetchChannel(tabKey)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpResponse2<HomeRecResultModel>> fetchMoreRecCardsByTab(String tabKey) {
        // The request carries the tab key plus a fixed 0 and an empty string for its other two
        // parameters.
        FmhallviewApi.FmHallParam param = new FmhallviewApi.FmHallParam(tabKey, 0, "");
        // A new FmhallviewApi is created on every call, and its Observable is returned without a
        // main-thread hop.
        return new FmhallviewApi().fetchHallRecommend(param);
    }

    @Override
    public Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsByTab(String id, int page) {
        // Pages by area id and page number through the recommendation net manager.
        return HomeHallRecNetManager.requestAreaPage(id, page);
    }

    @Override
    public Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsFiltered(int pageCount, int last, int type, int sex, int getRecommend, String tabKey) {
        return HomeHallRecNetManager.requestWholePage(pageCount, last, type, sex, getRecommend, tabKey);
    }

    @Override
    public Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsByCity(int count, int last, int balance
            , int sex, String cityKey, int type, String m) {
        // All seven arguments are passed through unchanged in the same order.
        return HomeHallRecNetManager.requestWholePageTest(count, last, balance, sex, cityKey, type, m);
    }

    @Override
    public Observable<HttpResponse2<HallNearbyResponseBean>> fetchNearbyPeople(int pageCount,
                                                                               int last,
                                                                               int type,
                                                                               String token) {
        // map only casts each emitted response to the declared HttpResponse2 type; the response
        // itself is not altered.
        return new HallNearbyDataModel().fetchSameCityNearby(pageCount, last,type,token)
                .map(response -> (HttpResponse2<HallNearbyResponseBean>) response);
    }

    @Override
    public Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsWithTab(int start, int end, int type, String tabKey, String tab, int state, int priority) {
        // The seven arguments go straight to the channel manager, and the result is cast to the
        // interface's response type.
        return HomeHallChannelManager.requestWholeFriendPage(start, end, type, tabKey, tab, state, priority)
                .map(response -> (HttpResponse2<HomeRecResultModel>) response);
    }
    @Override
    public Observable<HttpResponse2<HomeRecResultModel>> fetchRecCardsPaged(int start, int end, int type) {
        // Uses the city net manager, not the channel manager used by the neighbouring paged
        // methods.
        return HomeHallCityNetManager.requestWholePage(start, end, type);
    }
    @Override
    public Observable<HttpResponse2<HomeRecResultModel>> fetchMoreRecCards(int start, int end, int type, String m) {
        // The response is cast in map so the stream matches the declared HttpResponse2 type.
        return HomeHallChannelManager.requestWholePage2(start, end, type, m)
                .map(response -> (HttpResponse2<HomeRecResultModel>) response);
    }

    @Override
    public Observable<HttpResponse2<HomeRecResultModel>> fetchRecCards(int type) {
        // Only the type is sent; paging and tab parameters play no part in this request.
        return GoldOfficialApi.request(type);
    }
}
