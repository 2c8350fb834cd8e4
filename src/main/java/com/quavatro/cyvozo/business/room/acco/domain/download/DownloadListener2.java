/*
 * Receives a download's start, percent progress, completion and errors, each keyed by track id.
 */
package com.quavatro.cyvozo.business.room.acco.domain.download;

public interface DownloadListener2 {

    void onStart(int id);

    void onComplete(int id);

    void onError(int id, int code, String message, int progress);

    void onProgress(int id, int progress);
}
