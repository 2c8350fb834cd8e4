/*
 * Callbacks DownloadTask fires for one download; terminal events arrive after DLInfo.state is
 * already set to their code.
 */
package com.cyvozo.gift.resource.download.task;

public interface DownloadListener2 {
    void onStart(String url, DLInfo download);

    void onProgress(String url, DLInfo download, int progress, long speed);

    void onError(String url, DLInfo download, String excepiton);

    void onPause(String url, DLInfo download);

    void onCancel(String url, DLInfo download);

    void onComplete(String url, DLInfo download);
}
