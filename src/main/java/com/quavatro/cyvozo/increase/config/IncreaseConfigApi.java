/*
 * Fetches the growth configuration with a GET request whose URL comes from the RequestSpec key on
 * an empty parameter class. The reply is parsed into RequestConfigsResult, whose data field holds
 * the Configurations object.
 */
package com.quavatro.cyvozo.increase.config;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class IncreaseConfigApi {

    /** Fetches the growth configs (invites, follow prompts) from the GROWTH_CONF_SWITCH path. */
    public static Observable<HttpResponse2<RequestConfigsResult>> fetchConfigs() {
        return HttpRequester.requestGet(new RequestConfigsParam(), new HttpResponse2<>(RequestConfigsResult.class), null, (byte) 0);
    }

    /**
     * Declares no fields; only the annotation matters, because it selects the endpoint key and the
     * URL builder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_CONF_SWITCH", urlBuilder = InkeURLBuilder.class)
    private static class RequestConfigsParam extends ParamEntity {
    }
}
