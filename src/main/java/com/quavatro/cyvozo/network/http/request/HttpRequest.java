package com.quavatro.cyvozo.network.http.request;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * One plain HTTP request run on the calling thread, with the headers added before it runs
 * (a download's range, for example).
 */
public abstract class HttpRequest {

    protected final Map<String, String> headers = new LinkedHashMap<>();

    /** Adds (or replaces) a header; returns this request. */
    public HttpRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Runs the request; the caller closes the response. */
    public abstract Response execute() throws IOException;
}
