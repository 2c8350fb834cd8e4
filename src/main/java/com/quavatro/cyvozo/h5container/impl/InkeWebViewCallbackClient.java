package com.quavatro.cyvozo.h5container.impl;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;

/**
 * The web view's callback client: its touches go back to the web view's own handling.
 */
public class InkeWebViewCallbackClient implements WebViewCallbackClient {

    private final WebView webView;

    public InkeWebViewCallbackClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        return webView.super_onTouchEvent(event);
    }
}
