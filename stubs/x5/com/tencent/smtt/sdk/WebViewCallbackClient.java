/*
 * Stand-in for Tencent's X5 (TBS) engine's WebViewCallbackClient, which Maven Central does not
 * serve: the web view hands its touches to this client, which decides and may call the view's
 * own handling back (WebView.super_onTouchEvent). Only the members the app's code needs.
 */
package com.tencent.smtt.sdk;

import android.view.MotionEvent;
import android.view.View;

public interface WebViewCallbackClient {

    boolean onTouchEvent(MotionEvent event, View view);
}
