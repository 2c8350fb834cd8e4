package com.quavatro.cyvozo.h5container.helper;

import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;

import java.lang.ref.WeakReference;

/**
 * Keeps the web view of the web page on screen, until that page closes.
 */
public final class InkeH5Helper {

    private static final InkeH5Helper INSTANCE = new InkeH5Helper();

    private WeakReference<InkeBridgeWebView> webView = new WeakReference<>(null);

    private InkeH5Helper() {
    }

    public static InkeH5Helper getInstance() {
        return INSTANCE;
    }

    public void setWebView(InkeBridgeWebView view) {
        webView = new WeakReference<>(view);
    }

    /** The web view of the page on screen, or null once it closed. */
    public InkeBridgeWebView getWebView() {
        return webView.get();
    }

    public void release() {
        webView.clear();
    }
}
