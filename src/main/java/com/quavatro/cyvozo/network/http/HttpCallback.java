/*
 * Deprecated callback pair: onSuccess receives a parsed HttpResponse subtype, and onFail receives
 * a numeric code and a message.
 */
package com.quavatro.cyvozo.network.http;

import com.quavatro.cyvozo.network.http.response.HttpResponse;

@Deprecated
public interface HttpCallback<T extends HttpResponse> {

    void onSuccess(T result);

    void onFail(int code, String msg);
}
