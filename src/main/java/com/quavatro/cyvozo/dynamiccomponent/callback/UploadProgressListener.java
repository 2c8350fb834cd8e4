/*
 * Declares the same three upload callbacks as ProgressListener: float progress, failure with a
 * path, and the uploaded attachment list.
 */
package com.quavatro.cyvozo.dynamiccomponent.callback;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;

import java.util.ArrayList;

public interface UploadProgressListener {
    void onProgress(float progress);

    void onFailed(String uploadedPath);

    void onUploaded(ArrayList<DynamicAttachmentEntity> issueData);
}
