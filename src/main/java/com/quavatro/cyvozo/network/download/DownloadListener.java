package com.quavatro.cyvozo.network.download;

/**
 * Hears a download: its start (with its URL), its progress, its end with the file written, or its
 * failure. Each does nothing unless overridden.
 */
public abstract class DownloadListener {
    public void onStart(String url) {
    }

    public void onProgress(DownloadTask task) {
    }

    public void onFinish(DownloadTask task) {
    }

    public void onError(DownloadTask task, String message, Exception error) {
    }
}
