/*
 * Static builders that turn a request's parameter map into an OkHttp RequestBody. Text-like bodies
 * use the media types declared in RequestFactory, and file bodies carry no media type. Most
 * builders call size() on the map and so need a non-null map; fileBody also accepts null.
 */
package com.quavatro.cyvozo.network.http;

import java.io.File;
import java.util.Map;
import java.util.Set;

import com.quavatro.cyvozo.json.JsonUtils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 统一的requestBody 创建工厂
 * plainJsonBody 传统网络库的POST and GET方法
 * byteArrayBody byte字符串
 * stringBody 字符串
 * multipartBody 多Param的File提交方式
 * fileBody 纯File提交方式
 * jsonBody 使用JSONSerializable 作为参数方式
 * jsonArrayBody 传入的JsonString场景
 **/
public class RequestBodyFactory {

    public static RequestBody plainJsonBody(Map<String, Object> params) {
        String postParamJson = "";
        // An empty map gives an empty body rather than "{}". The JSON is labelled text/plain here,
        // unlike in jsonBody.
        if (params.size() > 0) {
            postParamJson = JsonUtils.toJson(params);
        }

        return RequestBody.create(RequestFactory.TEXT_TYPE, postParamJson);
    }

    public static RequestBody byteArrayBody(Map<String, Object> params) {
        byte[] bytes = new byte[0];
        // More than one entry throws, and an empty map gives a zero-byte body. The single value
        // must be a byte[], or the cast fails with ClassCastException.
        if (params.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        }

        for (String key : params.keySet()) {
            bytes = (byte[]) params.get(key);
        }

        return RequestBody.create(RequestFactory.TEXT_TYPE, bytes);
    }

    public static RequestBody stringBody(Map<String, Object> params) {
        String stringParam = "";
        // Same single-entry rule as byteArrayBody: an empty map sends an empty string, and the
        // value must be a String.
        if (params.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个String参数");
        }

        for (String key : params.keySet()) {
            stringParam = (String) params.get(key);
        }

        return RequestBody.create(RequestFactory.TEXT_TYPE, stringParam);
    }

    /**
     * 所有的参数为File的是需要以MultipartBody Form表单的方式提交
     */
    public static RequestBody multipartBody(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if(params == null || params.size() == 0) return  builder.build();
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A File value becomes a part named by its key, with the file's name as the filename
            // and no content type. Every other value is sent as its toString(), so values must be
            // non-null.
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
            }else {
                builder.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        return  builder.build();
    }

    public static RequestBody fileBody(Map<String, Object> params) {
        RequestBody requestBody;
        if (params != null) {
            // Only the first File in the map's iteration order is sent and other entries are
            // ignored. A map without any File throws.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    requestBody = RequestBody.create(null, (File) value);
                    return requestBody;
                }
            }
        }

        throw new IllegalArgumentException("必须有File参数");
    }

    public static RequestBody jsonBody(Map<String, Object> params) {
        String postParamJson = "";
        // Same as plainJsonBody, but labelled application/json.
        if (params.size() > 0) {
            postParamJson = JsonUtils.toJson(params);
        }

        return RequestBody.create(RequestFactory.JSON_TYPE, postParamJson);
    }

    public static RequestBody jsonArrayBody(Map<String, Object> params) {
        // The single value is serialised on its own rather than inside an object, so a List value
        // yields a JSON array. Zero or several entries throw IllegalStateException.
        if (params.size() != 1) {
            throw new IllegalStateException("JsonArrayRequest 只能有且必须有一个参数");
        }

        String postParamJson = "";
        Object value;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            value = entry.getValue();
            postParamJson = JsonUtils.toJson(value);
        }
        return RequestBody.create(RequestFactory.JSON_TYPE, postParamJson);
    }

}
