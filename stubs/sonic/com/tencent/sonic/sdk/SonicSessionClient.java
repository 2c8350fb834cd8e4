/*
 * Stand-in for Tencent VasSonic (com.tencent.sonic.sdk), which Maven Central does not serve. No
 * page is fetched ahead or cached here: a session has its bound client load the page itself when
 * the client is ready. Only the members the app calls.
 */
package com.tencent.sonic.sdk;

/** The web view side of a session: it loads the page the session hands it. */
public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    public abstract void loadUrl(String url);
}
