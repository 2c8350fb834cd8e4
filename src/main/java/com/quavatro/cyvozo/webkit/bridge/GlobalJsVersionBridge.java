package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AppInfoUtils;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSGetVersion": answers the app's version and the bridge's (jsVersion).
 */
public class GlobalJsVersionBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_GETVERSION;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        JSONObject result = new JSONObject();
        result.put("version", AppInfoUtils.getVersionName(AppContext.getContext()));
        result.put(InKeJsApiContants.JS_VERSION_JS, InKeJsApiContants.JS_VERSION);
        callback.callback(result);
    }
}
