/*
 * Requests live-room information for one id as a GET call and exposes the parsed reply as an
 * RxJava Observable. The private parameter class carries the id, and its RequestSpec annotation
 * names the URL builder and URL key that HttpRequester uses for the call.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.model;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class FloatLiveApi {

    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "LIVE_INFO")
    private static class RequestLiveInfoParam extends ParamEntity {
        public String id;
    }

    /**
     * 获取直播间相关信息
     */
    public static Observable<HttpResponse2<RequestLiveInfoResultEntity>> fetchLiveInfo(String id) {
        RequestLiveInfoParam p = new RequestLiveInfoParam();
        p.id = id;

        HttpResponse2 target = new HttpResponse2<RequestLiveInfoResultEntity>(RequestLiveInfoResultEntity.class);
        return HttpRequester.requestGet(p, target, null, (byte) 0);
    }
}
