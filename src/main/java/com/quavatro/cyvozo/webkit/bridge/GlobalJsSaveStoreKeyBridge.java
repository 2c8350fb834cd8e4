package com.quavatro.cyvozo.webkit.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSNeedStoreKey": keeps the page's value under its key for the pages to read back later.
 */
public class GlobalJsSaveStoreKeyBridge extends InkeJsBridge {

    /** Where the pages' values are kept. */
    static SharedPreferences store() {
        return AppContext.getContext().getSharedPreferences("h5_store", Context.MODE_PRIVATE);
    }

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_NEED_STORE_KEY;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        JSONObject json = (JSONObject) data;
        String key = json.optString(InKeJsApiContants.JS_NEED_STORE_KEY_KEY);
        if (!key.isEmpty()) {
            store().edit().putString(key, json.optString(InKeJsApiContants.JS_NEED_STORE_KEY_VALUE)).apply();
        }
    }
}
