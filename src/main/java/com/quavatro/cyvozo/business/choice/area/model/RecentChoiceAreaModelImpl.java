/*
 * Turns the recent-area query arguments into a GET request. The instance method forwards to a
 * static helper, which fills a parameter object and hands it to the shared requester with a
 * response wrapper typed to RecentBean. The annotation on the parameter class, not its body, picks
 * the URL key and the URL builder.
 */
package com.quavatro.cyvozo.business.choice.area.model;

import com.quavatro.cyvozo.business.choice.area.entity.RecentBean;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class RecentChoiceAreaModelImpl implements RecentChoiceAreaModel {
    @Override
    public Observable<HttpResponse2<RecentBean>> loadRecentArea(HttpCallback<HttpResponse2<RecentBean>> callback, String uid, String channelId,
                                                         String longitude, String latitude, String location) {
        return requestRecentArea(callback, uid, channelId, longitude, latitude, location);
    }

    /**
     * Static, so the request can be made without a model instance; every argument is copied as
     * given, and nothing here checks or defaults a null or empty string.
     */
    public static Observable<HttpResponse2<RecentBean>> requestRecentArea(HttpCallback<HttpResponse2<RecentBean>> callback, String uid, String channelId,
                                                                   String longitude, String latitude, String location) {
        RecentParam param = new RecentParam();
        param.uid = uid;
        param.location = location;
        param.longitude = longitude;
        param.latitude = latitude;
        param.channel_id = channelId;
        // The wrapper is built with RecentBean.class so the requester knows the payload type; the
        // callback and the trailing (byte) 0 are passed straight through.
        return HttpRequester.requestGet(param, new HttpResponse2<>(RecentBean.class), callback, (byte) 0);
    }

    /**
     * urlKey names the endpoint entry and urlBuilder names the class that builds its URL; enabled
     * is set to true.
     */
    @ApiAnnotations.RequestSpec(urlKey = "NEAR_PROVINCE_LIST", enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class RecentParam extends ParamEntity {
        /**
         * 用户ID
         */
        String uid;
        /**
         * 地址
         */
        String location;
        /**
         * 经度
         */
        String longitude;
        /**
         * 纬度
         */
        String latitude;
        String channel_id;
    }
}
