package com.quavatro.cyvozo.business.router;

import android.content.Intent;
import android.net.Uri;

import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.LinkedHashMap;
import java.util.Map;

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

    /** The query parameters of a link, by name; null when the link has none. */
    public Map<String, String> parse(String url) {
        Uri uri = url == null ? null : SchemeUtils.parseInkeUri(url);
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
