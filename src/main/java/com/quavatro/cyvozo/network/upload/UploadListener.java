package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.response.UploadResult;

/**
 * Hears an upload: that it was added (before its bytes go), its progress, its answer, or its
 * failure (with the URL it went to).
 */
public abstract class UploadListener {
    public void onAdd(UploadItem item) {
    }

    public abstract void onProgress(UploadItem item);

    public abstract void onFinish(UploadResult result);

    public abstract void onError(UploadItem item, String requestUrl, Exception error);
}
