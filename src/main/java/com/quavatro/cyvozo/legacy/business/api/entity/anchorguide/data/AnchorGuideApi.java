/*
 * Fetches the anchor guide config for a numeric key as an Observable. loadGuideConfig puts the key
 * into a request parameter whose annotation names the URL key and URL builder, then sends a GET
 * that parses into GuideConfig. isResponseValid checks such a response.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class AnchorGuideApi {
    public static Observable<HttpResponse2<GuideConfig>> loadGuideConfig(final int key) {
        RequestConfigParam param = new RequestConfigParam();
        param.key = key;
        return HttpRequester.requestGet(param, new HttpResponse2<>(GuideConfig.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_ANCHOR_GUIDE", urlBuilder = InkeURLBuilder.class)
    private static final class RequestConfigParam extends ParamEntity {
        int key;
    }

    public static <T> boolean isResponseValid(HttpResponse2<T> response) {
        // Short-circuiting returns false for a null response before isSuccess is called, and a
        // successful response with no result entity still counts as invalid.
        return response != null && response.isSuccess() && response.getResultEntity() != null;
    }
}
