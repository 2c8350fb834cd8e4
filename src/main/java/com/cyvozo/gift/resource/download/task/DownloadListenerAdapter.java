/*
 * Empty implementation of every DownloadListener2 callback, so a caller can extend it and override
 * only the events it cares about, such as onComplete or onError, leaving the rest as no-ops.
 */
package com.cyvozo.gift.resource.download.task;

public class DownloadListenerAdapter implements DownloadListener2 {
    @Override
    public void onStart(String url, DLInfo download) {

    }

    @Override
    public void onProgress(String url, DLInfo download, int progress, long speed) {

    }

    @Override
    public void onError(String url, DLInfo download, String excepiton) {

    }

    @Override
    public void onPause(String url, DLInfo download) {

    }

    @Override
    public void onCancel(String url, DLInfo download) {

    }

    @Override
    public void onComplete(String url, DLInfo download) {

    }
}
