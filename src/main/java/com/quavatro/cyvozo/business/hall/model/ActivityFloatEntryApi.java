/*
 * Sends a GET request for the hall's floating activity entry and returns it as an rx Observable
 * whose body is parsed into RequestDataResult. The endpoint comes from the urlKey annotation on an
 * empty parameter class.
 */
package com.quavatro.cyvozo.business.hall.model;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class ActivityFloatEntryApi {
    public static rx.Observable<HttpResponse2<RequestDataResult>> requestFloatEntry() {
        // No callback is passed, so the result is delivered only through the returned Observable.
        return HttpRequester.requestGet(new RequestDataParams(), new HttpResponse2(RequestDataResult.class), null, (byte) 0);
    }

    /**
     * The class declares no fields of its own.
     */
    @ApiAnnotations.RequestSpec(urlKey = "BONUS_HALL_ENTRANCE",
            urlBuilder = InkeURLBuilder.class)
    private static class RequestDataParams extends ParamEntity {
    }
}
