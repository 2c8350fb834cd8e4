/*
 * Response holder that deserializes the whole body into the class given at construction. parse
 * ignores the JSONObject argument and succeeds only when JsonUtils returns a non-null object,
 * which getResultEntity then returns.
 */
package com.quavatro.cyvozo.business.operation.pop.model.api;

import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.json.JSONObject;

public class ParsedResponse<E> extends HttpResponse2 {

    private static final String TAG = "a";

    private E data;//实体数据
    private Class<E> dataClass;


    public ParsedResponse(Class dataClass) {
        super(dataClass);
        this.dataClass = dataClass;
    }

    @Override
    public boolean parse(String body, JSONObject json) {
        data = JsonUtils.fromJson(body, dataClass);
        return data != null;
    }

    @Override
    public E getResultEntity() {
        return data;
    }

}
