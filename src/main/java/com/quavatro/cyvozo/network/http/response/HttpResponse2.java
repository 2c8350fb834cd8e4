package com.quavatro.cyvozo.network.http.response;

/**
 * The response type most requests use; parsing is HttpResponse's.
 */
public class HttpResponse2<T> extends HttpResponse<T> {

    public HttpResponse2(Class<T> clazz) {
        super(clazz);
    }
}
