package com.quavatro.cyvozo.webkit.bridge;

import android.content.Intent;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JsOpenAppByPackageName": opens the app of the package (packageName); answers whether it is there.
 */
public class GlobalJsOpenAppPackageBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_OPEN_APP_BY_PACKAGE_NAME;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        String packageName = ((JSONObject) data).optString(InKeJsApiContants.JS_OPEN_APP_PACKAGE_NAME_KEY);
        Intent launch = packageName.isEmpty() ? null
                : AppContext.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            ActivityLauncher.startActivity(AppContext.getContext(), launch);
        }
        JSONObject result = new JSONObject();
        result.put("result", launch != null);
        callback.callback(result);
    }
}
