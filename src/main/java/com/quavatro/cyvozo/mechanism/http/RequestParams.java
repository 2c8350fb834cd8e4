package com.quavatro.cyvozo.mechanism.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The URL of a page the web view opens: a base URL, the params added to it, and whether the atom
 * params go with it (true unless the caller says otherwise).
 */
public class RequestParams {
    private final String url;
    private final boolean needAtomParams;
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams(String url) {
        this(url, true);
    }

    public RequestParams(String url, boolean needAtomParams) {
        this.url = url;
        this.needAtomParams = needAtomParams;
    }

    /** A null value is left out. */
    public RequestParams addParam(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public boolean isNeedAtomParams() {
        return needAtomParams;
    }

    /** The base URL with the added params; "" for a null base URL. */
    public String buildUrl() {
        if (url == null) {
            return "";
        }
        return HttpUrlUtils.appendParams(url, params);
    }
}
