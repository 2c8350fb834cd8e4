/*
 * Wraps two GET requests built from annotated parameter entities: a page of a user's followings
 * and the live status of a list of users. Each public method fills a parameter object and pairs it
 * with an empty HttpResponse2 of the expected entity type. It then hands both to HttpRequester and
 * returns the resulting Observable. Only getFollowings forwards a caller callback.
 */
package com.quavatro.cyvozo.business.user.follow.model.api;

import com.quavatro.cyvozo.business.hall.model.entity.LiveIdModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.List;

import rx.Observable;

public class FollowNetManager {


    /**
     * Followings request parameters; the annotation picks the URL key and builder and marks this
     * request cacheable.
     */
    @ApiAnnotations.RequestSpec(cacheable = true, urlKey = "USER_RELATION_FOLLOWINGS", urlBuilder = InkeDefaultURLBuilder.class)
    static class ReqFollowParam extends ParamEntity {
        public int id;
        public int start;
        public int count;
    }

    /**
     * Live-status request parameters; uids holds comma-joined user ids and apiv is fixed at 2.0.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_LIVING", urlBuilder = InkeDefaultURLBuilder.class)
    static class LiveStatParam extends ParamEntity {
        public String uids;
        public float apiv = 2.0f;
    }


    /**
     * 获取用户关注的列表
     */
    public static Observable<HttpResponse2<UserFollowingOrFanListModel>> getFollowings(int id, int start, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback) {
        // The page size is fixed at 50 and start is the caller's offset into the list.
        ReqFollowParam param = new ReqFollowParam();
        param.id = id;
        param.start = start;
        param.count = 50;

        HttpResponse2<UserFollowingOrFanListModel> response2 = new HttpResponse2<>(UserFollowingOrFanListModel.class);

        return HttpRequester.requestGet(param, response2, callback, (byte) 0);
    }

    public static Observable<HttpResponse2<LiveIdModel>> getLiveStatus(List<UserFollowingOrFanModel> users) {

        // A null or empty list skips the network and emits one empty response at once, so
        // subscribers still get a value.
        if (users == null || users.size() < 1) {
            return Observable.just(new HttpResponse2(LiveIdModel.class));
        }
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        int length = users.size();
        // Appends every id but the last with a trailing comma, then the last one bare; ids 5, 7, 9
        // give "5,7,9".
        while (i < length - 1) {
            stringBuilder.append(users.get(i).user.id + ",");
            i++;
        }
        stringBuilder.append(users.get(length - 1).user.id);
        LiveStatParam param = new LiveStatParam();
        param.uids = stringBuilder.toString();
        HttpResponse2<LiveIdModel> response2 = new HttpResponse2<>(LiveIdModel.class);
        return HttpRequester.requestGet(param, response2, null, (byte) 0);
    }


}
