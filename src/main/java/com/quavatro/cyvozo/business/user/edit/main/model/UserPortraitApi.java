/*
 * Builds a USER_PORTRAIT GET request from an id, a portrait-names string and a portrait string,
 * and returns HttpRequester's observable without subscribing and without a callback, so the caller
 * chooses when to subscribe and how to handle the response. The private ReqDataParam holds the
 * three values, each underscored argument going to the field of the same name, for example
 * _portrait_names into portrait_names.
 */
package com.quavatro.cyvozo.business.user.edit.main.model;

import com.quavatro.cyvozo.business.user.edit.main.entity.UserPortraitEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class UserPortraitApi {

    public static Observable<HttpResponse2<UserPortraitEntity>> requestUserPortrait(int _id, String _portrait_names,
            String _portrait) {
        ReqDataParam param = new ReqDataParam();
        param.id = _id;
        param.portrait_names = _portrait_names;
        param.portrait = _portrait;
        return HttpRequester.requestGet(param, new HttpResponse2(UserPortraitEntity.class), null, (byte) 0);
    }

    @RequestSpec(
        urlKey = "USER_PORTRAIT",
        urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class ReqDataParam extends ParamEntity {
        public int id;
        public String portrait_names;
        public String portrait;
    }
}
