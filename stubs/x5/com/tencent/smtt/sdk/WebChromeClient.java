/*
 * Stand-in for Tencent's X5 (TBS) browser engine's WebChromeClient, which Maven Central does not
 * serve: the page's progress and title, raised by the stand-in WebView from the system WebView's
 * own chrome client. Only the members the app overrides.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
