/*
 * Mutable holder for a response body string, its headers, a timestamp and validity flags, passed
 * from CallEmitter through the interceptors to subscribers.
 */
package com.quavatro.cyvozo.network.http;

import okhttp3.Headers;

/**
 * 网络原始返回的结果体，包含着resultJson初步盐析后的结果
 */

public class NetworkResult {
    public long timestamp;
    public String resultJson;
    public boolean expired = false;
    public boolean valid = true;
    /**
     * 比如解析结果后的错误，服务器返回的错误
     */
    public String message = "";
    public Headers headers;

    /**
     * Takes the timestamp from the caller, as ResultParser does; headers stay null.
     */
    public NetworkResult(String resultJson, long timestamp) {
        this.resultJson = resultJson;
        this.timestamp = timestamp;
    }

    /**
     * Stamps the current time. CallEmitter uses this constructor for both responses and failures.
     */
    public NetworkResult(String resultJson, Headers headers) {
        this.resultJson = resultJson;
        this.timestamp = System.currentTimeMillis();
        this.headers = headers;
    }

    /**
     * The body string is kept; only the valid flag and the message change.
     */
    public void markInvalid(String errorMessage) {
        this.valid = false;
        this.message = errorMessage;
    }
}
