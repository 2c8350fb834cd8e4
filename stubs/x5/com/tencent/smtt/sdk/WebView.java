/*
 * Stand-in for Tencent's X5 (TBS) browser engine's WebView, which Maven Central does not serve.
 * Like the engine's own view it is a frame that holds the page view; here the page is shown by the
 * system WebView. Only the members the app calls.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView systemWebView;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        systemWebView = new android.webkit.WebView(context);
        addView(systemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    public boolean canGoBack() {
        return systemWebView.canGoBack();
    }

    public void goBack() {
        systemWebView.goBack();
    }

    /** The view that shows the page. */
    public android.view.View getView() {
        return systemWebView;
    }

    public WebSettings getSettings() {
        return new WebSettings(systemWebView.getSettings());
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @SuppressWarnings("deprecation")
    public void setMapTrackballToArrowKeys(boolean setMap) {
        systemWebView.setMapTrackballToArrowKeys(setMap);
    }

    public void clearFormData() {
        systemWebView.clearFormData();
    }

    public void clearSslPreferences() {
        systemWebView.clearSslPreferences();
    }

    public void clearHistory() {
        systemWebView.clearHistory();
    }

    public void clearMatches() {
        systemWebView.clearMatches();
    }

    @SuppressWarnings("deprecation")
    public void clearView() {
        systemWebView.clearView();
    }

    public void onPause() {
        systemWebView.onPause();
    }

    public void destroy() {
        systemWebView.destroy();
    }
}
