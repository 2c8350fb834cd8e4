package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSTrace": writes the page's message (msg) to the app's log.
 */
public class GlobalJsLogDBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_TRACE;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        IKLog.debug("H5 trace: %s", ((JSONObject) data).optString(InKeJsApiContants.JS_TRACE_MSG));
    }
}
