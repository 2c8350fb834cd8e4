/*
 * Fetches a server-suggested nickname for the profile dialog with a GET whose request spec asks
 * for the session to be sent.
 */
package com.quavatro.cyvozo.business.perfectdata;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class PerfectDataApi {
    @ApiAnnotations.RequestSpec(urlKey = "USER_INFO_RANDOM", withSession = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class RandomNameParam extends ParamEntity{

    }

    public static Observable<HttpResponse2<RandomNameEntity>> fetchRandomName() {
        RandomNameParam param = new RandomNameParam();
        // No callback is passed, so the caller reads the result only by subscribing to the
        // returned Observable.
        return HttpRequester.requestGet(param, new HttpResponse2(RandomNameEntity.class), null, (byte) 0);
    }
}
