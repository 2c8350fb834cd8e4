package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.tracker.Trackers2;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSCommonDataAnalytics": hands the page's event (eid, with its fields) to the tracker.
 */
public class GlobalJsTrackerBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_COMMAND_DATA_ANALYTICS;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        JSONObject json = (JSONObject) data;
        Trackers2.getInstance().track(json, json.optString(InKeJsApiContants.JS_EID), "action", false);
    }
}
