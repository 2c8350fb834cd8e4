/*
 * Chooses a bridge object for a JSON message from the page, based on its "action" field. The
 * chosen bridge receives the raw JSON and the listener; unknown actions and unparsable input
 * produce null.
 */
package com.quavatro.cyvozo.h5container.ui.webkit;

import com.quavatro.cyvozo.h5container.ui.webkit.base.InkeJavaScriptBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJSFaceShopBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJSGetStatusBarBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJSLoginBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJsClosePageBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJsFollowAnchorBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJsPayBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJsSetRightBtnBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJsShareBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJsShareRedPocketImageBridge;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.old.InkeJsUpdateLivePreBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class InkeJavaScriptBridgeFactory {

    private static final String ACTION_KEY = "action";

    /**
     * InKeJavaScript creates a new factory for each message, so this class keeps no state between
     * calls.
     */
    public InkeJavaScriptBridge getBridge(String json, InkeWebJsListener listener) {
        return switchJsBridge(json,listener);
    }

    private InkeJavaScriptBridge switchJsBridge(String json, InkeWebJsListener listener) {
        // For example, {"action":"jsPay"} gives an InkeJsPayBridge, while {"action":"JSPAY"} gives
        // null because most checks are case-sensitive.
        String action = parseAction(json);
        if ("setTitleRightButton".equals(action)) {
            return new InkeJsSetRightBtnBridge(json,listener);
        }

        if ("shareUrl".equals(action)) {
            return new InkeJsShareBridge(json,listener);
        }

        if ("updatePreData".equals(action)) {
            return new InkeJsUpdateLivePreBridge(json,listener);
        }
        if ("JSClosePage".equals(action)) {
            return new InkeJsClosePageBridge(json,listener);
        }
        if ("jsPay".equals(action)) {
            return new InkeJsPayBridge(json,listener);
        }
        if ("followAnchor".equals(action)) {
            return new InkeJsFollowAnchorBridge(json,listener);
        }
        // These two actions are matched ignoring case, so "WEBNEEDLOGIN" still gives a login
        // bridge.
        if ("shareRedPocketImage".equalsIgnoreCase(action)) {
            return new InkeJsShareRedPocketImageBridge(json, listener);
        }
        if ("webNeedLogin".equalsIgnoreCase(action)) {
            return new InkeJSLoginBridge(json, listener);
        }
        if ("pageOpenFaceShop".equals(action)){
            return new InkeJSFaceShopBridge(json, listener);
        }
        if ("getStatusBarHeight".equals(action)) {
            return new InkeJSGetStatusBarBridge(json,listener);
        }
        // Returns null when nothing matches, including the empty action produced by bad JSON. The
        // caller filters out this null.
        return null;
    }

    /**
     * optString returns an empty string when the key is missing. The outer catch turns any other
     * Throwable into an empty string too, so this method never throws.
     */
    private static String parseAction(String json) {
        try {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.optString(ACTION_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } catch (Throwable e) {
            return "";
        }
    }

}
