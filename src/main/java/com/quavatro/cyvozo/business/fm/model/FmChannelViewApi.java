/*
 * Builds the GET request for one FM channel's cards, keyed by a tab key, and returns it as an
 * RxJava Observable. fetchChannel fills a private parameter entity whose RequestSpec annotation
 * supplies the URL key and builder, then passes it to HttpRequester with a response wrapper typed
 * to FmChannelModel.
 */
package com.quavatro.cyvozo.business.fm.model;

import com.quavatro.cyvozo.business.homehall.api.entity.card.FmChannelModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * API for FmChannelView network requests
 */
public class FmChannelViewApi {

    /**
     * Fetch channel list by tab key
     *
     * @param tabKey Channel tab identifier
     * @return stream that emits HttpResponse2<FmChannelModel>
     */
    public static Observable<HttpResponse2<FmChannelModel>> fetchChannel(String tabKey) {
        GetFmChannelReqEntity param = new GetFmChannelReqEntity();
        // The tab key is copied as given, so a null key goes into the request unchanged.
        param.tab_key = tabKey;
        return HttpRequester.requestGet(
                param,
                new HttpResponse2<>(FmChannelModel.class),
                null,
                (byte) 0
        );
    }

    @ApiAnnotations.RequestSpec(
            urlKey = "LIVE_AUDIO_THEME",
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class GetFmChannelReqEntity extends ParamEntity {
        String tab_key;
    }
}
