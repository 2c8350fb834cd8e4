/*
 * Stand-in for Tencent's X5 (TBS) browser engine's WebView, which Maven Central does not serve.
 * Like the engine's own view it is a frame that holds the page view; here the page is shown by the
 * system WebView. Only the members the app calls.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView systemWebView;
    private WebViewCallbackClient callbackClient;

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

    public void onResume() {
        systemWebView.onResume();
    }

    public String getUrl() {
        return systemWebView.getUrl();
    }

    public void onPause() {
        systemWebView.onPause();
    }

    public void destroy() {
        systemWebView.destroy();
    }

    public void reload() {
        systemWebView.reload();
    }

    public String getOriginalUrl() {
        return systemWebView.getOriginalUrl();
    }

    @android.annotation.SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        systemWebView.addJavascriptInterface(object, name);
    }

    /** The client hears the system WebView's navigation events, with this view as the page. */
    public void setWebViewClient(final WebViewClient client) {
        final WebView self = this;
        systemWebView.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(self, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
                client.onPageStarted(self, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(self, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(self, errorCode, description, failingUrl);
            }
        });
    }

    /** The client hears the system WebView's progress and title, with this view as the page. */
    public void setWebChromeClient(final WebChromeClient client) {
        final WebView self = this;
        systemWebView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(self, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(self, title);
            }
        });
    }

    public void setDownloadListener(final DownloadListener listener) {
        systemWebView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void setWebViewCallbackClient(WebViewCallbackClient client) {
        this.callbackClient = client;
    }

    /**
     * The X5 core's extension hooks: this stand-in shows pages with the system WebView and has no
     * X5 core loaded, so there is none (as with the engine when its core is not loaded).
     */
    public com.tencent.smtt.export.external.interfaces.IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callbackClient != null) {
            return callbackClient.onTouchEvent(event, this);
        }
        return super.onTouchEvent(event);
    }

    /** The view's own touch handling, for a callback client to call back. */
    public boolean super_onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
