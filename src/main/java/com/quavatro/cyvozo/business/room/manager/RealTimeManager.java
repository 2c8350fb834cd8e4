/*
 * Fetches the HOUR_RANK_TOP_LIST endpoint through a GET request. The request carries the given
 * tab_key and top, and the response is parsed into RealTimeEntity.
 */
package com.quavatro.cyvozo.business.room.manager;

import com.quavatro.cyvozo.business.room.ui.bean.RealTimeEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class RealTimeManager {

    @ApiAnnotations.RequestSpec(urlKey = "HOUR_RANK_TOP_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RealTimeParam extends ParamEntity {
        public int top;
        public String tab_key;
    }

    public static Observable<HttpResponse2<RealTimeEntity>> getHourRankTopList(String tab_key, int top) {
        RealTimeParam param = new RealTimeParam();
        param.tab_key = tab_key;
        param.top = top;
        // No callback is passed, so the result arrives only through the returned Observable.
        return HttpRequester.requestGet(param, new HttpResponse2<RealTimeEntity>(RealTimeEntity.class), null, (byte) 0);
    }
}
