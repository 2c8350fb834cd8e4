/*
 * Builds a USER_UPDATE_INFO request whose parameters are copied one to one from updateUserInfo's
 * arguments into UpdateUserInfoParam. It returns the Observable from HttpRequester.requestGet;
 * GeoLocation subscribes to it and fills in only the location.
 */
package com.quavatro.cyvozo.component.locationreport;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * Update userinfo
 */
class UpdateUserInfo {
    /**
     * Any argument may be null. GeoLocation passes null for callback and for every field except
     * location, and the callback goes straight to HttpRequester.requestGet.
     */
    public static Observable<HttpResponse2<BaseModel>> updateUserInfo(
            HttpCallback<HttpResponse2<BaseModel>> callback, String nick, Integer gender, String portrait,
            Integer verified, String verified_reason, String location, String description) {

        UpdateUserInfoParam param = new UpdateUserInfoParam();

        param.nick = nick;
        param.gender = gender;
        param.portrait = portrait;
        param.verified = verified;
        param.verified_reason = verified_reason;
        param.location = location;
        param.description = description;

        return HttpRequester.requestGet(param, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_UPDATE_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UpdateUserInfoParam extends ParamEntity {
        public String nick;
        public Integer gender;
        public Integer force; // never used
        public String portrait;
        public Integer verified;
        public String verified_reason;
        public String location;
        public String description;
    }
}
