/*
 * Requests the list of likes for one feed. fetchFeedLikeList puts the id into a param whose
 * RequestSpec names the FEED_LIKE_LIST key, then returns the GET as an Observable of HttpResponse2
 * parsed into DynamicLikeDetailEntity.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicLikeDetailEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 点赞列表请求
 */
public class DynamicLikeApi
{
    @ApiAnnotations.RequestSpec(urlKey = "FEED_LIKE_LIST", urlBuilder = InkeURLBuilder.class)
    private static class DynamicLikeDetailParam extends ParamEntity
    {
        public String feed_id;
    }

    public static Observable<HttpResponse2<DynamicLikeDetailEntity>> fetchFeedLikeList(String id)
    {
        DynamicLikeDetailParam param = new DynamicLikeDetailParam();
        param.feed_id = id;
        // The id is copied as given, null included. No callback is passed, so the caller reads the
        // result by subscribing to the Observable.
        return HttpRequester.requestGet(param, new HttpResponse2(DynamicLikeDetailEntity.class), null, (byte) 0);
    }
}
