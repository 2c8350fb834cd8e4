package com.quavatro.cyvozo.network.http.response;

import com.google.gson.Gson;
import com.quavatro.cyvozo.network.http.NetworkResult;

import org.json.JSONObject;

import okhttp3.Headers;

/**
 * The answer to one request. The back end answers a flat JSON object: dm_error and error_msg beside
 * the fields of the model, so the whole body is parsed into the response class.
 */
public class HttpResponse<T> {
    /** No answer came back (refused connection, unknown host, reset...). */
    public static final int ERROR_NETWORK = -1;
    /** An answer came back that is not a JSON object or does not fit the response class. */
    public static final int ERROR_PARSE = -2;

    private static final Gson GSON = new Gson();

    protected Class<T> clazz;
    protected T data;
    protected int errorCode;
    protected String errorMessage = "";
    protected String responseString;
    protected Headers headers;
    protected String url;
    private boolean succeeded;

    public HttpResponse(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Reads a network result: a result without an answer fails with ERROR_NETWORK, an answer that is
     * no JSON object fails with ERROR_PARSE; else dm_error (0 when absent) and error_msg are read and
     * parse fills the data. It succeeds when dm_error is 0 and parse returned true.
     */
    public void process(String url, NetworkResult result) {
        this.url = url;
        this.headers = result.headers;
        this.responseString = result.resultJson;
        if (!result.valid) {
            fail(ERROR_NETWORK, result.message);
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result.resultJson);
        } catch (Exception e) {
            fail(ERROR_PARSE, e.getMessage());
            return;
        }
        errorCode = jsonObject.optInt("dm_error", 0);
        errorMessage = jsonObject.optString("error_msg", "");
        boolean parsed;
        try {
            parsed = parse(result.resultJson, jsonObject);
        } catch (Exception e) {
            parsed = false;
        }
        if (errorCode == 0 && !parsed) {
            fail(ERROR_PARSE, "cannot parse the answer of " + url);
            return;
        }
        succeeded = errorCode == 0;
    }

    /** Marks the response failed with the given code. */
    public void fail(int code, String message) {
        succeeded = false;
        errorCode = code;
        errorMessage = message == null ? "" : message;
    }

    /**
     * Parses the body into data; returns whether data was read. String.class keeps the body as it
     * is. Subclasses that read another shape override it.
     */
    public boolean parse(String json, JSONObject jsonObject) {
        if (clazz == null || clazz == String.class) {
            data = (T) json;
        } else {
            data = GSON.fromJson(json, clazz);
        }
        return data != null;
    }

    public T getResultEntity() {
        return data;
    }

    public boolean isSuccess() {
        return succeeded;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The body as it came back. */
    public String getResponseString() {
        return responseString;
    }

    public Headers getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }
}
