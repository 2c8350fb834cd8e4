package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSEncryptUrl": answers the page's url signed as the app signs its links.
 */
public class GlobalJsEncryptBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_ENCRYPT;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        String url = ((JSONObject) data).optString(InKeJsApiContants.JS_ENCRYPT_URL);
        JSONObject result = new JSONObject();
        result.put(InKeJsApiContants.JS_ENCRYPT_URL, url.isEmpty() ? url : FileHashing.signUrl(url));
        callback.callback(result);
    }
}
