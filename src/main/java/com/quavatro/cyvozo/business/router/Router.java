package com.quavatro.cyvozo.business.router;

import android.content.Intent;
import android.net.Uri;

import com.quavatro.cyvozo.logger.IKLog;

/**
 * Takes the intent the app was started with and logs its link before any screen opens.
 */
public class Router {

    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public void route(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return;
        }
        IKLog.info("Router launch link: " + uri);
    }
}
