package com.quavatro.cyvozo.h5container.impl;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "sonic" object of an accelerated page: tells the page when its load was asked for (the
 * "loadUrlTime" of the intent it was opened with), so the page can measure its own load.
 */
public class InkeSonicJavaScriptInterface {

    private final InkeVasSonicSessionClientImpl sessionClient;
    private final Intent intent;

    public InkeSonicJavaScriptInterface(InkeVasSonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        try {
            result.put("loadUrlTime", intent == null ? 0L : intent.getLongExtra("loadUrlTime", 0L));
            result.put("sonic", sessionClient != null);
        } catch (JSONException e) {
            return "{}";
        }
        return result.toString();
    }
}
