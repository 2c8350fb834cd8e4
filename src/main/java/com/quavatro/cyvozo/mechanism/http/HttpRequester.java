package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * Static entry to HttpClient: a GET and a POST of a ParamEntity. The request is made when the
 * returned Observable is subscribed.
 */
public final class HttpRequester {

    private HttpRequester() {
    }

    public static <R extends HttpResponse> Observable<R> requestGet(ParamEntity param, R response, HttpCallback<R> callback, byte flag) {
        return HttpClient.getInstance(null).requestGet(param, response, callback, flag);
    }

    public static <R extends HttpResponse> Observable<R> requestPost(ParamEntity param, R response, HttpCallback<R> callback, byte flag) {
        return HttpClient.getInstance(null).requestPost(param, response, callback, flag);
    }
}
