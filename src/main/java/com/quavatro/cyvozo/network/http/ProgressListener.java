/*
 * Callback reporting transfer progress, as bytes sent, total bytes, a progress value and a speed
 * value, plus a separate error notice carrying the Call.
 */
package com.quavatro.cyvozo.network.http;

import okhttp3.Call;

public interface ProgressListener {
    void onProgress(long uploadedBytes, long totalBytes, float progress, long speed);

    void onError(Call call, Throwable throwable);
}
