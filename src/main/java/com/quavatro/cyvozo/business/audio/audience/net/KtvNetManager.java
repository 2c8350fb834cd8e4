/*
 * Builds GET requests for mutual user relations and room host and admin lists through
 * HttpRequester. Each call fills a ParamEntity subclass whose RequestSpec annotation carries the
 * url key, pairs it with an HttpResponse typed to the expected result, and returns the request
 * observable with no callback. getUserFriends additionally unwraps the response into the relation
 * entity.
 */
package com.quavatro.cyvozo.business.audio.audience.net;

import com.quavatro.cyvozo.business.audio.audience.entity.RspRoomManagerEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;

import rx.Observable;
import rx.schedulers.Schedulers;

public class KtvNetManager {
    private static Observable<HttpResponse<UserRelationshipEntity>> requestUserFriends(int uid, int start, int count, int id) {
        HttpResponse<UserRelationshipEntity> request = new HttpResponse<UserRelationshipEntity>(UserRelationshipEntity.class);
        ReqUserFriendParam param = new ReqUserFriendParam();
        param.uid = uid;
        param.count = count;
        param.start = start;
        param.id = id;
        return HttpRequester.requestGet(param, request, null, (byte) 0);
    }

    public static Observable<UserRelationshipEntity> getUserFriends(int uid, int start, int count, int id) {
        // Unwrapping is moved onto the computation scheduler, so subscribers run there unless they
        // add their own observeOn.
        return requestUserFriends(uid, start, count, id)
                .observeOn(Schedulers.computation())
                .map(response -> extractRelation(response));
    }

    private static UserRelationshipEntity extractRelation(HttpResponse<UserRelationshipEntity> response) {
        // A null response, a failed response or a missing entity each give null, so subscribers
        // must handle a null relation.
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return null;
        } else {
            return response.getResultEntity();
        }
    }

    public static Observable<HttpResponse<RspRoomManagerEntity>> getRoomManagers(String live_type, String live_id, int play_id) {
        HttpResponse<RspRoomManagerEntity> request = new HttpResponse<RspRoomManagerEntity>(RspRoomManagerEntity.class);

        ReqRoomManagerAndHostParam param = new ReqRoomManagerAndHostParam();
        param.live_type = live_type;
        param.live_id = live_id;
        param.play_id = play_id;

        // uid and sid are not assigned here and keep Java's default of 0 in the parameter object.
        return HttpRequester.requestGet(param, request, null, (byte) 0);
    }

    @RequestSpec(urlKey = "USER_RELATION_MUTUAL", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqUserFriendParam extends ParamEntity {
        public int uid;
        public int count;
        public int start;
        public int id;
    }

    @RequestSpec(urlKey = "KTV_MIC_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqPlayUsersParm extends ParamEntity {
        public String id;
        public int creator;
        public int user;
        public int live;
        public int sing;
    }

    @RequestSpec(urlKey = "GET_HOST_ADMIN_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqRoomManagerAndHostParam extends ParamEntity {
        public String live_type;
        public String live_id;
        public int play_id;
        public int uid;
        public int sid;
    }
}
