/*
 * Stand-in for Tencent's X5 (TBS) browser engine's WebViewClient, which Maven Central does not
 * serve: the page's navigation events, raised by the stand-in WebView from the system WebView's
 * own client. Only the members the app overrides.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /** True when the app handles the URL itself and the page must not load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
