/*
 * Upload listener that reports float progress, a failure with the uploaded path, and the resulting
 * attachment list on success.
 */
package com.quavatro.cyvozo.dynamiccomponent.callback;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;

import java.util.ArrayList;

/**
 * 上传数据监听
 *
 */
public interface ProgressListener {
    void onProgress(float progress);

    void onFailed(String uploadedPath);

    void onUploaded(ArrayList<DynamicAttachmentEntity> issueData);
}
