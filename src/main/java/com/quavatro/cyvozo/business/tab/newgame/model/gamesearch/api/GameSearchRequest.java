/*
 * Builds the search GET request: a GameSearchParam holding the keyword, interest value and last
 * known location, sent through the shared HttpClient with an HttpResponse2 set to parse
 * GameUpdateListModel and returned as an Observable.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamesearch.api;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.tab.newgame.entity.GameUpdateListModel;
import com.quavatro.cyvozo.business.tab.newgame.model.gamesearch.request.GameSearchParam;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GameSearchRequest {
    public static Observable<HttpResponse2<GameUpdateListModel>> requestSearch(String keyword, int interest, HttpCallback<HttpResponse2<GameUpdateListModel>> responseListener) {
        GameSearchParam gameSearchParam = new GameSearchParam();
        gameSearchParam.keyword = keyword;
        gameSearchParam.interest = interest;
        // As in GameHomeRequest, the last location is used without a null check, so it must
        // already exist.
        LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
        gameSearchParam.longitude = locationInfo.longitude;
        gameSearchParam.latitude = locationInfo.latitude;
        gameSearchParam.location = locationInfo.location;
        // The listener is passed through unchanged; GameSearchService always supplies null, so
        // results come only via the Observable.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(gameSearchParam, new HttpResponse2(GameUpdateListModel.class), responseListener, (byte) 0);
    }
}
