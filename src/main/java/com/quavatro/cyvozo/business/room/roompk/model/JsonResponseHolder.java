/*
 * Turns a whole JSON response string into one object of the class given at construction, and keeps
 * it in data for getData to read. parseResponse checks that the string is not empty and hands it
 * to bindParsedData. bindParsedData ignores the JSONObject and parses the raw string instead.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.network.http.response.HttpResponseParser;

import org.json.JSONObject;

/**
 * Function: parses the whole json string into the given data class
 */
public class JsonResponseHolder<E> extends HttpResponseParser {

    protected E data;

    private Class<E> dataClass;

    public JsonResponseHolder(Class<E> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public void parseResponse(String jsonStr) {
        try {
            // The string is converted before the empty check. Any exception from the conversion or
            // from binding is printed and swallowed, so data keeps its earlier value.
            JSONObject object = toJsonObject(jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                bindParsedData(jsonStr, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean bindParsedData(String jsonStr, JSONObject jsonObject) {
        data = JsonUtils.fromJson(jsonStr, dataClass);
        // Returns false when parsing yields null, and data is then set to null.
        return data != null;
    }

    public E getData() {
        return data;
    }

}
