package com.quavatro.cyvozo.h5container.impl;

import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Joins a page's accelerator session to the web view that shows it: once the view is bound and
 * ready, the session has it load the page.
 */
public class InkeVasSonicSessionClientImpl extends SonicSessionClient {
    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public void clientReady() {
        SonicSession session = getSession();
        if (session != null) {
            session.onClientReady();
        }
    }

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
