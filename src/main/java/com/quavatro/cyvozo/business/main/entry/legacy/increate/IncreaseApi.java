package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/** The hall's user-growth request: whether the user still counts as new. */
public class IncreaseApi {

    public static Observable<HttpResponse2<CheckNewUserStatusResult>> checkNewUserStatus() {
        return HttpRequester.requestGet(new NewUserStatusParam(),
                new HttpResponse2<>(CheckNewUserStatusResult.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_NEW_USER_FIRST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class NewUserStatusParam extends ParamEntity {
    }
}
