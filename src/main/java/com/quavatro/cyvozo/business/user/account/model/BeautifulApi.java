/*
 * Fetches the beautiful-mark data of a host user with a single GET call. The public method copies
 * the uid into a param object and passes it to HttpRequester with the caller's callback. The
 * param's RequestSpec annotation selects the LIVE_HOST_LABEL url key and InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.model.entity.UserBeautifulModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class BeautifulApi {

    private BeautifulApi() {
    }

    /**
     * The uid is sent as hostuid, and the reply is parsed into a HttpResponse2 typed by
     * UserBeautifulModel.
     */
    public static Observable<HttpResponse2<UserBeautifulModel>> getUserBeautifulMark(HttpCallback<HttpResponse2<UserBeautifulModel>> callback, int uid) {
        UserBeautifulMarkParam param = new UserBeautifulMarkParam();
        param.hostuid = uid;
        return HttpRequester.requestGet(param, new HttpResponse2<>(UserBeautifulModel.class), callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_HOST_LABEL", urlBuilder = InkeDefaultURLBuilder.class)
    static class UserBeautifulMarkParam extends ParamEntity {
        public int hostuid;
    }
}
