/*
 * Holds a reply's parsed payload. parse turns the full body text into dataClass with JsonUtils,
 * ignores the JSONObject argument, and reports whether data is non-null.
 */
package com.wellara.core.network.model;

import com.quavatro.cyvozo.json.JsonUtils;

import org.json.JSONObject;

/**
 * 服务器返回的响应 业务数据类
 */

public class ResponseModel<E> {
    protected E data;
    private Class<E> dataClass;
    public ResponseModel(Class<E> dataClass){
        this.dataClass = dataClass;
    }
    public boolean parse(String body, JSONObject jsonObject){
        this.data = JsonUtils.fromJson(body, dataClass);
       return this.data != null;
    }
    public E getData(){
        return this.data;
    }
}
