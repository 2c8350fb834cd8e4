package com.quavatro.cyvozo.webkit.bridge;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "NativeShowToast": shows the page's message (msg) as a toast.
 */
public class GlobalJsShotToastBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_NATIVE_SHOW_TOAST;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        String message = ((JSONObject) data).optString(InKeJsApiContants.JS_NATIVE_SHOW_TOAST_MSG);
        if (!message.isEmpty()) {
            ToastUtils.show(message);
        }
    }
}
