/*
 * Static builders that turn a BaseRequest, or one of its parameter maps, into an OkHttp request
 * body for each POST format IKNetworkManager offers. These are URL-encoded form fields, a raw byte
 * payload, a JSON object, or JSON sent as text/plain. The MediaType constants fix the Content-Type
 * each builder sends.
 */
package com.wellara.core.network.http;

import com.wellara.core.network.util.NetworkLogger;
import com.wellara.core.network.model.BaseRequest;
import com.quavatro.cyvozo.json.JsonUtils;

import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBodyFactory {
    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain");
    public static final MediaType TEXT_UTF8_TYPE = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Serializes the whole BaseRequest with JsonUtils and adds each top-level key of that JSON as
     * a form field (getString gives nested objects as JSON text), then appends every reqBody entry
     * through toString. A JSONException stops the first pass but keeps the fields already added. A
     * key present in both passes is sent twice, and a null reqBody value throws
     * NullPointerException.
     */
    public static RequestBody formBody(final BaseRequest baseRequest){
        FormBody.Builder builder = new FormBody.Builder();
        String bodyJson = JsonUtils.toJson(baseRequest);
        NetworkLogger.verbose(bodyJson);
        try {
            JSONObject jsonObject = new JSONObject(bodyJson);
            Iterator<String> iterator = jsonObject.keys();
            String key = "";
            Object value = null;
            while (iterator.hasNext()){
                key = iterator.next();
                value = jsonObject.getString(key);
                builder.add(key, (String)value);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        if (baseRequest.reqBody != null){
            Iterator<String> iterator = baseRequest.reqBody.keySet().iterator();
            String key = "";
            Object value = null;
            while (iterator.hasNext()){
                key = iterator.next();
                value = baseRequest.reqBody.get(key);
                builder.add(key, value.toString());
            }
        }
        return builder.build();
    }
    /**
     * The map must hold at most one entry, or IllegalArgumentException is thrown. An empty map
     * sends zero bytes, a value that is not a byte[] throws ClassCastException, and the body is
     * labeled text/plain UTF-8.
     */
    public static RequestBody byteBody(final Map<String, Object> paramsbytes){
        byte[] bytes = new byte[0];
        String key = null;
        Iterator<String> iterator = paramsbytes.keySet().iterator();
        if (paramsbytes.size() > 1){
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        }
        while (iterator.hasNext()){
            key = iterator.next();
            bytes = (byte[]) paramsbytes.get(key);
        }
        return RequestBody.create(RequestBodyFactory.TEXT_UTF8_TYPE, bytes);
    }
    public static RequestBody jsonBody(final BaseRequest baseRequest){
        String json = "";
        // A null or empty reqBody sends an empty string, not "{}".
        if (baseRequest.reqBody != null && baseRequest.reqBody.size() > 0){
            json = JsonUtils.toJson(baseRequest.reqBody);
        }
        return RequestBody.create(RequestBodyFactory.JSON_TYPE, json);
    }
    public static RequestBody textBody(final Map<String, Object> textParam){
        String json = "";
        // textParam must be non-null, since size() is called on it; an empty map sends an empty
        // string.
        if (textParam.size() > 0){
            json = JsonUtils.toJson(textParam);
        }
        return RequestBody.create(RequestBodyFactory.TEXT_UTF8_TYPE, json);
    }
}
