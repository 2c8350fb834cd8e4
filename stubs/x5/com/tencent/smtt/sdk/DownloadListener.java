/*
 * Stand-in for Tencent's X5 (TBS) browser engine's download listener, which Maven Central does
 * not serve: told when the page starts a download. Only the members the app calls.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
