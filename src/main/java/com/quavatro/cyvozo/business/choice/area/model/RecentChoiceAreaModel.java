/*
 * Declares the data source for recent areas: callers pass a response callback plus user, channel
 * and location strings, and get back an Rx Observable of the wrapped RecentBean result.
 */
package com.quavatro.cyvozo.business.choice.area.model;

import com.quavatro.cyvozo.business.choice.area.entity.RecentBean;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface RecentChoiceAreaModel {
    Observable<HttpResponse2<RecentBean>> loadRecentArea(
            HttpCallback<HttpResponse2<RecentBean>> callback, String uid, String channelId,
            String longitude, String latitude, String location);
}
