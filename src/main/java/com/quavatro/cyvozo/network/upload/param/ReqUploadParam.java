package com.quavatro.cyvozo.network.upload.param;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One file to upload: the URL it goes to, the HTTP method (POST unless set), the headers to send
 * and the caller's tag for the task.
 */
public class ReqUploadParam {
    public final String requestUrl;
    public final File file;
    public String method = "POST";
    public String taskTag;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public ReqUploadParam(String requestUrl, File file) {
        this.requestUrl = requestUrl;
        this.file = file;
    }

    public ReqUploadParam headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
