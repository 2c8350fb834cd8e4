/*
 * Issues the GET for the follow-feed page. It copies the latitude, longitude, gender, root_id and
 * session_id values into a fresh request object, so every other field goes out at its default.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import com.quavatro.cyvozo.dynamiccomponent.entity.FeedFollowInfoEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.param.AggregatePageParam;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class FollowFeedNetManager {
    public static Observable<HttpResponse2<FeedFollowInfoEntity>> getFollowFeedInfo(HttpCallback<HttpResponse2<FeedFollowInfoEntity>> callback, AggregatePageParam params) {
        // A null parameter object or a missing root_id yields null instead of an Observable, so
        // callers must check for null before subscribing.
        if (null == params || params.root_id == null)
            return null;
        AggregatePageParam newParams = new AggregatePageParam();
        newParams.latitude = params.latitude;
        newParams.longitude = params.longitude;
        newParams.gender = params.gender;
        newParams.root_id = params.root_id;
        newParams.session_id = params.session_id;

        HttpResponse2<FeedFollowInfoEntity> response = new HttpResponse2(FeedFollowInfoEntity.class);
        return HttpRequester.requestGet(newParams, response, callback, (byte) 0);
    }
}
