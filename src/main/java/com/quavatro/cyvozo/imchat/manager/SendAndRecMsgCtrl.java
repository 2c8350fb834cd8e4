/*
 * Fetches a user's info with one GET request keyed by USER_INFO, sending the user id and the aggs
 * string as fields of the param. It returns the response Observable, typed as UserResultModel, for
 * the caller to subscribe to.
 */
package com.quavatro.cyvozo.imchat.manager;

import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class SendAndRecMsgCtrl {
    public static Observable<HttpResponse<UserResultModel>> upStarUser(int id, String aggs) {
        UserInfoUpStarParam param = new UserInfoUpStarParam();
        param.id = id;
        param.aggs = aggs;
        return HttpRequester.requestGet(param, new HttpResponse(UserResultModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserInfoUpStarParam extends ParamEntity {
        public int id;
        public String aggs;
    }
}
