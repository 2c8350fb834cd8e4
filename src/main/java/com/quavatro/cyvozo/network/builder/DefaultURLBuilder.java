package com.quavatro.cyvozo.network.builder;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Makes the URL of a request from the base URL (the host table's entry for the url key): the atom
 * params are appended as query params and, for a GET, the request's own fields after them.
 * Subclasses give the atom params by overriding getAtomParamsMap; this one sends only the map set.
 */
public class DefaultURLBuilder {
    private static final Gson GSON = new Gson();

    private byte requestType;
    private Map<String, String> atomParamsMap;

    public void setRequestType(byte requestType) {
        this.requestType = requestType;
    }

    public byte getRequestType() {
        return requestType;
    }

    public void setAtomParamsMap(Map<String, String> atomParamsMap) {
        this.atomParamsMap = atomParamsMap;
    }

    /** A fresh copy each call, so subclasses may add to it. */
    protected Map<String, String> getAtomParamsMap() {
        Map<String, String> map = new LinkedHashMap<>();
        if (atomParamsMap != null) {
            map.putAll(atomParamsMap);
        }
        return map;
    }

    /**
     * Returns null when baseUrl is no http(s) URL. Null values are left out; strings, numbers and
     * booleans are sent as text, lists and objects as JSON.
     */
    public String build(String baseUrl, Map<String, Object> fields) {
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        if (base == null) {
            return null;
        }
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, String> entry : getAtomParamsMap().entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.setQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (fields != null) {
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                String value = toText(entry.getValue());
                if (value != null) {
                    builder.setQueryParameter(entry.getKey(), value);
                }
            }
        }
        return builder.build().toString();
    }

    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        return GSON.toJson(value);
    }
}
