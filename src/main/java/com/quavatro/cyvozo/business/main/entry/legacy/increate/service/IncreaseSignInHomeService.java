/*
 * Builds the request for the weekly room-task list, marked as coming from the hall, and returns it
 * as an Rx Observable whose response is parsed into a sign-in status entity.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate.service;

import com.quavatro.cyvozo.business.homehall.api.entity.increase.IncreaseSignInStatusEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class IncreaseSignInHomeService {
    public static Observable<HttpResponse<IncreaseSignInStatusEntity>> fetchSignInStatus() {
        return HttpRequester.requestGet(
                new IncreaseTaskWeekListParams(),
                new HttpResponse(IncreaseSignInStatusEntity.class), null, (byte) 0);
    }

    /**
     * The annotation supplies the endpoint through its URL key and builder class, and the public
     * field is the only request value this class adds.
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_TASK_WEEK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class IncreaseTaskWeekListParams extends ParamEntity {
        public String from = "hall";
    }
}
