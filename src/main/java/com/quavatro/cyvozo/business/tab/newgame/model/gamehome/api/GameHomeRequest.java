/*
 * Builds the GET requests behind the game home screen. Both methods fill a parameter object with
 * the last known location from LocationManager, add their own fields, and pass it to the shared
 * HttpClient with an HttpResponse2 set to parse GameHallListModel. The returned Observable is what
 * GameHomeService hands to the model layer.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamehome.api;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.tab.newgame.entity.GameHallListModel;
import com.quavatro.cyvozo.business.tab.newgame.model.gamehome.request.GameHomeParam;
import com.quavatro.cyvozo.business.tab.newgame.model.gamehome.request.GameHomePartParam;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GameHomeRequest {
    static Observable<HttpResponse2<GameHallListModel>> requestHall(String tabKey, HttpCallback<HttpResponse2<GameHallListModel>> responseListener) {
        GameHomeParam gameHomeParam = new GameHomeParam();
        // The location is dereferenced directly, so getLastLocation() must return a non-null
        // LocationInfo before this runs.
        LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
        gameHomeParam.longitude = locationInfo.longitude;
        gameHomeParam.latitude = locationInfo.latitude;
        gameHomeParam.location = locationInfo.location;
        // A null or empty tab key leaves tab_key null rather than sending an empty string.
        if (!TextUtils.isEmpty(tabKey)) {
            gameHomeParam.tab_key = tabKey;
        }
        return HttpClient.getInstance(AppContext.getContext()).requestGet(gameHomeParam, new HttpResponse2(GameHallListModel.class), responseListener, (byte) 0);
    }

    static Observable<HttpResponse2<GameHallListModel>> requestPart(String keyword, int count, HttpCallback<HttpResponse2<GameHallListModel>> responseListener) {
        GameHomePartParam gameHomePartParam = new GameHomePartParam();
        LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
        gameHomePartParam.longitude = locationInfo.longitude;
        gameHomePartParam.latitude = locationInfo.latitude;
        gameHomePartParam.location = locationInfo.location;
        // keyword and count come straight from one loadHalls map entry through fetchPart.
        gameHomePartParam.keyword = keyword;
        gameHomePartParam.count = count;
        return HttpClient.getInstance(AppContext.getContext()).requestGet(gameHomePartParam, new HttpResponse2(GameHallListModel.class), responseListener, (byte) 0);
    }
}
