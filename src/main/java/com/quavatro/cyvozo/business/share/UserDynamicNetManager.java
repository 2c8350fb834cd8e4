/*
 * Requests a feed's share information with a GET request that returns an Observable for the caller
 * to subscribe to. The nested parameter class carries the request values and is annotated with the
 * url key and URL builder. ShareDialogController subscribes to it for type 6 shares and reads
 * share_addr from the result.
 */
package com.quavatro.cyvozo.business.share;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicShareEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 关于动态页面的http请求
 */
class UserDynamicNetManager {

    /**
     * 请求分享展示信息
     * @param type 分享类型
     * @param creator UId
     * @param feed_id 动态id
     */
    static Observable<HttpResponse2<DynamicShareEntity>> requestDynamicShare(int type, int creator, String creator_name,
            long feed_id) {
        // The type is whatever the caller passes; ShareDialogController calls this with 6.
        DynamicShareParam param = new DynamicShareParam();
        param.type = type;
        param.creator = creator;
        param.creator_name = creator_name;
        param.feed_id = feed_id;
        // With a null callback, the caller receives the response only through the returned
        // Observable.
        return HttpRequester.requestGet(param, new HttpResponse2<>(DynamicShareEntity.class), null, (byte) 0);
    }

    /**
     * This uses the same url key as UserShareApi but a different URL builder, and it sets enabled
     * explicitly.
     */
    @RequestSpec(urlKey = "LIVE_SHARE_ADDR", enabled = true, urlBuilder = InkeURLBuilder.class)
    private static class DynamicShareParam extends ParamEntity {
        public int type;
        public int creator;
        public String creator_name;
        public long feed_id;
    }
}
