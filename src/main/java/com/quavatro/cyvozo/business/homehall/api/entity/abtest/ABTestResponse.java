package com.quavatro.cyvozo.business.homehall.api.entity.abtest;

import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * The response of an A/B test request: an HttpResponse2 of the test's info.
 */
public class ABTestResponse<T> extends HttpResponse2<T> {
    public ABTestResponse(Class<T> clazz) {
        super(clazz);
    }
}
