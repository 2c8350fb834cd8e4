/*
 * Stand-in for Tencent VasSonic (com.tencent.sonic.sdk), which Maven Central does not serve. No
 * page is fetched ahead or cached here: a session has its bound client load the page itself when
 * the client is ready. Only the members the app calls.
 */
package com.tencent.sonic.sdk;

import android.content.Context;

/** What the app gives the engine of its host: here only the application context. */
public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
