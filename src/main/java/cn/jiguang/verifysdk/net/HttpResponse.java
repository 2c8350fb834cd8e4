/*
 * Holds the result of an HTTP call: the response body, the status code and a map of extra string
 * values, plus the request URL and flags set by the URL constructor.
 */
package cn.jiguang.verifysdk.net;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {

    public HttpResponse(String url) {
        this.requestUrl = url;
        this.redirectCount = 0;
        this.fromCache = false;
        this.completed = false;
        extras = new HashMap<>();
    }

    private String requestUrl;
    /**
     * Leaves requestUrl null and the redirect count and flags at their Java defaults.
     */
    public HttpResponse(){
        extras = new HashMap<>();
    }
    private String responseBody;
    /**
     * Stays -1 until setResponseCode is called, so -1 means no status was recorded.
     */
    private int responseCode = -1;
    private int redirectCount;
    private boolean fromCache;
    private boolean completed;
    private Map<String, Object> extras;

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Both constructors create extras, so the null check never skips a value; an existing key is
     * overwritten.
     */
    public void putExtra(String key, String value) {
        if (extras != null) {
            extras.put(key, value);
        }
    }

    public int getResponseCode() {
        return responseCode;
    }
    /**
     * Only the body and status code appear in the text; requestUrl and extras are left out.
     */
    @Override
    public String toString() {
        return "HttpResponse{" +
                "responseBody='" + responseBody + '\'' +
                ", responseCode=" + responseCode +
                '}';
    }
}
