/*
 * Fetches a page of hot topics with a GET through the shared requester. It sends only an offset
 * and returns the response as an Observable, with no callback.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicHotTopicListEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class TopicGatherApi {

    public static Observable<HttpResponse2<DynamicHotTopicListEntity>> getHotTopics(int offset) {
        ReqTopicListParam param = new ReqTopicListParam();
        param.offset = offset;
        return HttpRequester.requestGet(param, new HttpResponse2<DynamicHotTopicListEntity>(DynamicHotTopicListEntity.class), null, (byte) 0);
    }

    /**
     * The annotation binds this offset parameter to the hot-topic endpoint key and to the URL
     * builder it names.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_TOPIC_HOT", urlBuilder = InkeURLBuilder.class)
    private static class ReqTopicListParam extends ParamEntity {
        public int offset;
    }
}
