/*
 * Holds the uid for upload-token requests in a process-wide singleton; zipAndUpload stores it and
 * UploadUrlBuilder reads it through buildParams.
 */
package com.quavatro.cyvozo.log.upload.manager;

import java.util.HashMap;

public class UploadParams {
    private static final UploadParams instance = new UploadParams();
    private HashMap<String, String> params;
    private String uid;

    public static UploadParams getInstance() {
        return instance;
    }

    private UploadParams() {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Builds a new map on each call, so a later setUid does not change maps already handed out;
     * the uid value may be null if setUid was never called.
     */
    public HashMap<String, String> buildParams() {
        this.params = new HashMap();
        this.params.put("uid", this.uid);
        return this.params;
    }
}
