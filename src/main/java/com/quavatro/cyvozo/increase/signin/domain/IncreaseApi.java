/*
 * Sends the single enter-app GET request: enterApp builds an empty UserEnterAppParam, whose
 * RequestSpec annotation names the USER_GROWTH_ENTER url key and the default URL builder, and
 * returns an Observable of the response parsed as a plain BaseModel.
 */
package com.quavatro.cyvozo.increase.signin.domain;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class IncreaseApi {

    public static Observable<HttpResponse2<BaseModel>> enterApp() {
        UserEnterAppParam param = new UserEnterAppParam();
        return HttpRequester.requestGet(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    /**
     * Declares no fields of its own, so the request carries only what ParamEntity and the URL
     * builder add.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_GROWTH_ENTER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserEnterAppParam extends ParamEntity {
    }
}
