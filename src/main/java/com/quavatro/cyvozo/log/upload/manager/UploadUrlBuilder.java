/*
 * Builder for the upload-token request URL that attaches the current uid as a request parameter.
 */
package com.quavatro.cyvozo.log.upload.manager;

import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;

public class UploadUrlBuilder extends DefaultURLBuilder {
    public UploadUrlBuilder() {
        setRequestType((byte) 0);
        // The parameters are read at construction, so setUid must run before this builder is
        // created.
        setAtomParamsMap(UploadParams.getInstance().buildParams());
    }
}
