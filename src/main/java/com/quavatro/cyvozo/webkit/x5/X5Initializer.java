package com.quavatro.cyvozo.webkit.x5;

import android.app.Application;

import com.tencent.smtt.sdk.WebView;
import com.wellara.core.framework.ServiceLocator;

/**
 * Prepares the X5 web core for the process: once, and with page debugging in debug builds. Without
 * an X5 core on the device the X5 WebView runs on the system WebView.
 */
public class X5Initializer {

    private static volatile boolean initialized;

    public void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        WebView.setWebContentsDebuggingEnabled(ServiceLocator.getInstance().isDebug());
    }
}
