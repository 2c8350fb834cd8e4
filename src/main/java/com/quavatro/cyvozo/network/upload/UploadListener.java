package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.response.UploadResult;

/**
 * Hears an upload: its progress, its answer, or its failure (with the URL it went to).
 */
public interface UploadListener {
    void onProgress(UploadItem item);

    void onFinish(UploadResult result);

    void onError(UploadItem item, String requestUrl, Exception error);
}
