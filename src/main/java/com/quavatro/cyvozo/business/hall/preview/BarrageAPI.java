/*
 * Fetches barrage chat messages for one live through an annotated GET request and returns the
 * parsed response as an Observable of BarrageResultBean.
 */
package com.quavatro.cyvozo.business.hall.preview;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

class BarrageAPI {
    /**
     * The annotation gives the URL key and the builder used to turn it into the endpoint for this
     * parameter class.
     */
    @ApiAnnotations.RequestSpec(
            urlKey = "API_LIVE_CHATMSG",
            urlBuilder = InkeURLBuilder.class
    )
    private static class BarrageParam extends ParamEntity {
        String live_id;
    }

    static Observable<HttpResponse2<BarrageResultBean>> requestBarrage(String liveId) {
        BarrageParam param = new BarrageParam();
        // The live_id field is what identifies the live in the request.
        param.live_id = liveId;

        return HttpRequester.requestGet(param, new HttpResponse2<>(BarrageResultBean.class), null, (byte) 0);
    }
}
