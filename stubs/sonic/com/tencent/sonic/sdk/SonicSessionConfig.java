/*
 * Stand-in for Tencent VasSonic (com.tencent.sonic.sdk), which Maven Central does not serve. No
 * page is fetched ahead or cached here: a session has its bound client load the page itself when
 * the client is ready. Only the members the app calls.
 */
package com.tencent.sonic.sdk;

/** A session's settings: whether the page may be served from the local (pre-created) session. */
public class SonicSessionConfig {
    final boolean supportLocalServer;

    private SonicSessionConfig(boolean supportLocalServer) {
        this.supportLocalServer = supportLocalServer;
    }

    public static class Builder {
        private boolean supportLocalServer;

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(supportLocalServer);
        }
    }
}
