/*
 * Carries the settings for one HTTP call: the URL, connect and read timeouts, request headers and
 * a Network getter. Both timeouts start at -1 as an "unset" marker.
 */
package cn.jiguang.verifysdk.net;

import android.net.Network;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    private int connectTimeout;
    private int readTimeout;
    private Map<String,String> headers;
    private Network network;

    public HttpRequest(String url){
        this.url = url;
        connectTimeout = -1;
        readTimeout = -1;
        headers = new HashMap<>();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Zero is accepted and negative values throw, so -1 can only come from the constructor and
     * means no timeout was set.
     */
    public void setConnectTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        this.connectTimeout = timeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        this.readTimeout = timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Headers live in a HashMap, so adding a key twice keeps the last value. setUserAgent is the
     * same as addHeader with "User-Agent" and replaces any earlier value.
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setUserAgent(String userAgent) {
        headers.put("User-Agent", userAgent);
    }

    /**
     * Returns the internal map itself, so changes made through it alter this request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Network getNetwork() {
        return network;
    }
}
