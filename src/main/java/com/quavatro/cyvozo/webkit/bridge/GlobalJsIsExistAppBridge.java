package com.quavatro.cyvozo.webkit.bridge;

import android.content.pm.PackageManager;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

import org.json.JSONObject;

/**
 * "JSIsExistApp": answers whether the app of the package (packageName) is installed.
 */
public class GlobalJsIsExistAppBridge extends InkeJsBridge {

    @Override
    public String getAction() {
        return InKeJsApiContants.JS_IS_EXIST_APP;
    }

    @Override
    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
        String packageName = ((JSONObject) data).optString(InKeJsApiContants.JS_PACKAGE_NAME);
        boolean installed;
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            installed = !packageName.isEmpty();
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        JSONObject result = new JSONObject();
        result.put("result", installed);
        callback.callback(result);
    }
}
