/*
 * Collects request parameters in a JSON object and renders them either as JSON text or as a
 * URL-encoded query string. Each put ignores a null name, and the String, JSONArray and JSONObject
 * puts also ignore a null value. Every put returns this so calls can be chained, and a repeated
 * name replaces the earlier value. JSON and encoding errors are swallowed, so a rejected value is
 * simply missing from the output.
 */
package com.quavatro.cyvozo.mechanism.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpParams implements Serializable {

    /**
     * JSONObject is not Serializable, so this subclass lets HttpParams be declared Serializable
     * and writes its contents as JSON text.
     */
    private class InKeJSONObject extends JSONObject implements Serializable {
        private static final long serialVersionUID = 9105657657077744500L;

        /**
         * Writes the default fields and then the JSON text. readObject must read the two in that
         * same order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(toString());
        }

        /**
         * Parses the stored JSON text and copies every key into this object, so the restored
         * params match what was written.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            try {
                JSONObject src = new JSONObject((String) in.readObject());
                Iterator<String> it = src.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    put(k, src.get(k));
                }
            } catch (JSONException e) {
                // readObject may only throw IOException or ClassNotFoundException, so a parse
                // failure is rethrown as an IOException.
                throw new IOException(e.getMessage());
            }
        }
    }

    /**
     * getJsonObj and toJson return this same object, so changes made through them show up in the
     * params.
     */
    JSONObject jobj;
    private static final long serialVersionUID = 371097199844879666L;

    public HttpParams() {
        jobj = new InKeJSONObject();
    }

    public JSONObject getJsonObj() {
        return jobj;
    }

    public HttpParams put(final String name, final String value) {
        if (name == null || value == null) return this;
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(final String name, final JSONArray value) {
        if (name == null || value == null) return this;
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(final String name, final JSONObject value) {
        if (name == null || value == null) return this;
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(final String name, final int value) {
        if (name == null) return this;
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(final String name, final boolean value) {
        if (name == null) return this;
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(final String name, final long value) {
        if (name == null) return this;
        try {
            jobj.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(final String name, final double value) {
        if (name == null) return this;
        try {
            // org.json rejects NaN and infinite doubles with a JSONException, so such values are
            // silently left out.
            jobj.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Returns null when the name is absent, since the JSONException is caught.
     */
    public Object get(final String name) {
        try {
            return jobj.get(name);
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJsonString() {
        return jobj.toString();
    }

    public JSONObject toJson() {
        return jobj;
    }

    /**
     * Each value is turned into text with optString, so nested arrays or objects are sent as their
     * JSON text. Values are URL-encoded as UTF-8 and keys are not. For example, a="x y" and n=3
     * give a=x+y and n=3 joined by &, in the order keys() yields them.
     */
    public String toUrlString() {
        Iterator<String> iterator = jobj.keys();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jobj.optString(key);
            if (value != null) {
                if (builder.length() > 0) builder.append("&");
                builder.append(key).append("=");
                try {
                    builder.append(URLEncoder.encode(value, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // String concatenation or logging of HttpParams therefore shows the query form, not the
        // JSON.
        return toUrlString();
    }
}
