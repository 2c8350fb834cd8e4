/*
 * Builds a GET request whose reply is parsed as RequestConfigsResult and returns it as an
 * Observable.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class IncreaseConfigApi {

    public static Observable<HttpResponse2<RequestConfigsResult>> fetchConfigs() {
        // The response wrapper gets RequestConfigsResult.class as the target type; null and (byte)
        // 0 are passed as they stand.
        return HttpRequester.requestGet(new RequestConfigsParam(), new HttpResponse2<>(RequestConfigsResult.class), null, (byte) 0);
    }

    /**
     * The URL comes from the GROWTH_CONF_SWITCH key through InkeURLBuilder; the parameter class
     * adds no fields.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_CONF_SWITCH", urlBuilder = InkeURLBuilder.class)
    private static class RequestConfigsParam extends ParamEntity {
    }
}
