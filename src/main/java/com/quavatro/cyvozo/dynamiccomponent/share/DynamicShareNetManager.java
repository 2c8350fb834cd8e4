/*
 * Builds the share-info request: requestShareInfo copies its arguments into a DynamicShareParam
 * and passes it to HttpRequester.requestGet, whose response is parsed into a DynamicShareEntity.
 * The RequestSpec annotation on the param class supplies the URL builder, the URL key and request
 * signing.
 */
package com.quavatro.cyvozo.dynamiccomponent.share;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicShareEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

class DynamicShareNetManager {


    /**
     * 分享
     */
    static rx.Observable<HttpResponse2<DynamicShareEntity>> requestShareInfo(int type, int creator, String creator_name, long feed_id) {
        DynamicShareParam param = new DynamicShareParam();
        param.type = type;
        param.creator = creator;
        param.creator_name = creator_name;
        param.feed_id = feed_id;
        return HttpRequester.requestGet(param, new HttpResponse2<>(DynamicShareEntity.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(
            urlBuilder = InkeURLBuilder.class,
            sign = true,
            urlKey = "LIVE_SHARE_ADDR")
    private static class DynamicShareParam extends ParamEntity {
        int type;
        int creator;
        String creator_name;
        long feed_id;
    }
}
