/*
 * Stand-in for Tencent VasSonic (com.tencent.sonic.sdk), which Maven Central does not serve. No
 * page is fetched ahead or cached here: a session has its bound client load the page itself when
 * the client is ready. Only the members the app calls.
 */
package com.tencent.sonic.sdk;

/** One page's session: when its client is ready the client loads the page. */
public class SonicSession {
    private final String url;
    private SonicSessionClient client;
    private boolean destroyed;

    SonicSession(String url) {
        this.url = url;
    }

    /** False when a client is bound already or the session is destroyed. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || this.client != null || client == null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    /** The client's web view is ready: it loads the page. */
    public boolean onClientReady() {
        if (destroyed || client == null) {
            return false;
        }
        client.loadUrl(url);
        return true;
    }

    public void destroy() {
        destroyed = true;
        client = null;
    }
}
