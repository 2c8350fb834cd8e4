package com.quavatro.cyvozo.webkit.bridge;


import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSGetStoreKey": answers the value the pages stored under the key (empty when none).
 */
public class GlobalJsGetStoreKeyBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_GET_STORE_KEY;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        String key = ((JSONObject) data).optString(InKeJsApiContants.JS_GET_STORE_KEY_KEY);
        JSONObject result = new JSONObject();
        result.put(InKeJsApiContants.JS_GET_STORE_KEY_KEY, key);
        result.put(InKeJsApiContants.JS_GET_STORE_KEY_VALUE, GlobalJsSaveStoreKeyBridge.store().getString(key, ""));
        callback.callback(result);
    }
}
