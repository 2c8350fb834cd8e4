package com.quavatro.cyvozo.network.http.response;

import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

/**
 * The answer to one upload: the request it answers, whether the server took it (HTTP 2xx) and the
 * body it sent back.
 */
public class UploadResult {
    private final ReqUploadParam request;
    private final boolean success;
    private final String body;

    public UploadResult(ReqUploadParam request, boolean success, String body) {
        this.request = request;
        this.success = success;
        this.body = body;
    }

    public ReqUploadParam getRequest() {
        return request;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getBody() {
        return body;
    }
}
